/*
 * Reads the page address and title from the intent extras set by WebPageHelper and loads the
 * address in a WebView with JavaScript on. Back steps through the page history before closing the
 * screen.
 */
package common.web.core.page

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.bravonex.app.base.BaseActivity
import com.xy.camera.firstrepair.R

/**
 * Shows one web page under a title bar; links open inside the page.
 */
class WebPageActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_web_page

    override fun initV(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.web_title).text = intent.getStringExtra(EXTRA_TITLE)
        findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
        }
    }

    override fun initD() {
        findViewById<TextView>(R.id.web_back).setOnClickListener { finish() }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.web_view)
        // The title bar's back view finishes at once, while the system back key first steps back
        // through visited pages.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_TYPE = "type"
    }
}
