/*
 * Invite-friends screen that fetches poster info from the API once, on creation. It then shows the
 * invite code, the first poster template and a QR code built from the invite URL. The fetched
 * PosterInfo is kept in posterInfo and shared by the copy and template-switch actions, which have
 * nothing to act on until it arrives. Saving takes whatever bitmap posterImage currently displays
 * and writes it as a JPEG to the public Pictures folder. It first asks for storage permission and,
 * once granted, resumes through onRequestPermissionsResult.
 */
package com.selnonix.duanju.ui.welfare

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.selnonix.duanju.data.model.PosterInfo
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.data.remote.ApiService
import com.selnonix.duanju.databinding.ActivityInviteFriendsBinding
import app.coin.QrCodeGenerator
import app.coin.showLongToast
import app.coin.showToast
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.launch

class InviteFriendsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityInviteFriendsBinding

    private val api: ApiService = ApiClient.api
    /**
     * Null until loadPoster succeeds, and stays null if the request fails or returns no data.
     */
    private var posterInfo: PosterInfo? = null

    /**
     * Position in posterInfo.list of the template shown in posterImage; reset to 0 whenever poster
     * info arrives.
     */
    private var templateIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInviteFriendsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.switchTemplateButton.setOnClickListener { switchTemplate() }
        binding.copyCodeButton.setOnClickListener { copyInviteCode() }
        binding.copyLinkButton.setOnClickListener { copyInviteLink() }
        binding.savePosterButton.setOnClickListener { savePoster() }

        loadPoster()
    }

    /**
     * Runs in lifecycleScope, so the request is cancelled if the activity is destroyed. A thrown
     * exception, a non-success response or null data each end in a toast only, with no retry.
     */
    private fun loadPoster() {
        lifecycleScope.launch {
            try {
                val resp = api.posterInfo()
                if (resp.isSuccess() && resp.data != null) {
                    posterInfo = resp.data
                    showPosterInfo(resp.data)
                } else {
                    this@InviteFriendsActivity.showToast(resp.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                this@InviteFriendsActivity.showToast(e.message)
            }
        }
    }

    private fun showPosterInfo(data: PosterInfo) {
        // 邀请码
        binding.inviteCodeText.text = data.invite_code ?: "------"

        // 模板，取第一张
        data.list?.firstOrNull()?.let { template ->
            templateIndex = 0
            // templateIndex is reset so a later switch moves on from the first template. With a
            // null or empty list, neither the index nor the image changes.
            loadTemplateImage(template.image)
        }

        // 二维码
        data.url?.takeIf { it.isNotEmpty() }?.let { qrData ->
            val bmp = QrCodeGenerator.createQrBitmap(qrData, 400)
            // If createQrBitmap returns null, the ImageView keeps its current image. A null or
            // empty url skips this block entirely.
            if (bmp != null) binding.qrCodeImage.setImageBitmap(bmp)
        }
    }

    private fun copyInviteCode() {
        // Does nothing at all when no invite code has loaded, whereas copyInviteLink tells the
        // user to try again.
        posterInfo?.invite_code?.let {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("invite_code", it))
            this.showToast("邀请码已复制")
        }
    }

    private fun copyInviteLink() {
        val link = posterInfo?.url
        if (link.isNullOrEmpty()) {
            this.showToast("链接生成中，请稍后再试")
            return
        }
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("invite_url", link))
        this.showLongToast("链接已复制，请到微信粘贴发送给好友或群")
    }

    private fun switchTemplate() {
        val list = posterInfo?.list ?: return
        if (list.isEmpty()) return
        // Wraps around: with 3 templates and templateIndex 2, (2 + 1) % 3 = 0 returns to the
        // first, and the toast then reads 1/3.
        templateIndex = (templateIndex + 1) % list.size
        loadTemplateImage(list[templateIndex].image)
        this.showToast("已切换模板 ${templateIndex + 1}/${list.size}")
    }

    /** 加载模板到 posterImage */
    private fun loadTemplateImage(url: String?) {
        // A null or empty url leaves the previous image in place. Glide is bound to this activity,
        // so the load is dropped if the activity is destroyed.
        if (url.isNullOrEmpty()) return
        Glide.with(this)
            .load(url)
            .into(binding.posterImage)
    }

    /** 保存当前显示在 posterImage 中的海报，缺少存储权限时先申请 */
    private fun savePoster() {
        val needPerm = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
        // When permission is missing, this save is abandoned and restarted from
        // onRequestPermissionsResult after a grant.
        if (needPerm) {
            // Request code 100 must match the check in onRequestPermissionsResult, or the retry
            // never happens.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                100
            )
            return
        }
        val drawable = binding.posterImage.drawable ?: run {
            this.showToast("海报加载中，请稍后再试")
            return
        }
        // Only a BitmapDrawable yields a bitmap here; any other drawable type ends the save
        // without a message.
        val bmp = (drawable as? BitmapDrawable)?.bitmap
        if (bmp != null) {
            saveBitmapToGallery(bmp)
        }
    }

    /** 保存至公共 Pictures 目录，并通知媒体扫描 */
    private fun saveBitmapToGallery(bmp: Bitmap) {
        try {
            @Suppress("DEPRECATION")
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // The millisecond timestamp gives each save its own file instead of overwriting the
            // previous one.
            val fileName = "invite_${System.currentTimeMillis()}.jpg"
            val file = File(dir, fileName)
            // Quality 100 is the highest JPEG setting. use closes the stream even if compress
            // throws, and the exception then reaches the catch below.
            FileOutputStream(file).use { out ->
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(file)
            sendBroadcast(intent)
            this.showToast("保存成功")
        } catch (e: Exception) {
            e.printStackTrace()
            this.showToast("保存失败")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code, an empty result (as when the request is interrupted) or a denial
        // falls through to the toast below.
        if (requestCode == 100 && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            savePoster() // 重新触发一次保存流程
        } else {
            this.showToast("需要存储权限才能保存海报")
        }
    }
}
