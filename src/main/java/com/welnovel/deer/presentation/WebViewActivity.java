/*
 * Shows a web page whose title and URL arrive as intent extras written by newIntent.
 * onContentChanged configures the WebView and loads the URL. onCreate fills the toolbar title and
 * wires the navigation button. The back key steps through the page history before leaving the
 * activity. onDestroy stops and destroys the WebView.
 */
package com.welnovel.deer.presentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.welnovel.deer.R;
import com.welnovel.deer.base.BaseActivity;
import com.welnovel.deer.ui.widget.DeerWebView;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;

    public String title;
    public String url;

    public DeerWebView webView;

    /**
     * The clicked view is ignored. The navigation button behaves like the system back action.
     */
    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * The keys web_title and web_url must match the keys read in onCreate and onContentChanged.
     */
    public static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("web_title", title);
        bundle.putString("web_url", url);
        intent.putExtras(bundle);
        return intent;
    }

    public final void setupToolbar() {
        tb.setNavigationOnClickListener(v -> onNavigationClick(v));
    }

    @Override public int getLayoutId() {
        return R.layout.activity_advert;
    }

    /**
     * Runs when the content view is set. It looks up the WebView itself, because it is not one of
     * the bound fields, and starts loading before onCreate continues.
     */
    @Override public void onContentChanged() {
        super.onContentChanged();
        url = getIntent().getStringExtra("web_url");
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new UrlOverrideClient());
        // Key-down of back is consumed only while the WebView has history to go back to. Otherwise
        // false lets the activity handle back and close.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("web_title");
        // toolbarTitle is assigned only by the view binding, so binding must already have happened
        // inside super.onCreate.
        toolbarTitle.setText(title);
        setupToolbar();
    }

    /**
     * The WebView is torn down before super.onDestroy. Nulling the field makes a repeated call
     * skip the teardown.
     */
    @Override public void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Every link navigation is loaded in this same WebView. Returning true tells the WebView the
     * host has handled the request.
     */
    public class UrlOverrideClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
