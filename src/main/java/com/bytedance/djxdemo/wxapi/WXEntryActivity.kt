/*
 * Receives WeChat OpenSDK callbacks and turns an authorization response into a shared result for
 * the login screen. onCreate and onNewIntent both pass the launching intent to the IWXAPI, which
 * calls back onReq or onResp on this handler. onResp stores the outcome in the companion's
 * volatile authCode and errCode, tells LoginActivity to read it, and closes the activity. Only
 * this class can write those fields, while any thread may read them.
 */
package com.bytedance.djxdemo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.selnonix.duanju.ui.user.LoginActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() pointing at the newest intent rather than the one that
        // created the activity.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // resp 可能为 null，先做空安全
        val type = resp?.type
        val errCode = resp?.errCode
        val errStr = resp?.errStr
        Log.d("WXEntryActivity", "onResp: type=$type, errCode=$errCode, errStr=$errStr")
        // 仅授权结果会保存授权码
            if (resp?.type == ConstantsAPI.COMMAND_SENDAUTH) {
                // 授权回调为 SendAuth.Resp
                val authResp = resp as? SendAuth.Resp
            // Success needs both a SendAuth.Resp and ERR_OK, so an auth response with any other
            // errCode clears authCode.
            if (authResp != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                authCode = authResp.code
                WXEntryActivity.errCode = BaseResp.ErrCode.ERR_OK
                    Log.d("WXEntryActivity", "微信授权成功")
            } else {
                authCode = null
                    WXEntryActivity.errCode = resp.errCode
                    Log.e("WXEntryActivity", "微信授权失败, errCode=${resp.errCode}")
            }
        } else {
            // 其他类型回调：清空授权码并记录错误码
            authCode = null
            // When resp is null, -1 is stored instead.
            WXEntryActivity.errCode = resp?.errCode ?: -1
            }
        // Both fields are written before this post, so the login side reads this callback's
        // result, and finish runs whatever the outcome.
        LoginActivity.postAuthResultToMain()
        finish()
    }

    companion object {
        @Volatile
        var authCode: String? = null
            private set
        @Volatile
        var errCode: Int = 0
            private set
    }
}
