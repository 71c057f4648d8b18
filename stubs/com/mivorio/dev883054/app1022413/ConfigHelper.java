// Stand-in for the app's ad configuration: the ad service is not part of this build, so no ad
// placement is ever enabled.
package com.mivorio.dev883054.app1022413;

import android.content.Context;

final class ConfigHelper {
    /**
     * Whether ads are enabled for the placement.
     */
    boolean isEnabled(Context context, String placement) {
        return false;
    }
}
