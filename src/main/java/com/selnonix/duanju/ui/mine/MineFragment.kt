/*
 * Renders the profile tab from values cached in PrefsStore, then refreshes them from the server
 * when the fragment resumes. onViewCreated sizes the status-bar spacer, wires click handlers,
 * paints theme colors and fills the header from the cache. onResume repaints from the cache and,
 * for logged-in users, calls userIndex, saves the result and repaints again. Every UI step reads
 * the view binding, which exists only between onCreateView and onDestroyView. Most click handlers
 * just start another activity; the theme toggle flips the stored night-mode flag and repaints
 * colors in place.
 */
package com.selnonix.duanju.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.selnonix.duanju.R
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.data.remote.ApiService
import com.selnonix.duanju.databinding.FragmentMineBinding
import com.selnonix.duanju.ui.user.AboutActivity
import com.selnonix.duanju.ui.user.ContactActivity
import com.selnonix.duanju.ui.user.FavoriteActivity
import com.selnonix.duanju.ui.user.GuideActivity
import com.selnonix.duanju.ui.user.LoginActivity
import com.selnonix.duanju.ui.user.PersonalActivity
import com.selnonix.duanju.ui.user.SettingActivity
import com.selnonix.duanju.util.AppUpdater
import app.coin.ImageLoader
import app.coin.PrefsStore
import app.coin.showToastFragment
import kotlinx.coroutines.launch

class MineFragment : Fragment() {

    private var binding: FragmentMineBinding? = null
    /**
     * Throws if called outside the view's lifetime, since binding is cleared in onDestroyView;
     * code that can run after the view is gone must not call it.
     */
    fun getBinding(): FragmentMineBinding = binding!!

    private val apiService: ApiService = ApiClient.api

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMineBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Show and hide transactions from the hosting activity don't change this fragment's lifecycle
     * state, so this refresh runs when the fragment first resumes or the activity returns to the
     * foreground, not on every tab switch.
     */
    override fun onResume() {
        super.onResume()
        // 页面显示时更新用户信息
        updateUserInfo()
        // 加载最新的用户数据
        loadUserData()
    }

    /**
     * Runs before onResume, so the cached profile appears at once and the network refresh started
     * in onResume then overwrites it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyStatusBarPadding()
        bindClickListeners()
        updateThemeColors()

        // 先加载缓存数据
        updateUserInfo()
    }


    private fun onSettingClick(view: View) {
        startActivity(Intent(context, SettingActivity::class.java))
    }

    /** 日夜模式点击 */
    private fun onThemeToggleClick(view: View) {
        // Only colors are repainted here; the activity isn't recreated and the header's
        // login-dependent content is left as it is.
        PrefsStore.setNightMode(!PrefsStore.isNightMode())
        updateThemeColors()
    }

    /** 联系我们点击 */
    private fun onContactClick(view: View) {
        startActivity(Intent(context, ContactActivity::class.java))
    }

