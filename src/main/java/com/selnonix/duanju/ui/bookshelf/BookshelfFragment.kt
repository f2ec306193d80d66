/*
 * Shows a three-column grid of books from a paged remote list, filtered by category tabs, with an
 * ad header as the first row. onViewCreated wires the grid, the scroll listener and the search
 * bar, then requests the categories and the first page. Scrolling near the end advances page and
 * calls loadBooks, while a tab tap cancels the running request, resets page and the rows, and
 * reloads. The books, page, totalPages, loading and pageJob fields are shared by these paths, and
 * the adapter reads books shifted by one for the header row.
 */
package com.selnonix.duanju.ui.bookshelf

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
import com.selnonix.duanju.data.model.Book
import com.selnonix.duanju.data.model.Category
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.databinding.FragmentBookshelfBinding
import com.selnonix.duanju.ui.search.SearchActivity
import com.selnonix.duanju.ui.story.CatalogueActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BookshelfFragment : Fragment() {

    private var _binding: FragmentBookshelfBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, which is why the finally block in loadBooks
     * goes through _binding instead.
     */
    private val binding get() = _binding!!
    private val apiService = ApiClient.api
    private val books = ArrayList<Book>()
    private val categories = ArrayList<Category>()
    /**
     * Zero means no filter: loadBooks then sends no category parameter, and the first tab built in
     * loadCategories carries id 0.
     */
    private var categoryId = 0
    /**
     * One-based; totalPages comes from the lastPage of the latest successful response, and the
     * scroll listener stops asking for pages once page reaches it.
     */
    private var page = 1
    private var totalPages = 1
    /**
     * Set while a page request runs, so scroll events and tab taps do not start a second one
     * alongside it.
     */
    private var loading = false
    /**
     * The page request in flight, cancelled when a category tab is tapped so its answer cannot
     * land under the new tab.
     */
    private var pageJob: Job? = null

    /**
     * Lazy, so the span lookup and the RecyclerView both get this one instance.
     */
    private val adapter by lazy { BookAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBookshelfBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val gridLayoutManager = GridLayoutManager(context, 3)
        // The header (ad) row spans the full width
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Position 0 is the header, type 0, and takes all 3 spans; each book then takes one of
            // the three columns.
            override fun getSpanSize(position: Int): Int =
                if (adapter.getItemViewType(position) == 0) 3 else 1
        }
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.adapter = adapter

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val lm = rv.layoutManager as GridLayoutManager
                if (!loading) {
                    val lastPos = lm.findLastVisibleItemPosition()
                    // With 20 books itemCount is 21, so the next page is requested once position
                    // 17 or later is visible.
                    if (lastPos >= adapter.itemCount - 4 && page < totalPages) {
                        // Advanced before the request, so loadBooks always fetches the new page
                        // number; loadBooks steps it back if that page fails.
                        page++
                        loadBooks()
                    }
                }
            }
        })

        binding.searchBar.setOnClickListener {
            SearchActivity.launch(requireContext(), "book")
        }

        loadCategories()
        loadBooks()
    }

    private fun loadBooks() {
        if (loading) return
        loading = true
        // The bottom spinner shows only for follow-up pages, not for the first page of a category.
        binding.loadMoreProgress.visibility = if (page > 1) View.VISIBLE else View.GONE
        // Launched lazily so pageJob is assigned before the body can reach the identity check in
        // finally.
        pageJob = viewLifecycleOwner.lifecycleScope.launch(start = CoroutineStart.LAZY) {
            try {
                val params = mutableMapOf<String, Any>("page" to page, "order" to "weigh")
                // The category filter is read when the request is built, so a tab tap must set
                // categoryId before calling loadBooks.
                if (categoryId != 0) params["category"] = categoryId
                val resp = apiService.bookList(ApiClient.toBody(params))
                if (resp.isSuccess() && resp.data != null) {
                    // Appends to the rows of earlier pages; only a tab tap clears them.
                    resp.data.data?.let { books.addAll(it) }
                    adapter.notifyDataSetChanged()
                    resp.data.lastPage?.let { totalPages = it.toInt() }
                    binding.emptyView.visibility =
                        if (books.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    // Steps back the page the scroll listener advanced, so the next trigger
                    // retries it: a failed page 3 leaves page at 2 and the next scroll asks for 3
                    // again.
                    if (page > 1) page--
                    showToastFragment(resp.msg)
                }
            } catch (e: Exception) {
                // A cancelled request (new tab, or the view destroyed) is not a failure to report.
                if (e is CancellationException) throw e
                if (page > 1) page--
                e.printStackTrace()
                showToastFragment(e.message)
            } finally {
                // Runs on success, error, exception and cancel alike, so a failed page does not
                // block later loads. A request cancelled by a tab tap ends after the new one has
                // started, so it leaves loading to that one; the view may be gone after a cancel.
                if (pageJob == coroutineContext[Job]) loading = false
                _binding?.loadMoreProgress?.visibility = View.GONE
            }
        }
        // Started once kept, so a request that completes at once still finds itself the current one.
        pageJob!!.start()
    }

    /**
     * Rebuilds the category list with a leading id-0 entry before the server's categories, then
     * draws the tabs; it is called once, from onViewCreated.
     */
    private fun loadCategories() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val resp = apiService.categoryList(ApiClient.toBody(mapOf("type" to "book")))
                if (resp.isSuccess() && resp.data != null) {
                    categories.clear()
                    categories.add(Category(0, "全部", "book"))
                    categories.addAll(resp.data)
                    renderCategoryTabs()
                } else {
                    showToastFragment(resp.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToastFragment(e.message)
            }
        }
    }

    /**
     * Recreates every tab on each call, so the highlight always follows the current categoryId.
     */
    private fun renderCategoryTabs() {
        binding.categoryLayout.removeAllViews()
        for (cat in categories) {
            val tv = TextView(context).apply {
                text = cat.name
                setPadding(24, 12, 24, 12)
                // The tab whose id equals categoryId gets the selected background and white text;
                // all others get the normal look and grey text.
                setBackgroundResource(if (cat.id == categoryId) R.drawable.bg_category_selected else R.drawable.bg_category_normal)
                setTextColor(if (cat.id == categoryId) 0xFFFFFFFF.toInt() else 0xFF666666.toInt())
                setOnClickListener {
                    categoryId = cat.id
                    // Cancels the old category's request, so it neither blocks the new one nor
                    // adds to it, and clears its rows before the new page arrives, so they are
                    // not shown under the new tab.
                    pageJob?.cancel(); loading = false
                    // Page is reset before loadBooks so the new category starts from its first
                    // page, and loadBooks hides the spinner for it.
                    page = 1; books.clear(); adapter.notifyDataSetChanged()
                    loadBooks()
                    // Redrawn so the highlight moves to the tapped tab.
                    renderCategoryTabs()
                }
            }
            binding.categoryLayout.addView(tv)
        }
    }

    inner class BookAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Keeps a rebind of the header from loading the ad again; cleared when the header view is
         * recycled, so a new header holder loads a fresh ad.
         */
        private var adShown = false

        fun loadAd(container: RelativeLayout) {
            if (adShown) return
            adShown = true
            val padding = resources.getDimensionPixelSize(R.dimen.page_padding)
            AdManager.loadNativeAd(
                requireActivity(), container,
                AdManager.getDefaultSpaceId(),
                resources.getDimensionPixelSize(R.dimen.ad_height),
                resources.displayMetrics.widthPixels - padding * 2,
                R.drawable.ad_placeholder
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == 0) {
                AdVH(inflater.inflate(R.layout.item_ad, parent, false) as RelativeLayout)
            } else {
                VH(inflater.inflate(R.layout.item_book, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is AdVH) {
                loadAd(holder.container)
                return
            }
            val vh = holder as VH
            // Minus one because position 0 is the header: position 1 shows books[0].
            val book = books[position - 1]
            Glide.with(vh.rootView).load(book.image).into(vh.cover)
            vh.title.text = book.title
            vh.itemView.setOnClickListener {
                CatalogueActivity.start(vh.rootView.context, book.id)
            }
        }

        /**
         * Clearing the ad container and the flag lets the next bound header load its own ad rather
         * than stay empty.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            if (holder is AdVH) {
                holder.container.removeAllViews()
                adShown = false
            }
            super.onViewRecycled(holder)
        }

        override fun getItemViewType(position: Int): Int =
            if (position == 0) 0 else 1

        /**
         * The extra item is the header, so the count is 1 even when books is empty.
         */
        override fun getItemCount(): Int = books.size + 1

        inner class AdVH(val container: RelativeLayout) : RecyclerView.ViewHolder(container)
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val rootView = v
            val cover: ImageView = v.findViewById(R.id.iv_cover)
            val title: TextView = v.findViewById(R.id.tv_title)
        }
    }

    companion object
}
