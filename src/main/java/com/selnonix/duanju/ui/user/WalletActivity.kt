/*
 * Shows the user's wallet for two coins, "xianjin" and "score", with a list of log entries for the
 * selected coin, a coin exchange dialog and fixed-amount withdrawals to WeChat. Each resume calls
 * reload, which fetches the wallet summary and restarts the log list at page one. The fetched
 * summary is cached in walletInfo, and the exchange and withdraw actions read that cached copy.
 * coinType is set by switchTab and decides which coin's logs are requested and what colour their
 * amounts use. A withdrawal first checks the cached balance, then asks the server whether WeChat
 * is bound, and only then submits the request.
 */
package com.selnonix.duanju.ui.user

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.coin.showLongToast
import app.coin.showToast
import app.exchange.CoinExchangeDialog
import com.selnonix.duanju.R
import com.selnonix.duanju.data.model.MoneyLog
import com.selnonix.duanju.data.model.WalletInfo
import com.selnonix.duanju.data.model.WechatBindInfo
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.data.remote.ApiService
import com.selnonix.duanju.data.remote.PageData
import com.selnonix.duanju.databinding.ActivityWalletBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WalletActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWalletBinding
    private val api: ApiService = ApiClient.api
    /**
     * Null until the first successful summary fetch, and readers treat that as zero balance and
     * zero score.
     */
    private var walletInfo: WalletInfo? = null
    /**
     * Changed only by switchTab, which sets it before reloading logs so the request uses the new
     * coin.
     */
    private var coinType = "xianjin"
    private var currentPage = 1
    private var lastPage = 1
    // The log request in flight, cancelled by a reset so its rows cannot join the new list
    private var logJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWalletBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.tabXianjin.setOnClickListener { switchTab("xianjin") }
        binding.tabScore.setOnClickListener { switchTab("score") }
        binding.btnExchange.setOnClickListener { showExchangeDialog() }

        // 提现按钮
        binding.btnWithdraw03.setOnClickListener { checkAndWithdraw(0.3) }
        binding.btnWithdraw1.setOnClickListener { checkAndWithdraw(1.0) }
        binding.btnWithdraw5.setOnClickListener { checkAndWithdraw(5.0) }
        binding.btnWithdraw10.setOnClickListener { checkAndWithdraw(10.0) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on first display and again after returning from any other screen, so balances and
        // logs are never older than the last resume.
        reload()
    }

    private fun reload() {
        loadWalletInfo()
        loadLogs(reset = true)
    }

    private fun loadWalletInfo() {
        lifecycleScope.launch {
            try {
                val result = api.userMoneyIndex()
                // A failed or empty response leaves the cached info and shown values as they were,
                // and an exception is only printed.
                if (result.isSuccess && result.data != null) {
                    walletInfo = result.data
                    showWalletInfo(result.data)
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    private fun showWalletInfo(info: WalletInfo) {
        binding.tvXianjin.text = formatMoney(info.xianjin)
        binding.tvTodayXianjin.text = formatMoney(info.jinrixianjin)
        binding.tvTotalXianjin.text = formatMoney(info.leijixianjin)
        // Score values are truncated to whole numbers, so 12.9 shows as "12" and null as "0".
        binding.tvScore.text = formatWholeNumber(info.score)
        binding.tvTodayScore.text = formatWholeNumber(info.jinriscore)
        binding.tvTotalScore.text = formatWholeNumber(info.leijiscore)
    }

    private fun loadLogs(reset: Boolean) {
        // Page and rows are reset before the request starts, and the previous request cancelled,
        // so a tab switch clears the old coin's rows at once and none of them arrive later.
        if (reset) { logJob?.cancel(); currentPage = 1; binding.logContainer.removeAllViews() }

        // Kept so the next reset can cancel this request before its rows are added.
        logJob = lifecycleScope.launch {
            try {
                val result = api.userMoneyGetlog(mapOf(
                    "coin" to coinType,
                    "page" to currentPage.toString()
                ))
                if (result.isSuccess && result.data != null) {
                    val pageData: PageData<MoneyLog> = result.data
                    // A missing last page is stored as 1.
                    lastPage = pageData.lastPage ?: 1
                    val logs = pageData.data
                    // An empty page only shows the empty view, since any old rows were already
                    // removed by the reset.
                    if (logs.isNullOrEmpty()) {
                        binding.emptyView.visibility = View.VISIBLE
                    } else {
                        binding.emptyView.visibility = View.GONE
                        logs.forEach { log -> addLogView(log) }
                    }
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    private fun addLogView(log: MoneyLog) {
        val view = layoutInflater.inflate(R.layout.J, binding.logContainer, false)
        view.findViewById<TextView>(R.id.J1).text = log.memo ?: ""
        view.findViewById<TextView>(R.id.l2).text = log.createtime ?: ""
        val amount = log.value ?: 0.0
        val amountView = view.findViewById<TextView>(R.id.y2)
        // Negative values already carry a minus sign from formatting, so only positives get "+":
        // 1.5 gives "+1.50", -2 gives "-2.00", and 0 gives "0.00".
        amountView.text = if (amount > 0.0) "+${formatMoney(amount)}" else formatMoney(amount)
        // The colour follows the coin selected when the row is added, which matches the list
        // because a tab switch cancels older requests.
        amountView.setTextColor(resources.getColor(
            if (coinType == "xianjin") R.color.k else R.color.j, null
        ))
        binding.logContainer.addView(view)
    }

    private fun switchTab(tab: String) {
        coinType = tab
        if (tab == "xianjin") {
            binding.tabXianjin.setTextColor(resources.getColor(R.color.k, null))
            binding.tabXianjin.paint.isFakeBoldText = true
            binding.tabScore.setTextColor(resources.getColor(R.color.g, null))
            binding.tabScore.paint.isFakeBoldText = false
            binding.xianjinPanel.visibility = View.VISIBLE
            binding.scorePanel.visibility = View.GONE
            binding.xianjinSummary.visibility = View.VISIBLE
            binding.titleLog.text = "余额明细"
        } else {
            binding.tabScore.setTextColor(resources.getColor(R.color.j, null))
            binding.tabScore.paint.isFakeBoldText = true
            binding.tabXianjin.setTextColor(resources.getColor(R.color.g, null))
            binding.tabXianjin.paint.isFakeBoldText = false
            binding.xianjinPanel.visibility = View.GONE
            binding.scorePanel.visibility = View.VISIBLE
            binding.xianjinSummary.visibility = View.GONE
            binding.titleLog.text = "花生币明细"
        }
        loadLogs(reset = true)
    }

    private fun showExchangeDialog() {
        // Truncates the cached score, so 57.8 is passed as 57, and passes 0 when the summary has
        // not loaded. Closing the dialog through its callback reloads both the summary and the
        // logs.
        val score = (walletInfo?.score ?: 0.0).toInt()
        CoinExchangeDialog.show(this, this, score, "花生币") { reload() }
    }

    private fun checkAndWithdraw(amount: Double) {
        // The check uses the cached summary, not a fresh one. With xianjin 0.8, the 0.3 button
        // passes and the 1.0 button stops at the toast. Before the summary loads, every amount is
        // refused.
        val xianjin = walletInfo?.xianjin ?: 0.0
        if (xianjin < amount) {
            showToast("余额不足")
            return
        }

        lifecycleScope.launch {
            try {
                val result = api.checkWechatBind()
                // is_bound is compared to true, so a null value counts as not bound and opens the
                // dialog.
                if (result.isSuccess && result.data != null && result.data.is_bound == true) {
                    val bindInfo: WechatBindInfo = result.data
                    // A null openid is sent as an empty string.
                    withdrawToWechat(amount, bindInfo.openid ?: "")
                } else {
                    AlertDialog.Builder(this@WalletActivity)
                        .setTitle("提示")
                        .setMessage("请先绑定微信后再提现")
                        .setPositiveButton("去绑定") {
                            _, _ -> showToast("微信绑定功能待接入")
                        }
                        .setNegativeButton("取消", null)
                        .show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("检查绑定状态失败")
            }
        }
    }

    private fun withdrawToWechat(amount: Double, openid: String) {
        lifecycleScope.launch {
            try {
                // The amount goes into the body as the Double from the tapped button, such as 0.3
                // or 5.0.
                val body = ApiClient.toBody(mapOf(
                    "amount" to amount,
                    "openid" to openid
                ))
                val result = api.withdrawToWechat(body)
                if (result.isSuccess) {
                    showLongToast("提现申请已提交，预计24小时内到账微信钱包")
                    // Reloads so the lowered balance and the new log entry appear.
                    reload()
                } else {
                    // Shows the server's own message when it reports failure.
                    showToast(result.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("提现请求失败，请重试")
            }
        }
    }

    /**
     * Rounds to two decimals with the default locale, so 3.456 shows as "3.46" and null as "0.00".
     */
    private fun formatMoney(v: Double?) = String.format("%.2f", v ?: 0.0)
    private fun formatWholeNumber(v: Double?) = (v?.toInt() ?: 0).toString()
}
