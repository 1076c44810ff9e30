/*
 * Shows a full-screen WebView built in code and loads the URL that start puts into the intent's
 * "url" extra.
 */
package com.jalrevio.runtime.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one agreement page (the "url" extra).
 */
public class UserPolicyDetailActivity extends Activity {
    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, UserPolicyDetailActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The URL lives only in the intent, so a recreated activity loads the same page again.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
