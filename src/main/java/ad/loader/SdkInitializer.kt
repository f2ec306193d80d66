package ad.loader

import android.app.Application
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * Starts the CSJ ad SDK. Its start result reaches the callback set by setCallback, also when the
 * start finished before the callback was set.
 */
object SdkInitializer {
    private var callback: TTAdSdk.Callback? = null
    private var result: ((TTAdSdk.Callback) -> Unit)? = null

    fun init(app: Application) {
        TTAdSdk.init(app)
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() = deliver { it.success() }
            override fun fail(code: Int, msg: String?) = deliver { it.fail(code, msg) }
        })
    }

    @Synchronized
    fun setCallback(cb: TTAdSdk.Callback) {
        callback = cb
        result?.invoke(cb)
    }

    @Synchronized
    private fun deliver(r: (TTAdSdk.Callback) -> Unit) {
        result = r
        callback?.let(r)
    }
}
