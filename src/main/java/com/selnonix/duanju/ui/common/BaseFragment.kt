/*
 * Inflates a subclass's ViewBinding in onCreateView, exposes it through a non-null accessor and
 * drops it in onDestroyView. onViewCreated then runs initViews followed by onViewReady, so both
 * hooks see a live binding.
 */
package com.selnonix.duanju.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Fragment 基类。生命周期和 BaseActivity 语义对齐 + onDestroyView 自动清空 binding，
 * 防 Fragment view 销毁后继续持有 binding 引发内存泄漏
 */
abstract class BaseFragment<VB : ViewBinding>(
    private val bindingFactory: (
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean,
    ) -> VB,
) : Fragment() {
    private var _binding: VB? = null

    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView, because the
     * backing field is null outside that window.
     */
    protected val binding: VB
        get() = checkNotNull(_binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = bindingFactory(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        onViewReady()
    }

    abstract fun initViews()

    /** onViewCreated 之后调用 — 适用于开定时器 / 首次拉数据等依赖完整 UI 的操作 */
    protected open fun onViewReady() { }
}
