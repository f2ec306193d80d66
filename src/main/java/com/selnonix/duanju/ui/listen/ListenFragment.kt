/*
 * Shows a paged three-column grid of "hear" items that can be filtered by category tabs, with one
 * full-width ad row at adapter position 0. onViewCreated sets up the grid and a scroll listener
 * that fetches further pages. It then starts the category request and the first page request as
 * separate coroutines tied to the view lifecycle. Both write to fragment-level lists that the tab
 * builder and the adapter read. page, lastPage, loading and pageJob make sure only one page
 * request counts at a time, and a tab click resets paging. The ad container is tracked so its
 * scheduled refresh stops when the ad row is recycled or the view is destroyed.
 */
package com.selnonix.duanju.ui.listen

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ad.loader.AdManager
import app.coin.showToastFragment
import com.bumptech.glide.Glide
import com.selnonix.duanju.R
import com.selnonix.duanju.data.model.Category
import com.selnonix.duanju.data.model.Hear
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.data.remote.ApiService
import com.selnonix.duanju.data.remote.PageData
import com.selnonix.duanju.databinding.FragmentListenBinding
import com.selnonix.duanju.ui.search.SearchActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ListenFragment : Fragment() {

    companion object

    /**
     * Non-null only between onCreateView and onDestroyView, so code that can run after the view is
     * gone must use safe calls.
     */
    private var binding: FragmentListenBinding? = null
    private val api = ApiClient.api
    /**
     * Items in load order across all fetched pages; adapter position p shows items[p - 1] because
     * position 0 is the ad.
     */
    private val items = ArrayList<Hear>()
    private val categories = ArrayList<Category>()
    /**
     * 0 selects the "all" tab, and in that case no category parameter is sent.
     */
    private var categoryId = 0
    private var page = 1
    /**
     * Starts at 1, so the scroll listener cannot prefetch until a response reports more pages; a
     * response with no lastPage keeps the previous value.
     */
    private var lastPage = 1
    /**
     * True while a page request is pending; loadHears returns early while it is set.
     */
    private var loading = false
    /**
     * The page request in flight, cancelled on a category change so its answer cannot fill the new
     * tab.
     */
    private var pageJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentListenBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * The ad row container whose refresh is scheduled, kept so onDestroyView can cancel that
     * refresh.
     */
    private var adContainer: android.widget.RelativeLayout? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the ad refresh before the view references are dropped.
        adContainer?.let { AdManager.cancelRefresh(it) }
        adContainer = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gridLayoutManager = GridLayoutManager(context, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Ad rows take all 3 columns and items take 1 each, so position 0 fills a row and
                // positions 1 to 3 share the next one.
                return if (hearAdapter.getItemViewType(position) == 0) 3 else 1
            }
        }
        binding!!.recyclerView.layoutManager = gridLayoutManager
        binding!!.recyclerView.adapter = hearAdapter
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val lm = rv.layoutManager as GridLayoutManager
                // Prefetches once the last visible row is within 4 of the end. The page is
                // advanced here, before the request, so loadHears sends the next page number;
                // loadHears steps it back if that page fails.
                if (!loading && lm.findLastVisibleItemPosition() >= hearAdapter.itemCount - 4 && page < lastPage) {
                    page++
                    loadHears()
                }
            }
        })
        binding!!.searchBar.setOnClickListener(::onSearchClick)

        loadCategories()
        loadHears()
    }

    /**
     * Lazy, and it lives as long as the fragment, so the span lookup and the RecyclerView use the
     * same instance and it survives view recreation.
     */
    private val hearAdapter: HearAdapter by lazy { HearAdapter() }

    private fun loadCategories() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val resp = api.categoryList(ApiClient.toBody(mapOf("type" to "hear")))
                if (resp.isSuccess() && resp.data != null) {
                    categories.clear()
                    // A synthetic "all" tab with id 0, matching the default categoryId, is placed
                    // before the server's categories.
                    categories.add(Category(0, "全部", "hear"))
                    categories.addAll(resp.data!!)
                    buildCategoryTabs()
                }else{
                    showToastFragment(this@ListenFragment,resp.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToastFragment(this@ListenFragment,e.message)
            }
        }
    }

    /**
     * Fetches the page number currently held in page and appends its items.
     */
    private fun loadHears() {
        if (loading) return
        loading = true
        // The loading-more footer is shown only for pages after the first.
        binding!!.loadingMore.visibility = if (page > 1) View.VISIBLE else View.GONE
        pageJob = viewLifecycleOwner.lifecycleScope.launch(start = CoroutineStart.LAZY) {
            try {
                val params: MutableMap<String, Any> = mutableMapOf("page" to page, "order" to "weigh")
                // For example, categoryId 5 on page 2 sends page 2, order "weigh" and category 5;
                // categoryId 0 leaves category out.
                if (categoryId != 0) params["category"] = categoryId
                val resp = api.hearList(ApiClient.toBody(params))
                if (resp.isSuccess() && resp.data != null) {
                    // Items are appended; a null list adds nothing, but lastPage and the empty
                    // view are still updated.
                    resp.data!!.data?.let { items.addAll(it) }
                    hearAdapter.notifyDataSetChanged()
                    resp.data!!.lastPage?.let { lastPage = it }
                    // The empty view is updated only after a successful response, so a failed
                    // first page leaves it as it was.
                    binding!!.emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }else{
                    if (page > 1) page--
                    showToastFragment(this@ListenFragment,resp.msg)
                }
            } catch (e: Exception) {
                // A cancelled request (category change, or the view destroyed) is not a failure
                // to report.
                if (e is CancellationException) throw e
                if (page > 1) page--
                e.printStackTrace()
                showToastFragment(this@ListenFragment,e.message)
            } finally {
                // Runs on success, on error, on exception and on cancel, so a failed page never
                // blocks later loads. A request cancelled by a category change ends after the new
                // one has started, so it leaves loading to that one; the view may be gone by then.
                if (pageJob == coroutineContext[Job]) loading = false
                binding?.loadingMore?.visibility = View.GONE
            }
        }
        // Started once kept, so a request that completes at once still finds itself the current one.
        pageJob!!.start()
    }

    /**
     * Rebuilds every tab from scratch and highlights the one whose id equals categoryId. It runs
     * after categories load and after each tab click.
     */
    private fun buildCategoryTabs() {
        binding!!.categoryTabs.removeAllViews()
        for (category in categories) {
            val tv = TextView(context)
            tv.text = category.name
            // Padding values are raw pixels, not dp.
            tv.setPadding(24, 12, 24, 12)
            tv.setBackgroundResource(if (category.id == categoryId) R.drawable.bg_tab_selected else R.drawable.bg_tab_normal)
            tv.setTextColor(if (category.id == categoryId) Color.WHITE else Color.parseColor("#666666"))
            tv.setOnClickListener { onCategoryClick(category, it) }
            binding!!.categoryTabs.addView(tv)
        }
    }

    fun onSearchClick(v: View) {
        SearchActivity.launch(requireContext(), "hear")
    }

    /**
     * Clicking the tab that is already selected still discards the list and reloads page 1.
     */
    fun onCategoryClick(category: Category, view: View) {
        categoryId = category.id
        // Cancelling the old request, so it neither blocks the new one nor adds to it, and
        // clearing before loading makes the first page replace the old list instead of being
        // appended to it.
        pageJob?.cancel(); loading = false
        page = 1; items.clear(); hearAdapter.notifyDataSetChanged()
        loadHears()
        // Rebuilt after categoryId changes so the highlight moves to the clicked tab.
        buildCategoryTabs()
    }

    private inner class HearAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * One extra row for the ad, so the count is 1 even when no items are loaded.
         */
        override fun getItemCount() = items.size + 1
        override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

        inner class AdVH(val container: android.widget.RelativeLayout) : RecyclerView.ViewHolder(container)

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val itemRoot = v
            val cover: ImageView = v.findViewById(R.id.iv_cover)
            val title: TextView = v.findViewById(R.id.tv_title)
        }

        fun openDetail(holder: VH,hear: Hear,view: View) {
            // Opens the detail screen using only the item's id.
            ListenInfoActivity.start(holder.itemRoot.context, hear.id)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == 0) {
                // AD ITEM (full width)
                val container = inflater.inflate(R.layout.item_ad, parent, false) as android.widget.RelativeLayout
                AdVH(container)
            } else {
                VH(inflater.inflate(R.layout.item_hear, parent, false))
            }
        }

        /**
         * Set once the ad row has been bound. Every notifyDataSetChanged rebinds position 0, and
         * the flag stops the ad from loading again each time. onViewRecycled clears it.
         */
        private var adAttached = false

        private fun loadAd(container: android.widget.RelativeLayout) {
            if (adAttached) return
            adAttached = true
            val margin = resources.getDimensionPixelSize(R.dimen.ad_margin)
            // The ad width is the screen width minus the margin on both sides; for example, a 1080
            // px screen with a 16 px margin gives 1048.
            AdManager.loadNativeAd(requireActivity(), container, AdManager.getFallbackSpaceId(), resources.getDimensionPixelSize(R.dimen.ad_height), resources.displayMetrics.widthPixels - (2 * margin), R.drawable.ad_placeholder)
            adContainer = container
            // The scheduled refresh uses the same slot, size and placeholder as the first load.
            AdManager.scheduleNativeRefresh(requireActivity(), container, AdManager.getFallbackSpaceId(),resources.getDimensionPixelSize(R.dimen.ad_height),resources.displayMetrics.widthPixels - (2 * margin),fallbackRes = R.drawable.ad_placeholder)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is AdVH) {
                loadAd(holder.container)
                return
            }
            val vh = holder as VH
            // Subtracts 1 to skip the ad row at position 0.
            val hear = items[position - 1]
            // Glide is bound to the item view, so the image request follows that view's lifetime.
            Glide.with(vh.itemRoot).load(hear.image).into(vh.cover)
            vh.title.text = hear.title
            vh.itemView.setOnClickListener {
                openDetail(vh, hear, it)
            }
        }

        /**
         * Once the ad holder is recycled, its refresh is stopped and its views are cleared.
         * adAttached is reset so the next bind of an ad row loads the ad again.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            if (holder is AdVH) {
                AdManager.cancelRefresh(holder.container)
                if (adContainer == holder.container) adContainer = null
                holder.container.removeAllViews()
                adAttached = false
            }
            super.onViewRecycled(holder)
        }
    }
}
