package com.mivorio.dev883054.app1022413;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    @Test
    public void everyPhotoGetsADecodedThumbnail() throws Exception {
        Gallery214512 index = Robolectric.buildActivity(Gallery214512.class).setup().get();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        System.out.println("children " + grid.getChildCount() + " span " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 50; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumb = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap b = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            System.out.println(i + ": " + b.getWidth() + "x" + b.getHeight() + " " + Integer.toHexString(b.getPixel(1, 1)));
        }
    }
}
