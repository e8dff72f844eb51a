/*
 * Keeps every link navigation inside the same WebView by loading the URL itself and returning
 * true.
 */
package com.telmeria.vitalityapp.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HumanaWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
