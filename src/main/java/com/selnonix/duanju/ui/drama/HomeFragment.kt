/*
 * Embeds the SDK's home widget in fragment_container and uses a status TextView for loading and
 * failure messages. loadDrama is the single entry point: it returns once a widget exists, shows a
 * waiting message while DjxSdkHolder is not ready, and otherwise creates the widget and commits
 * its fragment as a child. It is retried from onViewCreated, from onResume, when the tab is shown,
 * and from a callback registered with runWhenStarted, which onDestroyView cancels. Resume, pause
 * and hidden changes are forwarded to the widget's fragment by hand.
 */
package com.selnonix.duanju.ui.drama

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.model.DJXDrama
import com.selnonix.duanju.R
import app.djx.DjxSdkHolder
import app.djx.DramaCoinManager

/**
 * 首页 Tab — 嵌入 SDK 首页 Widget 的 Fragment。
 * 点击短剧时切换当前短剧并记录日志。
 */
class HomeFragment : Fragment() {

    private var widget: IDJXWidget? = null
    private var container: FrameLayout? = null
    private var statusView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false).also {
            this.container = it.findViewById(R.id.fragment_container)
            statusView = it.findViewById(R.id.tv_status)
        }
    }

    /**
     * 加载短剧 Widget 的回调
     * 当 SDK 初始化完成（成功或失败）后被调用
     */
    private val loadCallback: (Boolean) -> Unit = { success ->
        if (isAdded && view != null) {
            // 只有在 Fragment 还存在且 View 还没销毁时才处理
            if (success) {
                // SDK 初始化成功，加载短剧
                loadDrama()
            } else {
                // SDK 初始化失败
                statusView?.visibility = View.VISIBLE
                // This runs only when the callback reports failure. On success, loadDrama hides
                // this view once the widget exists.
                statusView?.text = "短剧加载失败，请重启应用重试"
            }
        }
    }

    /**
     * 加载短剧 Widget
     * SDK 未就绪时只显示加载提示
     */
    private fun loadDrama() {
        if (widget != null) {
            return
        }
        
        if (!DjxSdkHolder.isReady()) {
            statusView?.visibility = View.VISIBLE
            statusView?.text = "短剧正在加载，请稍后..."
            return
        }
        
        // Each tapped drama becomes the current one in DramaCoinManager, and an index of 0 or
        // below is sent as episode 1. For example, index 0 becomes 1 and index 3 stays 3.
        widget = DjxSdkHolder.createHomeWidget { drama, _ ->
            DramaCoinManager.switchDrama(drama.id, if (drama.index > 0) drama.index else 1)
            logDramaClick(drama)
            
        }.also { created ->
            if (created != null) {
                statusView?.visibility = View.GONE
                // commitNow attaches the child fragment synchronously instead of on a later
                // main-loop pass.
                childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, created.fragment)
                    .commitNowAllowingStateLoss()
            } else {
                statusView?.visibility = View.VISIBLE
                statusView?.text = "短剧加载失败"
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 如果 SDK 已就绪，立即加载
        // 否则需要等待 SDK 初始化完成后再加载
        loadDrama()
        
        // 如果还没有加载成功，注册等待
        if (widget == null) {
            // loadCallback is a field, so the same lambda instance can later be passed to
            // cancelPending in onDestroyView.
            DjxSdkHolder.runWhenStarted(loadCallback)
        }
    }

    override fun onResume() {
        super.onResume()
        loadDrama()   // 重保险：万一 onViewCreated 时还没 Ready，到这里再试一次
        widget?.fragment?.onResume()
    }

    override fun onPause() {
        super.onPause()
        widget?.fragment?.onPause()
    }

    /**
     * Fragment 显示/隐藏状态改变时通知 SDK Fragment
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        
        // 如果从不可见变为可见，尝试加载
        if (!hidden) {
            loadDrama()
        }
        
        // 通知 SDK Fragment 显示状态改变
        widget?.fragment?.onHiddenChanged(hidden)
    }

    private fun logDramaClick(drama: DJXDrama) {
        Log.d("HomeFragment", "点击短剧：id=${drama.id} title=${drama.title} index=${drama.index}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 取消未完成的等待回调，避免 Fragment 的 View 销毁后仍被回调
        DjxSdkHolder.cancelPending(loadCallback)
        // The view references are dropped along with the view hierarchy, but the widget itself is
        // kept until onDestroy.
        container = null
        statusView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        widget?.destroy()
        widget = null
    }
}
