/*
 * Every screen change goes through start, which hands the intent to the given activity.
 */
package com.mivorio.dev883054.app1022413;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
final class Navigator {
    private Navigator() {
    }

    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
