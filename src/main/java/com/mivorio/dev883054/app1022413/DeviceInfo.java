package com.mivorio.dev883054.app1022413;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Facts about this device's screen.
 */
final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * The size that decoded images should cover: the longer side of the screen, in pixels.
     */
    static int targetSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
