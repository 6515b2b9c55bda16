/*
 * Shows a remote calculator page in a WebView, with the stored app language added as a lang query
 * parameter. onCreate binds the views and configures the WebView before loading the page. The
 * client shows a progress bar from page start to page finish and keeps navigation inside the
 * WebView. Pausing tears the WebView down and finishes the activity, so coming back creates a
 * fresh instance.
 */
package com.braroren.roof.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.braroren.roof.R;
import com.braroren.roof.lang.Languages;
import com.braroren.roof.prefs.Settings;
import com.braroren.roof.utils.ActivityUtils;

public class CalculatorActivity extends Activity {

    WebView mWebView = null;
    ProgressBar progress = null;
    LinearLayout layout = null;
    private String calculatorUrl = "https://calculator.vendor.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calculator_activity);

        ActivityUtils.initActionBar(this);
        ActivityUtils.setCustomBottomBar(this);

        mWebView = (WebView) findViewById(R.id.web_view);
        progress = (ProgressBar) findViewById(R.id.progress_webview);
        layout = (LinearLayout) findViewById(R.id.webview_place_holder);
        initWebView();
        mWebView.loadUrl(getUpdatedUrl());
    }

    /**
     * Add a lang to the url as parameter. This will show site in selected language.
     */
    private String getUpdatedUrl() {
        String lang = Languages.valueOf(Settings.get().getLanguage()).getLanguage().getCode();

        // The base URL carries no query of its own, so the parameter starts with a question mark.
        // For example, a code de gives the base URL followed by ?lang=de.
        return calculatorUrl + "?lang=" + lang;
    }

    private void initWebView() {
        // A minimal initial scale, combined with overview mode and a wide viewport, opens the page
        // zoomed out to fit the screen width. Built-in pinch zoom stays available, but the
        // on-screen zoom buttons are hidden.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        final WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new GerardWebViewClient());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check makes a repeated onPause harmless, because the field is cleared after the
        // first teardown.
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            layout.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        // finish() runs on every pause, so the calculator is never kept in the back stack and its
        // loaded page is not reused.
        finish();
    }

    public class GerardWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every clicked URL itself rather than passing
            // it to another app. The progress callbacks then also fire for those pages.
            return false;
        }
    }
}
