/*
 * Tests CatalogueActivity and ReadActivity against the test server. The catalogue loads all
 * chapters over two pages and opens the reader at a chosen chapter. The reader cuts a chapter into
 * pages and earns a coin per page turned. At a chapter's last page it appends the next chapter,
 * and it inserts a draw-ad page. It reports reading minutes only while resumed and handles
 * previous, next and late preloads. rows() binds a fresh view holder for every position, so each
 * page's text is read whether or not the pager has laid it out.
 */
package com.selnonix.duanju.reading

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.coin.PrefsStore
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.TestSupport.waitFor
import com.selnonix.duanju.ui.story.CatalogueActivity
import com.selnonix.duanju.ui.story.ReadActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StoryTest {
    private fun catalogue(bookId: Int) = start<CatalogueActivity> { CatalogueActivity.start(it, bookId) }.get()

    /** The text of each row of the reader's pager, "AD" for a draw-ad slot. */
    @Suppress("UNCHECKED_CAST")
    private fun rows(pager: ViewPager2) = (pager.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { a ->
        (0 until a.itemCount).map { if (a.getItemViewType(it) == 1) "AD" else (a.createViewHolder(FrameLayout(pager.context), 0).also { h -> a.bindViewHolder(h, it) }.itemView as TextView).text.toString() }
    }

    @Test
    fun catalogueShowsBookAndAllChaptersAndOpensTheReaderOrClosesWithoutId() {
        TestSupport.server()
        val cat = catalogue(1)
        val list = cat.findViewById<RecyclerView>(R.id.rv_chapters)
        // 25 chapters, which the catalogue loads as two pages.
        waitFor { list.adapter!!.itemCount == 25 && cat.text(R.id.tv_title) == "青山问剑" }    // two chapter pages
        assertTrue(cat.text(R.id.tv_author).isNotEmpty() && cat.text(R.id.tv_intro).isNotEmpty())
        cat.click(R.id.btn_read)
        val read = cat.next()
        assertEquals(listOf(ReadActivity::class.java.name, 1, 1), listOf(read.component?.className, read.getIntExtra("book", 0), read.getIntExtra("index", 0)))
        list.row(22).performClick()
        // The row at position 22 opens index 23, one more than its position.
        assertEquals(23, cat.next().getIntExtra("index", 0))

        // A book id of 0 finishes the catalogue with a toast.
        assertTrue(catalogue(0).isFinishing)
        assertEquals("参数无效", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun readerPaginatesTurnsPagesForCoinsAppendsChaptersAndReportsReadingTime() {
        TestSupport.server()
        TestSupport.login()
        PrefsStore.putLong("pendingVideoCoins", 0)
        TestSupport.sdksStarted()
        val reader = start<ReadActivity> { ReadActivity.start(it, 1, 1) }
        val read = reader.get()
        val pager = read.findViewById<ViewPager2>(R.id.F2)
        val title = read.findViewById<TextView>(R.id.n2)
        waitFor { title.text == "第1章 渡口" }
        TestSupport.restartWatchTicker()
        val first = rows(pager)                            // 30 paragraphs, 1757 characters with their newlines
        // The page lengths must add up to the whole chapter text, so no character is dropped or
        // repeated at a page break.
        assertTrue(first.size == 3 && first.all { it.length <= 700 } && first.sumOf { it.length } == 1757 + 1)
        assertEquals("0币", read.text(R.id.Y1))

        pager.currentItem = 1
        // Turning to a new page earns one coin.
        assertEquals("1币", read.text(R.id.Y1))
        pager.currentItem = 2                              // the last page: chapter 2 is appended
        waitFor { title.text == "第2章 雨夜" }
        pager.currentItem = 3
        waitFor { title.text == "第3章 账册" }
        pager.currentItem = 4
        // After five text pages the reader inserts one draw-ad page.
        assertEquals(listOf("P", "P", "P", "P", "P", "AD"), rows(pager).map { if (it == "AD") it else "P" })
        pager.currentItem = 5                              // the ad page adds nothing
        // Four text-page turns earn 4 coins; moving onto the ad page adds none.
        assertEquals("4币", read.text(R.id.Y1))
        waitFor { title.text == "第4章 石桥" }
        val hint = (pager.getChildAt(0) as RecyclerView).row(5).findViewById<TextView>(R.id.m1)
        // Either the ad filled the slot and the hint is hidden, or no ad came and the hint asks to
        // swipe on.
        waitFor { hint.visibility == View.GONE || hint.text == "暂无广告，左滑继续阅读" }   // the ad, or its hint

        val before = minutes(false)
        idleFor(61)
        waitFor { minutes(false) == before + 1 }
        reader.pause()                                     // no reading time while paused
        // Another 61 s while paused adds no reading minute; only the time after resume brings the
        // total to before + 2.
        idleFor(61)
        reader.resume()
        idleFor(61)
        waitFor { minutes(false) == before + 2 }
        reader.pause().stop().destroy()
    }

    @Test
    fun previousChapterOpensAtItsLastPageWithoutCoinsAndStopsAtTheFirst() {
        TestSupport.server()
        PrefsStore.putLong("pendingVideoCoins", 0)
        val read = start<ReadActivity> { ReadActivity.start(it, 1, 2) }.get()
        val title = read.findViewById<TextView>(R.id.n2)
        val pager = read.findViewById<ViewPager2>(R.id.F2)
        waitFor { title.text == "第3章 账册" }            // chapter 2 is one page, its own last: chapter 3 follows
        read.click(R.id.r)
        waitFor { title.text == "第2章 雨夜" }
        read.click(R.id.r)
        waitFor { title.text == "第1章 渡口" }
        // Going back from chapter 2 opens chapter 1 at its last page: item 2 of 3, with no coin
        // earned.
        assertEquals(listOf(2, 3, "0币"), listOf(pager.currentItem, pager.adapter!!.itemCount, read.text(R.id.Y1)))
        read.click(R.id.r)
        assertEquals("已是第一章", ShadowToast.getTextOfLatestToast())
        read.click(R.id.o)                                 // next
        // "Next" from chapter 1 loads chapter 2 alone, which is one page.
        waitFor { title.text == "第2章 雨夜" && pager.adapter!!.itemCount == 1 }
    }

    @Test
    fun nextPastTheLastChapterKeepsTheChapterNumber() {
        TestSupport.server()
        // Book 2 has two chapters, so chapter 2 is the last.
        val read = start<ReadActivity> { ReadActivity.start(it, 2, 2) }.get()    // the last of two chapters
        waitFor { read.text(R.id.n2) == "第2章 账册" }
        read.click(R.id.o)
        waitFor { ShadowToast.getTextOfLatestToast() == "已是最后一章" }
        read.click(R.id.r)
        // After the end-of-book toast the chapter number is unchanged: "previous" goes to chapter
        // 1, not chapter 2.
        waitFor { read.text(R.id.n2) == "第1章 雨夜" }
    }

    @Test
    fun aPreloadStillOnItsWayWhenAChapterIsTappedAddsNothing() {
        val server = TestSupport.server()
        val read = start<ReadActivity> { ReadActivity.start(it, 1, 2) }.get()
        val title = read.findViewById<TextView>(R.id.n2)
        val pager = read.findViewById<ViewPager2>(R.id.F2)
        waitFor { title.text == "第3章 账册" }
        // Waits for the activity's coroutines from opening, so the request held next is the one
        // the page turn below starts.
        TestSupport.settled(read.lifecycleScope)
        // The server keeps back its answer to the chapter request whose xuid is 4.
        server.hold("qingfeng/book/bookchapter", "xuid", "4")
        pager.currentItem = 1                              // chapter 3's page, the last: chapter 4 preloads
        read.click(R.id.r)                                 // previous while it is held
        waitFor { title.text == "第2章 雨夜" }
        server.release()
        TestSupport.settled(read.lifecycleScope)
        // When chapter 4 arrives after "previous" was tapped, it is not appended: the reader still
        // shows chapter 2 as its only page.
        assertEquals("第2章 雨夜" to 1, title.text to pager.adapter!!.itemCount)
        read.click(R.id.o)
        waitFor { title.text == "第3章 账册" }
    }

    /**
     * Native graphics mode lets text layout measure real glyphs on a 360 × 640 dp screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun everyPageShowsItsWholeTextOnASmallPhone() {
        TestSupport.server()
        val read = start<ReadActivity> { ReadActivity.start(it, 1, 1) }.get()
        val pager = read.findViewById<ViewPager2>(R.id.F2)
        waitFor { read.text(R.id.n2) == "第1章 渡口" }
        for (i in 0 until 3) {                             // page 2 holds 699 characters
            pager.setCurrentItem(i, false)
            val page = (pager.getChildAt(0) as RecyclerView).row(i) as TextView
            waitFor { page.layout != null }
            // The laid-out text must fit inside the view's height less its vertical padding.
            assertTrue(page.layout.height <= page.height - page.paddingTop - page.paddingBottom)
        }
    }

    @Test
    fun paginationCutsOnlyOverlongParagraphsAndNeverGivesNoPage() {
        // The private paginateContent is called by reflection on a bare ReadActivity instance.
        val paginate = ReadActivity::class.java.getDeclaredMethod("paginateContent", String::class.java).apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST") fun pages(text: String?) = paginate.invoke(ReadActivity(), text) as List<String>
        assertEquals(listOf("（本章无内容）"), pages(null))
        // Text with only line breaks and spaces counts as empty and gives the placeholder page.
        assertEquals(listOf("（本章无内容）"), pages("\r\n  \n"))
        // "\r\n" becomes "\n", blank lines are dropped and each paragraph ends with "\n".
        assertEquals(listOf("a\nb\n"), pages("a\r\n\r\nb"))
        val para = "字".repeat(650)
        // Two 650-character paragraphs need 651 + 651 = 1302 characters, more than the 700 one
        // page takes, so each gets its own page.
        assertEquals(listOf("$para\n", "$para\n"), pages("$para\n$para"))   // a paragraph never splits across pages
        val long = pages("长".repeat(3000))
        // A single 3000-character paragraph is cut into 700-character pieces: four full pages and
        // a last one of 200 characters plus its "\n".
        assertTrue(long.size > 1 && long.dropLast(1).all { it.length == 700 } && long.joinToString("") == "长".repeat(3000) + "\n")
    }
}
