/*
 * Displays one URL in a WebView with JavaScript enabled and a HumanaWebViewClient attached; the
 * URL travels in the fragment arguments under EXTRA_URL.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.util.HumanaWebViewClient;

public class HumanaWebViewFragment extends NavigationFragment {

    private static final String EXTRA_URL = "EXTRA_URL";

    public static HumanaWebViewFragment newInstance(String url) {
        HumanaWebViewFragment fragment = new HumanaWebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_URL, url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.webview, container, false);
        WebView webView = (WebView) root.findViewById(R.id.content);
        // Arguments exist only when the fragment is made through newInstance; without them
        // getArguments returns null and the next line throws.
        Bundle arguments = getArguments();
        String url = arguments.getString(EXTRA_URL);

        // The client is set before loadUrl so it is in place for the first page load and the
        // navigations that follow.
        webView.setWebViewClient(new HumanaWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        return root;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_web_view);
    }

    @Override
    public String getDrawerSelection() {
        return "HumanaVitality";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return null;
    }
}
