/*
 * Application entry point that sets up process-wide state in a fixed order: it publishes itself as
 * instance, initialises PrefsStore, starts tracking the resumed activity, boots ads, then loads
 * coin settings. Lifecycle callbacks keep currentActivity updated, so other code can reach the
 * foreground activity. Coin configuration is first read from cache on the main thread, then
 * refreshed on a background coroutine.
 */
package com.selnonix.duanju

import ad.loader.AdBootstrap
import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.coin.CoinConfigManager
import app.coin.PrefsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class HsApp : Application() {

    companion object {
        lateinit var instance: HsApp
            private set

        /**
         * 当前可见的 Activity，通过 ActivityLifecycleCallbacks 自动维护。
         */
        @Volatile
        var currentActivity: Activity? = null

        /**
         * SupervisorJob keeps one failed launch from cancelling the scope, and Dispatchers.IO
         * keeps the fetch off the main thread.
         */
        private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        PrefsStore.init(this)

        // 注册全局 Activity 生命周期回调，用于跟踪当前可见 Activity
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // The identity check avoids clearing a newer activity that resumed before this one
                // was destroyed.
                if (currentActivity === activity) {
                    currentActivity = null
                }
            }
        })

        // 初始化广告
        AdBootstrap.bootstrap(this)

        // 加载金币系统配置（先用缓存，再请求最新）
        CoinConfigManager.loadCachedConfig()
        appScope.launch {
            CoinConfigManager.fetchConfig()
        }
    }
}
