// Stand-in for the app's content-ad glue: the ad service is not part of this build, so no ad is
// loaded and the ad layouts stay empty.
package com.mivorio.dev883054.app1022413;

import android.app.Activity;
import android.widget.LinearLayout;

final class ContentAds {
    private ContentAds() {
    }

    /**
     * Would load a content ad into the layout.
     */
    static void show(Activity activity, LinearLayout layout) {
    }

    /**
     * Would reload the ads shown.
     */
    static void refresh() {
    }
}
