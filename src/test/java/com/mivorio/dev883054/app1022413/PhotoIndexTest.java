/*
 * Robolectric tests of the photo index screen, Gallery214512. They check the decoded thumbnails
 * and the grid's column count, and that a tap opens the viewer at that position. They also cover
 * sharing through the asset provider, and setting a wallpaper, which copies the photo to a
 * numbered file, offers a "set as" chooser and toasts only for a change that follows its own
 * request. A last test checks the path where the storage permission is asked for first.
 */
package com.mivorio.dev883054.app1022413;

import static com.mivorio.dev883054.app1022413.TestSupport.asset;
import static com.mivorio.dev883054.app1022413.TestSupport.chosen;
import static com.mivorio.dev883054.app1022413.TestSupport.contextItem;
import static com.mivorio.dev883054.app1022413.TestSupport.read;
import static com.mivorio.dev883054.app1022413.TestSupport.wallpaperCopy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    private static Gallery214512 open() {
        return Robolectric.buildActivity(Gallery214512.class).setup().get();
    }

    private static View cell(Gallery214512 index, int position) {
        // getChildAt counts cells that are laid out, so it matches the adapter position only while
        // every cell is on screen, as the four photos are here.
        return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static Bitmap thumbnail(Gallery214512 index, int position) {
        // The cast holds only once the cell's image has loaded, so tests that read thumbnails wait
        // for the images first.
        return ((BitmapDrawable) ((ImageView) cell(index, position).findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
    }

    @Test
    public void everyPhotoGetsADecodedThumbnailInAGridSizedFromTheScreen() throws Exception {
        Gallery214512 index = open();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // Thumbnails load off the main thread; this waits for them before any drawable is read.
        TestSupport.awaitImages();

        // 320 px wide: thumbnails of a third of it round up to four columns of 80 px.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // One expected 0xRRGGBB value per photo in grid order; the loop compares the blue, green
        // and red bytes at shifts 0, 8 and 16 and skips alpha.
        int[] colours = {0xC62828, 0x2E7D32, 0x1565C0, 0xF9A825};
        assertEquals(colours.length, grid.getChildCount());
        for (int i = 0; i < colours.length; i++) {
            int pixel = thumbnail(index, i).getPixel(1, 1);
            for (int shift = 0; shift < 24; shift += 8) {
                // A tolerance of 2 per channel absorbs small differences from decoding.
                assertEquals(colours[i] >> shift & 0xFF, pixel >> shift & 0xFF, 2);
            }
        }
        // The 2000x1200 photo is decoded at half size, still covering the 470 px screen.
        assertEquals(1000, thumbnail(index, 0).getWidth());
        // Traced through BitmapDecoder.decode with 470 asked for on both sides: for 2000x1200,
        // 1000 and 600 are both at least 470, so the sample size becomes 2, then 300 is below 470,
        // so it stops there and gives 1000 wide; for 400x600, 200 is already below 470, so the
        // photo stays 400 wide.
        assertEquals(400, thumbnail(index, 1).getWidth());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtThatPhoto() {
        Gallery214512 index = open();
        cell(index, 1).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery214512_Content.class.getName(), started.getComponent().getClassName());
        // The position travels as "index_position", the extra that MenuItemHandler.getIndex reads
        // back.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareGivesAChooserStreamingThePhotoFromTheAssetProvider() throws Exception {
        Gallery214512 index = open();
        // The second cell's long-press share item, handled as the context menu would handle it.
        index.onContextItemSelected(contextItem(cell(index, 1), R.string.photo_context_menu_share));

        Intent share = chosen(shadowOf(index).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The index shares straight from the asset provider, and the bytes show that cell 1 holds
        // forest.png.
        assertEquals("com.mivorio.dev883054.app1022413.provider.FileAssetProvider", stream.getAuthority());
        assertArrayEquals(asset("forest.png"), read(stream));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersSetAsAndToastsOnlyForItsOwnRequest() throws Exception {
        // With the permission granted up front, the wallpaper action copies at once instead of
        // asking.
        shadowOf(MivorioApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery214512 index = open();
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        TestSupport.idle();
        // A wallpaper change with no request pending must not toast.
        assertNull(ShadowToast.getLatestToast());

        index.onContextItemSelected(contextItem(cell(index, 1), R.string.photo_context_menu_wallpaper));
        // The copy is named "wallpaper" with the photo's own extension.
        assertArrayEquals(asset("forest.png"), read(wallpaperCopy("wallpaper.png")));
        Intent setAs = chosen(shadowOf(index).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());

        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        TestSupport.idle();
        // The first change after the screen's own request is announced.
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // The request is answered: a later change made elsewhere is not announced.
        ShadowToast.reset();
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        TestSupport.idle();
        assertNull(ShadowToast.getLatestToast());

        index.onContextItemSelected(contextItem(cell(index, 1), R.string.photo_context_menu_wallpaper));
        // A second request finds "wallpaper.png" already there and writes "wallpaper1.png" instead
        // of overwriting it.
        assertArrayEquals(asset("forest.png"), read(wallpaperCopy("wallpaper1.png")));
    }

    @Test
    public void setAsWallpaperWithoutPermissionAsksFirstAndGoesOnOnceGranted() throws Exception {
        Gallery214512 index = open();
        index.onContextItemSelected(contextItem(cell(index, 2), R.string.photo_context_menu_wallpaper));
        // Without the permission nothing is copied; the request goes out with code 2.
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

        // Answering with the same code resumes the pending action for cell 2, so ocean.jpg is
        // copied.
        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("ocean.jpg"), read(wallpaperCopy("wallpaper.jpg")));
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(index).getNextStartedActivity()).getAction());
    }
}
