/*
 * WebView subclass that only passes its two constructors through and adds no behaviour, so layouts
 * can name it.
 */
package com.welnovel.deer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 应用内网页
 */
public class DeerWebView extends WebView {

    public DeerWebView(Context context) {
        super(context);
    }

    public DeerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