    /** 用户信息区域点击 */
    private fun onProfileClick(view: View) {
        // Login state is read at click time, so the avatar and edit icon lead to different screens
        // before and after signing in.
        if (PrefsStore.isLoggedIn()) {
            startActivity(Intent(context, PersonalActivity::class.java))
        } else {
            startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    /** 登录/注册按钮点击 */
    private fun onLoginClick(view: View) {
        startActivity(Intent(context, LoginActivity::class.java))
    }

    /** 我的收藏点击 */
    private fun onFavoriteClick(view: View) {
        startActivity(Intent(context, FavoriteActivity::class.java))
    }

    /** 使用教程点击 */
    private fun onGuideClick(view: View) {
        startActivity(Intent(context, GuideActivity::class.java))
    }

    /** 关于我们点击 */
    private fun onAboutClick(view: View) {
        startActivity(Intent(context, AboutActivity::class.java))
    }

    /** 检查更新点击 */
    private fun onCheckUpdateClick(view: View) {
        // 触发应用更新检查
        AppUpdater.checkForUpdate(this, requireActivity(), true)
    }



    /**
     * 根据登录状态更新用户信息显示
     */
    fun updateUserInfo() {
        // Both branches set the visibility of both header blocks, so repeated calls as login state
        // changes leave no stale block visible.
        if (PrefsStore.isLoggedIn()) {
            // 已登录：显示用户信息
            getBinding().llLoggedOut.visibility = View.GONE
            getBinding().llLoggedIn.visibility = View.VISIBLE

            // 设置昵称
            val nicknameText = PrefsStore.nickname.ifEmpty { "未设置" }
            getBinding().tvNickname.text = nicknameText

            // 设置阅读时长
            val reading = PrefsStore.getZongdu()
            getBinding().tvReading.text = "累计阅读${reading}分钟"

            // 设置SVIP标签
            val svipLevel = PrefsStore.getSvipLevel()
            // Example: a level of 3650 or more shows "SVIP年卡", 1 through 3649 show "SVIP", and 0
            // or below hides the label.
            if (svipLevel > 0) {
                getBinding().tvSvip.visibility = View.VISIBLE
                // 根据等级显示不同标签
                val vipText = when {
                    svipLevel >= 3650 -> "SVIP年卡"
                    else -> "SVIP"
                }
                getBinding().tvSvip.text = vipText
            } else {
                getBinding().tvSvip.visibility = View.GONE
            }

            // 设置头像
            ImageLoader.loadImage(getBinding().ivAvatar, PrefsStore.avatar)

            // 设置听书时长
            getBinding().llListenTime.visibility = View.VISIBLE
            // Only the number is set here; the caption next to it is a separate view, colored
            // separately in updateThemeColors.
            getBinding().tvListenMinutes.text = "${PrefsStore.getTingdu()}"
        } else {
            // 未登录：显示登录按钮
            getBinding().llLoggedOut.visibility = View.VISIBLE
            getBinding().llLoggedIn.visibility = View.GONE

            // 设置默认头像
            ImageLoader.loadImage(getBinding().ivAvatar, null)

            // 隐藏听书时长
            getBinding().llListenTime.visibility = View.GONE
        }
    }

    /**
     * 根据主题更新颜色
     */
    fun updateThemeColors() {
        // Day mode uses drawables for the header, top bar, function list and listen-time card,
        // night mode a flat color resource; text and icon tints follow the same switch.
        val isNightMode = PrefsStore.isNightMode()

        // 设置背景
        getBinding().llContent.setBackgroundResource(
            if (isNightMode) R.color.b else R.color.a
        )

        // Night mode uses the flat color for both llProfile and topBar. Day mode uses the same
        // drawable for both.
        val profileBgColor = if (isNightMode) {
            // 夜间模式使用纯色背景，忽略drawable背景
            R.color.b
        } else {
            R.drawable.h
        }
        // profileBgColor holds either a color or a drawable resource id; setBackgroundResource
        // accepts both kinds.
        getBinding().llProfile.setBackgroundResource(profileBgColor)

        getBinding().topBar.setBackgroundResource(profileBgColor)

        getBinding().llFunctions.setBackgroundResource(
            if (isNightMode) R.color.b else R.drawable.g
        )

        getBinding().llListenTime.setBackgroundResource(
            if (isNightMode) R.color.b else R.drawable.k
        )

        // 更新主题图标
        getBinding().ivTheme.setImageResource(
            if (isNightMode) R.drawable.s else R.drawable.r
        )

        // 更新文本颜色
        val textColor = if (isNightMode) {
            android.content.res.ColorStateList.valueOf(requireContext().getColor(R.color.c))
        } else {
            android.content.res.ColorStateList.valueOf(-1) // 白色
        }

        getBinding().tvTitle.setTextColor(textColor)
        getBinding().tvNickname.setTextColor(textColor)
        getBinding().tvReading.setTextColor(textColor)
        getBinding().tvLogin.setTextColor(textColor)

        // 设置图标着色
        val loginTextColor = if (isNightMode) {
            android.content.res.ColorStateList.valueOf(requireContext().getColor(R.color.c))
        } else {
            android.content.res.ColorStateList.valueOf(-1) // 白色
        }
        // Icons ivEdit and ivSetting share the header text color so they match it in both modes.
        getBinding().ivEdit.imageTintList = loginTextColor

        // 设置设置图标颜色
        getBinding().ivSetting.imageTintList = loginTextColor

        // 设置听书时长相关文本颜色
        val listeningTimeColor = if (isNightMode) {
            // Night mode gives the minutes, caption and function-row text one color; day mode
            // colors the minutes and rows alike and the caption differently.
            android.content.res.ColorStateList.valueOf(requireContext().getColor(R.color.c))
        } else {
            android.content.res.ColorStateList.valueOf(requireContext().getColor(R.color.d))
        }

        val listeningTimeStrColor = if (isNightMode) {
            android.content.res.ColorStateList.valueOf(requireContext().getColor(R.color.c))
        } else {
            android.content.res.ColorStateList.valueOf(requireContext().getColor(R.color.e))
        }

        getBinding().tvListenMinutes.setTextColor(listeningTimeColor)
        getBinding().tvListenCaption.setTextColor(listeningTimeStrColor)

        // 设置功能区域文本颜色
        getBinding().tvGuide.setTextColor(listeningTimeColor)
        getBinding().tvContact.setTextColor(listeningTimeColor)
        getBinding().tvFavorite.setTextColor(listeningTimeColor)
        getBinding().tvAbout.setTextColor(listeningTimeColor)
    }

    /**
     * 绑定点击监听器
     */
    fun bindClickListeners() {
        // 日夜模式切换
        getBinding().ivTheme.setOnClickListener { view ->
            onThemeToggleClick(view)
        }

        // 设置
        getBinding().ivSetting.setOnClickListener { view ->
            onSettingClick(view)
        }

        // 用户信息区域（已登录时跳转到个人中心）
        val profileClickListener = View.OnClickListener { view ->
            onProfileClick(view)
        }
        // Avatar ivAvatar and icon ivEdit open the same destination, which depends on login state.
        getBinding().ivAvatar.setOnClickListener(profileClickListener)
        getBinding().ivEdit.setOnClickListener(profileClickListener)

        // 登录/注册按钮
        getBinding().tvLogin.setOnClickListener { view ->
            onLoginClick(view)
        }

        // 功能入口点击
        getBinding().llFavorite.setOnClickListener { view ->
            onFavoriteClick(view)
        }
        getBinding().llGuide.setOnClickListener { view ->
            onGuideClick(view)
        }
        getBinding().llAbout.setOnClickListener { view ->
            onAboutClick(view)
        }

        // 版本号显示实际应用版本
        try {
            // 获取包管理器实例
            val packageManager = requireContext().packageManager
            // 获取包信息对象
            val packageInfo = packageManager.getPackageInfo(requireContext().packageName, 0)
            // If package info cannot be read, tvVersion keeps the text from the layout.
            getBinding().tvVersion.text = "V${packageInfo.versionName}"
        } catch (e: Throwable) {
            // 获取失败时不显示版本号
        }

        // 检查更新
        getBinding().tvCheckUpdate.setOnClickListener { view ->
            onCheckUpdateClick(view)
        }

        // 联系我们点击
        getBinding().llContact.setOnClickListener { view ->
            onContactClick(view)
        }
    }

    /**
     * Does nothing when logged out, so the header keeps the logged-out layout already set by
     * updateUserInfo.
     */
    fun loadUserData() {
        if (!PrefsStore.isLoggedIn()) {
            return
        }

        // Scoped to the view's lifecycle, so the coroutine is cancelled in onDestroyView and the
        // later updateUserInfo call doesn't run against a cleared binding.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = apiService.userIndex()

                // A response counts only when the success flag is set and data is present;
                // otherwise the server message is shown and the cached header stays unchanged.
                if (response.isSuccess && response.data != null) {
                    // 保存最新的用户数据到本地
                    PrefsStore.saveUser(response.data)
                    // 更新UI显示
                    updateUserInfo()
                } else {
                    // API返回错误信息，使用自定义Toast显示
                    showToastFragment(this@MineFragment, response.msg)
                    // 继续使用缓存的数据
                }
            } catch (e: Exception) {
                // Any thrown exception, including network failures, is logged and swallowed,
                // leaving the cached header in place.
                e.printStackTrace()
                // 网络错误时继续使用缓存的数据
            }
        }
    }

    /**
     * Pads the custom top bar by sizing a spacer view to the status bar height.
     */
    fun applyStatusBarPadding() {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // The system dimen is used when the lookup finds it; otherwise 24dp is converted by screen
        // density, so density 2.75 gives 66 pixels.
        val statusBarHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            (resources.displayMetrics.density * 24).toInt()
        }

        val layoutParams = getBinding().statusBarSpace.layoutParams
        layoutParams.height = statusBarHeight
        // Assigning the params back requests a new layout; changing the height field alone would
        // not.
        getBinding().statusBarSpace.layoutParams = layoutParams
    }
}
