/*
 * Tests the bookshelf and listen tabs of MainActivity and SearchActivity against the test server.
 * Category tabs filter the lists, and a page or category answer that arrives after another tab was
 * tapped does not replace the newer list. Both tabs toast when the server is down. Search runs at
 * once with a passed keyword, or runs with a typed one from the button or the keyboard. Empty
 * input and empty results each have their own answer. Rows and the search bar open the matching
 * activity with its id or type extra.
 */
package com.selnonix.duanju.reading

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.TestSupport.waitFor
import com.selnonix.duanju.ui.listen.ListenInfoActivity
import com.selnonix.duanju.ui.main.MainActivity
import com.selnonix.duanju.ui.search.SearchActivity
import com.selnonix.duanju.ui.story.CatalogueActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TabsAndSearchTest {
    /** MainActivity with a bottom tab selected, and the shown fragment's view. */
    private fun openTab(item: Int): Pair<MainActivity, View> {
        // Selecting the bottom item and idling runs the fragment switch; the single visible
        // fragment's view is then returned.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.a).selectedItemId = item
        idleFor(0)
        return main to main.supportFragmentManager.fragments.single { it.isVisible }.requireView()
    }

    private fun search(type: String, keyword: String = "") = start<SearchActivity> { SearchActivity.launch(it, type, keyword) }.get()

    @Test
    fun bookshelfTabPagesFiltersSearchesAndOpensCatalogue() {
        TestSupport.server()
        val (main, root) = openTab(R.id.P0)
        val rv = root.findViewById<RecyclerView>(R.id.recycler_view)
        val tabs = root.findViewById<ViewGroup>(R.id.category_layout)
        // The ad row plus page 1's 18 books make 19.
        waitFor { rv.adapter?.itemCount == 19 && tabs.childCount == 4 }     // the ad row and page 1
        assertEquals(listOf("全部", "玄幻", "都市", "历史"), (0 until 4).map { (tabs.getChildAt(it) as TextView).text.toString() })
        rv.scrollBy(0, 100_000)
        // Page 2 adds three books: 19 + 3 = 22.
        waitFor { rv.adapter!!.itemCount == 22 }
        tabs.getChildAt(0).performClick()
        waitFor { rv.adapter!!.itemCount == 19 }
        // The page-2 answer for 全部 must not be added to the 都市 list, which ends at 8 rows with no
        // error toast.
        rv.scrollBy(0, 100_000)                            // page 2 still on its way when 都市 is tapped
        tabs.getChildAt(2).performClick()
        waitFor { rv.adapter!!.itemCount == 8 }
        assertNull(ShadowToast.getTextOfLatestToast())

        root.findViewById<View>(R.id.search_bar).performClick()
        val search = main.next()
        assertEquals(SearchActivity::class.java.name to "book", search.component?.className to search.getStringExtra("type"))
        // Row 0 is the ad row, so row 1 is the first book, id 8.
        rv.row(1).performClick()
        val cat = main.next()
        assertEquals(CatalogueActivity::class.java.name to 8, cat.component?.className to cat.getIntExtra("book_id", 0))
    }

    @Test
    fun listenTabFiltersSearchesAndOpensInfo() {
        TestSupport.server()
        val (main, root) = openTab(R.id.N0)
        val rv = root.findViewById<RecyclerView>(R.id.recycler_view)
        val tabs = root.findViewById<ViewGroup>(R.id.category_tabs)
        waitFor { rv.adapter?.itemCount == 7 && tabs.childCount == 4 }
        // 评书 is tapped and then 悬疑 before the 评书 answer arrives; the list must end with 悬疑's 3
        // rows.
        tabs.getChildAt(3).performClick()                  // 评书 still on its way when 悬疑 is tapped
        tabs.getChildAt(1).performClick()
        waitFor { rv.adapter!!.itemCount == 3 }
        root.findViewById<View>(R.id.search_bar).performClick()
        assertEquals("hear", main.next().getStringExtra("type"))
        // Row 1 opens audiobook 2.
        rv.row(1).performClick()
        val info = main.next()
        assertEquals(ListenInfoActivity::class.java.name to 2, info.component?.className to info.getIntExtra("hear_id", 0))
    }

    @Test
    fun tabsToastWhenTheServerIsDown() {
        TestSupport.server().stop()
        try {
            for (tab in listOf(R.id.P0, R.id.N0)) {
                // Resets toasts so each tab's wait sees only its own error toast.
                ShadowToast.reset()
                val (_, root) = openTab(tab)
                waitFor { ShadowToast.getTextOfLatestToast() != null }
                // On failure the list keeps a single row.
                assertEquals(1, root.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
            }
        } finally {
            // Starts the server again so later tests have it.
            TestSupport.server()
        }
    }

    @Test
    fun passedKeywordSearchesBooksAtOnceAndAResultOpensItsCatalogue() {
        TestSupport.server()
        val s = search("book", "的")
        val rv = s.findViewById<RecyclerView>(R.id.g1)
        waitFor { rv.adapter!!.itemCount == 3 }
        // With results, the empty view stays hidden.
        assertEquals(View.GONE, s.findViewById<View>(R.id.B1).visibility)
        val row = rv.row(0)
        assertEquals("写字楼的灯", row.findViewById<TextView>(R.id.n2).text)
        // The second line starts with the book's status, "完结", and a separator.
        assertTrue(row.findViewById<TextView>(R.id.f2).text.startsWith("完结·"))
        row.performClick()
        assertEquals(9, s.next().getIntExtra("book_id", 0))
    }

    @Test
    fun typedKeywordSearchesOnButtonOrKeyboardEmptyToastsNothingFoundShowsEmptyView() {
        TestSupport.server()
        val s = search("hear")
        val edit = s.findViewById<EditText>(R.id.S)
        val empty = s.findViewById<View>(R.id.B1)
        s.click(R.id.b2)
        // Searching with nothing typed only toasts.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        edit.setText("没有这本")
        s.click(R.id.b2)
        // A keyword with no match shows the empty view.
        waitFor { empty.visibility == View.VISIBLE }
        edit.setText("雾")
        // The 雾 search is started and then overtaken by 夜 through the keyboard's search action;
        // the list must end with 夜's single result and the empty view hidden.
        s.click(R.id.b2)                                   // still on its way when 夜 is searched
        edit.setText("夜")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val rv = s.findViewById<RecyclerView>(R.id.g1)
        waitFor { rv.adapter!!.itemCount == 1 && empty.visibility == View.GONE }
        rv.row(0).performClick()
        val info = s.next()
        // The only 夜 result is audiobook 1.
        assertEquals(ListenInfoActivity::class.java.name to 1, info.component?.className to info.getIntExtra("hear_id", 0))
    }
}
