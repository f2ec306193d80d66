/*
 * Turns a list of text strings into RecyclerView rows, inserting an ad row after every fifth text
 * item. setContents and appendContents update the raw text list and the derived row list, then
 * notify the adapter. The row list drives item count, view type and binding. contentToPosition
 * uses the same interval to convert a text index into a row position. AdHolder loads a draw ad
 * through AdManager when an ad row is bound, and onViewRecycled releases it.
 */
package com.selnonix.duanju.ui.story

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import ad.loader.AdManager
import androidx.recyclerview.widget.RecyclerView
import com.selnonix.duanju.R

/**
 * 阅读页面 Adapter
 *
 * 每 5 条内容后插入一个自渲染广告槽位。
 * 广告加载失败时显示提示条，用户可左滑继续阅读。
 */
class ReadPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        // 每隔多少条内容插入一个广告槽位
        private const val AD_INTERVAL = 5
    }

    /**
     * An AdSlot's slot number counts ad rows from zero, so slot k comes right after content index
     * 5k+4.
     */
    sealed class ListItem {
        data class Content(val text: String) : ListItem()
        data class AdSlot(val slot: Int) : ListItem()
    }

    /**
     * contents holds only the text, and rows adds the ad rows; adapter positions index rows, so
     * the two lists must be changed together.
     */
    private val contents = mutableListOf<String>()
    private val rows = mutableListOf<ListItem>()

    // ════════════════════════════════════════════════════════
    // 公开 API
    // ════════════════════════════════════════════════════════

    fun setContents(list: List<String>) {
        contents.clear()
        contents.addAll(list)
        rebuildRows()
        notifyDataSetChanged()
    }

    /**
     * Appends rows without rebuilding the list, so rows already shown keep their positions.
     */
    fun appendContents(list: List<String>) {
        val oldSize = rows.size
        val oldContentSize = contents.size
        contents.addAll(list)
        val newItems = ArrayList<ListItem>()
        list.forEachIndexed { index, text ->
            val globalIndex = oldContentSize + index
            newItems += ListItem.Content(text)
            // Ad placement uses the global index, so the every-fifth rule carries across appends.
            // With 7 existing texts, appending 5 gives indices 7..11, and AdSlot(1) follows index
            // 9.
            if ((globalIndex + 1) % AD_INTERVAL == 0) {
                newItems += ListItem.AdSlot(globalIndex / AD_INTERVAL)
            }
        }
        rows += newItems
        // The count covers both text and ad rows (6 in the example above). An empty list gives 0
        // and skips the notify call.
        val insertedCount = rows.size - oldSize
        if (insertedCount > 0) {
            notifyItemRangeInserted(oldSize, insertedCount)
        }
    }

    /**
     * When contents is empty, the index is clamped to 0, so this returns position 0.
     */
    fun getLastContentPosition(): Int = contentToPosition((contents.size - 1).coerceAtLeast(0))

    fun getRowCount(): Int = rows.size

    /**
     * Each full group of five earlier texts adds one ad row. Index 4 maps to 4 and its ad sits at
     * 5; index 7 maps to 7 + 1 = 8.
     */
    fun contentToPosition(contentIndex: Int): Int = contentIndex + (contentIndex / AD_INTERVAL)

    fun isContentAt(position: Int): Boolean {
        // The bounds check returns false for out-of-range positions instead of throwing.
        return position in rows.indices && rows[position] is ListItem.Content
    }

    private fun rebuildRows() {
        rows.clear()
        contents.forEachIndexed { index, text ->
            rows += ListItem.Content(text)
            if ((index + 1) % AD_INTERVAL == 0) {
                rows += ListItem.AdSlot(index / AD_INTERVAL)
            }
        }
    }

    // ════════════════════════════════════════════════════════
    // RecyclerView 实现
    // ════════════════════════════════════════════════════════

    override fun getItemCount(): Int = rows.size

    /**
     * Type 0 is text and type 1 is ad; onCreateViewHolder depends on these same values.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is ListItem.Content -> 0
        is ListItem.AdSlot -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 1) {
            val view = inflater.inflate(R.layout.L, parent, false)
            AdHolder(view)
        } else {
            // The cast requires the root of this layout to be a TextView.
            val view = inflater.inflate(R.layout.M, parent, false) as TextView
            ContentHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = rows[position]) {
            is ListItem.Content -> (holder as ContentHolder).textView.text = item.text
            is ListItem.AdSlot -> (holder as AdHolder).bindAdSlot(item.slot)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Releases the ad before the holder is reused, so a recycled holder never shows another
        // slot's ad.
        if (holder is AdHolder) {
            holder.clearAd()
        }
        super.onViewRecycled(holder)
    }

    // ════════════════════════════════════════════════════════
    // ViewHolder
    // ════════════════════════════════════════════════════════

    class ContentHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * 广告槽位 ViewHolder
     *
     * ⚠️ 生命周期：
     * - onBindViewHolder → 通过 bindAdSlot 判断是否需要重新加载广告
     * - onViewRecycled → 释放广告资源
     * - 广告加载失败时，statusText 显示提示文案（左滑可继续阅读）
     */
    class AdHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val container: RelativeLayout = view.findViewById(R.id.X0)
        private val statusText: TextView = view.findViewById(R.id.m1)
        private var adRequest: AdManager.DrawHolder? = null
        private var boundSlot: Int = -1

        fun bindAdSlot(slot: Int) {
            // Rebinding the same slot while a request is held keeps the current ad instead of
            // reloading it.
            if (boundSlot == slot && adRequest != null) return
            clearAd()
            boundSlot = slot
            statusText.text = "广告加载中…"
            statusText.visibility = View.VISIBLE

            // loadDrawAd needs an Activity, so any other context shows the no-ad hint.
            val activity = container.context as? Activity
            if (activity == null) {
                showNoAdHint()
                return
            }

            val displayMetrics = container.resources.displayMetrics
            // The ad is requested at the full display width and height. The callback hides the
            // status text on success and shows the no-ad hint on failure.
            adRequest = AdManager.loadDrawAd(
                activity,
                container,
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
            ) { loaded ->
                statusText.visibility = if (loaded) View.GONE else View.VISIBLE
                if (!loaded) {
                    statusText.text = "暂无广告，左滑继续阅读"
                }
            }
        }

        fun clearAd() {
            adRequest?.releaseAsync()
            adRequest = null
            // Resetting boundSlot to -1 makes the next bindAdSlot call always start a fresh load.
            boundSlot = -1
            container.removeAllViews()
        }

        private fun showNoAdHint() {
            statusText.visibility = View.VISIBLE
            statusText.text = "暂无广告，左滑继续阅读"
        }
    }
}
