package com.mivorio.dev883054.app1022413;

import android.app.Activity;
import android.content.Intent;

/**
 * What the screens fall back on when the "set as" chooser cannot be used.
 */
final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when some app takes an image through ATTACH_DATA ("set as").
     */
    static boolean supportsAttachData() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when the system's wallpaper picker can be opened.
     */
    static boolean hasFallback() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void runFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
