/*
 * Shows one YouTube video by loading its embed page in a WebView created in code, with no layout
 * file.
 */
package com.symeza.eom.ui.youtube_activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.symeza.eom.utils.Constants

/**
 * Top-level and mutable, so the last id shown survives across launches of the activity while the
 * process lives.
 */
var YOUTUBE_VIDEO_ID = "Evfe8GEn33w"

/**
 * Plays the video whose YouTube id VideosFragment sends under Constants.GlobalVar.YOUTUBE_ID, in
 * YouTube's embedded player.
 */
class YoutubeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the intent carries no id, the previous value is kept, which starts as the default
        // id above.
        YOUTUBE_VIDEO_ID = intent.getStringExtra(Constants.GlobalVar.YOUTUBE_ID) ?: YOUTUBE_VIDEO_ID
        val webView = WebView(this)
        // The embedded player page relies on JavaScript, so it must be on before loading.
        webView.settings.javaScriptEnabled = true
        webView.loadUrl("https://www.youtube.com/embed/$YOUTUBE_VIDEO_ID")
        setContentView(webView)
    }
}
