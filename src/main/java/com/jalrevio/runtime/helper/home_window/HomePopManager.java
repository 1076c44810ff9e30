/*
 * Keeps one shared menu dialog in the holder's instance. show builds a new dialog with a fresh
 * HomeKeyboardView only when none is showing, then focuses the view and loads its data. dismiss
 * closes the dialog and forgets it, so the next show starts over.
 */
package com.jalrevio.runtime.helper.home_window;

import android.content.Context;

/**
 * Shows the home menu: a HomePopDialog holding a HomeKeyboardView with the apps. One at a time.
 */
public class HomePopManager {
    public static class Holder {
        public static final HomePopManager manager = new HomePopManager();
    }

    private HomePopDialog dialog;

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(Context context) {
        if (isShowing()) {
            return;
        }
        dialog = new HomePopDialog(context, -1, 500);
        dialog.show();
        HomeKeyboardView view = new HomeKeyboardView(context);
        dialog.addView(view);
        view.requestFocus();
        view.loadData();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
