/*
 * Loads an image through the wrapped OkHttp downloader and reads the whole body into memory. It
 * then returns a decoded bitmap when decoding succeeds, or else the raw bytes. In both cases the
 * wrapped response's cache flag is copied into the new response. Shutdown is only forwarded to the
 * wrapped downloader.
 */
package app.djx

import android.graphics.BitmapFactory
import android.net.Uri
import com.bytedance.sdk.djx.net.img.Downloader
import com.bytedance.sdk.djx.net.img.OkHttpDownloader
import java.io.ByteArrayInputStream

/**
 * 自定义 Downloader：包装 OkHttpDownloader，将响应内容读入内存后自行解码为 Bitmap，
 * 并通过反射读取响应的 cached 字段，将缓存命中状态随新的 Response 一并返回。
 */
class BitmapDownloader(private val okHttpDownloader: OkHttpDownloader) : Downloader {

    override fun load(uri: Uri, networkPolicy: Int): Downloader.Response {
        val response = okHttpDownloader.load(uri, networkPolicy)

        val input = response.inputStream
        if (input != null) {
            // The stream is read fully and closed here, so once a body exists the original
            // response is never returned; the same byte array feeds both outcomes below.
            val bytes = input.use { it.readBytes() }

            // 反射读取 Response 的 cached 字段
            val cached = try {
                val field = response.javaClass.getDeclaredField("cached")
                field.isAccessible = true
                field.getBoolean(response)
            } catch (_: Exception) {
                false
            }

            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            return if (bmp != null) {
                Downloader.Response(bmp, cached)
            } else {
                // Bytes that BitmapFactory cannot decode are handed on as a fresh stream with
                // their exact length, so the caller still gets the full body.
                Downloader.Response(ByteArrayInputStream(bytes), cached, bytes.size.toLong())
            }
        }

        return response
    }

    override fun shutdown() {
        okHttpDownloader.shutdown()
    }
}
