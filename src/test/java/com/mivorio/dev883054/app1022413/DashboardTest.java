/*
 * Robolectric tests of the launcher dashboard, started the way Android starts it: by resolving the
 * manifest's launcher intent rather than by naming a class. They check the one section cell and
 * where a tap leads, that the landscape column count survives detaching and reattaching the list,
 * that the options menu shares the app and that Up finishes the screen. A last check reads Glide's
 * decode format reflectively to see that the app's module was applied.
 */
package com.mivorio.dev883054.app1022413;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** Starts the app as Android would: the activity that the manifest's launcher intent names. */
    private static Activity startLauncher() throws Exception {
        MivorioApplication app = MivorioApplication.getInstance();
        // setPackage limits the query to this app, so the first match taken below is this app's
        // launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // asSubclass fails fast if the manifest's launcher entry is not an Activity.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume so the grid has laid out its
        // cells before the tests read them.
        return Robolectric.buildActivity(type, launcher.setClassName(app, info.activityInfo.name)).setup().get();
    }

    @Test
    public void launcherShowsTheSectionsAndATapOpensOne() throws Exception {
        Activity dashboard = startLauncher();
        RecyclerView grid = (RecyclerView) dashboard.findViewById(R.id.recycler);
        TextView entry = (TextView) grid.getChildAt(0);
        System.out.println("Screen: " + dashboard.getTitle() + " | sections: " + entry.getText());
        assertEquals(1, grid.getChildCount());
        // The cell shows the activity's manifest label, not its relative class name.
        assertEquals("Photos", entry.getText().toString());

        entry.performClick();
        // Robolectric records the started intent instead of starting it, so the tap is checked by
        // reading that intent back.
        assertEquals(Gallery214512.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "land")
    public void wideGridKeepsItsColumnCountWhenTheListIsAttachedAgain() throws Exception {
        RecyclerView grid = (RecyclerView) startLauncher().findViewById(R.id.recycler);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // Under the land qualifier the grid must have three columns, although
        // MivorioRecyclerActivity asks for two.
        assertEquals(3, layout.getSpanCount());
        ViewGroup parent = (ViewGroup) grid.getParent();
        // Removing and adding the view detaches and reattaches the list; the column count must
        // stay three, not fall back to the base two.
        parent.removeView(grid);
        parent.addView(grid);
        assertEquals(3, layout.getSpanCount());
    }

    @Test
    public void optionsMenuSharesTheAppAndPassesUpToTheSharedHandler() throws Exception {
        Activity dashboard = startLauncher();
        Menu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.share)));
        // The share intent is taken out of what was started through TestSupport.chosen and must be
        // a plain ACTION_SEND.
        Intent share = TestSupport.chosen(shadowOf(dashboard).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text must end with the store-page query for this package, as
        // ShareIntents.createShareIntent builds it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + dashboard.getPackageName()));

        // Up is not in the menu the activity made; it reaches MenuItemHandler through
        // MivorioActivity.onOptionsItemSelected, which finishes the activity.
        assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void glideStartsWithTheAppsModuleApplied() {
        Glide glide = Glide.get(MivorioApplication.getInstance());
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.callInstanceMethod(glide, "getDecodeFormat"));
    }
}
