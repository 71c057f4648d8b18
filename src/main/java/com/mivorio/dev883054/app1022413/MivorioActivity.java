package com.mivorio.dev883054.app1022413;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. Applies the theme from {@link #getThemeResId()} before any view
 * exists, then sets the content view and the title, and shows Up on detail screens. The options
 * items that every screen has go to {@link MenuItemHandler}.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Sets the screen's layout; called from onCreate before the title is applied.
     */
    protected abstract void setActivityContentView();

    /**
     * The title shown in the action bar, or null to keep the manifest's label.
     */
    protected String getActivityTitle() {
        return null;
    }

    /**
     * Detail screens show Up in the action bar.
     */
    protected boolean isDetailActivity() {
        return false;
    }

    // Hooks that screens override; the base gives each its neutral value.

    protected String getActivityType() {
        return null;
    }

    protected boolean isFeatureEnabled() {
        return false;
    }

    protected boolean isConfigEnabled() {
        return false;
    }

    protected void initActivity() {
    }

    public void refreshAds() {
    }

    /**
     * The app's sections: activity class names relative to the package.
     */
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setActivityContentView();
        String title = getActivityTitle();
        if (title != null) {
            setTitle(title);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isDetailActivity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuItemHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
}
