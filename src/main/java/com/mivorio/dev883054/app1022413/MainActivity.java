package com.mivorio.dev883054.app1022413;

/**
 * The launcher: the dashboard of the app's sections, with its action bar and without a content ad.
 */
public class MainActivity extends DashboardActivity {
    @Override
    protected boolean hasContentAd() {
        return false;
    }

    @Override
    protected boolean hideActionBar() {
        return false;
    }
}
