/*
 * Runs a paged keyword search over one of two result kinds, books or Hear items, picked by the
 * "type" extra for the screen's lifetime. A search starts from the launch keyword, the search
 * button or the keyboard's search action, and scrolling near the end of the list requests further
 * pages. All paths meet in fetchResults, which appends rows to the list matching type and
 * refreshes the adapter. The loading flag, page counters and searchJob are shared between the
 * scroll listener, submitSearch and the coroutine, and together keep one request in flight at a
 * time.
 */
package com.selnonix.duanju.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selnonix.duanju.R
import com.selnonix.duanju.data.model.Book
import com.selnonix.duanju.data.model.Hear
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.ui.listen.ListenInfoActivity
import com.selnonix.duanju.ui.story.CatalogueActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.coin.showToast

class SearchActivity : AppCompatActivity() {
    companion object Launcher {
        /**
         * An empty keyword opens the screen without fetching, since onCreate only fetches when the
         * keyword is non-empty.
         */
        fun launch(context: Context, type: String, keyword: String = "") {
            context.startActivity(
                Intent(context, SearchActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("keyword", keyword)
            )
        }
    }

    /**
     * Any value other than "book" makes both fetching and the adapter use the Hear list.
     */
    lateinit var type: String
    var keyword = ""
    /**
     * page is the page last requested; lastPage comes from the server, and scroll paging only
     * continues while page is below it.
     */
    var page = 1
    /**
     * Starting at 1 means scrolling requests nothing until a response reports a larger last page.
     */
    var lastPage = 1
    /**
     * Set by fetchResults and cleared only by the current job's finally block or by submitSearch,
     * so overlapping requests are refused.
     */
    var loading = false
    // The request in flight, cancelled by a new search so its old keyword's rows cannot arrive
    var searchJob: Job? = null
    val books = arrayListOf<Book>()
    val hears = arrayListOf<Hear>()
    lateinit var keywordEdit: EditText
    lateinit var adapter: SearchAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s)
        // A missing extra defaults to the book search.
        type = intent.getStringExtra("type") ?: "book"
        keyword = intent.getStringExtra("keyword").orEmpty()
        keywordEdit = findViewById(com.selnonix.duanju.R.id.S)
        keywordEdit.setText(keyword)
        val recycler = findViewById<RecyclerView>(R.id.g1)
        findViewById<TextView>(R.id.B1)
        adapter = SearchAdapter()
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        // Load the next page when scrolling close to the end of the list
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls count, and never while a page is loading or after the last
                // page.
                if (dy > 0 && !loading && page < lastPage) {
                    val layoutManager = rv.layoutManager as LinearLayoutManager
                    // With 20 rows the threshold is 16, so the next page is requested once row
                    // index 16 comes into view.
                    if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 4) {
                        // The page is advanced before fetching; a failed fetch steps it back so
                        // the next scroll asks for the same page again.
                        page++
                        fetchResults()
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.d0).setOnClickListener { finish() }
        findViewById<TextView>(R.id.b2).setOnClickListener { submitSearch() }
        keywordEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
                true
            } else {
                false
            }
        }
        if (keyword.isNotEmpty()) {
            fetchResults()
        }
    }

    fun submitSearch() {
        val value = keywordEdit.text.toString().trim()
        // Blank input leaves the current keyword and results untouched.
        if (value.isEmpty()) {
            showToast("请输入搜索内容")
            return
        }
        keyword = value
        // A new search cancels the previous request, so it neither blocks nor fills the new one,
        // restarts at page 1 and empties both lists before fetching, so old rows are not shown
        // under new results.
        searchJob?.cancel(); loading = false
        page = 1
        books.clear()
        hears.clear()
        adapter.notifyDataSetChanged()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(keywordEdit.windowToken, 0)
        fetchResults()
    }

    fun fetchResults() {
        // Returns without a request while another is running or when there is no keyword.
        if (loading || keyword.isEmpty()) return
        loading = true
        // The body is built from page and keyword as they stand when this coroutine runs.
        searchJob = lifecycleScope.launch(start = CoroutineStart.LAZY) {
            try {
                val body = ApiClient.toBody(mapOf("page" to page, "keyword" to keyword))
                val result = if (type == "book") ApiClient.api.bookList(body) else ApiClient.api.hearList(body)
                if (result.isSuccess()) {
                    // A successful response with no rows leaves both lists unchanged but still
                    // updates lastPage and the adapter.
                    val rows = result.data?.data
                    if (rows != null) {
                        if (type == "book") {
                            books.addAll(rows as List<Book>)
                        } else {
                            hears.addAll(rows as List<Hear>)
                        }
                    }
                    // A response without lastPage keeps the previous value.
                    lastPage = result.data?.lastPage ?: lastPage
                    adapter.notifyDataSetChanged()
                } else {
                    // Page 1 is never stepped below 1, so a failed first search stays on page 1.
                    if (page > 1) page--
                    showToast(result.msg)
                }
            } catch (err: Exception) {
                // A search cancelled by a newer one is not a failure to report.
                if (err is CancellationException) throw err
                if (page > 1) page--
                err.printStackTrace()
                showToast(ApiClient.serverMsg(err) ?: err.message)
            } finally {
                // Runs after success, error and exception alike, so loading is always cleared and
                // the empty view reflects whatever rows remain. A search cancelled by a newer one
                // ends after that one has started, so it leaves both to that one.
                if (searchJob == coroutineContext[Job]) {
                    loading = false
                    findViewById<TextView>(R.id.B1).visibility =
                        if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                }
            }
        }
        // Started once kept, so a request that completes at once still finds itself the current one.
        searchJob!!.start()
    }

    inner class SearchAdapter : RecyclerView.Adapter<ResultViewHolder>() {
        /**
         * The row count follows type, so the list that type does not select is never shown.
         */
        override fun getItemCount(): Int = if (type == "book") books.size else hears.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
            return ResultViewHolder(layoutInflater.inflate(com.selnonix.duanju.R.layout.N, parent, false))
        }
        override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
            if (type == "book") bindBook(holder, books[position]) else bindHear(holder, hears[position])
        }
    }

    fun bindBook(holder: ResultViewHolder, item: Book) {
        Glide.with(holder.root).load(item.image).into(holder.cover)
        holder.titleView.text = item.title
        holder.introView.text = item.intro
        val status = mutableListOf<String>()
        // Only status codes "1" and "2" add a label; any other code adds nothing.
        when (item.status) {
            "1" -> status.add("连载")
            "2" -> status.add("完结")
        }
        // For status "2", wordcount "30" and an empty renqiText, the line reads "完结·30字".
        item.wordcount?.takeIf { it.isNotEmpty() }?.let { status.add("${it}字") }
        item.renqiText?.takeIf { it.isNotEmpty() }?.let { status.add("${it}人气") }
        holder.statusView.text = status.joinToString("·")
        // Hidden when no part is present, so no empty status line appears.
        holder.statusView.visibility = if (status.isEmpty()) View.GONE else View.VISIBLE
        holder.root.setOnClickListener { CatalogueActivity.start(holder.root.context, item.id) }
    }

    fun bindHear(holder: ResultViewHolder, item: Hear) {
        Glide.with(holder.root).load(item.image).into(holder.cover)
        holder.titleView.text = item.title
        holder.introView.text = item.intro
        // Hear rows have no status line, so it is always hidden for them.
        holder.statusView.visibility = View.GONE
        holder.root.setOnClickListener { ListenInfoActivity.start(holder.root.context, item.id) }
    }

    /**
     * Looks up the four row views once when the holder is created, so binding only sets their
     * contents.
     */
    class ResultViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val cover: ImageView = root.findViewById(com.selnonix.duanju.R.id.f0)
        val titleView: TextView = root.findViewById(com.selnonix.duanju.R.id.n2)
        val introView: TextView = root.findViewById(com.selnonix.duanju.R.id.x1)
        val statusView: TextView = root.findViewById(com.selnonix.duanju.R.id.f2)
    }
}
