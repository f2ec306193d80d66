/*
 * Small UI helpers: toasts that silently skip null or empty messages, and a status-bar setup that
 * lets an activity draw behind a transparent status bar, optionally with dark icons.
 */
package app.coin

import android.app.Activity
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.fragment.app.Fragment

fun Context.showToast(msg: String?) { if (!msg.isNullOrEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }
/**
 * requireContext throws if the fragment is not attached, so call this only while it is.
 */
fun Fragment.showToast(msg: String?) { requireContext().showToast(msg) }
@JvmName("showToastOn") fun showToast(ctx: Context, msg: String?) = ctx.showToast(msg)
@JvmName("showToastOn") fun showToastFragment(fragment: Fragment, msg: String?) = fragment.showToast(msg)
fun Fragment.showToastFragment(msg: String?) = showToast(msg)
fun Context.showLongToast(msg: String?) { if (!msg.isNullOrEmpty()) Toast.makeText(this, msg, Toast.LENGTH_LONG).show() }

/**
 * Makes the status bar transparent so the activity's layout draws edge-to-edge behind it.
 *
 * @param lightStatusBar true for dark status-bar icons (applied on API 23+ only).
 */
fun Activity.setStatusBarTransparent(lightStatusBar: Boolean = true) {
    val apiLevel = Build.VERSION.SDK_INT
    // The translucent flag has to be cleared and system-bar drawing enabled, or the transparent
    // statusBarColor below has no effect.
    this.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    this.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    this.window.statusBarColor = android.graphics.Color.TRANSPARENT
    val decorView = this.window.decorView
    val flags = decorView.systemUiVisibility
    decorView.systemUiVisibility = when {
        // Dark icons need API 23; on older versions, or when not wanted, only the layout flags are
        // added, so content still extends under the bar.
        lightStatusBar && apiLevel >= Build.VERSION_CODES.M -> flags or
            android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        else -> flags or
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
