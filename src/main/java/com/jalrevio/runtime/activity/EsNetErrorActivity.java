/*
 * Shows a network-error screen and, when the launching intent carries a non-empty "msg" string
 * extra, puts that text in the message view; otherwise the layout's own text stays.
 */
package com.jalrevio.runtime.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import fun.yecao.helper.R;

public class EsNetErrorActivity extends Activity {

    private TextView errorMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_es_net_error);

        errorMessageView = findViewById(R.id.tv_net_error_msg);

        // A missing intent, missing extra or empty string all leave the default text untouched
        // rather than blanking it.
        if (getIntent() != null) {
            String message = getIntent().getStringExtra("msg");
            if (!TextUtils.isEmpty(message)) {
                errorMessageView.setText(message);
            }
        }
    }
}
