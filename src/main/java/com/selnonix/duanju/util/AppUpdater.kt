/*
 * Checks a remote endpoint for a newer app build, offers it in a dialog, downloads the APK through
 * the system DownloadManager and hands the finished download to ApkInstallActivity. checkForUpdate
 * sends the request on the lifecycle scope. If the reply has a download URL and a versionCode
 * above 1001, it calls showUpdateDialog, whose confirm button runs startDownload. startDownload
 * queues the download, stores its id in downloadId and polls it on the main looper to drive a
 * progress dialog, while a broadcast receiver on the application context covers completion once
 * that dialog is gone. Both paths end in checkAndInstall, which uses installedId to launch each
 * download id once.
 */
package com.selnonix.duanju.util

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.coin.showToast
import com.google.gson.Gson
import com.selnonix.duanju.data.model.AppUpdateInfo
import com.selnonix.duanju.data.remote.ApiClient
import java.io.File
import kotlinx.coroutines.launch

object AppUpdater {

    private const val TAG = "UpdateManager"

    /**
     * Set on first registration and never cleared, so the one receiver stays registered for the
     * process and serves every later download.
     */
    private var receiverRegistered = false
    /**
     * Id of the most recently queued download, -1 until startDownload runs; a new download
     * replaces it, so the receiver then ignores completions of older ones.
     */
    private var downloadId = -1L

    // Last download handed to the installer, so the same APK is not installed twice
    private var installedId = -1L

