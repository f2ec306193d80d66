/*
 * Shows and edits the signed-in user's nickname and avatar. onCreate first fills the screen from
 * the PrefsStore cache, then loadUserInfo replaces it with server data. Tapping the avatar leads
 * through a camera or gallery choice into processAvatar, which compresses the image off the main
 * thread, previews it, uploads it and stores the returned path in avatarUrl. Only saveProfile
 * sends that path with the nickname, so an upload must finish before saving for the new avatar to
 * be kept. The isUploading and isSaving flags stop overlapping uploads and saves.
 */
package com.selnonix.duanju.ui.user

import android.app.AlertDialog
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.selnonix.duanju.R
import com.selnonix.duanju.data.model.User
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.databinding.ActivityPersonalBinding
import app.coin.ImageLoader
import app.coin.PrefsStore
import app.coin.showToast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class PersonalActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPersonalBinding
    private val apiService = ApiClient.api

    // 上次上传成功的头像路径，用于保存个人资料
    private var avatarUrl: String? = null
    /**
     * TakePicture only reports a Boolean, so the target URI has to be kept here until the result
     * arrives, and in the saved state in case the screen is recreated while the camera is open.
     */
    private var pendingPhotoUri: Uri? = null

    /**
     * A cancelled pick delivers a null URI, which is ignored.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        uri?.let { processAvatar(it) }
    }

    /**
     * The Boolean only says whether the camera wrote to the URI passed at launch, so the file is
     * found through pendingPhotoUri.
     */
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) pendingPhotoUri?.let { processAvatar(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPersonalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Restored here so that a camera result arriving after the activity is recreated still
        // finds its target URI.
        @Suppress("DEPRECATION")
        pendingPhotoUri = savedInstanceState?.getParcelable("pendingPhotoUri")

        binding.backButton.setOnClickListener { finish() }
        binding.avatarImage.setOnClickListener { showAvatarSourceDialog() }
        binding.saveButton.setOnClickListener { saveProfile() }

        // 先用本地缓存兜底，再向服务端拉最新资料
        ImageLoader.loadImage(binding.avatarImage, PrefsStore.avatar)
        binding.nicknameInput.setText(PrefsStore.nickname)
        loadUserInfo()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onCreate.
        outState.putParcelable("pendingPhotoUri", pendingPhotoUri)
    }

    /** 打开系统相机拍照（FileProvider 共享 URI） */
    private fun openCamera() {
        // getExternalCacheDir returns null when external storage is unavailable, so there is
        // nowhere to put the photo.
        val cacheDir = getExternalCacheDir() ?: run {
            showToast("无法创建拍照文件")
            return
        }
        // The timestamp gives each shot its own file, so an earlier capture is never overwritten.
        val photoFile = File(cacheDir, "avatar_camera_${System.currentTimeMillis()}.jpg")
        // getUriForFile throws unless a FileProvider with exactly this authority covers the cache
        // directory.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile)
        // Set before launching because the result callback reads it.
        pendingPhotoUri = uri
        try {
            takePictureLauncher.launch(uri)
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("无法打开相机")
        }
    }

    /** 保存个人资料：昵称 + 已上传的头像路径 */
    private fun saveProfile() {
        // Ignores repeated taps while a request is in flight; the flag is cleared in the finally
        // block.
        if (isSaving) return
        val nickname = binding.nicknameInput.text.toString().trim()
        if (nickname.isEmpty()) {
            showToast("请输入昵称")
            return
        }
        isSaving = true
        binding.saveButton.text = "保存中…"
        lifecycleScope.launch {
            try {
                val params = mutableMapOf<String, Any>("nickname" to nickname)
                // The avatar key is sent only when an upload succeeded on this screen, so a save
                // with no new image sends just the nickname.
                avatarUrl?.let { params["avatar"] = it }
                val result = apiService.userProfile(ApiClient.toBody(params))
                if (result.isSuccess) {
                    // 优先用后端回传的最新 User 持久化，保证页面回显与服务端一致
                    val serverUser = result.data
                    // When the response carries no user, the cache is updated from the values that
                    // were sent.
                    if (serverUser != null) {
                        PrefsStore.saveUser(serverUser)
                    } else {
                        PrefsStore.setNickname(nickname)
                        avatarUrl?.let { PrefsStore.setAvatar(it) }
                    }
                    showToast("保存成功")
                    // 保存成功后延迟关闭页面，让用户看到成功提示
                    binding.saveButton.postDelayed({ finish() }, 600)
                } else {
                    showToast(result.msg ?: "保存失败")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // 优先显示服务端返回的错误信息
                showToast(ApiClient.serverMsg(e) ?: ("保存失败：${e.message}"))
            } finally {
                // Runs on success too, so the button text resets during the short delay before the
                // screen closes.
                isSaving = false
                binding.saveButton.text = "保存"
            }
        }
    }

    private var isSaving = false
    private var isUploading = false

    /** 选择拍照或从相册选择上传头像 */
    private fun showAvatarSourceDialog() {
        // A new choice is refused while an upload is still running.
        if (isUploading) return
        AlertDialog.Builder(this)
            .setItems(arrayOf("拍照", "从相册选择")) { _, which ->
                when (which) {
                    0 -> openCamera()
                    1 -> pickImageLauncher.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
                }
            }
            .show()
    }

    /** 上传本地图片（commonUpload），返回上传路径 */
    private suspend fun uploadImage(file: File): String? {
        return try {
            // The type is fixed to JPEG because compressAvatar always writes JPEG.
            val requestBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
            val filePart = MultipartBody.Part.createFormData("file", file.name, requestBody)

            val result = apiService.commonUpload(filePart)
            Log.i("PersonalActivity", "upload code=${result.code} msg=${result.msg} url=${result.data?.url}")
            // Returns null on a failed response or a missing URL, and also on any exception, so
            // the caller sees only a path or null.
            if (result.isSuccess) result.data?.url else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** 将选中的 URI 压缩为上传用临时文件（目标尺寸 512×512） */
    private fun compressAvatar(uri: Uri): File? {
        return try {
            // submit().get() blocks until Glide has decoded the image at a size bounded by 512 by
            // 512, so this must not run on the main thread; processAvatar calls it on
            // Dispatchers.IO.
            val bitmap = Glide.with(this)
                .asBitmap()
                .load(uri)
                .submit(512, 512)
                .get()

            val uploadFile = File(getExternalCacheDir(), "avatar_upload_${System.currentTimeMillis()}.jpg")
            uploadFile.outputStream().use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
            }
            uploadFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Runs compression and upload one at a time. On failure the preview goes back to the cached
     * avatar and avatarUrl keeps its previous value.
     */
    private fun processAvatar(uri: Uri) {
        if (isUploading) return
        isUploading = true
        showToast("头像处理中…")
        lifecycleScope.launch {
            try {
                // Compression runs on the IO dispatcher because of Glide's blocking get().
                val uploadFile = withContext(Dispatchers.IO) { compressAvatar(uri) }
                if (uploadFile == null) {
                    showToast("图片读取失败")
                    return@launch
                }

                // 立即预览上传图像，提高用户体验
                Glide.with(this@PersonalActivity)
                    .load(uploadFile)
                    .circleCrop()
                    .placeholder(R.drawable.default_avatar)
                    .into(binding.avatarImage)

                // 上传头像并记录路径，用户在点击“保存”时才持久化昵称/头像
                val filePath = withContext(Dispatchers.IO) { uploadImage(uploadFile) }
                // Storing the path here is not enough on its own; the avatar reaches the profile
                // only when the user saves.
                if (filePath != null) {
                    avatarUrl = filePath
                    showToast("头像已上传，点击保存生效")
                } else {
                    showToast("头像上传失败，请重试")
                    // Drops the unsaved preview so the screen matches the stored avatar again.
                    ImageLoader.loadImage(binding.avatarImage, PrefsStore.avatar)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("头像处理失败：${e.message}")
                ImageLoader.loadImage(binding.avatarImage, PrefsStore.avatar)
            } finally {
                // Cleared on every path, including the early return after a read failure, so the
                // avatar can be tapped again.
                isUploading = false
            }
        }
    }

    /** 从服务端拉取最新个人信息，作为本地缓存的更新来源 */
    private fun loadUserInfo() {
        // Without a login there is no profile to show, so the screen closes without making a
        // request.
        if (!PrefsStore.isLoggedIn()) {
            finish()
            return
        }
        lifecycleScope.launch {
            try {
                val result = apiService.userIndex()
                val user: User? = result.data
                // Both the success flag and a non-null user are required before the cache is
                // overwritten.
                if (result.isSuccess && user != null) {
                    PrefsStore.saveUser(user)
                    ImageLoader.loadImage(binding.avatarImage, user.avatar)
                    // 若昵称输入框为空，则用服务端昵称回显
                    if (binding.nicknameInput.text.isNullOrBlank()) {
                        binding.nicknameInput.setText(user.nickname.orEmpty())
                    }
                }
            } catch (e: Exception) {
                // Any failure leaves the cached values on screen.
                e.printStackTrace()
                // 拉取失败时保持本地缓存展示，不打扰用户
            }
        }
    }
}
