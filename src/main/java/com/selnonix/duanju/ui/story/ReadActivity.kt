/*
 * Shows a book chapter as swipeable text pages, fetched from the chapter API and split into pages
 * of about 700 characters. Opening the screen and the next and previous buttons replace the
 * adapter's pages, while selecting the adapter's last row appends the following chapter in the
 * background. A shared loading flag keeps these loads from overlapping, and a full load cancels a
 * running append. Each swipe onto a content page adds a random coin amount to a stored total, and
 * each shown chapter starts a watch-time report that stops and resumes with the activity.
 */
package com.selnonix.duanju.ui.story

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.coin.CoinConfigManager
import app.coin.PrefsStore
import app.coin.WatchTimeReporter
import app.coin.showToast
import com.selnonix.duanju.data.model.Chapter
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.data.remote.ApiService
import com.selnonix.duanju.databinding.ActivityReadBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ReadActivity : AppCompatActivity() {
    private lateinit var binding: ActivityReadBinding
    private val api: ApiService = ApiClient.api
    private val pageAdapter = ReadPageAdapter()
    private var bookId = 0
    private var chapterIndex = 1  // 当前加载到的章节号
    /**
     * Soft page size in characters: a page closes before a paragraph would push it past this, and
     * an overlong page is cut into slices of exactly this length.
     */
    private val maxPageLength = 700

    /**
     * True while a chapter request runs; loadNextChapter and the page callback start no append
     * while it is set.
     */
    @Volatile
    private var loading = false
    private var preloadJob: Job? = null  // 底部预加载，点章节时取消
    /**
     * Set only around the jump in showChapter, so that selection is recorded without adding coins.
     */
    private var suppressPageCallback = false
    /**
     * -1 means nothing has been selected yet, so the first selection after opening never earns
     * coins.
     */
    private var lastPosition = -1
    companion object launcher {
        fun start(context: Context, book: Int, index: Int) {
            context.startActivity(
                Intent(context, ReadActivity::class.java).putExtra("book", book).putExtra("index", index)
            )
        }
    }

    /**
     * Pages at or left of the current one stay in place, a page entering from the right is shifted
     * by its own offset, and pages further right are hidden. Example: position 0.5 on a 1000 px
     * page gives translationX 500.
     */
    private fun applyPageTransform(page: View, position: Float) {
        val width = page.width
        if (position <= 0f) {              // 滑到左侧该页 position 为负
            page.translationX = 0f
            page.alpha = 1f
        } else if (position <= 1f) {       // 右侧该页 position 在 0~1
            page.translationX = width * position
            page.alpha = 1f
        } else {
            page.alpha = 0f
        }
    }

    // 累加金币并刷新显示
    private fun updateCoinDisplay() {
        // Read, add and write back under "pendingVideoCoins", the key onCreate also reads, so the
        // total carries over between openings. Example: stored 30, add 5, shown as "35币".
        val add = CoinConfigManager.randomBookCount()
        val stored = PrefsStore.instance.getLong("pendingVideoCoins", 0)
        val newCount = stored + add
        PrefsStore.instance.putLong("pendingVideoCoins", newCount)
        binding.coinCountText.text = "${newCount}币"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReadBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bookId = intent.getIntExtra("book", 0)
        // Without extras the book is 0 and reading starts at chapter 1.
        chapterIndex = intent.getIntExtra("index", 1)

        //初始化显示金币（恢复上次累计）
        binding.coinCountText.text = "${PrefsStore.instance.getLong("pendingVideoCoins", 0)}币"

        binding.backButton.setOnClickListener { finish() }
        binding.previousChapterButton.setOnClickListener { previousChapter() }
        binding.nextChapterButton.setOnClickListener { nextChapter() }

        //配置 ViewPager2
        binding.contentPager.adapter = pageAdapter
        binding.contentPager.setPageTransformer(::applyPageTransform)
        binding.contentPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // 防重：只处理“字符页归属的页码发生变化”
                if (position != lastPosition) {
                    val old = lastPosition
                    lastPosition = position
                    // old >= 0 skips the first selection.
                    if (!suppressPageCallback && old >= 0) {
                        // 只在滑到字符页时加币，占位页不加
                        if (pageAdapter.isContentAt(position)) {
                            updateCoinDisplay()
                        }
                    }
                }

                if (loading) return
                // position >= 0 keeps an empty adapter, whose last row would be -1, from matching.
                if (position == pageAdapter.getRowCount() - 1 && position >= 0) {
                    loadNextChapter()
                }
            }
        })

        // Loads the chapter from the intent and shows its first page.
        loadChapter(0)
    }


    private fun nextChapter() {
        loadChapter(0, chapterIndex + 1)
    }

    private fun previousChapter() {
        if (chapterIndex <= 1) {
            showToast(this, "已是第一章")
            return
        }
        // -1 opens the previous chapter on its last page, so reading backward continues from the
        // end.
        loadChapter(-1, chapterIndex - 1)
    }

    // scrollToPage 小于 0 时跳到本章最后一页
    private fun showChapter(chapter: Chapter, scrollToPage: Int) {
        binding.chapterTitleText.text = chapter.title
        val pages = paginateContent(chapter.content)

        // 更新页面数据源
        pageAdapter.setContents(pages)

        // 滚动到目标第几页
        val targetPage = if (scrollToPage < 0) pageAdapter.getLastContentPosition() else pageAdapter.contentToPosition(scrollToPage)
        // 跳页时不加币
        suppressPageCallback = true
        binding.contentPager.setCurrentItem(targetPage, false)
        suppressPageCallback = false

        // Runs for every full load; the append path starts its own report.
        WatchTimeReporter.instance.start(1, bookId.toLong(), chapterIndex)
    }

    private fun loadChapter(scrollToPage: Int, xuid: Int = chapterIndex) {
        // Set before the request so onPageSelected from the new pages cannot also start
        // loadNextChapter. A running preload belongs to the chapter being left, so it is cancelled.
        loading = true
        preloadJob?.cancel()
        lifecycleScope.launch {
            try {
                val resp = api.bookChapter(
                    ApiClient.toBody(
                        mapOf("book_id" to bookId, "xuid" to xuid)
                    )
                )
                if (resp.isSuccess && resp.data != null) {
                    // chapterIndex only moves once the chapter has come, as in loadNextChapter.
                    chapterIndex = xuid
                    showChapter(resp.data, scrollToPage)
                } else {
                    // On failure chapterIndex is unchanged, so the buttons retry relative to the
                    // same chapter.
                    showToast(this@ReadActivity, resp.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast(this@ReadActivity, e.message)
            } finally {
                // Cleared on success, failure and error alike.
                loading = false
            }
        }
    }

    // 只从底部触发下一章

    private fun loadNextChapter() {
        if (loading) return
        loading = true
        val next = chapterIndex + 1
        // Kept so loadChapter can cancel it.
        preloadJob = lifecycleScope.launch {
            try {
                val resp = api.bookChapter(
                    ApiClient.toBody(
                        mapOf("book_id" to bookId, "xuid" to next)
                    )
                )
                if (resp.isSuccess && resp.data != null) {
                    val pages = paginateContent(resp.data.content)
                    // Appending leaves the current pages and position in place.
                    pageAdapter.appendContents(pages)   // 追加，不要清空

                    // Buttons now act relative to the appended chapter. On a failed response
                    // nothing changes and the error is silent, so selecting the last row again
                    // retries.
                    chapterIndex = next
                    binding.chapterTitleText.text = resp.data.title
                    WatchTimeReporter.instance.start(1, bookId.toLong(), chapterIndex)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Cancelled by loadChapter, whose own load now holds the flag.
                if (isActive) loading = false
            }
        }
    }

    /**
     * Example: paragraphs of 500 and 300 characters. The first gives pageLen 501; 501 + 300
     * exceeds 700, so it closes as a page and the second starts a new one. The check uses
     * para.length, while pageLen also counts each newline.
     */
    private fun paginateContent(content: String?): List<String> {
        if (content.isNullOrEmpty()) return listOf("（本章无内容）")
        val pages = mutableListOf<String>()
        // CRLF becomes LF, and blank lines are dropped so they take no space.
        val paragraphs = content.replace("\r\n", "\n")
            .split("\n")
            .filter { it.isNotBlank() }

        val page = StringBuilder()
        var pageLen = 0
        for (para in paragraphs) {
            val paraLen = para.length + 1  // 算上段后换行符
            if (pageLen + para.length > maxPageLength && page.isNotEmpty()) {
                // 当前页装不下，收尾存下
                pages += page.toString()
                page.clear(); pageLen = 0
            }
            page.append(para).append('\n')
            pageLen += paraLen

            // 兜底：若单段特别长，强制按 maxPageLength 切
            while (pageLen > maxPageLength * 2) {
                val cut = page.substring(0, maxPageLength)
                pages += cut
                page.delete(0, maxPageLength)
                pageLen = page.length
            }
        }
        if (page.isNotEmpty()) pages += page.toString()

        // Empty only when every paragraph was blank.
        return if (pages.isEmpty()) listOf("（本章无内容）") else pages
    }

    override fun onDestroy() {
        super.onDestroy()
        WatchTimeReporter.instance.finish()
    }

    override fun onPause() {
        super.onPause()

        // Stops the report while the screen is hidden; onResume resumes it, and onDestroy finishes
        // it.
        WatchTimeReporter.instance.stop()
    }

    override fun onResume() {
        super.onResume()

        WatchTimeReporter.instance.resume()
    }
}
