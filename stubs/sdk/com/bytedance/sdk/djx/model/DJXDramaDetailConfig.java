/* Stand-in for the ByteDance drama SDK (not available here): the player config shared by the home
 * and detail widgets. In this stand-in, episodes above freeSet go through the unlock listener,
 * infiniteScroll moves past a drama's last episode to the next drama of the catalogue, and
 * hideBack(false, listener) shows a back view that calls the listener. The getters are for the
 * stand-in's widgets. */
package com.bytedance.sdk.djx.model;

import android.view.View;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;

public class DJXDramaDetailConfig {

    private final DJXDramaUnlockAdMode adMode;
    private final int freeSet;
    private final IDJXDramaUnlockListener unlockListener;
    private IDJXDramaListener listener;
    private boolean infiniteScroll;
    private boolean hideFavorButton;
    private boolean hideBack = true;
    private View.OnClickListener backListener;

    private DJXDramaDetailConfig(DJXDramaUnlockAdMode adMode, int freeSet,
                                 IDJXDramaUnlockListener unlockListener) {
        this.adMode = adMode;
        this.freeSet = freeSet;
        this.unlockListener = unlockListener;
    }

    public static DJXDramaDetailConfig obtain(DJXDramaUnlockAdMode adMode, int freeSet,
                                              IDJXDramaUnlockListener unlockListener) {
        return new DJXDramaDetailConfig(adMode, freeSet, unlockListener);
    }

    public DJXDramaDetailConfig infiniteScrollEnabled(boolean enabled) {
        this.infiniteScroll = enabled;
        return this;
    }

    public DJXDramaDetailConfig listener(IDJXDramaListener listener) {
        this.listener = listener;
        return this;
    }

    public DJXDramaDetailConfig hideFavorButton(boolean hide) {
        this.hideFavorButton = hide;
        return this;
    }

    public DJXDramaDetailConfig hideBack(boolean hide, View.OnClickListener backListener) {
        this.hideBack = hide;
        this.backListener = backListener;
        return this;
    }

    public int getFreeSet() {
        return freeSet;
    }

    public IDJXDramaUnlockListener getUnlockListener() {
        return unlockListener;
    }

    public IDJXDramaListener getListener() {
        return listener;
    }

    public boolean isInfiniteScroll() {
        return infiniteScroll;
    }

    public boolean isHideBack() {
        return hideBack;
    }

    public View.OnClickListener getBackListener() {
        return backListener;
    }
}
