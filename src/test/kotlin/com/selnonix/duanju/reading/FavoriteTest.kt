/*
 * Tests FavoriteActivity for a logged-in user against the test server. The rows mix audiobook,
 * novel and drama likes, and the drama row carries details from the drama SDK. Each row opens the
 * matching activity with its id extra, and likes made elsewhere appear after a resume. The list
 * loads by pages even when a page request fails, and it shows an empty view or a logged-out toast.
 * cells() reduces each row to four fields, so a whole list is compared as plain strings.
 */
package com.selnonix.duanju.reading

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coin.PrefsStore
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.TestSupport.waitFor
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.ui.drama.DramaDetailActivity
import com.selnonix.duanju.ui.listen.ListenInfoActivity
import com.selnonix.duanju.ui.story.CatalogueActivity
import com.selnonix.duanju.ui.user.FavoriteActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FavoriteTest {
    /** FavoriteActivity as the mine tab opens it. */
    private fun favourites() = start<FavoriteActivity> { it.startActivity(Intent(it, FavoriteActivity::class.java)) }

    /** Each cell as "type|status|title|count". */
    private fun RecyclerView.cells() = (0 until adapter!!.itemCount).map { i ->
        val v = row(i)
        // A field that is not VISIBLE is written as "-", so hidden status or count views still
        // show in the asserted string.
        listOf(R.id.v2, R.id.f2, R.id.n2, R.id.X1).joinToString("|") { v.findViewById<TextView>(it).let { t -> if (t.visibility == View.VISIBLE) t.text else "-" } }
    }

    /**
     * Adds a like straight through the API, outside the screen, so the list only learns of it on
     * its next load.
     */
    private fun like(type: Int, pid: Long) = runBlocking { ApiClient.api.likeAdd(ApiClient.toBody(mapOf("type" to type, "pid" to pid, "source" to ""))) }

    @Test
    fun likesShowWithTheDramaSdkDetailsAndOpenByType() {
        TestSupport.server()
        TestSupport.login()
        TestSupport.sdksStarted()
        val fav = favourites()
        val list = fav.get().findViewById<RecyclerView>(R.id.recycler_view)
        // Four likes are seeded for this user on the test server.
        waitFor { list.adapter!!.itemCount == 4 }
        assertEquals(listOf("听书|完结|老宅疑云|2 章/4 章", "小说|连载|晚风便利店|未读过", "小说|连载|青山问剑|3 章/25 章", "短剧|完结|逆袭人生|3 集/60 集"), list.cells())
        // Each entry pairs a row index with the activity it must open and one extra's key and
        // value; row 2 is not opened here.
        for ((i, opens) in listOf(0 to (ListenInfoActivity::class.java to ("hear_id" to 2)), 1 to (CatalogueActivity::class.java to ("book_id" to 8)),
                3 to (DramaDetailActivity::class.java to (DramaDetailActivity.EXTRA_DRAMA_ID to 7301234567890L)))) {
            list.row(i).performClick()
            val next = fav.get().next()
            // Intent extras are read with the deprecated untyped get, because the expected value
            // is an Int for some rows and a Long for the drama.
            @Suppress("DEPRECATION") assertEquals(opens.first.name to opens.second.second, next.component?.className to next.extras!!.get(opens.second.first))
        }

        like(2, 5)                                         // liked elsewhere, seen on return
        // Pausing and resuming reloads the list; the new audiobook like (type 2) shows as the
        // first row.
        fav.pause().resume()
        waitFor { list.adapter!!.itemCount == 5 }
        assertEquals("听书|连载|三国闲话|未听过", list.cells()[0])
    }

    @Test
    fun likesLoadPageByPageWithTheDramaMergedOnce() {
        TestSupport.server()
        TestSupport.login()
        TestSupport.sdksStarted()
        for (id in 2L..18L) if (id != 8L) like(1, id)     // 16 more books: 19 rows, two pages
        val list = favourites().get().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter!!.itemCount == 19 }
        // Without a session the page-2 request is refused with the server's "请先登录" message.
        PrefsStore.clearSession()                          // page 2 fails, then is asked again
        list.scrollBy(0, 100_000)
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
        TestSupport.login()
        // Scrolling up and down again makes the list ask for page 2 once more, now logged in: 19 +
        // 1 = 20 rows.
        list.scrollBy(0, -100); list.scrollBy(0, 100_000)
        waitFor { list.adapter!!.itemCount == 20 }
        // The drama row is merged into the list only once across both pages.
        assertEquals(1, list.cells().count { it.startsWith("短剧") })
    }

    @Test
    fun noLikesShowTheEmptyViewAndLoggedOutToastsTheServerMessage() {
        TestSupport.server()
        TestSupport.login("13800000002", "654321")
        // A second account with no likes.
        val empty = favourites().get().findViewById<View>(R.id.tv_empty)
        waitFor { empty.visibility == View.VISIBLE }
        PrefsStore.clearSession()
        // A new list opened after logout shows the server's refusal as a toast.
        favourites()
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
    }
}
