/*
 * Answers every unlock flow the SDK starts by confirming it at once with the ad unlock method. The
 * confirmation carries the drama's id and the unlockType given at construction. Nothing is done
 * when the flow ends, so its error status is ignored.
 */
package app.djx

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod

/**
 * 解锁监听回调
 *
 * 解锁流程开始时直接以广告方式确认解锁。
 */
class UnlockListener(
    private val unlockType: Int,
    private val unlockCallback: IDJXDramaUnlockListener.UnlockCallback? = null
) : IDJXDramaUnlockListener {

    override fun unlockFlowStart(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.UnlockCallback,
        extraParams: MutableMap<Any, Any>?
    ) {
        // 使用广告解锁
        val unlockInfo = DJXDramaUnlockInfo(
            drama.id,
            unlockType,
            DJXDramaUnlockMethod.METHOD_AD,
            false
        )
        callback.onConfirm(unlockInfo)
    }

    override fun unlockFlowEnd(
        drama: DJXDrama,
        errorStatus: IDJXDramaUnlockListener.UnlockErrorStatus?,
        extraParams: MutableMap<Any, Any>?
    ) {
    }
}
