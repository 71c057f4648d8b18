/*
 * A base activity for dashboard screens, where subclasses choose whether to hide the action bar
 * and show a content ad. When the bar stays visible and no index is set, onCreate finds this
 * activity's position in getActivityClasses() by comparing class names. A share action is added to
 * the options menu and handled before MenuItemHandler and the superclass get the item.
 */
package com.mivorio.dev883054.app1022413;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Holds this activity's position in getActivityClasses(), or -1 while unknown or unmatched.
     */
    int activityIndex;
    private ImageView headerImage;

    protected abstract boolean hasContentAd();

    protected abstract boolean hideActionBar();

    public DashboardActivity() {
        this.activityIndex = -1;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.activityIndex == -1) {
            int index = -1;
            String[] activityList = getActivityClasses();
            String className = getClass().getName();
            String prefix = getPackageName() + ".";
            // An entry matches when the package name plus a dot plus the entry equals the class
            // name, for example package com.x with entry Foo matches com.x.Foo; the first match
            // wins.
            for (int i = 0; i < activityList.length; i++) {
                if (className.equals(prefix + activityList[i])) {
                    index = i;
                    break;
                }
            }
            this.activityIndex = index;
        }
        if (hasContentAd()) {
            // The layout is looked up in the current content view, so this runs after
            // super.onCreate.
            ContentAds.show(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
        // The refresh runs on every create, whether or not this screen shows an ad.
        ContentAds.refresh();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Added in code after inflating, so share exists even when no inflater is available.
        MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Share is checked first, so MenuItemHandler never receives that item.
        if (itemId == R.id.share) {
            startActivity(ShareIntents.createShareIntent(this));
            return true;
        } else if (MenuItemHandler.handleOptionsItem(this, item)) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.headerImage != null) {
            this.headerImage.setImageDrawable(null);
            this.headerImage.setBackgroundDrawable(null);
            this.headerImage = null;
        }
    }
}
