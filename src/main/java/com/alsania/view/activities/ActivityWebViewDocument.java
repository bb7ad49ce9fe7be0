/*
 * Web view screen whose address and client come from two overridable hooks, so subclasses change
 * only what they load. onCreate calls pageUrl() and webViewClient() once, after the layout and
 * toolbar are set up.
 */
package com.alsania.view.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsania.R;

/** Shows a school document (extra "FILE_URL") in a web view. */
public class ActivityWebViewDocument extends AppCompatActivity {
    /**
     * Protected so subclasses can adjust the toolbar.
     */
    protected Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mToolbar = findViewById(R.id.toolbar_web_view);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24d);
        mToolbar.setNavigationOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        // JavaScript is enabled for every page shown here, including those of subclasses.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient());
        webView.loadUrl(pageUrl());
    }

    /** The address to show. */
    protected String pageUrl() {
        return getIntent().getStringExtra("FILE_URL");
    }

    protected WebViewClient webViewClient() {
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        return new WebViewClient();
    }
}
