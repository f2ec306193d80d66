/*
 * Shows a dialog where the user picks a coin amount and exchanges it for cash through the welfare
 * exchange API. show fills four tiers: three fixed amounts plus the whole balance. A local
 * selected index keeps the chip highlight and the cash preview in step. Confirming posts the
 * chosen amount in the owner's lifecycle scope and toasts the result; on success it dismisses the
 * dialog and calls onSuccess. A flag on the object, shared by every dialog it shows, blocks a
 * second request while one is running.
 */
package app.exchange

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.selnonix.duanju.R
import com.selnonix.duanju.data.remote.ApiClient
import kotlinx.coroutines.launch
import app.coin.showToast
import kotlin.math.floor

object CoinExchangeDialog {

    /** 防止重复点击导致重复兑换 */
    private var exchanging = false

    // 按 10000 金币 = 1 元换算，向下取两位小数
    private fun formatRmb(coins: Int): String =
        String.format("%.2f", floor(coins / 100.0) / 100)

    fun show(
        owner: LifecycleOwner,
        activity: Activity,
        total: Int,
        unitName: String = "金币",
        onSuccess: () -> Unit
    ) {
        // A zero or negative balance only shows a toast and returns before any dialog is built.
        if (total <= 0) {
            activity.showToast("暂无可兑换的$unitName")
            return
        }

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = activity.layoutInflater.inflate(R.layout.dialog_coin_exchange, null)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // 当前未兑换数量
        view.findViewById<TextView>(R.id.tv_unexchanged).text = "当前未兑换$unitName：$total"

        // 四个档位
        val chipIds = intArrayOf(R.id.chip_1000, R.id.chip_2000, R.id.chip_3000, R.id.chip_all)
        // The last tier is the whole balance, so with total 1500 the tiers are 1000, 2000, 3000
        // and 1500.
        val chipAmounts = intArrayOf(1000, 2000, 3000, total)
        val chipLabels = arrayOf("1000", "2000", "3000", "全局兑换")

        // Index into the chip arrays, shared by the click listeners and refreshChips; starts on
        // the 1000 tier.
        var selectedIdx = 0
        fun refreshChips() {
            chipIds.forEachIndexed { i, id ->
                val chip = view.findViewById<TextView>(id)
                chip.setBackgroundResource(
                    if (i == selectedIdx) R.drawable.bg_chip_selected else R.drawable.bg_chip_normal
                )
                chip.setTextColor(if (i == selectedIdx) 0xFFFFFFFF.toInt() else 0xFF8A5A00.toInt())
            }
            // The preview truncates: 12345 coins floors to 123 hundreds, then divides to 1.23
            // yuan.
            view.findViewById<TextView>(R.id.tv_cash).text =
                "兑换现金：${formatRmb(chipAmounts[selectedIdx])} 元"
        }

        // 初次绘制 item 文案
        chipIds.forEachIndexed { i, id ->
            view.findViewById<TextView>(id).text = chipLabels[i]
        }

        chipIds.forEachIndexed { i, id ->
            view.findViewById<TextView>(id).setOnClickListener {
                selectedIdx = i
                refreshChips()
            }
        }
        // Called once so the first tier is highlighted and the preview filled before showing.
        refreshChips()

        // 确认按钮
        val confirmBtn = view.findViewById<TextView>(R.id.btn_confirm)
        // A balance below the smallest fixed tier disables the button, and no listener is
        // attached.
        if (total < 1000) {
            confirmBtn.text = "${unitName}不足1000，无法兑换"
            confirmBtn.setBackgroundResource(R.drawable.bg_button_disabled)
            confirmBtn.isEnabled = false
            confirmBtn.isClickable = false
        } else {
            confirmBtn.setOnClickListener {
                // A tier above the balance is not asked for.
                if (chipAmounts[selectedIdx] > total) {
                    activity.showToast("${unitName}不足${chipAmounts[selectedIdx]}，无法兑换")
                    return@setOnClickListener
                }
                // Tested after the tier check, so a rejected tier never sets the flag.
                if (exchanging) return@setOnClickListener
                exchanging = true
                owner.lifecycleScope.launch {
                    try {
                        val amount = chipAmounts[selectedIdx]
                        val body = ApiClient.toBody(mapOf("coins" to amount))
                        val resp = ApiClient.api.welfareExchange(body)
                        if (resp.isSuccess) {
                            activity.showToast("兑换成功，现金到账 ${formatRmb(amount)} 元")
                            dialog.dismiss()
                            onSuccess()
                        } else {
                            activity.showToast(resp.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        activity.showToast(ApiClient.serverMsg(e) ?: e.message)
                    } finally {
                        // Cleared in finally, so a failed or thrown request still allows another
                        // attempt.
                        exchanging = false
                    }
                }
            }
        }

        // Width is 90% of the screen; height follows the content.
        dialog.window?.setLayout(
            (activity.resources.displayMetrics.widthPixels * 0.9f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()
    }
}
