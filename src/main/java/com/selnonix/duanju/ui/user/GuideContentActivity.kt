/*
 * Displays one article whose id and optional title arrive as intent extras set by start. The title
 * is shown at once, then loadArticle fetches the detail by id and replaces the title if the server
 * sends a non-empty one. The returned content is wrapped by renderHtml in a minimal page with
 * viewport and CSS rules and loaded into the WebView, which is released in onDestroy.
 */
package com.selnonix.duanju.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.coin.showToast
import com.selnonix.duanju.data.model.ArticleDetail
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.databinding.ActivityGuideContentBinding
import kotlinx.coroutines.launch

class GuideContentActivity : AppCompatActivity() {

    private lateinit var binding: ActivityGuideContentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGuideContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing id extra yields 0, which the check below rejects along with any negative id.
        val id = intent.getIntExtra(EXTRA_ID, 0)
        val title = intent.getStringExtra(EXTRA_TITLE)

        if (!title.isNullOrEmpty()) {
            binding.titleText.text = title
        }

        binding.backButton.setOnClickListener {
            finish()
        }

        binding.contentWebView.settings.apply {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
        }
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        binding.contentWebView.webViewClient = WebViewClient()

        // The early return stops loadArticle from running, so no request is made for an invalid
        // id.
        if (id <= 0) {
            showToast("文章 id 无效")
            finish()
            return
        }

        loadArticle(id)
    }

    override fun onDestroy() {
        binding.contentWebView.destroy()
        super.onDestroy()
    }

    private fun loadArticle(id: Int) {
        lifecycleScope.launch {
            try {
                val response = ApiClient.api.articleInfo(ApiClient.toBody(mapOf("id" to id)))
                if (response.isSuccess && response.data != null) {
                    val article: ArticleDetail = response.data
                    if (!article.title.isNullOrEmpty()) {
                        binding.titleText.text = article.title
                    }
                    // Null content renders as an empty body.
                    renderHtml(article.content ?: "")
                } else {
                    showToast(response.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast(e.message)
            } finally {
                // Hidden in finally so the spinner disappears whether the request succeeded,
                // returned an error or threw.
                binding.loadingProgress.visibility = View.GONE
            }
        }
    }

    private fun renderHtml(body: String) {
        // The body string is inserted unchanged, so any HTML the server returns is rendered with
        // these styles; images are scaled down to fit the screen width.
        val html = """
            <html><head><meta charset="utf-8">
            <meta name="viewport" content="width=device-width, initial-scale=1.0">
            <style>
                body { margin: 0; padding: 14px; color: #333333; font-size: 15px; line-height: 1.7; }
                img { max-width: 100%; height: auto; }
                h1,h2,h3 { line-height: 1.4; }
            </style></head><body>$body</body></html>
        """.trimIndent()
        // The base URL lets relative image and link paths in the content resolve; the final null
        // sets no history URL.
        binding.contentWebView.loadDataWithBaseURL(
            "https://app.example/",
            html,
            "text/html",
            "UTF-8",
            null
        )
    }

    companion object {
        private const val EXTRA_ID = "id"
        private const val EXTRA_TITLE = "title"

        /**
         * Used by the list screen; the extras are read back in onCreate under the same keys.
         */
        fun start(context: Context, id: Int, title: String?) {
            context.startActivity(Intent(context, GuideContentActivity::class.java).apply {
                putExtra(EXTRA_ID, id)
                putExtra(EXTRA_TITLE, title)
            })
        }
    }
}
