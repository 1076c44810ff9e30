/*
 * While the service lives, it listens for the system broadcast that closes system dialogs. When
 * that broadcast's reason extra is "homekey", it asks the shared HomePopManager to show the menu.
 * The receiver is registered in onCreate and unregistered in onDestroy, which also closes any open
 * menu. onBind returns null, so the service cannot be bound.
 */
package com.jalrevio.runtime.helper.home_window;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Started by HomeMenuModule: while it runs, a press of the HOME key shows the home menu.
 */
public class HomeKeyboardService extends Service {
    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                HomePopManager.Holder.manager.show(HomeKeyboardService.this);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(homeKeyReceiver);
        HomePopManager.Holder.manager.dismiss();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
