package com.selnonix.duanju.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.coin.setStatusBarTransparent

/**
 * Activity 基类。封装 ViewBinding 的初始化 + 沉浸式状态栏 + initViews + onContentReady 四步。
 *
 * 子类实现：
 * 1. 构造参数 `bindingFactory`：传入 ViewBinding 工厂
 * 2. `initViews()`：view click 监听 + 初始状态渲染，在 super.onCreate 之后 `binding` 已可用
 * 3. `onContentReady()`：可选钩子，在 initViews 之后调用
 */
abstract class BaseActivity<VB : ViewBinding>(
    private val bindingFactory: (
        LayoutInflater,
    ) -> VB,
) : AppCompatActivity() {
    /**
     * Assigned in onCreate before initViews runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: VB

    protected abstract fun initViews()

    /**
     * initViews 之后调用，适用于需要"binding 已绑定 + 事件已注册"再做的事
     * （示例：开定时器、首次拉数据、注册广播等）。
     */
    protected open fun onContentReady() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = bindingFactory(layoutInflater)
        setContentView(binding.root)
        setStatusBarTransparent()
        // Fixed order: content set, then initViews, then onContentReady, so the hook sees
        // listeners already registered.
        initViews()
        onContentReady()
    }
}
