/*
 * Shows one listening item: its header (cover, title, author, intro) and its full chapter list,
 * using the id passed in the launching intent. onCreate validates the id, wires the list and back
 * button, then starts two independent coroutines: one fetches the header and one pages through the
 * chapter list. Both finish in any order. The chapters list is filled by the paging loop and read
 * by the inner adapter, so the two share that state. Tapping the start button or a chapter row
 * opens HearActivity at a chapter position.
 */
package com.selnonix.duanju.ui.listen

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
import com.selnonix.duanju.data.model.Chapter
import com.selnonix.duanju.data.model.Hear
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.data.remote.ApiService
import com.selnonix.duanju.databinding.ActivityListenInfoBinding
import app.coin.showToast
import kotlinx.coroutines.launch

//语音介绍
class ListenInfoActivity : AppCompatActivity() {

    private lateinit var binding: ActivityListenInfoBinding
    /**
     * Stays 0 until read from the intent in onCreate; 0 is treated as missing.
     */
    private var hearId: Int = 0
    private val api: ApiService = ApiClient.api

    /**
     * Accumulates every page returned by loadChapters; ChapterAdapter reads it directly for count
     * and binding.
     */
    private val chapters = mutableListOf<Chapter>()
    private val adapter by lazy { ChapterAdapter() }

    companion object {
        /**
         * Builds the only intent this screen reads, with the id under the "hear_id" key.
         */
        fun start(context: Context, hearId: Int) {
            context.startActivity(
                Intent(context, ListenInfoActivity::class.java)
                    .putExtra("hear_id", hearId)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListenInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        hearId = intent.getIntExtra("hear_id", 0)
        // A missing extra falls back to 0, so this also catches launches without an id. Returning
        // skips all loading.
        if (hearId == 0) {
            showToast(this,  "参数无效")
            finish()
            return
        }

        binding.listRecycler.layoutManager = LinearLayoutManager(this)
        binding.listRecycler.adapter = adapter

        binding.backButton.setOnClickListener {
            closeOnClick(it)
        }

        // Both calls return at once. Their coroutines run independently and are tied to this
        // activity's lifecycle.
        loadHearInfo()
        loadChapters()
    }

    // ================= 顶部信息 =================
    private fun loadHearInfo() {
        lifecycleScope.launch {
            try {
                val body = ApiClient.toBody(mapOf("id" to hearId))
                val res = api.hearInfo(body)

                // A success flag with null data is still shown as an error, with the server
                // message.
                if (res.isSuccess && res.data != null) {
                    bindHear(res.data)
                } else {
                    showToast(this@ListenInfoActivity,  res.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast(this@ListenInfoActivity,  e.message)
            }
        }
    }

    private fun bindHear(hear: Hear) {
        Glide.with(this)
            .load(hear.image)
            .into(binding.coverImage)

        binding.titleText.text = hear.title
        binding.authorText.text = hear.author
        binding.introText.text = hear.intro

        // Set only once info has loaded, so startListeningButton does nothing before then.
        binding.startListeningButton.setOnClickListener {
            openPlayer(it)
        }
    }

    // ================= 章节 =================
    private fun loadChapters() {
        lifecycleScope.launch {
            try {
                // Clearing first means a rerun starts from an empty list rather than appending
                // duplicates.
                chapters.clear()
                var page = 1

                // Requests page 1 and then continues until the server's last page. For example,
                // lastPage 3 fetches pages 1, 2 and 3, appending each in order.
                do {
                    val body = ApiClient.toBody(mapOf(
                        "id" to hearId,
                        "order" to "xuid",
                        "by" to "asc",
                        "page" to page
                    ))

                    val res = api.hearMulu(body)

                    // Stopping here keeps the chapters already loaded from earlier pages on
                    // screen.
                    if (!res.isSuccess || res.data == null) {
                        showToast(this@ListenInfoActivity,  res.msg)
                        break
                    }

                    val pager = res.data
                    pager.data?.let { chapters += it }
                    // A missing lastPage counts as 1, so only the first page is fetched.
                    val lastPage = pager.lastPage ?: 1
                    // Refreshing after each page lets chapters appear as they arrive instead of
                    // after the whole loop.
                    adapter.notifyDataSetChanged()
                    page++
                } while (page <= lastPage)

            } catch (e: Exception) {
                e.printStackTrace()
                showToast(this@ListenInfoActivity, e.message)
            }
        }
    }

    // ================= 点击事件 =================
    fun openPlayer(view: View) {
        // Always starts playback at position 1, whichever chapter was viewed.
        HearActivity.launcher.start(this, hearId, 1)
    }

    fun closeOnClick(view: View) {
        finish()
    }

    // ================= 列表 =================
    inner class ChapterAdapter : RecyclerView.Adapter<ChapterAdapter.VH>() {

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(com.selnonix.duanju.R.id.chapter_title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context)
                .inflate(com.selnonix.duanju.R.layout.item_listen_chapter, parent, false))

        /**
         * Reads the outer list live, so each notifyDataSetChanged picks up newly appended pages.
         */
        override fun getItemCount() = chapters.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = chapters[position]
            holder.title.text = item.title

            holder.itemView.setOnClickListener {
                // Opens the player at this chapter's xuid, or at 1 when the chapter has none.
                HearActivity.launcher.start(this@ListenInfoActivity, hearId, item.xuid ?: 1)
            }
        }
    }
}
