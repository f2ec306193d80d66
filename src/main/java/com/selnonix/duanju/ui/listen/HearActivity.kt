/*
 * Plays one chapter of an audio item at a time. The screen reads an item id and a 1-based chapter
 * number from its launch intent, asks the server for that chapter's data, and streams the returned
 * URL through a new MediaPlayer. Chapter buttons, play/pause taps and player callbacks all go
 * through updatePlayState, which keeps the button text, icon, disc rotation and coin overlay in
 * step with playback. WatchTimeReporter is stopped before every load, started when a player is
 * prepared, paused and resumed with the controls, and finished on destroy. Native ad loading and
 * refresh are tied to the ad container and cancelled in onDestroy.
 */
package com.selnonix.duanju.ui.listen

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import ad.loader.AdManager
import app.coin.WatchTimeReporter
import app.coin.showToast
import app.coin.ListenCoinOverlay
import com.selnonix.duanju.R
import com.selnonix.duanju.data.model.Chapter
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.databinding.ActivityHearBinding
import kotlinx.coroutines.launch

class HearActivity : AppCompatActivity() {
    private lateinit var binding: ActivityHearBinding

    private val api = ApiClient.api
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set false before each new player is built and true only in its prepared listener, so
     * togglePlayback ignores taps until preparation finishes.
     */
    private var prepared = false  // 准备完成前不能 start

    /**
     * Stays 0 when the launch intent carries no "hear" extra.
     */
    private var hearId: Int = 0
    private var chapterIndex: Int = 1  // 当前是第几集，从 1 开始

    // 唱片旋转动画
    private var rotateAnimator: ObjectAnimator? = null

