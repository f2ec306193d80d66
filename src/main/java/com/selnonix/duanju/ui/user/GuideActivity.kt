/*
 * Shows a paged list of article titles and opens the tapped one in GuideContentActivity. onCreate
 * loads the first page, and a scroll listener asks for each later page once the last visible row
 * comes within three rows of the end and page is below lastPage. loadArticles appends each fetched
 * page to the shared articles list, which the inner adapter reads directly, and updates lastPage
 * from the response. The loading flag allows one request at a time; it is set before the coroutine
 * starts and cleared in finally.
 */
package com.selnonix.duanju.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coin.showToast
import com.selnonix.duanju.R
import com.selnonix.duanju.data.model.Article
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.data.remote.PageData
import com.selnonix.duanju.databinding.ActivityGuideBinding
import kotlinx.coroutines.launch

class GuideActivity : AppCompatActivity() {

    private lateinit var binding: ActivityGuideBinding
    private val api = ApiClient.api

    /**
     * Single backing list for the adapter; pages are appended in arrival order and never cleared.
     */
    private val articles = arrayListOf<Article>()
    private var page = 1
    /**
     * Starts equal to page, so no further page is requested until a response reports a larger last
     * page.
     */
    private var lastPage = 1
    private var loading = false

    private val adapter = ArticleAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // Loads the next page when the list is scrolled near its end
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val lm = rv.layoutManager as LinearLayoutManager
                // Example: with 20 rows loaded the threshold is position 17, so reaching it
                // requests page 2 when lastPage is at least 2.
                if (!loading && lm.findLastVisibleItemPosition() >= adapter.itemCount - 3 && page < lastPage) {
                    // The page is advanced before the call because loadArticles reads the field
                    // instead of taking a parameter; loadArticles steps it back if that page fails.
                    page++
                    loadArticles()
                }
            }
        })

        loadArticles()
    }

    private fun loadArticles() {
        if (loading) return
        loading = true
        // The spinner shows only for the first load; later pages load while the existing rows stay
        // visible.
        binding.loadingProgress.visibility = if (articles.isEmpty()) View.VISIBLE else View.GONE

        lifecycleScope.launch {
            try {
                val response = api.articleList(ApiClient.toBody(mapOf(
                    "page" to page,
                    "category_id" to 82
                )))
                if (response.isSuccess && response.data != null) {
                    val pageData: PageData<Article> = response.data
                    // A null data list adds nothing but still counts as success, and lastPage
                    // keeps its old value when the response omits it.
                    pageData.data?.let { articles.addAll(it) }
                    pageData.lastPage?.let { lastPage = it }
                    // A full refresh is used because rows are only appended; the empty view
                    // appears only when a successful response leaves the list empty.
                    adapter.notifyDataSetChanged()
                    binding.emptyView.visibility = if (articles.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    // Rolls back the scroll listener's increment so the next scroll asks for the
                    // same page again; page 1 is never lowered.
                    if (page > 1) page--
                    showToast(response.msg)
                }
            } catch (e: Exception) {
                if (page > 1) page--
                e.printStackTrace()
                showToast(e.message)
            } finally {
                // Cleared on every outcome so the next scroll can trigger another load.
                loading = false
                binding.loadingProgress.visibility = View.GONE
            }
        }
    }

    private inner class ArticleAdapter : RecyclerView.Adapter<ArticleAdapter.VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.F, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val article = articles[position]
            holder.titleView.text = article.title ?: ""
            holder.itemView.setOnClickListener {
                // A null title is passed through as a null extra, which leaves the detail screen's
                // default title in place.
                GuideContentActivity.start(this@GuideActivity, article.id, article.title)
            }
        }

        override fun getItemCount(): Int = articles.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val titleView: TextView = v.findViewById(R.id.n2)
        }
    }
}
