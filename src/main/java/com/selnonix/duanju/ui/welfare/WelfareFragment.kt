/*
 * Runs a rewards screen for logged-in users. It loads welfare info from the server, shows score,
 * cash, sign-in state and team totals, and lets the user sign in, watch reward ads, claim pending
 * video coins in blocks of 1000, or open the exchange, wallet and invite screens. The last
 * successful load is cached in welfareInfo, and the dialogs read their figures from it.
 * pendingCoins is read from PrefsStore in onResume and drives the five task rows. Each successful
 * server action calls loadWelfare again, and the two running flags stop a second sign-in or claim
 * request from starting while one is in flight.
 */
package com.selnonix.duanju.ui.welfare

import ad.loader.AdManager
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnonix.duanju.R
import com.selnonix.duanju.data.model.WelfareInfo
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.data.remote.ApiService
import com.selnonix.duanju.databinding.FragmentWelfareBinding
import com.selnonix.duanju.ui.user.WalletActivity
import app.exchange.CoinExchangeDialog
import app.coin.CoinConfigManager
import app.coin.CoinSoundPlayer
import app.coin.PrefsStore
import app.coin.showToastFragment
import kotlinx.coroutines.launch

class WelfareFragment : Fragment() {

    private var _binding: FragmentWelfareBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so coroutines touch it only while
     * the view lifecycle scope is alive.
     */
    private val binding: FragmentWelfareBinding get() = _binding!!
    private val api: ApiService = ApiClient.api
    private var welfareInfo: WelfareInfo? = null
    /**
     * Coins earned elsewhere and stored under "pendingVideoCoins"; each full 1000 unlocks one task
     * row and one claim.
     */
    private var pendingCoins = 0L
    /**
     * Set before a request starts and cleared in finally, so repeated taps while a request is
     * running are ignored.
     */
    private var signInRunning = false
    private var claimRunning = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWelfareBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnRule.setOnClickListener { showRuleDialog() }
        binding.btnSignIn.setOnClickListener { showSignInDialog() }
        binding.signInCard.setOnClickListener { showSignInDialog() }
        binding.btnExchange.setOnClickListener { showExchange() }
        binding.btnWallet.setOnClickListener { openWallet() }
        binding.btnTaskAction.setOnClickListener { handleMainAction() }
        binding.btnWatchAd.setOnClickListener { watchAd() }
        binding.btnGoWatch.setOnClickListener { switchToHome() }
        binding.btnInvite.setOnClickListener {
            startActivity(Intent(requireContext(), InviteFriendsActivity::class.java))
        }
        binding.btnTeamEarnings.setOnClickListener {
            startActivity(Intent(requireContext(), TeamEarningsActivity::class.java))
        }
        // At this point pendingCoins may still be 0 or stale; onResume reloads it from prefs and
        // redraws the rows.
        initTaskViews()
        loadWelfare()
    }

    override fun onResume() {
        super.onResume()
        // On first display both onViewCreated and onResume call loadWelfare, so two requests can
        // overlap; whichever finishes last sets welfareInfo.
        loadWelfare()
        pendingCoins = PrefsStore.getLong("pendingVideoCoins", 0L)
        refreshTaskList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Coroutines launched on viewLifecycleOwner.lifecycleScope are cancelled when the view is
        // destroyed, which keeps them from using the nulled binding.
        _binding = null
    }

    // ── 工具函数 ─────────────────────────────────────────────

    private fun clampNonNegative(v: Long) = if (v < 0L) 0L else v

    private fun openWallet() {
        startActivity(Intent(requireContext(), WalletActivity::class.java))
    }

    /**
     * Does nothing if the fragment is detached or the activity has no such view.
     */
    private fun switchToHome() {
        activity?.findViewById<BottomNavigationView>(R.id.a)?.selectedItemId = R.id.M0
    }

    private fun handleMainAction() {
        // Uses the same 1000 threshold as claimVideoCoins, so the action button claims only when a
        // full block is pending.
        if (pendingCoins >= 1000L) claimVideoCoins() else switchToHome()
    }

    private fun showExchange() {
        // Takes the top-level score first, then sign.score, then 0; toInt truncates, so 12.9 shows
        // as 12. The callback reloads info after an exchange.
        val coins = (welfareInfo?.score ?: welfareInfo?.sign?.score ?: 0.0).toInt()
        CoinExchangeDialog.show(viewLifecycleOwner, requireActivity(),
            coins) { loadWelfare() }
    }

    // ── 规则弹窗 ─────────────────────────────────────────────

    private fun showRuleDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = layoutInflater.inflate(R.layout.dialog_welfare_rule, null)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        view.findViewById<TextView>(R.id.tv_rule_content).text = welfareInfo?.shuoming ?: "暂无说明"
        view.findViewById<TextView>(R.id.btn_close).setOnClickListener { dialog.dismiss() }
        // For example, a 1080 px wide screen gives a 918 px dialog.
        val width = (resources.displayMetrics.widthPixels * 0.85f).toInt()
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }

    // ── 签到弹窗 ─────────────────────────────────────────────

    private fun showSignInDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = layoutInflater.inflate(R.layout.dialog_sign_in, null)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        view.findViewById<TextView>(R.id.tv_my_score).apply {
            val score = (welfareInfo?.score ?: welfareInfo?.sign?.score ?: 0.0).toInt()
            text = "我的花生贝：$score"
        }

        val sign = welfareInfo?.sign
        // Day 30 falls back to the day 25 amount when s30 is missing, and every other missing
        // amount shows as 0.
        val rewards = listOf(
            Triple(R.id.day_1, "第1天", sign?.signinscore?.s1 ?: 0L),
            Triple(R.id.day_3, "第3天", sign?.signinscore?.s3 ?: 0L),
            Triple(R.id.day_5, "第5天", sign?.signinscore?.s5 ?: 0L),
            Triple(R.id.day_9, "第9天", sign?.signinscore?.s9 ?: 0L),
            Triple(R.id.day_15, "第15天", sign?.signinscore?.s15 ?: 0L),
            Triple(R.id.day_20, "第20天", sign?.signinscore?.s20 ?: 0L),
            Triple(R.id.day_25, "第25天", sign?.signinscore?.s25 ?: 0L),
            Triple(R.id.day_30, "第30天", sign?.signinscore?.s30 ?: sign?.signinscore?.s25 ?: 0L)
        )
        val successions = sign?.successions ?: 0
        rewards.forEachIndexed { index, (itemId, day, score) ->
            val item = view.findViewById<LinearLayout>(itemId)
            item.findViewById<TextView>(R.id.tv_day).text = day
            item.findViewById<TextView>(R.id.tv_day_reward).text = "${score}花生贝"
            // This list must stay in the same order as rewards. A day is highlighted once
            // successions reaches it, so 6 consecutive days highlights days 1, 3 and 5.
            val requiredDays = listOf(1, 3, 5, 9, 15, 20, 25, 30)[index]
            item.setBackgroundColor(
                if (successions >= requiredDays) 0xFFFFEBBD.toInt()
                else resources.getColor(R.color.day_item_bg, null)
            )
        }

        view.findViewById<TextView>(R.id.btn_sign_in).apply {
            val isSignIn = sign?.isSignIn == true
            text = if (isSignIn) "已签到" else "立即签到"
            setBackgroundResource(if (isSignIn) R.drawable.bg_btn_disabled else R.drawable.bg_btn_sign)
            isEnabled = !isSignIn
            isClickable = !isSignIn
            // The listener is attached only when not yet signed, and the dialog is passed so
            // signIn can dismiss it after success.
            if (!isSignIn) setOnClickListener { signIn(dialog) }
        }

        val width = (resources.displayMetrics.widthPixels * 0.9f).toInt()
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }

    // ── 任务列表 ─────────────────────────────────────────────

    private fun initTaskViews() {
        binding.taskContainer.removeAllViews()
        // The number of rows is fixed at five, so pending coins above 5000 still show only five
        // rows.
        repeat(5) {
            val item = layoutInflater.inflate(R.layout.item_video_task, binding.taskContainer, false)
            binding.taskContainer.addView(item)
        }
        refreshTaskList()
    }

    private fun refreshTaskList() {
        val container = binding.taskContainer
        for (i in 0 until container.childCount) {
            val item = container.getChildAt(i)
            val icon = item.findViewById<ImageView>(R.id.iv_task_icon)
            val title = item.findViewById<TextView>(R.id.tv_task_title)
            val status = item.findViewById<TextView>(R.id.tv_task_status)
            val progress = item.findViewById<ProgressBar>(R.id.progress_task)
            // 每个任务对应 1000 待领金币
            val remaining = (pendingCoins - i * 1000L).coerceIn(0L, 1000L)
            progress.progress = remaining.toInt()
            if (remaining >= 1000L) {
                icon.alpha = 1.0f
                title.setTextColor(resources.getColor(R.color.task_unlocked, null))
                status.setTextColor(resources.getColor(R.color.task_unlocked, null))
                status.text = "可领取"
            } else {
                icon.alpha = 0.4f
                title.setTextColor(resources.getColor(R.color.task_locked_title, null))
                status.setTextColor(resources.getColor(R.color.task_locked_status, null))
                // Integer percent of the slice: 500 remaining gives 500*100/1000 = 50%.
                status.text = if (remaining > 0L) "已解锁${(remaining * 100 / 1000L)}%" else "未解锁"
            }
        }
        // The button switches to claim only when at least one whole row is unlocked.
        val hasTask = pendingCoins >= 1000L
        binding.btnTaskAction.text = if (hasTask) "去领取" else "去看剧"
        binding.btnTaskAction.setBackgroundResource(if (hasTask) R.drawable.bg_btn_primary else R.drawable.bg_btn_secondary)
    }

    // ── 看广告 ──────────────────────────────────────────────

    private fun watchAd() {
        // Stops here if the fragment is not attached, because the ad needs a host activity.
        val activity = activity ?: return
        showToastFragment(this, "正在加载广告...")
        // The reward is drawn and sent to the server only when the ad reports success.
        AdManager.showRewardAd(activity) { success ->
            if (success) {
                val reward = CoinConfigManager.randomAdCount()
                viewLifecycleOwner.lifecycleScope.launch {
                    var ok = false
                    try {
                        // ok stays false if this throws, so a network error shows the failure
                        // toast rather than a reward.
                        val resp = api.welfareAddScore(ApiClient.toBody(mapOf("score" to reward, "type" to "ad")))
                        ok = resp.isSuccess
                    } catch (e: Exception) { e.printStackTrace() }
                    if (ok) {
                        CoinSoundPlayer.playThrottled()
                        showToastFragment(this@WelfareFragment, "恭喜获得${reward}金币")
                        loadWelfare()
                    } else {
                        showToastFragment(this@WelfareFragment, "奖励发放失败，请稍后重试")
                    }
                }
            } else {
                showToastFragment(this, "未完成广告观看")
            }
        }
    }

    // ── 渲染福利信息 ────────────────────────────────────────

    private fun renderInfo(data: WelfareInfo) {
        // Uses the same score precedence as the exchange and sign-in dialogs.
        binding.tvScore.text = (data.score ?: data.sign?.score ?: 0.0).toInt().toString()
        binding.tvCash.text = String.format("%.2f", data.cash ?: 0.0)

        // When sign is null, the sign-in views keep whatever they showed before.
        data.sign?.let { sign ->
            binding.tvSignTitle.text = sign.msg ?: "每日签到"
            binding.tvSignSubtitle.text = sign.msg2 ?: "签到领取更多奖励"
            val succ = sign.successions ?: 0
            binding.tvSignDays.text = if (succ > 0) "连续签到 $succ 天" else ""
            binding.tvSignDays.visibility = if (succ > 0) View.VISIBLE else View.GONE
            val signed = sign.isSignIn == true
            binding.btnSignIn.text = if (signed) "已签到" else "立即签到"
            binding.btnSignIn.setBackgroundResource(if (signed) R.drawable.bg_btn_disabled else R.drawable.bg_btn_primary)
            binding.btnSignIn.isEnabled = !signed
            binding.btnSignIn.isClickable = !signed
        }

        val team = data.team
        binding.tvTeamCount.text = (team?.count ?: 0).toString()
        // Negative team totals are shown as 0.
        binding.tvTeamTotal.text = clampNonNegative(team?.total ?: 0L).toString()
        binding.tvTeamToday.text = clampNonNegative(team?.today ?: 0L).toString()
    }

    // ── 数据请求 ─────────────────────────────────────────────

    private fun loadWelfare() {
        // Logged-out users get no request, and the cached info and UI stay unchanged.
        if (!PrefsStore.isLoggedIn) return
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val resp = api.welfareInit()
                // A failed or empty response leaves the previous info in place; exceptions are
                // only printed.
                if (resp.isSuccess && resp.data != null) {
                    welfareInfo = resp.data
                    renderInfo(resp.data)
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    private fun claimVideoCoins() {
        val score = 1000L
        // This check runs before the running flag, so a short balance always gets the toast.
        if (pendingCoins < score) {
            showToastFragment(this, "积分不足，快去看剧赚积分吧")
            return
        }
        // The flag is set synchronously before launch, so a second tap returns while the first
        // request is pending, and finally clears it after success, failure or cancellation.
        if (claimRunning) return
        claimRunning = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val resp = api.welfareAddScore(ApiClient.toBody(mapOf("score" to score, "type" to "video")))
                if (resp.isSuccess) {
                    // The local count is lowered and saved only after the server accepts, for
                    // example 2500 becomes 1500.
                    pendingCoins -= score
                    PrefsStore.putLong("pendingVideoCoins", pendingCoins)
                    CoinSoundPlayer.playThrottled()
                    showToastFragment(this@WelfareFragment, "领取${score}金币成功")
                    refreshTaskList()
                    loadWelfare()
                } else {
                    showToastFragment(this@WelfareFragment, resp.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToastFragment(this@WelfareFragment, ApiClient.serverMsg(e) ?: e.message)
            } finally {
                claimRunning = false
            }
        }
    }

    private fun signIn(dialog: Dialog) {
        if (signInRunning) return
        signInRunning = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val resp = api.signDoSign()
                // Continues on success or when the failure message says already signed in; any
                // other failure keeps the dialog open and shows the message.
                if (!resp.isSuccess && resp.msg?.contains("已签到") != true) {
                    showToastFragment(this@WelfareFragment, resp.msg ?: "签到失败")
                    return@launch
                }
                // Math.random is in [0,1), so the reward is an integer from 100 to 299.
                val reward = (100 + Math.random() * 200).toInt().toLong()
                // Already signed in today: no reward. A failed reward is told, not shown as received.
                val added = resp.isSuccess && try {
                    api.welfareAddScore(ApiClient.toBody(mapOf("score" to reward, "type" to "sign"))).isSuccess
                } catch (_: Exception) { false }
                showToastFragment(this@WelfareFragment,
                    if (added) "签到成功，获得${reward}金币" else if (resp.isSuccess) "奖励发放失败，请稍后重试" else resp.msg ?: "签到成功")
                if (added) CoinSoundPlayer.playThrottled()
                // Marks the cached info as signed so the button disables at once, before the
                // reload arrives.
                welfareInfo?.let {
                    welfareInfo = it.copy(sign = it.sign?.copy(isSignIn = true))
                    renderInfo(welfareInfo!!)
                }
                // Reached after a real sign-in or an already-signed reply; the reload then
                // replaces the local copy with server data.
                dialog.dismiss()
                loadWelfare()
            } catch (e: Exception) {
                e.printStackTrace()
                showToastFragment(this@WelfareFragment, ApiClient.serverMsg(e) ?: e.message ?: "签到失败，请稍后重试")
            } finally {
                signInRunning = false
            }
        }
    }
}
