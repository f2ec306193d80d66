/*
 * Tests the invite screen and the team earnings screen, both opened from the welfare tab through
 * the Welfare helpers against the test server. qrText decodes the QR image back to text, so the
 * test checks the encoded link rather than pixels. pictures counts saved poster files so that a
 * save shows up as one more file. The team test logs in three accounts in turn, to cover two
 * members, ten members and none, on a small-screen qualifier.
 */
package com.selnonix.duanju.welfare

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.ui.welfare.InviteFriendsActivity
import com.selnonix.duanju.ui.welfare.TeamEarningsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InviteTeamTest {
    /**
     * Copies every pixel into an ARGB array, which is converted to luminance, thresholded by
     * HybridBinarizer and decoded by QRCodeReader. An unreadable image throws, which fails the
     * test.
     */
    private fun qrText(bmp: Bitmap): String {
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
    }

    /**
     * Taps the invite button on the tab and builds the activity from the intent it started.
     */
    private fun openInvite(): InviteFriendsActivity = with(Welfare) {
        val main = openTab()
        tap(main.v(R.id.btn_invite))
        started(main, InviteFriendsActivity::class.java)
    }

    /**
     * listFiles returns null when the directory does not exist yet; orEmpty turns that into an
     * empty list, so a count of 0 is valid.
     */
    private fun pictures() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        .listFiles()?.filter { it.name.startsWith("invite_") }.orEmpty()

    @Test
    fun inviteShowsCodeQrTemplatesCopiesAndSavesPosterWithPermission() = with(Welfare) {
        TestSupport.server(); TestSupport.login()
        val a = openInvite()
        // The invite code loads asynchronously, so the QR and poster are checked only after it
        // appears.
        TestSupport.waitFor { a.text(R.id.G1) == "HS1001" }
        val url = qrText((a.v<ImageView>(R.id.o0).drawable as BitmapDrawable).bitmap)
        // The decoded url is the assertion message, so a failure prints what the QR actually held.
        assertTrue(url, url.endsWith("/invite?code=HS1001"))
        val poster = a.v<ImageView>(R.id.n0)
        TestSupport.waitFor { poster.drawable is BitmapDrawable }

        // Two templates: the second tap wraps from 2/2 back to 1/2.
        tap(a.v(R.id.h2))
        assertEquals("已切换模板 2/2", toast())
        tap(a.v(R.id.h2))
        assertEquals("已切换模板 1/2", toast())

        val clip = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        tap(a.v(R.id.t1))
        assertEquals("邀请码已复制", toast())
        assertEquals("HS1001", clip.primaryClip!!.getItemAt(0).text.toString())
        tap(a.v(R.id.v))
        assertEquals("链接已复制，请到微信粘贴发送给好友或群", toast())
        // The copied link equals the url decoded from the QR, so both come from the same code.
        assertEquals(url, clip.primaryClip!!.getItemAt(0).text.toString())

        val before = pictures().size
        for (granted in listOf(false, true)) {   // denied first, then asked again and granted
            tap(a.v(R.id.u))
            val asked = shadowOf(a).lastRequestedPermission
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions.single())
            // Granting on the application makes the activity's own permission check agree with the
            // GRANTED result passed in.
            if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions.single())
            // The result is delivered by calling onRequestPermissionsResult directly with the
            // request code the activity used. Idling then lets the save and its toast finish.
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
            idle()
            assertEquals(if (granted) "保存成功" else "需要存储权限才能保存海报", toast())
            assertEquals(before + (if (granted) 1 else 0), pictures().size)
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun teamEarningsListsMembersOrShowsEmpty() = with(Welfare) {
        TestSupport.server(); TestSupport.login()
        val main = openTab()
        // With the 360x640dp qualifier, the team button must lie fully inside the window once the
        // tab is open.
        assertTrue(TestSupport.wholeInView(main.v(R.id.btn_team_earnings)))   // scrolled to on a small phone
        tap(main.v(R.id.btn_team_earnings))
        val t = started(main, TeamEarningsActivity::class.java)
        TestSupport.waitFor { t.text(R.id.tv_member_count) == "2" }
        val list = t.v<LinearLayout>(R.id.ll_member_list)
        assertEquals(4, list.childCount)   // two rows, each with its divider
        fun row(i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id).text.toString()
        // Rows sit at even indexes with a divider after each, so the second member is child 2, not
        // 1.
        assertEquals(listOf("听书达人", "加入于 2025-04-01 12:00", "10"), listOf(R.id.tv_nickname, R.id.tv_join_time, R.id.tv_booktime).map { row(0, it) })
        assertEquals(listOf("读书小友", "40"), listOf(R.id.tv_nickname, R.id.tv_booktime).map { row(2, it) })
        // With every member shown, the no-more footer is visible and the empty layout stays
        // hidden.
        assertEquals(View.VISIBLE, t.v<View>(R.id.tv_no_more).visibility)
        assertEquals(View.GONE, t.v<View>(R.id.layout_empty).visibility)
        tap(t.v(R.id.btn_invite))
        assertEquals(InviteFriendsActivity::class.java.name, shadowOf(t).nextStartedActivity.component?.className)

        // The second account has ten members, more rows than the small window holds; the last row
        // must still pass wholeInView.
        TestSupport.login("13800000002", "654321")   // ten members, more than the window holds
        val many = openTab()
        tap(many.v(R.id.btn_team_earnings))
        val m = started(many, TeamEarningsActivity::class.java)
        TestSupport.waitFor { m.text(R.id.tv_member_count) == "10" }
        val rows = m.v<LinearLayout>(R.id.ll_member_list)
        assertTrue(TestSupport.wholeInView(rows.getChildAt(rows.childCount - 1)))

        TestSupport.login("13800000001")   // no members
        val none = openTab()
        tap(none.v(R.id.btn_team_earnings))
        val e = started(none, TeamEarningsActivity::class.java)
        // With no members, the empty layout shows, the count reads 0, no rows are added and the
        // footer is hidden.
        TestSupport.waitFor { e.v<View>(R.id.layout_empty).visibility == View.VISIBLE }
        assertEquals("0", e.text(R.id.tv_member_count))
        assertEquals(0, e.v<LinearLayout>(R.id.ll_member_list).childCount)
        assertEquals(View.GONE, e.v<View>(R.id.tv_no_more).visibility)
    }
}
