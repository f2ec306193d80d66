/*
 * Signs the user in, either with account and password or through WeChat authorization, and closes
 * the screen once a token and basic user fields are saved to PrefsStore. The password path runs
 * entirely inside loginWithPassword as one coroutine. The WeChat path is split: loginWithWechat
 * only sends the authorization request, and the reply comes back later through
 * postAuthResultToMain. That call finds the live screen through the companion's instance field and
 * runs handleAuthResult on the main thread. handleAuthResult reads WXEntryActivity.authCode and
 * errCode, so both must be set before postAuthResultToMain is called.
 */
package com.selnonix.duanju.ui.user

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.coin.PrefsStore
import app.coin.showLongToast
import app.coin.showToast
import com.bytedance.djxdemo.wxapi.WXEntryActivity
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.databinding.ActivityLoginBinding
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding
    private val apiService = ApiClient.api
    /**
     * Set in onCreate; loginWithWechat relies on it being initialized first.
     */
    private lateinit var wxApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registers this screen so postAuthResultToMain can reach it; the most recently created
        // LoginActivity wins.
        instance = this

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        wxApi.registerApp("YOUR_WECHAT_APP_ID")

        binding.backButton.setOnClickListener { finish() }
        // loginButton logs in with the password, registerButton opens registration and
        // wechatLoginButton starts WeChat login.
        binding.loginButton.setOnClickListener { loginWithPassword() }
        binding.registerButton.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        binding.wechatLoginButton.setOnClickListener {
            loginWithWechat()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference only if it still points here, so a newer LoginActivity registered
        // before this onDestroy stays reachable.
        if (instance === this) instance = null
    }

    private fun loginWithPassword() {
        val account = binding.phoneInput.text.toString().trim()
        val password = binding.passwordInput.text.toString().trim()

        // Because of trim, whitespace-only input counts as empty, and no request is sent.
        if (account.isEmpty() || password.isEmpty()) {
            showToast("请填写手机号和密码")
            return
        }

        // Disabled against repeated taps; the finally block re-enables it on every path, including
        // the return@launch exits.
        binding.loginButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val response =
                    apiService.login(
                        ApiClient.toBody(
                            mapOf(
                                "account"  to account,
                                "password" to password,
                            ),
                        ),
                    )
                if (!response.isSuccess()) {
                    showToast(response.msg)
                    return@launch
                }
                // A successful response without userinfo is still treated as a failure and shows
                // the server message.
                val result = response.data?.userinfo
                if (result == null) {
                    showToast(response.msg)
                    return@launch
                }
                PrefsStore.setToken(result.token)
                PrefsStore.saveBasicUser(result.id, result.nickname, result.avatar, result.coin, result.isSvip)
                showLongToast("登录成功")
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
                showToast(e.message)
            } finally {
                binding.loginButton.isEnabled = true
            }
        }
    }

    private fun loginWithWechat() {
        if (!wxApi.isWXAppInstalled) {
            showToast("未安装微信客户端")
            return
        }
        // The snsapi_userinfo scope asks WeChat for user-info authorization.
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "hsplay_login"
        }
        // The returned flag only says whether the request was handed to WeChat; the authorization
        // result arrives later through postAuthResultToMain.
        val sendOk = wxApi.sendReq(req)
        Log.d("LoginActivity", "sendReq SendAuth result=$sendOk")
        if (!sendOk) {
            showToast("调起微信失败，请重试")
        }
    }

    private fun handleAuthResult() {
        val code = WXEntryActivity.authCode
        val err = WXEntryActivity.errCode
        // Three outcomes: ERR_OK goes on to the server login, user cancel is ignored silently, and
        // any other code is shown in a toast.
        if (err == BaseResp.ErrCode.ERR_OK) {
            // Even with ERR_OK, a null or empty code stops here before any request is made.
            if (code.isNullOrEmpty()) {
                showToast("未获取到微信授权码")
                return
            }
            binding.wechatLoginButton.isEnabled = false
            showToast("登录中...")
            lifecycleScope.launch {
                try {
                    // Only the authorization code carries data; the other fields are sent blank or
                    // zero.
                    val result = apiService.wechatLogin(
                        ApiClient.toBody(
                            mapOf(
                                "code"         to code,
                                "access_token" to "",
                                "openid" to "",
                                "unionid"      to "",
                                "nickname"     to "",
                                "avatar" to "",
                                "gender" to 0,
                            ),
                        ),
                    )

                    val info = result.data
                    // Here data is the user record itself, unlike the password path where it is
                    // nested under userinfo.
                    if (result.isSuccess() && info != null) {
                        PrefsStore.setToken(info.token)
                        PrefsStore.saveBasicUser(info.id, info.nickname, info.avatar, info.coin, info.isSvip)
                        showLongToast("登录成功")
                        finish()
                    } else {
                        showToast(result.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast(e.message)
                } finally {
                    binding.wechatLoginButton.isEnabled = true
                }
            }
        } else if (err == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // 用户取消，不弹提示
        } else {
            showToast("微信授权失败($err)")
        }
    }

    companion object {
        /**
         * Volatile so a write from the main thread is visible to whichever thread reads the
         * reference.
         */
        @Volatile
        private var instance: LoginActivity? = null

        /**
         * Can be called from any thread. The instance is looked up when the posted runnable runs,
         * so if no LoginActivity is registered by then, nothing happens.
         */
        fun postAuthResultToMain() {
            Handler(Looper.getMainLooper()).post { instance?.handleAuthResult() }
        }
    }
}
