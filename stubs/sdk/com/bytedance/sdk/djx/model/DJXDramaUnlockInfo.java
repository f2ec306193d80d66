/* Stand-in for the ByteDance drama SDK (not available here): what the app confirms an unlock with
 * (drama id, unlock type, method, and a flag the app passes as false). */
package com.bytedance.sdk.djx.model;

public class DJXDramaUnlockInfo {

    private final long dramaId;
    private final int unlockType;
    private final DJXDramaUnlockMethod method;
    private final boolean flag;

    public DJXDramaUnlockInfo(long dramaId, int unlockType, DJXDramaUnlockMethod method, boolean flag) {
        this.dramaId = dramaId;
        this.unlockType = unlockType;
        this.method = method;
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "DJXDramaUnlockInfo{dramaId=" + dramaId + ", unlockType=" + unlockType
                + ", method=" + method + ", flag=" + flag + "}";
    }
}
