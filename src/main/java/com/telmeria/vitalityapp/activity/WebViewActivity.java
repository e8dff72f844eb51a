package com.telmeria.vitalityapp.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.util.HumanaWebViewClient;

/**
 * Shows the page of the "URL" extra under the title of the "ACTION_BAR_TITLE" extra. It is opened
 * before sign-in, so it is not an AuthorizedActivity.
 */
public class WebViewActivity extends BaseVitalityActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setTitle(getIntent().getStringExtra("ACTION_BAR_TITLE"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = (WebView) findViewById(R.id.content);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new HumanaWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
