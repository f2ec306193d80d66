/*
 * Builds a floating coin widget at the right edge of a host FrameLayout, shows the stored
 * pending-coin total, and while running adds a random gain to that total on a fixed interval.
 * attach builds the view tree and keeps its parts in this object's fields. start spins the coin
 * and schedules CoinPoller on the main-thread handler, while stop and reset cancel it. Each tick
 * updates the "pendingVideoCoins" entry in PrefsStore, then posts a UI update that shows the new
 * total and a floating "+gain" label. If start runs before attach, the stored total still grows
 * but every view update finds null fields and does nothing.
 */
package app.coin

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnonix.duanju.R

object ListenCoinOverlay {
    /**
     * Root of the widget. reset uses it to detach the widget from whatever parent it was added to.
     */
    private var container: LinearLayout? = null
    private var coinIcon: ImageView? = null
    private var pendingView: TextView? = null
    private var gainView: TextView? = null
    /**
     * Created once and reused across startSpin calls until reset drops it.
     */
    private var spinAnimation: RotateAnimation? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Written by start, stop and reset, and read by CoinPoller on each tick.
     */
    @Volatile
    private var running = false

    /**
     * A single shared instance, so removeCallbacks(pollTask) cancels exactly the pending tick.
     */
    private val pollTask = CoinPoller()

    fun attach(target: FrameLayout) {
        // Reset first, so a second attach removes the previous widget instead of adding another
        // one.
        reset()
        val ctx = target.context
        // Used by scaleByDensity to turn dp into pixels. For example, 56dp at density 2.75 gives
        // 154px.
        val density = ctx.resources.displayMetrics.density

        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }

        // Stacks the 56dp spinner with the 42dp coin image centered over it. Only the spinner is
        // kept in coinIcon and rotated.
        val iconContainer = FrameLayout(ctx)
        coinIcon = ImageView(ctx).apply {
            setImageResource(R.drawable.coin_spinner)
            isClickable = false
            iconContainer.addView(
                this,
                FrameLayout.LayoutParams(
                    scaleByDensity(density, 56),
                    scaleByDensity(density, 56)
                )
            )
        }
        ImageView(ctx).apply {
            setImageResource(R.drawable.coin_icon)
            scaleType = ImageView.ScaleType.FIT_CENTER
            isClickable = false
            iconContainer.addView(
                this,
                FrameLayout.LayoutParams(
                    scaleByDensity(density, 42),
                    scaleByDensity(density, 42),
                    Gravity.CENTER
                )
            )
        }
        root.addView(
            iconContainer,
            LinearLayout.LayoutParams(
                scaleByDensity(density, 56),
                scaleByDensity(density, 56)
            )
        )

