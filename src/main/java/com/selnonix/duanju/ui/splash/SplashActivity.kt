/*
 * Shows a splash ad and then opens the main screen, on whichever comes first: the ad's callback or
 * a five-second timer on the main-thread handler. The navigated flag makes the switch happen only
 * once, and pending handler callbacks are cleared both on navigation and in onDestroy, so the
 * timer cannot fire later.
 */
package com.selnonix.duanju.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import ad.loader.AdManager
import com.selnonix.duanju.R
import com.selnonix.duanju.ui.main.MainActivity

class SplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    private var navigated = false

    private fun goToMain() {
        if (navigated) return
        navigated = true
        handler.removeCallbacksAndMessages(null)
        // If the activity is already finishing, no screen is started, but navigated stays set.
        if (!isFinishing) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val adContainer = findViewById<RelativeLayout>(R.id.splash_container)

        // 兜底：最多 5 秒强制跳转
        handler.postDelayed({ goToMain() }, 5000L)

        // 开屏广告；回调时跳转
        AdManager.showSplashAd(this, adContainer!!) { goToMain() }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }
}