    /**
     * Reacts only to the download whose id equals downloadId when the broadcast arrives, and
     * passes the application context so the install launch does not depend on a live activity.
     */
    private class DownloadCompleteReceiver(
        private val downloadManager: DownloadManager
    ) : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (intent.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            if (id != downloadId) return
            checkAndInstall(ctx.applicationContext, downloadManager, id)
        }
    }

    /**
     * manual controls feedback: when true, the up-to-date and failure toasts are shown, and when
     * false only a found update produces UI.
     */
    fun checkForUpdate(lifecycleOwner: LifecycleOwner, activity: Activity, manual: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) return
        lifecycleOwner.lifecycleScope.launch {
            try {
                // setupPage is sent as the string true or false, following manual.
                val body = mapOf(
                    "version" to "1001",
                    "versionName" to "1.0.1",
                    "type" to "1101",
                    "setupPage" to if (manual) "true" else "false"
                )
                val response = ApiClient.api.appUpdateHs(body)

                // data is parsed only when it is a JSON object; a parse error becomes null through
                // runCatching and then counts as no update.
                val info = if (response.data?.isJsonObject == true) {
                    runCatching { Gson().fromJson(response.data, AppUpdateInfo::class.java) }.getOrNull()
                } else null

                // A missing versionCode becomes 0, so versionCode 1002 gives true while null or
                // 1001 gives false.
                val hasNewer = (info?.versionCode ?: 0) > 1001
                val hasUpdate = response.isSuccess() && !info?.downloadUrl.isNullOrEmpty() && hasNewer
                if (hasUpdate) {
                    // info is non-null here because hasNewer is false when info is null.
                    showUpdateDialog(activity, info!!)
                } else if (manual) {
                    showToast(activity, "已是最新版本")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (manual) {
                    showToast(activity, "检查更新失败，请稍后重试")
                }
            }
        }
    }

    /**
     * Checked again because the coroutine may resume after the activity has finished. The button's
     * non-null assertion relies on checkForUpdate having already found downloadUrl non-empty.
     */
    private fun showUpdateDialog(activity: Activity, info: AppUpdateInfo) {
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle("发现新版本 ${info.versionName ?: ""}")
            .setMessage(
                info.versionInfo
                    ?: "优化页面细节内容"
            )
            .setPositiveButton("立即更新") { _, _ ->
                startDownload(activity, info.downloadUrl!!)
            }
            .setNegativeButton("下次再说", null)
            .setCancelable(true)
            .show()
    }

    fun startDownload(activity: Activity, url: String) {
        val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // Deletes an earlier file of the same name so the new download can take that exact name in
        // the public Downloads directory; errors while deleting are ignored.
        runCatching {
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "GW_HSPLAY.apk"
            )
            if (file.exists()) file.delete()
        }

        val apkFileName = "GW_HSPLAY.apk"
        val request = DownloadManager.Request(Uri.parse(url)).apply {
            setTitle("花生剧场新版本")
            setDescription("正在下载更新包...")
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName)
            setMimeType("application/vnd.android.package-archive")
        }
        // From here on, the poller and the receiver follow only this download.
        downloadId = downloadManager.enqueue(request)

        val density = activity.resources.displayMetrics.density
        // Converts dp to pixels, e.g. 24 dp at density 2.0 gives 48 px.
        fun scaleDp(value: Int): Int = (value * density).toInt()

        val container = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(scaleDp(24), scaleDp(20), scaleDp(24), scaleDp(8))
        }
        val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            progress = 0
        }
        val percentText = TextView(activity).apply {
            text = "正在下载 0%"
            textSize = 13f
            setTextColor(0xFF666666.toInt())
            setPadding(0, scaleDp(12), 0, 0)
        }
        val sizeText = TextView(activity).apply {
            text = "0 MB / -- MB"
            textSize = 12f
            setTextColor(0xFF999999.toInt())
            setPadding(0, scaleDp(4), 0, scaleDp(8))
        }
        container.addView(progressBar)
        container.addView(percentText)
        container.addView(sizeText)

        // Not cancelable, so it closes only through dismissDialog or the lifecycle observer below.
        val dialog = AlertDialog.Builder(activity)
            .setTitle("下载更新")
            .setView(container)
            .setCancelable(false)
            .show()

        val handler = Handler(Looper.getMainLooper())

        // Polls the download every 400 ms until it succeeds or fails
        val progressTask = object : Runnable {
            override fun run() {
                val query = DownloadManager.Query().setFilterById(downloadId)
                // A null cursor here, or an empty result just below, makes the task try again in
                // 400 ms.
                val cursor = downloadManager.query(query) ?: run {
                    handler.postDelayed(this, 400L)
                    return
                }
                cursor.use {
                    if (!it.moveToFirst()) {
                        handler.postDelayed(this, 400L)
                        return
                    }
                    val status = it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                    val downloaded = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val total = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))

                    // While the total size is unknown (0 or less), progress stays 0 and the total
                    // shows as dashes; 5 MB of 20 MB gives 25.
                    val progress = if (total > 0) (downloaded * 100 / total).toInt() else 0
                    val downloadedMb = downloaded / (1024.0 * 1024.0)
                    val totalMb = if (total > 0) String.format("%.1f", total / (1024.0 * 1024.0)) else "--"

                    progressBar.progress = progress
                    percentText.text = "正在下载 ${progress}%"
                    sizeText.text = String.format("%.1f MB / %s MB", downloadedMb, totalMb)

                    // Success and failure return before the reschedule at the end and so stop
                    // polling; pending, running or paused statuses fall through and poll again.
                    when (status) {
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            dismissDialog(activity, dialog)
                            checkAndInstall(activity.applicationContext, downloadManager, downloadId)
                            return
                        }
                        DownloadManager.STATUS_FAILED -> {
                            val reason = it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                            Log.e(TAG, "下载失败 reason=$reason url=$url")
                            dismissDialog(activity, dialog)
                            showToast(activity, "下载失败（错误码 $reason），请稍后重试")
                            return
                        }
                    }
                }
                handler.postDelayed(this, 400L)
            }
        }
        handler.post(progressTask)

        // Any dismissal, whether after success, after failure or on destroy, removes the pending
        // poll.
        dialog.setOnDismissListener {
            handler.removeCallbacks(progressTask)
        }
        // When the screen is destroyed the dialog is closed, which stops the polling; the download
        // goes on and the completion receiver installs it.
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = dialog.dismiss()
        })

        // Registered on the application context, so it outlives the activity that started the
        // download.
        if (!receiverRegistered) {
            receiverRegistered = true
            ContextCompat.registerReceiver(
                activity.applicationContext,
                DownloadCompleteReceiver(downloadManager),
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    /**
     * Skips dismissal when the activity is finishing, where the lifecycle observer closes the
     * dialog instead; runCatching swallows errors from a detached window.
     */
    private fun dismissDialog(activity: Activity, dialog: AlertDialog) {
        if (activity.isFinishing || activity.isDestroyed) return
        runCatching { dialog.dismiss() }
    }

    /**
     * Both the poller and the receiver can call this for the same id, and installedId makes the
     * second call return early. It queries the status again, launches installation only on
     * STATUS_SUCCESSFUL and otherwise shows a failure toast; a null cursor does nothing.
     */
    private fun checkAndInstall(ctx: Context, downloadManager: DownloadManager, id: Long) {
        if (installedId == id) return
        val query = DownloadManager.Query().setFilterById(id)
        downloadManager.query(query)?.use { cursor ->
            if (cursor.moveToFirst() &&
                cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
            ) {
                installedId = id
                ApkInstallActivity.launch(ctx, id)
            } else {
                Toast.makeText(ctx, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