        pendingView = TextView(ctx).apply {
            // Starts from the stored total, or 0 when the key is absent, followed by a fixed
            // suffix.
            text = PrefsStore.getLong("pendingVideoCoins", 0L).toString() + "积分"
            setTextColor(Color.WHITE)
            textSize = 12f
            paint.isFakeBoldText = true
            setShadowLayer(4f, 0f, 1f, 0xCC000000.toInt())
            gravity = Gravity.CENTER
            setPadding(0, scaleByDensity(density, 2), 0, 0)
            root.addView(this, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ))
        }

        gainView = TextView(ctx).apply {
            text = "+5"
            setTextColor(0xFFFFD54F.toInt())
            textSize = 14f
            paint.isFakeBoldText = true
            setShadowLayer(4f, 0f, 1f, 0xCC000000.toInt())
            gravity = Gravity.CENTER
            // INVISIBLE rather than GONE, so the label keeps its space and the layout does not
            // shift when a gain appears.
            visibility = View.INVISIBLE
            root.addView(this, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ))
        }

        // Pinned to the end edge and centered vertically with a 12dp margin. The widget is then
        // moved 60dp below center.
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.CENTER_VERTICAL
        ).apply {
            marginEnd = scaleByDensity(density, 12)
        }
        target.addView(root, lp)
        root.translationY = scaleByDensity(density, 60).toFloat()

        container = root
    }

    /**
     * Cancels the pending tick, stops the spin, detaches the root and drops every view reference.
     * Each step handles fields that are already null.
     */
    fun reset() {
        running = false
        mainHandler.removeCallbacks(pollTask)
        clearSpin()
        container?.let { view ->
            val parent = view.parent as? ViewGroup
            parent?.removeView(view)
        }
        container = null
        coinIcon = null
        pendingView = null
        gainView = null
        spinAnimation = null
    }

    /**
     * Returns early if already running, so repeated calls never queue a second tick. The first
     * tick comes after one full interval, not at once.
     */
    fun start() {
        if (running) return
        running = true
        startSpin()
        mainHandler.removeCallbacks(pollTask)
        mainHandler.postDelayed(pollTask, CoinConfigManager.hearIntervalMillis())
    }

    /**
     * Unlike reset, this leaves the views attached, so start can resume on the same widget.
     */
    fun stop() {
        if (!running) return
        running = false
        clearSpin()
        mainHandler.removeCallbacks(pollTask)
    }

    /**
     * Combines two animations. A view Animation fades in over 120ms and rises 36 pixels (not dp)
     * over 900ms. A property animator fades alpha to 0 from 600ms to 900ms, then hides the label.
     */
    private fun showGainValue(gain: Long) {
        val gainView = this.gainView ?: return
        gainView.text = "+" + gain.toString()
        gainView.visibility = View.VISIBLE
        // Alpha is set back to 1 because the previous gain's fade may have left it at 0.
        gainView.alpha = 1f
        gainView.clearAnimation()

        val translate = TranslateAnimation(
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, -36f
        ).apply {
            duration = 900
            interpolator = LinearInterpolator()
        }
        val fadeIn = AlphaAnimation(0f, 1f).apply {
            duration = 120
        }

        // One set, so the rise does not replace the fade-in.
        gainView.startAnimation(AnimationSet(false).apply { addAnimation(fadeIn); addAnimation(translate) })

        gainView.animate()
            .alpha(0f)
            .setStartDelay(600)
            .setDuration(300)
            .withEndAction { gainView.visibility = View.INVISIBLE }
            .start()
    }

    private fun startSpin() {
        val icon = coinIcon ?: return
        // Any running animation on the icon makes this return, so a running spin is not restarted
        // from 0°.
        if (icon.animation != null) return
        if (spinAnimation == null) {
            // Pivots on the icon's center, takes 2 seconds per turn and repeats until clearSpin.
            spinAnimation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = 2000
                interpolator = LinearInterpolator()
                repeatCount = Animation.INFINITE
            }
        }
        icon.startAnimation(spinAnimation)
    }

    private fun clearSpin() {
        // Only clears the running animation. spinAnimation is kept for the next startSpin.
        coinIcon?.clearAnimation()
    }

    // While running, adds coins to the pending total on every tick; keeps rescheduling itself either way.
    private class CoinPoller : Runnable {
        override fun run() {
            if (running) {
                // For example, a stored 40 plus a gain of 5 writes 45, logs it and displays 45.
                val gain = CoinConfigManager.randomHearCount()
                val next = PrefsStore.getLong("pendingVideoCoins", 0L) + gain
                PrefsStore.putLong("pendingVideoCoins", next)
                Log.d("ListenCoin", "+" + gain + " 待领取=" + next)
                // The closure captures next and gain, so the label shows exactly the value that
                // was written.
                mainHandler.post {
                    pendingView?.let { view ->
                        view.text = next.toString() + "积分"
                    }
                    showGainValue(gain)
                }
            }
            // The interval is read again on every tick, so a changed config takes effect from the
            // next delay.
            mainHandler.postDelayed(this, CoinConfigManager.hearIntervalMillis())
        }
    }

    /**
     * Truncates toward zero. For example, 42dp at density 1.33 is 55.86, which becomes 55.
     */
    private fun scaleByDensity(density: Float, dp: Int) = (dp * density).toInt()
}
