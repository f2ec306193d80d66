/*
 * Hosts the SDK's drama detail widget full-screen for the drama id and episode passed in the
 * intent, normally through start. onCreate validates the id, then loads the widget at once if
 * DjxSdkHolder reports ready, or polls for readiness from lifecycleScope. loadWidget switches
 * DramaCoinManager to the drama before creating the widget and places its fragment in
 * fragment_container; the widget is destroyed with the activity.
 */
package com.selnonix.duanju.ui.drama

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.djx.IDJXWidget
import com.selnonix.duanju.R
import app.coin.showToast
import app.djx.DjxSdkHolder
import app.djx.DramaCoinManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 短剧详情页 — 承载 SDK 短剧 Widget 的 Fragment
 */
class DramaDetailActivity : AppCompatActivity() {

    private var widget: IDJXWidget? = null
    private var dramaId: Long = 0
    private var dramaIndex: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drama_detail)
        // Lets the layout extend under the status bar with stable insets; the new flags are OR-ed
        // into the existing ones rather than replacing them.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        dramaId = intent.getLongExtra(EXTRA_DRAMA_ID, 0L)
        dramaIndex = intent.getIntExtra(EXTRA_DRAMA_INDEX, 1)
        // 0 is the getLongExtra default, so a missing extra ends up here and the activity finishes
        // before any SDK work.
        if (dramaId == 0L) {
            showToast("短剧 id 无效")
            finish()
            return
        }

        if (DjxSdkHolder.isReady()) {
            loadWidget()
        } else {
            lifecycleScope.launch {
                // SDK 未就绪时每 500ms 检查一次，最多 10 次
                var ready = false
                // Ten checks at 500 ms each give the SDK about 5 seconds; the coroutine belongs to
                // lifecycleScope, so it stops if the activity is destroyed first.
                for (attempt in 0 until 10) {
                    delay(500L)
                    if (DjxSdkHolder.isReady()) {
                        ready = true
                        loadWidget()
                        break
                    }
                }
                if (!ready) {
                    showToast("短剧 SDK 未就绪，请稍后再试")
                }
            }
        }
    }

    private fun loadWidget() {
        // Stops a second call from building another widget.
        if (widget != null) return
        DramaCoinManager.switchDrama(dramaId, dramaIndex)
        val w = DjxSdkHolder.createDetailWidget(
            dramaId = dramaId,
            episodeIndex = dramaIndex,
            onBackClick = { finish() },
        )
        widget = w
        if (w != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, w.getFragment())
                .commitAllowingStateLoss()
        } else {
            showToast("短剧加载失败")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        widget?.destroy()
    }

    companion object {
        const val EXTRA_DRAMA_ID = "drama_id"
        const val EXTRA_DRAMA_INDEX = "drama_index"

        /**
         * index defaults to 1, the same fallback onCreate uses with getIntExtra.
         */
        fun start(context: Context, dramaId: Long, index: Int = 1) {
            context.startActivity(
                Intent(context, DramaDetailActivity::class.java).apply {
                    putExtra(EXTRA_DRAMA_ID, dramaId)
                    putExtra(EXTRA_DRAMA_INDEX, index)
                },
            )
        }
    }
}
