/* Stand-in for the ByteDance drama SDK (not available here): what the detail (player) widget is
 * made from: drama id, 1-based episode index and the player config. The getters are for the
 * stand-in's detail widget; currentDuration, fromGid and from are kept but not used. */
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public class DJXWidgetDramaDetailParams {

    public enum DJXDramaEnterFrom {
        DEFAULT
    }

    private final long dramaId;
    private final int index;
    private final DJXDramaDetailConfig detailConfig;
    private int currentDuration;
    private String fromGid;
    private DJXDramaEnterFrom from = DJXDramaEnterFrom.DEFAULT;

    private DJXWidgetDramaDetailParams(long dramaId, int index, DJXDramaDetailConfig detailConfig) {
        this.dramaId = dramaId;
        this.index = index;
        this.detailConfig = detailConfig;
    }

    public static DJXWidgetDramaDetailParams obtain(long dramaId, int index,
                                                    DJXDramaDetailConfig detailConfig) {
        return new DJXWidgetDramaDetailParams(dramaId, index, detailConfig);
    }

    public DJXWidgetDramaDetailParams currentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
        return this;
    }

    public DJXWidgetDramaDetailParams fromGid(String fromGid) {
        this.fromGid = fromGid;
        return this;
    }

    public DJXWidgetDramaDetailParams from(DJXDramaEnterFrom from) {
        this.from = from;
        return this;
    }

    public long getDramaId() {
        return dramaId;
    }

    public int getIndex() {
        return index;
    }

    public DJXDramaDetailConfig getDetailConfig() {
        return detailConfig;
    }
}
