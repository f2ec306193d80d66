/*
 * Shows a book's details and its chapter list, fetched from the API for the nonzero book_id extra.
 * onCreate starts two independent coroutines on lifecycleScope: one fills the header views, and
 * the other pages through the chapter endpoint, appending each page to the chapters list that the
 * inner adapter reads directly. The read button opens ReadActivity at chapter 1, and a tapped row
 * opens it at that chapter's xuid.
 */
package com.selnonix.duanju.ui.story

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selnonix.duanju.R
import com.selnonix.duanju.data.model.Book
import com.selnonix.duanju.data.model.Chapter
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.data.remote.ApiService
import com.selnonix.duanju.databinding.ActivityCatalogueBinding
import app.coin.showToast
import kotlinx.coroutines.launch

class CatalogueActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCatalogueBinding
    /**
     * Stays 0 when the extra is absent, and onCreate treats 0 as invalid.
     */
    private var bookId = 0
    private val api = ApiClient.api

    /**
     * Shared between loadChapters, which fills it, and ChapterAdapter, which indexes into it, so
     * each change must be followed by a notify call.
     */
    private val chapters = mutableListOf<Chapter>()
    private val adapter: ChapterAdapter by lazy { ChapterAdapter() }


    companion object {
        /**
         * Puts the id under "book_id", the same key onCreate reads back.
         */
        fun start(context: Context, bookId: Int) {
            context.startActivity(
                Intent(context, CatalogueActivity::class.java).putExtra("book_id", bookId)
            )
        }
    }

    private fun showBook(book: Book) {
        Glide.with(this).load(book.image).into(binding.ivCover)
        binding.tvTitle.text = book.title
        binding.tvAuthor.text = book.author
        binding.tvIntro.text = book.intro
        binding.btnRead.setOnClickListener {
            // Always starts at chapter 1, whatever the chapter list holds.
            ReadActivity.launcher.start(this, bookId, 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCatalogueBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bookId = intent.getIntExtra("book_id", 0)
        // getIntExtra returns 0 for a missing extra, so the activity shows a toast, finishes, and
        // returns before any views or requests are set up.
        if (bookId == 0) {
            showToast(this, "参数无效")
            finish()
            return
        }
        binding.rvChapters.layoutManager = LinearLayoutManager(this)
        binding.rvChapters.adapter = adapter
        binding.btnBack.setOnClickListener { finish() }
        // The two loads run concurrently, and either may finish first.
        loadBookInfo()
        loadChapters()
    }

    private fun loadBookInfo() {
        lifecycleScope.launch {
            try {
                val body = ApiClient.toBody(
                    mapOf("id" to bookId)
                )

                val resp = api.bookInfo(body)

                // A success response with null data falls through to the message toast as well.
                if (resp.isSuccess && resp.data != null) {
                    showBook(resp.data)
                } else {
                    showToast(this@CatalogueActivity, resp.msg)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                showToast(this@CatalogueActivity, e.message)
            }
        }

    }

    private fun loadChapters() {
        lifecycleScope.launch {
            try {
                // Clearing first keeps a repeated call from appending duplicate chapters.
                chapters.clear()
                var page = 1
                do {

                    val body = ApiClient.toBody(
                        mapOf(
                            "id" to bookId,
                            "order" to "xuid",
                            "by" to "asc",
                            "page" to page
                        )
                    )

                    val resp = api.bookMulu(body)

                    val pageData = resp.data

                    if (resp.isSuccess && pageData != null) {

                        pageData.data?.let {
                            chapters.addAll(it)
                        }

                        // A missing lastPage counts as 1, so paging stops after the first page.
                        // With lastPage 3, pages 1, 2 and 3 are fetched; page then becomes 4,
                        // which is past 3, and the loop breaks.
                        val last = pageData.lastPage ?: 1

                        // Refreshing after every page lets the list grow on screen while later
                        // pages are still loading.
                        adapter.notifyDataSetChanged()

                        page++

                        if (page > last) break

                    } else {
                        // Paging stops at the first failed page, and the chapters already added
                        // stay shown.
                        showToast(this@CatalogueActivity, resp.msg)
                        break
                    }

                } while (true)

            } catch (e: Exception) {
                e.printStackTrace()
                showToast(this@CatalogueActivity, e.message)
            }
        }
    }


    inner class ChapterAdapter :
        RecyclerView.Adapter<ChapterAdapter.VH>() {

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.tv_chapter_title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {

            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chapter, parent, false)

            return VH(v)
        }

        /**
         * Reads the shared list live, so the count follows whatever loadChapters has appended so
         * far.
         */
        override fun getItemCount() = chapters.size

        override fun onBindViewHolder(holder: VH, position: Int) {

            val chapter = chapters[position]

            holder.title.text = chapter.title

            holder.itemView.setOnClickListener {

                // A chapter with a null xuid opens at chapter 1.
                ReadActivity.launcher.start(
                    this@CatalogueActivity,
                    bookId,
                    chapter.xuid ?: 1
                )
            }
        }
    }


}
