/*
 * Displays a fixed no-authorization layout, with no logic, input handling or navigation of its
 * own.
 */
package com.jalrevio.runtime.activity;

import android.app.Activity;
import android.os.Bundle;

import fun.yecao.helper.R;

public class GitvNoAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gitv_no_auth);
    }
}