    /**
     * Puts the extras under the keys "hear" and "index", which onCreate reads back; index is the
     * 1-based chapter number.
     */
    companion object launcher {
        fun start(context: Context, hearId: Int, index: Int) =
            context.startActivity(
                Intent(context, HearActivity::class.java)
                    .putExtra("hear", hearId)
                    .putExtra("index", index)
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHearBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 1. 读取传入参数
        hearId = intent.getIntExtra("hear", 0)
        // A missing "index" extra falls back to chapter 1.
        chapterIndex = intent.getIntExtra("index", 1)

        // 2. 初始化唱片旋转动画（作用在 ImageView 自身）
        rotateAnimator = ObjectAnimator.ofFloat(
            binding.discImage,
            "rotation",
            0f,
            360f
        ).apply {
            duration = 8000L              // 8 秒转一圈
            // Repeats forever; it is first started in the prepared listener, then paused and
            // resumed as playback changes.
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }

        // 3. 返回按钮
        binding.backButton.setOnClickListener { finish() }

        // 4. 上一集 / 下一集
        binding.previousChapterButton.setOnClickListener {  // 上一集
            // Keeps the chapter number at 1 or above: on chapter 2 this loads chapter 1, and on
            // chapter 1 it only shows a toast.
            if (chapterIndex > 1) {
                loadHearInit(chapterIndex - 1)
            } else {
                showToast("已是第一章")
            }
        }
        binding.nextChapterButton.setOnClickListener {   // 下一集
            // Only the requested number is passed; chapterIndex changes after the server returns
            // that chapter.
            loadHearInit(chapterIndex + 1)
        }

        // 5. 播放 / 暂停
        binding.playPauseIcon.setOnClickListener { togglePlayback() }
        // The icon and the text button share one toggle, so both always act the same.
        binding.playPauseButton.setOnClickListener { togglePlayback() }
        // 初始化原生广告（HearActivity 作为内容页）
        val padPx = (12 * resources.displayMetrics.density).toInt()

        // The ad width is the screen width minus 12dp on each side; at density 3 padPx is 36, so a
        // 1080 px screen gives 1008 px.
        AdManager.loadNativeAd(
            this,
            binding.nativeAdContainer,
            AdManager.getDefaultSpaceId(),
            0,
            resources.displayMetrics.widthPixels - padPx * 2
        )
        // 启动原生广告自动刷新
        AdManager.scheduleNativeRefresh(
            this,
            binding.nativeAdContainer,
            AdManager.getDefaultSpaceId(),
            0,
            resources.displayMetrics.widthPixels - padPx * 2
        )

        // 挂载金币动画监听
        ListenCoinOverlay.attach(binding.coinOverlayFrame)
        // 6. 初始加载当前集
        loadHearInit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the timing session before the player and views are torn down.
        WatchTimeReporter.finish()
        // 退出页面动画监听
        ListenCoinOverlay.reset()
        // Cancels the refresh scheduled in onCreate for this same container.
        AdManager.cancelRefresh(binding.nativeAdContainer)
        rotateAnimator?.cancel()
        rotateAnimator = null

        // Frees the current player; the field is then cleared so no released player stays
        // referenced.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /** 绑定当前章节信息并准备播放 */
    private fun prepareChapter(chapter: Chapter) {
        // 标题显示当前章节名
        binding.chapterTitleText.text = chapter.title

        Log.d("HearActivity", "bindChapter url=${chapter.url}")

        // 释放旧播放器
        mediaPlayer?.release()
        // Reset before the new player exists, so taps during asynchronous preparation are ignored.
        prepared = false
        mediaPlayer = MediaPlayer().apply {
            // The stream comes from the chapter data; prepareAsync below keeps preparation off the
            // main thread and results arrive through these listeners.
            setDataSource(chapter.url)
            setOnPreparedListener {
                Log.d("HearActivity", "onPrepared -> start playback + rotate")
                prepared = true
                start()                  // 自动播放
                updatePlayState(true)
                rotateAnimator?.start()  // 开始旋转

                // 音频准备好了，开始统计观看时长
                WatchTimeReporter.start(2, hearId.toLong(), chapterIndex)
            }
            // Natural end of the chapter stops timing with no position argument.
            setOnCompletionListener {
                Log.d("HearActivity", "onCompletion")
                updatePlayState(false)
                rotateAnimator?.pause()
                WatchTimeReporter.stop()
            }
            setOnErrorListener { _, what, extra ->
                Log.e("HearActivity", "onError what=$what extra=$extra")
                showToast("播放错误")
                ListenCoinOverlay.stop() // 播放错误，停止金币动画
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }
            prepareAsync()
        }
    }

    /** 更新播放状态界面 */
    private fun updatePlayState(playing: Boolean) {
        if (playing) {
            binding.playPauseButton.text = "暂停"
            binding.playPauseIcon.setImageResource(R.drawable.ic_pause) // 图标换成暂停图案
            rotateAnimator?.resume()
            // 开始播放：启动金币动画
            ListenCoinOverlay.start()
        } else {
            binding.playPauseButton.text = "播放"
            binding.playPauseIcon.setImageResource(R.drawable.ic_play)  // 图标换成播放图案
            rotateAnimator?.pause()
            // 暂停播放：暂停金币动画监控
            ListenCoinOverlay.stop()
        }
    }

    private fun togglePlayback() {
        // While the player prepares, start() is not allowed; the prepared listener starts it.
        val player = mediaPlayer?.takeIf { prepared } ?: return
        if (player.isPlaying) {
            player.pause()
            updatePlayState(false)

            // currentPosition is in milliseconds; for example 125400 ms becomes 125 seconds, and
            // coerceAtLeast keeps the value from going below 0.
            val pos = (player.currentPosition / 1000).coerceAtLeast(0)
            WatchTimeReporter.stop(pos)
        } else {
            // Resumes the paused player; the prepared flag stays true.
            player.start()
            updatePlayState(true)
            WatchTimeReporter.resume()
        }
    }

    /** 拉取当前章节 init 数据 */
    private fun loadHearInit(xuid: Int = chapterIndex) {
        // Timing stops before any request because the chapter may change; the launched block
        // resumes it if the old player is still playing.
        WatchTimeReporter.stop()

        // Runs in the activity's lifecycle scope, so the request is cancelled when the screen is
        // destroyed.
        lifecycleScope.launch {
            try {
                // The server takes the 1-based chapter number as "xuid", and hearId as "hear_id".
                val res = api.hearInit(ApiClient.toBody(mapOf("hear_id" to hearId, "xuid" to xuid)                ))
                Log.d("HearActivity", "hearInit code=${res.code} msg=${res.msg} data=${res.data != null}")
                if (res.isSuccess && res.data != null) {
                    // chapterIndex only moves once the chapter has come.
                    chapterIndex = xuid
                    prepareChapter(res.data)
                } else {
                    // On a failed response the old chapter and chapterIndex stay as they were.
                    showToast(res.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("HearActivity", "hearInit error", e)
                // The exception message can be null, so the toast text may be empty.
                showToast(e.message)
            }
            // A failed load leaves the old chapter playing, so its timing goes on.
            if (mediaPlayer?.isPlaying == true) WatchTimeReporter.resume()
        }
    }
}
