/*
 * Covers login from the mine tab: password login against the test server, form validation, a
 * rejected password, the register button and the WeChat flow through its entry activity. Each test
 * starts TestSupport.server, then opens the login screen that the mine tab's login view starts. It
 * then checks toasts, whether the screen finishes and what PrefsStore holds.
 */
package com.selnonix.duanju.account

import android.content.ContextWrapper
import android.os.Bundle
import app.coin.PrefsStore
import com.bytedance.djxdemo.wxapi.WXEntryActivity
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.account.AccountKit.binding
import com.selnonix.duanju.account.AccountKit.className
import com.selnonix.duanju.account.AccountKit.toast
import com.selnonix.duanju.databinding.ActivityLoginBinding
import com.selnonix.duanju.ui.user.LoginActivity
import com.selnonix.duanju.ui.user.RegisterActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /** The login screen as the mine tab's login button opens it. */
    private fun loginScreen(): LoginActivity = AccountKit.mine().let { AccountKit.open(it.tap(it.b.tvLogin)) }

    @Test
    fun passwordLoginFromTheMineTabSavesTheSession() {
        TestSupport.server()
        val login = loginScreen()
        val b = binding<ActivityLoginBinding>(login)
        b.phoneInput.setText("13800000000")
        b.passwordInput.setText("123456")
        b.loginButton.performClick()
        // Login finishes on another thread, so the main looper runs until the activity finishes
        // before the toast and session are read.
        TestSupport.waitFor { login.isFinishing }
        assertEquals("登录成功", toast())
        assertTrue(PrefsStore.isLoggedIn())
        assertEquals("测试用户", PrefsStore.nickname)
    }

    @Test
    fun emptyFieldsWrongPasswordAndTheRegisterButton() {
        TestSupport.server()
        val login = loginScreen()
        val b = binding<ActivityLoginBinding>(login)
        b.phoneInput.setText("13800000000")
        // This toast is read right after the click with no wait, while the wrong-password toast
        // below needs waitToast for the server's answer.
        b.loginButton.performClick()
        assertEquals("请填写手机号和密码", toast())
        b.passwordInput.setText("000000")
        b.loginButton.performClick()
        AccountKit.waitToast("账号或密码错误")
        assertFalse(login.isFinishing || PrefsStore.isLoggedIn())
        b.registerButton.performClick()
        assertEquals(RegisterActivity::class.java.name, className(AccountKit.started(login)))
    }

    /** WeChat's answer as WeChat sends it: a SendAuth.Resp in the SDK's message envelope, to <package>.wxapi.WXEntryActivity. */
    private fun wechatAnswers(errCode: Int, code: String?) {
        val app = RuntimeEnvironment.getApplication()
        // Overrides getPackageName so this context presents itself as the WeChat app when handed
        // to the SDK's send.
        val wechat = object : ContextWrapper(app) { override fun getPackageName() = "com.tencent.mm" }
        val resp = SendAuth.Resp().apply { this.errCode = errCode; this.code = code; state = "hsplay_login" }
        assertTrue(MMessageActV2.send(wechat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG
            bundle = Bundle().also { resp.toBundle(it) }
        }))
        // The intent is read back from the application's record of started activities, and the
        // token extra is set on it before it launches the entry activity.
        val sent = AccountKit.started(app).putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        assertEquals("com.selnonix.duanju.wxapi.WXEntryActivity", className(sent))
        // the manifest's alias leads it to the app's entry activity
        assertEquals(WXEntryActivity::class.java.name, app.packageManager.resolveActivity(sent, 0)!!.activityInfo.targetActivity)
        // The entry activity must finish during setup. idle then runs whatever it posted to the
        // main looper.
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java, sent).setup().get().isFinishing)
        AccountKit.idle()
    }

    @Test
    fun wechatLoginThroughTheEntryActivity() {
        TestSupport.server()
        val login = loginScreen()
        binding<ActivityLoginBinding>(login).wechatLoginButton.performClick()
        assertEquals("未安装微信客户端", toast())

        // Clearing earlier toasts lets the cancel case assert that no toast appears at all.
        ShadowToast.reset()
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null)
        assertNull(toast())
        wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null)
        assertEquals("微信授权失败(-4)", toast())
        assertFalse(PrefsStore.isLoggedIn())

        // a new WeChat account: the server makes its user, the app keeps the session
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code")
        // An ERR_OK answer with a code must drive the login through to the server, which finishes
        // the login screen.
        TestSupport.waitFor { login.isFinishing }
        assertEquals("登录成功", toast())
        assertTrue(PrefsStore.isLoggedIn())
        // The expected nickname is a fixed prefix plus the last four characters of the openid that
        // StubServer maps to this code, tying the saved session to the server's new user.
        assertEquals("微信用户" + StubServer.openidForCode("wx-code").takeLast(4), PrefsStore.nickname)
    }
}
