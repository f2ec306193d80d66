/* Stand-in for the ByteDance drama SDK (not available here): asked to unlock a locked episode.
 * The stand-in's detail widget calls unlockFlowStart, and on the callback's onConfirm unlocks the
 * episode, calls unlockFlowEnd (errorStatus null) and shows it. */
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;

import java.util.Map;

public interface IDJXDramaUnlockListener {

    void unlockFlowStart(DJXDrama drama, UnlockCallback callback, Map<Object, Object> extraParams);

    void unlockFlowEnd(DJXDrama drama, UnlockErrorStatus errorStatus, Map<Object, Object> extraParams);

    interface UnlockCallback {
        void onConfirm(DJXDramaUnlockInfo unlockInfo);
    }

    /** Why an unlock flow ended without an unlock; the stand-in never fails one. */
    enum UnlockErrorStatus {
    }
}
