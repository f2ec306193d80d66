/*
 * Exercises the personal screen: saving a nickname, picking an avatar from the gallery or the
 * camera, the upload and save, and the failure paths. personal() opens the screen the way the mine
 * tab's avatar does, and waits for both lifecycle scopes to settle, so that a late user/index
 * answer cannot overwrite the fields a test edits. pickAvatar walks the chooser dialog and feeds
 * the picker's result back, possibly to a recreated screen. Saves are checked both in PrefsStore
 * and by asking the server directly through serverUser.
 */
package com.selnonix.duanju.account

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.lifecycleScope
import app.coin.PrefsStore
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.account.AccountKit.binding
import com.selnonix.duanju.account.AccountKit.waitToast
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.databinding.ActivityPersonalBinding
import com.selnonix.duanju.ui.user.PersonalActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

/**
 * Native graphics make Bitmap compress and decode real, which the checks on the uploaded JPEG's
 * size need.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PersonalTest {
    /**
     * The personal screen as the mine tab's avatar opens it when logged in, once the tab's and the
     * screen's own user/index answers (each saved over the cached user) have been handled.
     */
    private fun personal(): PersonalActivity = AccountKit.mine().let { m ->
        TestSupport.settled(m.fragment.viewLifecycleOwner.lifecycleScope)
        AccountKit.open<PersonalActivity>(m.tap(m.b.ivAvatar)).also { TestSupport.settled(it.lifecycleScope) }
    }

    /**
     * Reads the user straight from the API, past the local cache, to confirm that a save reached
     * the server.
     */
    private fun serverUser() = runBlocking { ApiClient.api.userIndex().data!! }

    private fun PersonalActivity.b() = binding<ActivityPersonalBinding>(this)

    /**
     * Taps the avatar, picks the dialog's [item], and answers the launched picker or camera with
     * [answer], delivered to the screen that [meanwhile] returns (recreated while it was open, say).
     */
    private fun pickAvatar(p: PersonalActivity, item: Int, meanwhile: () -> PersonalActivity = { p }, answer: (Intent) -> Intent?) {
        p.b().avatarImage.performClick()
        // In this dialog, item 0 is the camera and item 1 is the gallery, as the started intents
        // in the tests show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
        val asked = shadowOf(p).nextStartedActivityForResult.intent
        val result = answer(asked)
        // A null answer is delivered as RESULT_CANCELED, and a non-null one as RESULT_OK carrying
        // that intent. The recorded start intent lets the shadow match the request code, even on a
        // recreated screen.
        shadowOf(meanwhile()).receiveResult(asked, if (result != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, result)
    }

    private fun writePhoto(f: File) = f.apply {
        // A 1024×768 PNG, larger than the 512 px target, so the upload has to scale it down.
        outputStream().use { Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun gallery(p: PersonalActivity) = Intent().setData(Uri.fromFile(writePhoto(File(p.cacheDir, "picked.png"))))

    @Test
    fun nicknameSaveFromTheMineTabStoresTheServersUser() {
        TestSupport.server()
        TestSupport.login()
        val p = personal()
        assertEquals("测试用户", p.b().nicknameInput.text.toString())
        p.b().nicknameInput.setText("新昵称")
        p.b().saveButton.performClick()
        waitToast("保存成功")
        assertEquals("新昵称", PrefsStore.nickname)
        assertEquals("新昵称", serverUser().nickname)
        // After the success toast the screen closes with a delay, which 600 ms of looper time
        // covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(p.isFinishing)
    }

    @Test
    fun avatarFromGalleryOrCameraIsCompressedUploadedAndSaved() {
        TestSupport.server()
        TestSupport.login()
        val p = personal()
        pickAvatar(p, 1) { gallery(p) }
        waitToast("头像已上传，点击保存生效")
        p.b().saveButton.performClick()
        waitToast("保存成功")
        val avatar = serverUser().avatar!!
        assertTrue(avatar, avatar.contains("/uploads/"))
        assertEquals(avatar, PrefsStore.avatar)
        // a JPEG brought down to the 512 px target
        val bytes = java.net.URL(avatar).readBytes()
        // A second byte of 0xD8 belongs to the JPEG start-of-image marker FF D8, so the picked PNG
        // was re-encoded as JPEG.
        assertEquals(0xD8.toByte(), bytes[1])
        val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // The shorter side is scaled to 512: 1024×768 becomes about 683×512.
        assertEquals(512, minOf(bmp.width, bmp.height))

        // A separate controller lets this screen be recreated while the camera is out, which
        // checks that the pending capture survives recreation.
        val screen = Robolectric.buildActivity(PersonalActivity::class.java, AccountKit.app(PersonalActivity::class.java)).setup()
        val q = screen.get()
        pickAvatar(q, 0, { screen.recreate().get() }) { asked ->   // rotated while the camera is open
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.action)
            @Suppress("DEPRECATION") val out = asked.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            // the camera writes where it was asked to: the file behind the FileProvider uri
            writePhoto(File(q.externalCacheDir, out.lastPathSegment!!))
            Intent()
        }
        waitToast("头像已上传，点击保存生效")
    }

    @Test
    fun emptyNicknameFailedAvatarsAndLoggedOut() {
        TestSupport.server()
        TestSupport.login()
        val p = personal()
        p.b().nicknameInput.setText(" ")
        p.b().saveButton.performClick()
        assertEquals("请输入昵称", AccountKit.toast())

        // A file that is not an image fails to decode, giving 图片读取失败 before any upload.
        pickAvatar(p, 1) { Intent().setData(Uri.fromFile(File(p.cacheDir, "junk.png").apply { writeText("junk") })) }
        waitToast("图片读取失败")

        // the upload refused: nothing is kept for the save
        val token = PrefsStore.token
        // The stale token makes the upload fail. The real token is restored afterwards, so the
        // following save succeeds.
        PrefsStore.setToken("stale")
        pickAvatar(p, 1) { gallery(p) }
        waitToast("头像上传失败，请重试")
        PrefsStore.setToken(token)
        p.b().nicknameInput.setText("测试用户")
        p.b().saveButton.performClick()
        waitToast("保存成功")
        // The avatar is still the seed /media/avatar.png, which shows that the failed upload left
        // nothing for the save to store.
        assertTrue(serverUser().avatar!!.endsWith("/media/avatar.png"))

        PrefsStore.clearSession()
        // With no session, the screen finishes as soon as it opens.
        assertTrue(AccountKit.open<PersonalActivity>(AccountKit.app(PersonalActivity::class.java)).isFinishing)
    }
}
