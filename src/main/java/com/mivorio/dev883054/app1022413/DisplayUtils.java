package com.mivorio.dev883054.app1022413;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the grids' column counts.
 */
final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * Whether grids add columns on screens wider than the base width.
     */
    static boolean isColumnScalingEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.column_scaling_enabled);
    }

    /**
     * The width the grids' default column counts are meant for: the screen's shorter side, so a
     * grid in landscape keeps the column width it has in portrait.
     */
    static int getBaseWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
