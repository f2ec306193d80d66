/*
 * Shows customer-service contact details fetched from the API. Tapping the phone row opens the
 * dialer, and tapping the WeChat or email row copies that value to the clipboard. The row click
 * handlers are attached only after a successful load, so the rows do nothing if loading fails.
 */
package com.selnonix.duanju.ui.user

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.coin.showToast
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.databinding.ActivityContactBinding
import kotlinx.coroutines.launch

class ContactActivity : AppCompatActivity() {
    private lateinit var binding: ActivityContactBinding
    private val apiService = ApiClient.api

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivBack.setOnClickListener { onBackClicked() }

        loadKefuInfo()
    }

    private fun loadKefuInfo() {
        // The request runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val res = apiService.kefuInfo()
                val info = res.data
                // A failed response or missing data shows the server message, or a generic failure
                // text, and leaves the fields at their layout defaults.
                if (!res.isSuccess() || info == null) {
                    showToast(this@ContactActivity, res.msg ?: "加载失败")
                    return@launch
                }

                // Blank or null values display as "not configured".
                val phone = (info.serviceMobile ?: "").trim()
                binding.tvPhone.text = if (phone.isNotEmpty()) phone else "暂未配置"

                val wx = (info.serviceWx ?: "").trim()
                binding.tvWechat.text = if (wx.isNotEmpty()) wx else "暂未配置"

                val email = (info.serviceEmail ?: "").trim()
                binding.tvEmail.text = if (email.isNotEmpty()) email else "暂未配置"

                // Handlers receive the raw fields and trim them again, so a blank value shows a
                // "not configured" toast instead of dialing or copying.
                binding.llPhone.setOnClickListener { dialNumber(info.serviceMobile) }
                binding.llWechat.setOnClickListener { copyToClipboard("客服微信", info.serviceWx) }
                binding.llEmail.setOnClickListener { copyToClipboard("客服邮箱", info.serviceEmail) }
            } catch (e: Exception) {
                showToast(this@ContactActivity, "加载失败：${e.message}")
            }
        }
    }

    private fun dialNumber(number: String?) {
        val phone = (number ?: "").trim()
        if (phone.isEmpty()) {
            showToast(this, "暂未配置客服电话")
            return
        }
        // runCatching swallows the failure if no app can handle ACTION_DIAL.
        runCatching {
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        }
    }

    private fun copyToClipboard(label: String, value: String?) {
        val content = (value ?: "").trim()
        if (content.isEmpty()) {
            showToast(this, "暂未配置$label")
            return
        }
        // The label is both the clip description and the prefix of the "copied" toast.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, content))
        showToast(this, "${label}已复制")
    }

    private fun onBackClicked() {
        finish()
    }
}
