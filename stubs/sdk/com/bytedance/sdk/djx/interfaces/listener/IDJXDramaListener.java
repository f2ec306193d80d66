/* Stand-in for the ByteDance drama SDK (not available here): the player's listener. The
 * stand-in's detail widget asks it for a custom view per episode page and reports page changes,
 * play, continue, pause, completion, drama switches and close. Map keys passed: "drama_id" (Long),
 * "index" (Integer, 1-based episode) and "drama" (DJXDrama). */
package com.bytedance.sdk.djx.interfaces.listener;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public abstract class IDJXDramaListener {

    /** A view laid over the episode page; null for none. */
    public View createCustomView(ViewGroup parent, Map<String, Object> map) {
        return null;
    }

    /** page is the 0-based position of the episode shown. */
    public void onDJXPageChange(int page, Map<String, Object> map) {
    }

    public void onDJXClose() {
    }

    public void onDJXVideoCompletion(Map<String, Object> map) {
    }

    public void onDJXVideoContinue(Map<String, Object> map) {
    }

    public void onDJXVideoPause(Map<String, Object> map) {
    }

    public void onDJXVideoPlay(Map<String, Object> map) {
    }

    public void onDramaSwitch(Map<String, Object> map) {
    }
}
