/* Stand-in for the ByteDance drama SDK (not available here): what the home widget is made from.
 * The getters are for the stand-in's home widget. The stand-in's home list never shows a back
 * view, whatever showBackBtn says. */
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public class DJXWidgetDramaHomeParams {

    private final DJXDramaDetailConfig detailConfig;
    private boolean showBackBtn;
    private IDJXDramaHomeListener listener;

    private DJXWidgetDramaHomeParams(DJXDramaDetailConfig detailConfig) {
        this.detailConfig = detailConfig;
    }

    public static DJXWidgetDramaHomeParams obtain(DJXDramaDetailConfig detailConfig) {
        return new DJXWidgetDramaHomeParams(detailConfig);
    }

    public DJXWidgetDramaHomeParams showBackBtn(boolean show) {
        this.showBackBtn = show;
        return this;
    }

    public DJXWidgetDramaHomeParams listener(IDJXDramaHomeListener listener) {
        this.listener = listener;
        return this;
    }

    public IDJXDramaHomeListener getListener() {
        return listener;
    }

    public DJXDramaDetailConfig getDetailConfig() {
        return detailConfig;
    }
}
