package com.mivorio.dev883054.app1022413;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.UserManager;

/**
 * Intents for sharing the app, and the check that gates the wallpaper actions.
 */
final class ShareIntents {
    private ShareIntents() {
    }

    /**
     * A chooser that shares the app's name and its store page.
     */
    static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }

    /**
     * True when this user may not change the wallpaper (the user restriction that a device policy
     * sets).
     */
    static boolean isRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && ((UserManager) MivorioApplication.getInstance().getSystemService(Context.USER_SERVICE))
                        .hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }
}
