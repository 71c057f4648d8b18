/*
 * Robolectric tests of the photo viewer, Gallery214512_Content, which pages through the photos.
 * Each test builds the viewer with viewer(index) and finds the live pages by their title text. The
 * tests cover the starting page and its theme, the captions toggle across live pages and across a
 * recreation, the photo's aspect ratio, and setting a wallpaper from the menu and from the
 * long-press menu, including the permission rationale dialog. They also check that a user barred
 * from changing the wallpaper is not offered it, and that sharing streams a copy through the app's
 * file provider.
 */
package com.mivorio.dev883054.app1022413;

import static com.mivorio.dev883054.app1022413.TestSupport.asset;
import static com.mivorio.dev883054.app1022413.TestSupport.chosen;
import static com.mivorio.dev883054.app1022413.TestSupport.contextItem;
import static com.mivorio.dev883054.app1022413.TestSupport.read;
import static com.mivorio.dev883054.app1022413.TestSupport.wallpaperCopy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.os.UserManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * A negative index leaves the extra out, so MenuItemHandler.getIndex gives -1 and the viewer's
     * default page is exercised.
     */
    private static ActivityController<Gallery214512_Content> viewer(int index) {
        Intent intent = new Intent(MivorioApplication.getInstance(), Gallery214512_Content.class);
        if (index >= 0) {
            intent.putExtra("index_position", index);
        }
        return Robolectric.buildActivity(Gallery214512_Content.class, intent).setup();
    }

    /** The live page with the given title, or null. */
    private static View page(Gallery214512_Content viewer, String title) {
        // The pager keeps the pages next to the current one alive, so every fragment with a view
        // is searched and the title picks the page.
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            View page = fragment.getView();
            // contentEquals compares the String with the TextView's CharSequence without
            // converting it.
            if (page != null && title.contentEquals(((TextView) page.findViewById(R.id.title)).getText())) {
                return page;
            }
        }
        return null;
    }

    private static boolean captionShown(Gallery214512_Content viewer, String title) {
        // The page must be live; a title with no live page makes page return null and this call
        // fail.
        return page(viewer, title).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    private static void grantStorage() {
        shadowOf(MivorioApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void opensAtTheGivenPhotoWithItsTitleCaptionAndPinnedTheme() throws Exception {
        Gallery214512_Content viewer = viewer(2).get();
        TestSupport.awaitImages();
        // Photo index 2 opens as the current page.
        assertEquals(2, viewer.pager.getCurrentItem());
        View page = page(viewer, "Ocean");
        assertEquals("Open water under a clear sky.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // Once images have loaded, the photo view holds a drawable.
        assertNotNull(((AspectRatioImageView) page.findViewById(R.id.photo)).getDrawable());
        // The manifest's unpinned theme is swapped for the pinned one before the views exist.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());

        // With no extra the viewer opens at the first photo.
        assertEquals(0, viewer(-1).get().pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
        ActivityController<Gallery214512_Content> controller = viewer(1);
        Gallery214512_Content viewer = controller.get();
        // Opened at page 1, so pages 0 to 2 are live and the first toggle hides the captions on
        // all three.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        for (String title : new String[]{"Crimson", "Forest", "Ocean"}) {
            assertEquals(title, false, captionShown(viewer, title));
        }
        // A second toggle shows them again; a third leaves them hidden for the recreation below.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertTrue(captionShown(viewer, "Crimson"));
        assertTrue(captionShown(viewer, "Forest"));
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));

        // The fragments come back from their arguments, where setCaptionsVisible stored the hidden
        // state, and each makes its own loader because the one from newInstance is lost.
        viewer = controller.recreate().get();
        TestSupport.awaitImages();
        assertEquals(false, captionShown(viewer, "Forest"));
        assertEquals(false, captionShown(viewer, "Ocean"));
        assertNotNull(((AspectRatioImageView) page(viewer, "Forest").findViewById(R.id.photo)).getDrawable());
        // A page made after the recreation takes the restored state too.
        viewer.pager.setCurrentItem(3, false);
        // Idling lets the pager create page 3, which was not live before the jump.
        TestSupport.idle();
        assertEquals(false, captionShown(viewer, "Sunflower"));
    }

    @Test
    public void thePhotoKeepsItsAspectRatioWithinItsShareOfThePage() throws Exception {
        Gallery214512_Content viewer = viewer(1).get();
        TestSupport.awaitImages();
        View page = page(viewer, "Forest");
        View photo = page.findViewById(R.id.photo);
        // The 400x600 photo may take 80% of the page's height, and keeps its 2:3 shape.
        assertEquals((int) (page.getHeight() * 0.8), photo.getHeight(), 1);
        // The width must be two thirds of the height, within one pixel.
        assertEquals(photo.getHeight() * 2 / 3.0, photo.getWidth(), 1);
    }

    @Test
    public void setAsWallpaperFromTheMenuAndTheLongPressMenu() throws Exception {
        // With the storage permission granted, the wallpaper actions run at once.
        grantStorage();
        Gallery214512_Content viewer = viewer(2).get();
        TestSupport.awaitImages();
        // The menu item acts on the current page, index 2, so ocean.jpg is copied.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertArrayEquals(asset("ocean.jpg"), read(wallpaperCopy("wallpaper.jpg")));
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(viewer).getNextStartedActivity()).getAction());
        // This change follows the viewer's own request, so a toast is expected.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        TestSupport.idle();
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        View photo = page(viewer, "Ocean").findViewById(R.id.photo);
        // The long-press path copies again, and the existing file pushes the name to
        // "wallpaper1.jpg".
        viewer.onContextItemSelected(contextItem(photo, R.string.photo_context_menu_wallpaper));
        assertArrayEquals(asset("ocean.jpg"), read(wallpaperCopy("wallpaper1.jpg")));
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(viewer).getNextStartedActivity()).getAction());
    }

    @Test
    public void setAsWallpaperExplainsAndAsksForTheStoragePermissionFirst() throws Exception {
        Context app = MivorioApplication.getInstance();
        // When a rationale is due, a dialog comes first and no permission is requested yet.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery214512_Content viewer = viewer(3).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // The dialog's positive button makes the request, again with code 2.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        grantStorage();
        // The permission is granted before the result arrives, so the pending action copies page
        // 3's photo, sunflower.png.
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("sunflower.png"), read(wallpaperCopy("wallpaper.png")));
    }

    @Test
    public void aUserRestrictedFromChangingTheWallpaperIsNotOfferedIt() throws Exception {
        Context app = MivorioApplication.getInstance();
        // Sets the user restriction that ShareIntents.isRestricted reads on Android N and later.
        shadowOf((UserManager) app.getSystemService(Context.USER_SERVICE))
                .setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_SET_WALLPAPER, true);
        Gallery214512_Content viewer = viewer(0).get();
        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        // The wallpaper item is left out of the options menu while captions stays, and contextItem
        // finds no wallpaper entry on the photo's long-press menu.
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
        assertNull(contextItem(page(viewer, "Crimson").findViewById(R.id.photo), R.string.photo_context_menu_wallpaper));
    }

    @Test
    public void shareFromTheMenuAndTheLongPressMenuStreamsACopyThroughTheFileProvider() throws Exception {
        Gallery214512_Content viewer = viewer(2).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent share = chosen(shadowOf(viewer).getNextStartedActivity());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The viewer shares through the authority of the package name plus ".provider", unlike the
        // index's asset provider, and grants read access to the receiver.
        assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(asset("ocean.jpg"), read(stream));

        // The page is switched without animation and the pager settles before the long press on
        // Forest.
        viewer.pager.setCurrentItem(1, false);
        TestSupport.idle();
        viewer.onContextItemSelected(contextItem(page(viewer, "Forest").findViewById(R.id.photo), R.string.photo_context_menu_share));
        stream = chosen(shadowOf(viewer).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(asset("forest.png"), read(stream));
    }
}
