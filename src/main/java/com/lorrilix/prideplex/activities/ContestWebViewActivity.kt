/*
 * Shows a web page whose address comes from the "link" extra, with JavaScript and DOM storage on
 * and file access off. Every link opened inside the page loads in the same WebView. The nested
 * client cannot see the activity, so it shows and hides the progress bar through the static
 * webView and progressBar. When the page asks for a file, a chooser activity is started. Its
 * result comes back through onActivityResult to the saved callback, which is cleared after each
 * answer.
 */
package com.lorrilix.prideplex.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.lorrilix.prideplex.R

class ContestWebViewActivity : AppCompatActivity() {
    private val TAG = ContestWebViewActivity::class.java.simpleName
    private var link: String? = null
    /**
     * Holds the page's pending file request between onShowFileChooser and onActivityResult. It is
     * set back to null once answered, so the same request is never answered twice.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * These views are static so that WebViewController can reach them. Each onCreate replaces them
     * with the views of the newest instance.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        var webView: WebView? = null

        @SuppressLint("StaticFieldLeak")
        var progressBar: ProgressBar? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contest_web_view)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = ""
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back1)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // This extra is required, because loadUrl below asserts it is non-null. Without it,
        // startup throws a NullPointerException.
        link = intent.getStringExtra("link")
        Log.e(TAG, "onCreate: $link")
        webView = findViewById(R.id.web_view)
        progressBar = findViewById(R.id.progress_bar)
        webView!!.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.loadWithOverviewMode = true
        webView!!.settings.useWideViewPort = true
        webView!!.settings.allowFileAccess = false
        webView!!.settings.domStorageEnabled = true
        webView!!.clearCache(true)
        webView!!.loadUrl(link!!)
        webView!!.webViewClient = WebViewController()
        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // The callback is stored before the chooser is launched so that onActivityResult
                // can answer it. Returning true tells the WebView that the app owns the request.
                this@ContestWebViewActivity.filePathCallback = filePathCallback
                try {
                    // Request code 1001 is the code onActivityResult matches to recognise this
                    // chooser.
                    startActivityForResult(
                        fileChooserParams?.createIntent()!!,
                        1001
                    )
                } catch (e: ActivityNotFoundException) {
                    // If no app can pick a file, the request is answered with null at once, so the
                    // page's file input is not left waiting.
                    filePathCallback?.onReceiveValue(null)
                    this@ContestWebViewActivity.filePathCallback = null
                    return true
                }
                return true
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the chooser result with code 1001 is handled. Other request codes, or a result
        // arriving after the callback was cleared, are ignored.
        if (requestCode == 1001 && filePathCallback != null) {
            var results: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK) {
                // Only the single URI in data is passed on. A cancelled pick or a result without
                // data sends null.
                data?.data?.let { results = arrayOf(it) }
            }
            filePathCallback?.onReceiveValue(results)
            filePathCallback = null
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private class WebViewController : WebViewClient() {
        /**
         * Every navigation is loaded into the same view and true is returned, so no outside
         * browser opens. A load that throws is only printed.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                view.loadUrl(url)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        /**
         * These handlers use the static views rather than the view parameter, so they act on
         * whichever activity last ran onCreate.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            webView!!.visibility = View.VISIBLE
            progressBar!!.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            webView!!.visibility = View.VISIBLE
            progressBar!!.visibility = View.GONE
        }
    }
}
