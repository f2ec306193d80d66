/*
 * Drives the screens reached from the mine tab through their view bindings, against the test
 * server. Each test starts the server and builds the tab with mine(). It taps an entry, opens the
 * activity that the tap started with open, and then clicks views and checks toasts, PrefsStore,
 * activity results and finishing. Login and night mode live in PrefsStore and outlast a screen, so
 * a change made in one screen shows up when the same tab opens it again. The last test builds its
 * activities straight from an app intent instead of a tap.
 */
package com.selnonix.duanju.account

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.coin.PrefsStore
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.account.AccountKit.binding
import com.selnonix.duanju.account.AccountKit.mine
import com.selnonix.duanju.account.AccountKit.open
import com.selnonix.duanju.account.AccountKit.toast
import com.selnonix.duanju.databinding.*
import com.selnonix.duanju.ui.common.SearchActivity
import com.selnonix.duanju.ui.user.*
import com.selnonix.duanju.ui.welfare.PacketActivity
import com.selnonix.duanju.ui.welfare.RedEnvelopeActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Settings, contact, guide and about, each opened from the mine tab; and the screens only the manifest registers. */
@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    @Test
    fun settingsNightModeClearCacheAndLogout() {
        TestSupport.server()
        TestSupport.login()
        val m = mine()
        val s = open<SettingActivity>(m.tap(m.b.ivSetting))
        val b = binding<ActivitySettingBinding>(s)
        // Logged in at this point, so the logout button is shown; when the screen is reopened
        // after logout, the button is gone.
        assertEquals(View.VISIBLE, b.logoutButton.visibility)
        b.nightModeSwitch.performClick()
        assertTrue(PrefsStore.isNightMode())
        assertEquals("夜间模式：已开启", toast())
        b.clearCacheButton.performClick()
        assertEquals("已清理", toast())
        b.logoutButton.performClick()
        assertFalse(PrefsStore.isLoggedIn())
        // Logout both clears the session and finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(s).resultCode)
        assertTrue(s.isFinishing)

        // The screen is reopened from the same tab after logout. The night mode stored earlier
        // seeds the switch as checked.
        val again = binding<ActivitySettingBinding>(open<SettingActivity>(m.tap(m.b.ivSetting)))
        assertEquals(View.GONE, again.logoutButton.visibility)
        assertTrue(again.nightModeSwitch.isChecked)
    }

    @Test
    fun contactShowsTheServersServiceAndDialsAndCopies() {
        TestSupport.server()
        val m = mine()
        val c = open<ContactActivity>(m.tap(m.b.llContact))
        val b = binding<ActivityContactBinding>(c)
        // The contact details arrive asynchronously from the server, so the test waits for the
        // phone number before it reads the WeChat and email fields.
        TestSupport.waitFor { b.tvPhone.text.toString() == "400-000-0000" }
        assertEquals("kefu_helper", b.tvWechat.text.toString())
        assertEquals("service@example.com", b.tvEmail.text.toString())
        b.llPhone.performClick()
        // The phone row starts an ACTION_DIAL intent, so the number is only prefilled in the
        // dialler and no call is placed.
        val dial = AccountKit.started(c)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-000-0000", dial.data.toString())
        val clipboard = c.getSystemService(ClipboardManager::class.java)
        // Each entry is (row view to label) to the clipboard text. The toast is the label followed
        // by 已复制, for example 客服微信已复制.
        for ((row, copied) in listOf(b.llWechat to "客服微信" to "kefu_helper", b.llEmail to "客服邮箱" to "service@example.com")) {
            row.first.performClick()
            assertEquals(row.second + "已复制", toast())
            assertEquals(copied, clipboard.primaryClip!!.getItemAt(0).text.toString())
        }
    }

    @Test
    fun guideListsCategory82AndAnArticleOpensItsContent() {
        TestSupport.server()
        val m = mine()
        val g = open<GuideActivity>(m.tap(m.b.llGuide))
        val b = binding<ActivityGuideBinding>(g)
        // An item count of 3 means the answer has been bound to the adapter, after which the
        // loading and empty views must both be hidden.
        TestSupport.waitFor { b.recyclerView.adapter!!.itemCount == 3 }
        assertEquals(View.GONE, b.loadingProgress.visibility)
        assertEquals(View.GONE, b.emptyView.visibility)
        // A RecyclerView creates no view holders until it is measured and laid out, so it is given
        // a 1080×1920 frame before the holder at position 0 is looked up.
        b.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        b.recyclerView.layout(0, 0, 1080, 1920)
        b.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The title is shown at once from the tapped item, while the body loads into the WebView;
        // that is why the test waits for the progress bar to hide.
        val cb = binding<ActivityGuideContentBinding>(open<GuideContentActivity>(AccountKit.started(g)))
        assertEquals("如何赚取金币", cb.titleText.text.toString())
        TestSupport.waitFor { cb.loadingProgress.visibility == View.GONE }
        // The shadow records the last loadDataWithBaseURL call. The HTML is loaded against the
        // app's base URL, so relative links in the article resolve there.
        val page = shadowOf(cb.contentWebView).lastLoadDataWithBaseURL
        assertEquals("https://app.example/", page.baseUrl)
        assertTrue(page.data, page.data.contains("<h3>如何赚取金币</h3>"))

        // An article id of 0 is rejected: the screen finishes immediately and shows 文章 id 无效.
        GuideContentActivity.start(g, 0, null)
        assertTrue(open<GuideContentActivity>(AccountKit.started(g)).isFinishing)
        assertEquals("文章 id 无效", toast())
    }

    @Test
    fun aboutShowsTheVersionAndCloses() {
        TestSupport.server()
        val m = mine()
        val a = open<AboutActivity>(m.tap(m.b.llAbout))
        // The label is 版本 followed by the version name 1.0.1.
        assertEquals("版本 1.0.1", binding<ActivityAboutBinding>(a).tvVersion.text.toString())
        binding<ActivityAboutBinding>(a).ivBack.performClick()
        assertTrue(a.isFinishing)
    }

    /**
     * Opens an activity of the given type from an app-context intent, for screens that are not
     * reached by a tap here.
     */
    private fun screen(type: Class<out Activity>): AppCompatActivity = AccountKit.open(AccountKit.app(type))

    @Test
    fun manifestOnlyScreensOpenCloseAndToast() {
        TestSupport.server()
        // Each pair is a screen class and a function that picks its close view from the binding.
        // RegisterActivity is listed twice, so that both its back button and its close button are
        // shown to finish a fresh instance.
        for ((type, back) in listOf<Pair<Class<out Activity>, (Activity) -> View>>(
            RegisterActivity::class.java to { binding<ActivityRegisterBinding>(it).backButton },
            RegisterActivity::class.java to { binding<ActivityRegisterBinding>(it).closeButton },
            RechargeActivity::class.java to { binding<ActivityRechargeBinding>(it).backButton },
            PacketActivity::class.java to { binding<ActivityPacketBinding>(it).backButton },
            RedEnvelopeActivity::class.java to { binding<ActivityRedEnvelopeBinding>(it).backButton },
            SearchActivity::class.java to { binding<ActivitySearchBinding>(it).btnBack })) {
            val a = screen(type)
            back(a).performClick()
            assertTrue(type.simpleName, a.isFinishing)
        }

        // Submitting the register form only shows 注册功能待接入; the screen stays open.
        val register = screen(RegisterActivity::class.java)
        binding<ActivityRegisterBinding>(register).submitButton.performClick()
        assertEquals("注册功能待接入", toast())
        assertFalse(register.isFinishing)

        val recharge = screen(RechargeActivity::class.java)
        val rb = binding<ActivityRechargeBinding>(recharge)
        for (v in listOf(rb.firstOption, rb.secondOption, rb.thirdOption, rb.submitButton)) {
            // The toast record is reset before each click, so every option must raise its own
            // 充值功能待接入 toast.
            ShadowToast.reset()
            v.performClick()
            assertEquals("充值功能待接入", toast())
        }
        assertFalse(recharge.isFinishing)
    }
}
