/*
 * Settings screen backed by PrefsStore. The night-mode switch starts from the stored value and
 * saves every toggle. Logging out clears the session, returns RESULT_OK to the caller and closes
 * the screen. The logout button is hidden when no one is logged in.
 */
package com.selnonix.duanju.ui.user

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selnonix.duanju.databinding.ActivitySettingBinding
import app.coin.PrefsStore
import app.coin.showToast

class SettingActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        // 夜间模式开关
        binding.nightModeSwitch.isChecked = PrefsStore.isNightMode()
        // The switch's initial state is set before this listener is attached, so opening the
        // screen neither writes the stored value back nor shows the toast.
        binding.nightModeSwitch.setOnCheckedChangeListener { _, checked ->
            PrefsStore.setNightMode(checked)
            this.showToast("夜间模式：${if (checked) "已开启" else "已关闭"}")
        }

        // 缓存清理（仅提示）
        binding.clearCacheButton.setOnClickListener {
            this.showToast("已清理")
        }

        // 退出登录
        binding.logoutButton.setOnClickListener {
            PrefsStore.clearSession()
            this.showToast("已退出登录")
            // 返回上级，结果为 RESULT_OK
            setResult(RESULT_OK)
            finish()
        }

        // 未登录时隐藏退出登录按钮
        if (!PrefsStore.isLoggedIn()) {
            binding.logoutButton.visibility = View.GONE
        }
    }
}
