package com.mivorio.dev883054.app1022413;

import android.app.Application;

/**
 * The application. Keeps itself reachable for code that has no context of its own, such as the
 * content providers' messages and the feature checks.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
