/*
 * Installs an APK that DownloadManager has finished downloading, using the download id passed in
 * by launch. onCreate rejects a missing id, then installs at once or opens the system screen for
 * allowing unknown sources. installLauncher checks the permission again when the user returns.
 * installApk starts the package installer only for a successful download whose file URI resolves,
 * and every outcome finishes the activity.
 */
package com.selnonix.duanju.util

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

class ApkInstallActivity : AppCompatActivity() {
    /**
     * -1 means no id, and onCreate treats any value of 0 or less as absent.
     */
    private var downloadId: Long = -1L

    /**
     * Registered as a field so registration happens before the activity starts. The result code is
     * ignored, and the permission itself is checked again.
     */
    private val installLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (canInstallUnknownApps()) {
            installApk()
        } else {
            Toast.makeText(this, "未允许安装未知应用，无法完成更新", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        downloadId = intent.getLongExtra(EXTRA_DOWNLOAD_ID, -1L)
        if (downloadId <= 0) {
            finish()
            return
        }
        if (canInstallUnknownApps()) {
            installApk()
        } else {
            // The package: URI opens this app's own entry in the settings screen.
            val intent = Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:$packageName")
            )
            installLauncher.launch(intent)
        }
    }

    private fun canInstallUnknownApps(): Boolean {
        // Below API 26 no per-app grant exists, so installs are allowed. From API 26 on,
        // canRequestPackageInstalls reports the grant.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageManager.canRequestPackageInstalls()
    }

    private fun installApk() {
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val query = DownloadManager.Query().setFilterById(downloadId)
        // use closes the cursor. A missing row, an unsuccessful status or a null URI all fall
        // through to the failure toast.
        manager.query(query)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    val uri = manager.getUriForDownloadedFile(downloadId)
                    if (uri != null) {
                        val installIntent = Intent(Intent.ACTION_VIEW)
                            .setDataAndType(uri, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(installIntent)
                        finish()
                        return
                    }
                }
            }
        }
        Toast.makeText(this, "安装包准备失败，请重新下载", Toast.LENGTH_SHORT).show()
        finish()
    }

    companion object {
        private const val EXTRA_DOWNLOAD_ID = "extra_download_id"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start the activity from a non-Activity context.
         */
        fun launch(context: Context, downloadId: Long) {
            val intent = Intent(context, ApkInstallActivity::class.java)
                .putExtra(EXTRA_DOWNLOAD_ID, downloadId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
