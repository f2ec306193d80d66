/*
 * Shows the user's favorites in a three-column grid, paging through the app's own favorites API
 * and then appending drama favorites whose details come from the drama SDK. onCreate sets up the
 * grid and scroll listener and starts loadLikePage. The first successful page triggers
 * loadCsjLikes, which either calls fetchDramaDetails at once or waits on DjxSdkHolder until the
 * SDK is ready. Every loader appends to the shared items list that FavAdapter reads, and the
 * loading flag keeps page requests from overlapping.
 */
package com.selnonix.duanju.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coin.showToast
import app.djx.DjxSdkHolder
import com.bumptech.glide.Glide
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.selnonix.duanju.R
import com.selnonix.duanju.data.model.CsjLikeRow
import com.selnonix.duanju.data.model.LikeInfo
import com.selnonix.duanju.data.model.LikeItem
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.databinding.ActivityFavoriteBinding
import com.selnonix.duanju.ui.drama.DramaDetailActivity
import com.selnonix.duanju.ui.listen.ListenInfoActivity
import com.selnonix.duanju.ui.story.CatalogueActivity
import kotlinx.coroutines.launch

class FavoriteActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFavoriteBinding

    private val api = ApiClient.api
    /**
     * Both loaders append to this list and the adapter reads it; API pages come first and SDK
     * dramas are added after them.
     */
    private val items   = ArrayList<LikeItem>()
    /**
     * The page currently requested. lastPage stays at 1 until a response reports more, so no next
     * page is requested before then.
     */
    private var page    = 1
    private var lastPage = 1
    /**
     * Guards loadLikePage and refresh so that only one page request runs at a time.
     */
    private var loading = false
    /**
     * Ensures the SDK favorites are merged only once per build of the list; refresh resets it.
     */
    private var firstPageLoaded = false
    // Set after the first load so returning to the screen reloads the list
    private var needRefresh = false

    private val adapter = FavAdapter()

    // Called by the drama SDK holder once it is ready; repeats the SDK favorites request
    private val loginCallback: (Boolean) -> Unit = { ready ->
        if (ready && !isFinishing) {
            lifecycleScope.launch {
                try {
                    // This repeats the request loadCsjLikes made, because the earlier result was
                    // dropped while the SDK was not ready.
                    val r = api.likeLogCsj(ApiClient.toBody(mapOf("type" to 3, "source" to "csj")))
                    val list = r.data?.list
                    val ids  = r.data?.ids
                    if (!list.isNullOrEmpty() && !ids.isNullOrEmpty()) {
                        fetchDramaDetails(list, ids)
                    } else updateEmptyView()
                } catch (e: Exception) { e.printStackTrace() }
            }
        } else { binding.tvEmpty.post { updateEmptyView() } }
    }

    private fun updateEmptyView() {
        binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    fun onBackClick(v: View) { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFavoriteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener { onBackClick(it) }

        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.adapter = adapter
        // Load the next page when the list is scrolled near its end
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val glm = rv.layoutManager as GridLayoutManager
                // Example: with 30 items, scrolling until position 25 is visible meets 25 >= 30 -
                // 5, so the next page loads if page < lastPage.
                if (!loading && glm.findLastVisibleItemPosition() >= adapter.itemCount - 5 && page < lastPage) {
                    page++; loadLikePage()
                }
            }
        })

        loadLikePage()
    }

    private fun loadLikePage() {
        if (loading) return

        loading = true
        // The spinner is shown only while the list is empty, so later pages load without covering
        // the grid.
        binding.progress.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE

        lifecycleScope.launch {
            try {
                val r = api.likeLog(ApiClient.toBody(mapOf("page" to page)))

                if (r.isSuccess && r.data != null) {
                    r.data.data?.let { items.addAll(it) }
                    // The server's last page number becomes the upper bound checked by the scroll
                    // listener.
                    r.data.lastPage?.let { lastPage = it.toInt() }
                    // The whole list is redrawn because new rows are appended to the shared items
                    // list.
                    adapter.notifyDataSetChanged()

                    // SDK dramas are fetched only after page 1, so they end up after the API
                    // entries on that page.
                    if (page == 1 && !firstPageLoaded) {
                        firstPageLoaded = true
                        // After the first page, also merge favorites kept by the drama SDK
                        loadCsjLikes()
                    } else {
                        // On pages after the first, nothing else runs that would update the empty
                        // label, so it is set here.
                        binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                    }
                } else {
                    // The failed page is asked again on the next scroll.
                    if (page > 1) page--
                    showToast(this@FavoriteActivity, r.msg)
                }
            } catch (e: Exception) {
                // Example: if page 3 fails, page goes back to 2 and the next scroll asks for 3
                // again.
                if (page > 1) page--
                e.printStackTrace()
                showToast(this@FavoriteActivity, e.message)
            } finally {
                loading     = false
                // This is set even after a failed load, so any later onResume rebuilds the list
                // from page 1.
                needRefresh = true
                binding.progress.visibility = View.GONE
            }
        }
    }

    private fun refresh() {
        if (loading) return
        // All paging state goes back to its start values so that loadLikePage behaves as on a
        // first open and merges SDK favorites again.
        items.clear(); page = 1; lastPage = 1; firstPageLoaded = false
        adapter.notifyDataSetChanged()
        loadLikePage()
    }

    // Loads the favorites stored for the drama SDK and merges their details into the list
    private fun loadCsjLikes() {
        lifecycleScope.launch {
            try {
                val r = api.likeLogCsj(ApiClient.toBody(mapOf("type" to 3, "source" to "csj")))
                val list = r.data?.list
                val ids  = r.data?.ids
                if (r.isSuccess && !list.isNullOrEmpty() && !ids.isNullOrEmpty()) {
                    // The SDK lookup in fetchDramaDetails needs the SDK to be ready, so this
                    // checks it first.
                    if (DjxSdkHolder.isReady()) {
                        fetchDramaDetails(list, ids)
                    } else {
                        // Defer until the SDK is ready; the callback repeats the request.
                        DjxSdkHolder.runWhenStarted(loginCallback)
                    }
                } else updateEmptyView()
            } catch (e: Exception) {
                e.printStackTrace(); updateEmptyView()
            }
        }
    }

    private fun fetchDramaDetails(rows: List<CsjLikeRow>, ids: List<Long>) {
        // The callback may arrive off the main thread, so both paths switch to runOnUiThread
        // before touching items or views.
        DJXSdk.service().requestDrama(ids, object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onError(error: DJXError) { runOnUiThread { updateEmptyView() } }
            override fun onSuccess(list: List<DJXDrama>?, others: DJXOthers?) {
                runOnUiThread {
                    // Pids already in the list are skipped, so a drama favorited through both
                    // sources appears only once.
                    val existing = items.map { it.pid }.toHashSet()
                    list?.forEach { drama ->
                        if (drama.id !in existing) {
                            // The row id comes from the matching favorites row by pid, or is 0 if
                            // no row matches.
                            val rowId = rows.firstOrNull { it.pid == drama.id }?.id ?: 0L
                            // A drama status of 0 maps to "2" and any other value maps to "1".
                            // These are the two status codes the adapter shows as labels.
                            val info = LikeInfo(
                                image  = drama.coverImage, title = drama.title,
                                status = if (drama.status == 0) "2" else "1",
                                chapter = drama.index, series = drama.total
                            )
                            items.add(LikeItem(rowId, 3, drama.id, info))
                        }
                    }
                    adapter.notifyDataSetChanged()
                    updateEmptyView()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending callback so it cannot run after the activity is gone.
        DjxSdkHolder.cancelPending(loginCallback)
    }

    override fun onResume() {
        super.onResume()
        // Skipped on the first resume after onCreate because needRefresh is set only once a load
        // has finished.
        if (needRefresh) refresh()
    }

    // Grid adapter showing favorite novels, audiobooks and dramas
    private inner class FavAdapter : RecyclerView.Adapter<FavAdapter.VH>() {
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val cover = v.findViewById<ImageView>(R.id.f0)
            val typeLabel = v.findViewById<TextView>(R.id.v2)
            val statusLabel = v.findViewById<TextView>(R.id.f2)
            val titleLabel = v.findViewById<TextView>(R.id.n2)
            val countLabel = v.findViewById<TextView>(R.id.X1)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.I, parent, false))
        /**
         * The count follows the shared list, so every change to items needs one of the
         * notifyDataSetChanged calls above.
         */
        override fun getItemCount() = items.size
        override fun onBindViewHolder(h: VH, pos: Int) {
            val item = items[pos]
            h.titleLabel.text = item.info?.title ?: ""
            Glide.with(h.cover).load(resolveUrl(item.info?.image)).placeholder(R.drawable.c).into(h.cover)

            // Type 1 and 2 have their own labels; any other type, including the 3 given to SDK
            // dramas, is shown as a drama.
            h.typeLabel.text = when (item.type) { 1 -> "小说"; 2 -> "听书"; else -> "短剧" }

            when (item.info?.status) {
                "1" -> {
                    h.statusLabel.visibility = View.VISIBLE
                    h.statusLabel.text = "连载"
                }
                "2" -> {
                    h.statusLabel.visibility = View.VISIBLE
                    h.statusLabel.text = "完结"
                }
                else -> h.statusLabel.visibility = View.GONE
            }

            val chapter = item.info?.chapter ?: 0
            val series = item.info?.series ?: 0
            // Example: a drama with chapter 5 and series 20 shows "5 集/20 集". A chapter of 0 or a
            // missing chapter shows the type's not-started text instead.
            h.countLabel.text = if (chapter > 0) {
                if (item.type == 3) "$chapter 集/$series 集" else "$chapter 章/$series 章"
            } else {
                when (item.type) {
                    1 -> "未读过"
                    2 -> "未听过"
                    else -> "未观看"
                }
            }

            // The item is captured at bind time, and each rebind sets a new listener, so a
            // recycled view opens its current item.
            h.itemView.setOnClickListener { v ->
                if (item.pid <= 0) {
                    showToast(this@FavoriteActivity, "内容不存在")
                } else {
                    when (item.type) {
                        // Novel and audiobook screens take an Int pid, while the drama screen
                        // takes the full Long.
                        1 -> CatalogueActivity.start(this@FavoriteActivity, item.pid.toInt())
                        2 -> ListenInfoActivity.start(this@FavoriteActivity, item.pid.toInt())
                        else -> DramaDetailActivity.start(this@FavoriteActivity, item.pid)
                    }
                }
            }
        }
    }
    // Turns server-relative image paths into absolute URLs
    private fun resolveUrl(u: String?): String {
        // A null or empty path gives an empty string, which Glide loads as nothing, so the
        // placeholder stays.
        if (u.isNullOrEmpty()) return ""
        if (u.startsWith("http://") || u.startsWith("https://")) return u
        // A path starting with "/" gets the fixed host prepended. Other values, such as absolute
        // URLs, are returned unchanged.
        if (u.startsWith("/")) return "https://cdn.example$u"
        return u
    }
}
