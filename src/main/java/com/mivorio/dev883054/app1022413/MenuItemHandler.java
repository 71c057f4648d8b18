package com.mivorio.dev883054.app1022413;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Handles the options items that every screen has.
 */
final class MenuItemHandler {
    private MenuItemHandler() {
    }

    /**
     * Up closes the screen and returns to the one that opened it.
     *
     * @return true if the item was handled.
     */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The position the screen was opened at, or -1 when none was given.
     */
    static int getIndex(Activity activity) {
        return activity.getIntent().getIntExtra("index_position", -1);
    }
}
