/*
 * Reports each finished page load to a Delegate, treating a URL that contains success=true or
 * success=false as the end of authorization and any other URL as an ordinary page load.
 */
package com.telmeria.vitalityapp.web_view_client;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DeviceConnectionWebViewClient extends WebViewClient {
    public interface Delegate {
        void pageDidLoad();

        void authorizationComplete(boolean success);
    }

    private final Delegate delegate;

    public DeviceConnectionWebViewClient(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        boolean success = url.contains("success=true");

        // Since success is tested first, a URL containing both markers is reported as a successful
        // authorization.
        if (success || url.contains("success=false")) {
            delegate.authorizationComplete(success);
        } else {
            delegate.pageDidLoad();
        }
    }
}
