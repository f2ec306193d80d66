/*
 * Drives the update flow end to end under Robolectric. A check asks the test server for a newer
 * version; it is either MainActivity's silent check on launch or the mine tab's manual one.
 * Accepting the dialog enqueues a DownloadManager request, and ticks of the main looper let the
 * progress poll read the shadow request's status and byte counts. Tests set those fields by hand,
 * then tick or send ACTION_DOWNLOAD_COMPLETE, and check that ApkInstallActivity starts exactly
 * once with the download id. AppUpdater is a process-wide object, so freshUpdater resets two of
 * its private fields and takes download id 0 first, leaving id 1 for the download under test.
 */
package com.selnonix.duanju.update

import android.app.AlertDialog
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import org.robolectric.RuntimeEnvironment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.ui.main.MainActivity
import com.selnonix.duanju.ui.mine.MineFragment
import com.selnonix.duanju.util.ApkInstallActivity
import com.selnonix.duanju.util.AppUpdater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppUpdaterTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Getters, so each read looks the download service up again from app instead of holding one
     * instance.
     */
    private val manager get() = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private val dm get() = shadowOf(manager)

    /**
     * AppUpdater is a process-wide object while each test has a fresh application and fresh download
     * ids; those start at 0 here, where a device's start at 1, so id 0 is taken first.
     */
    @Before
    fun freshUpdater() {
        // Writes private fields by name through reflection, resetting the flag to false and the id
        // to -1 so a previous test's values do not carry over; renaming either field in AppUpdater
        // makes getDeclaredField throw and fails every test here.
        for ((name, value) in listOf("receiverRegistered" to false, "installedId" to -1L)) {
            AppUpdater::class.java.getDeclaredField(name).apply { isAccessible = true }.set(AppUpdater, value)
        }
        // Enqueues a throwaway request and asserts it got id 0, so the update download gets id 1,
        // which request(1) and every extra_download_id check depend on.
        assertEquals(0L, manager.enqueue(DownloadManager.Request(android.net.Uri.parse("http://127.0.0.1/none"))))
    }

    /**
     * setup runs create, start and resume, so the activity's silent check is already on its way
     * when this returns.
     */
    private fun main(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()

    /**
     * Selecting the item only schedules the fragment change; idling commits it before the
     * MineFragment is looked up. single throws when there is no MineFragment or more than one.
     */
    private fun tapCheckUpdate(main: MainActivity) {
        main.findViewById<BottomNavigationView>(R.id.a).selectedItemId = R.id.O0
        shadowOf(Looper.getMainLooper()).idle()
        val mine = main.supportFragmentManager.fragments.single { it is MineFragment } as MineFragment
        mine.getBinding().tvCheckUpdate.performClick()
    }

    private fun updateDialog(): AlertDialog {
        // The check answers off the main thread, so this polls until some dialog exists; it
        // returns the latest dialog shown, which is the update dialog only if nothing else was
        // shown since.
        TestSupport.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * The shadow of the request with this id; tests write its status, totalSize and bytesSoFar so
     * the progress poll reads those values.
     */
    private fun request(id: Long): ShadowDownloadManager.ShadowRequest = Shadow.extract(dm.getRequest(id))

    /** Until every check of [main] has been answered: its own silent one, and the mine tab's by hand. */
    private fun settle(main: MainActivity) = TestSupport.waitFor {
        // Waits until neither the activity's scope nor any attached fragment's scope has a running
        // job, so a late answer cannot add a toast after the count is checked.
        !TestSupport.busy(main.lifecycleScope) && main.supportFragmentManager.fragments.none { TestSupport.busy(it.lifecycleScope) }
    }

    /**
     * Advances the main looper clock by 400 ms and runs everything due in that span; each progress
     * check in these tests is driven by one such tick.
     */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    /**
     * Drains the application's started-activity queue until an intent targets ApkInstallActivity,
     * discarding others on the way; returns null when none is left. A second call after a hit is
     * null unless another install was started.
     */
    private fun startedInstall(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }
        .firstOrNull { it.component?.className == ApkInstallActivity::class.java.name }

    /** Starts from MainActivity's silent check, through the dialog and the download, to the installer. */
    @Test
    fun newerVersionIsDownloadedWithProgressAndHandedToTheInstaller() {
        // The server offers version code 1002 named 1.0.2 with these notes and a download path;
        // the title and message checked below come from these values.
        TestSupport.server().setUpdate(1002, "1.0.2", "修复若干问题", "/media/app.apk")
        main()
        val dialog = updateDialog()
        assertEquals("发现新版本 1.0.2", shadowOf(dialog).title)
        assertEquals("修复若干问题", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Two requests: id 0 from freshUpdater and id 1 from the accepted update.
        assertEquals(2, dm.requestCount)
        val req = request(1)
        assertTrue(req.uri.toString().endsWith("/media/app.apk"))
        val progress = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("下载更新", shadowOf(progress).title)
        req.status = DownloadManager.STATUS_RUNNING
        req.totalSize = 4L * 1024 * 1024
        req.bytesSoFar = 1L * 1024 * 1024
        tick()
        // The progress dialog's custom view holds the bar, the percent text and the size text in
        // that order. With 1 MB of 4 MB, the bar reads 25 and the texts show 25% and "1.0 MB / 4.0
        // MB".
        val box = shadowOf(progress).view as LinearLayout
        assertEquals(25, (box.getChildAt(0) as ProgressBar).progress)
        assertEquals("正在下载 25%", (box.getChildAt(1) as TextView).text.toString())
        assertEquals("1.0 MB / 4.0 MB", (box.getChildAt(2) as TextView).text.toString())

        req.status = DownloadManager.STATUS_SUCCESSFUL
        tick()
        assertTrue(shadowOf(progress).hasBeenDismissed())
        val install = startedInstall()!!
        // The install screen receives the DownloadManager id (1) rather than a file path.
        assertEquals(1L, install.getLongExtra("extra_download_id", -1))

        // With install permission granted, ApkInstallActivity starts an ACTION_VIEW intent with
        // the APK MIME type and finishes itself without showing anything.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val screen = Robolectric.buildActivity(ApkInstallActivity::class.java, install).setup().get()
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/vnd.android.package-archive", view.type)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun nothingNewerOrAFailedCheckToastsOnlyWhenCheckedByHand() {
        val server = TestSupport.server()
        // Newer but without a download url counts as nothing newer.
        server.setUpdate(1002, "1.0.2", "x", "")
        val main = main()
        tapCheckUpdate(main)
        TestSupport.waitFor { ShadowToast.shownToastCount() > 0 }
        // Settling makes sure the launch's silent check has answered too; the count staying at 1
        // shows that only the manual check toasts.
        settle(main)
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // With the server stopped, every check fails. The new activity's silent check adds no
        // toast, and only the tap adds the failure toast.
        server.stop()
        try {
            val down = main()
            settle(down)
            assertEquals(1, ShadowToast.shownToastCount())
            tapCheckUpdate(down)
            TestSupport.waitFor { ShadowToast.shownToastCount() > 1 }
            assertEquals("检查更新失败，请稍后重试", ShadowToast.getTextOfLatestToast())
            settle(down)
            assertEquals(2, ShadowToast.shownToastCount())
        } finally {
            // Runs even when an assertion fails, so the next test does not start with the server
            // stopped.
            TestSupport.server()
        }
    }

    /**
     * Shared start of the download tests: the update is offered, the dialog is accepted, and the
     * progress dialog is returned with request 1 pending.
     */
    private fun downloadStarted(): AlertDialog {
        TestSupport.server().setUpdate(1002, "1.0.2", "修复若干问题", "/media/app.apk")
        main()
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun failedDownloadClosesTheProgressAndToastsTheReason() {
        val progress = downloadStarted()
        // A failed status found by the poll closes the progress dialog, toasts a message beginning
        // with the error-code prefix, and starts no install.
        request(1).status = DownloadManager.STATUS_FAILED
        tick()
        assertTrue(shadowOf(progress).hasBeenDismissed())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败（错误码"))
        assertNull(startedInstall())
    }

    /** The completion broadcast and the progress poll both see the finished download: one install. */
    @Test
    fun completionBroadcastInstallsOnce() {
        downloadStarted()
        // This first tick gets the poll running before the download completes, so both the
        // broadcast and a later poll see the finished download.
        tick()
        request(1).status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1L, startedInstall()!!.getLongExtra("extra_download_id", -1))
        tick()
        // After the broadcast installed, the poll's tick finds the same finished id and must not
        // start a second install.
        assertNull(startedInstall())
    }

    @Test
    fun destroyingTheScreenMidDownloadClosesTheProgressAndStopsPollingWhileTheDownloadStillInstalls() {
        TestSupport.server().setUpdate(1002, "1.0.2", "修复若干问题", "/media/app.apk")
        val screen = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val progress = ShadowAlertDialog.getLatestAlertDialog()
        // Destroying MainActivity dismisses the progress dialog and cancels its poll. The receiver
        // still answers the completion broadcast, so the install starts anyway.
        screen.pause().stop().destroy()
        assertTrue(shadowOf(progress).hasBeenDismissed())
        request(1).status = DownloadManager.STATUS_SUCCESSFUL
        tick()
        assertNull(startedInstall())                       // no poll is left
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1L, startedInstall()!!.getLongExtra("extra_download_id", -1))
    }

    @Test
    fun installScreenClosesWithoutIdAsksForPermissionAndToastsAnUnfinishedDownload() {
        TestSupport.server()
        // Without a download id, the install screen finishes at once and starts nothing.
        val none = Robolectric.buildActivity(ApkInstallActivity::class.java, Intent(app, ApkInstallActivity::class.java)).setup().get()
        assertTrue(none.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)

        // The status of this request is never set to successful, so the install screen finds the
        // download unfinished, toasts and finishes.
        val id = manager.enqueue(DownloadManager.Request(android.net.Uri.parse(TestSupport.server().baseUrl() + "app.apk")))
        // The intent launch builds is taken from the queue once and reused for both screens below.
        ApkInstallActivity.launch(app, id)
        val intent = shadowOf(app).nextStartedActivity
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val unfinished = Robolectric.buildActivity(ApkInstallActivity::class.java, intent).setup().get()
        assertEquals("安装包准备失败，请重新下载", ShadowToast.getTextOfLatestToast())
        assertTrue(unfinished.isFinishing)

        request(id).status = DownloadManager.STATUS_SUCCESSFUL
        // With the download finished but installs from unknown sources not allowed, the screen
        // asks Settings for this package's permission. Cancelling that screen toasts and finishes
        // without installing.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        val asking = Robolectric.buildActivity(ApkInstallActivity::class.java, intent).setup().get()
        val ask = shadowOf(asking).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.action)
        assertEquals("package:com.selnonix.duanju", ask.dataString)
        shadowOf(asking).receiveResult(ask, android.app.Activity.RESULT_CANCELED, null)
        assertEquals("未允许安装未知应用，无法完成更新", ShadowToast.getTextOfLatestToast())
        assertTrue(asking.isFinishing)
    }
}
