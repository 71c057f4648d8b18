/*
 * Tests the asset content provider at BASE through the app's ContentResolver. An existing asset
 * must read back byte for byte, report its MIME type, and give its name and size in the query row.
 * A missing asset must have no size column and fail both opening paths with the same message
 * naming the full URI.
 */
package com.mivorio.dev883054.app1022413;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * The provider's authority; the path after it names an asset, with TestSupport.FOLDER in front
     * for the ones that exist.
     */
    private static final String BASE = "content://com.mivorio.dev883054.app1022413.provider.FileAssetProvider/";

    @Test
    public void servesAnAssetWithItsNameSizeAndType() throws Exception {
        ContentResolver resolver = MivorioApplication.getInstance().getContentResolver();
        Uri uri = Uri.parse(BASE + TestSupport.FOLDER + "crimson.jpg");
        byte[] photo = TestSupport.asset("crimson.jpg");
        assertArrayEquals(photo, TestSupport.read(uri));
        assertEquals("image/jpeg", resolver.getType(uri));

        Cursor cursor = resolver.query(uri, null, null, null, null);
        cursor.moveToFirst();
        assertEquals("crimson.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        // _display_name and _size are the OpenableColumns names; the size must equal the asset's
        // byte length.
        assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex("_size")));
    }

    @Test
    public void aMissingAssetHasNoSizeAndFailsToOpenWithTheUri() throws Exception {
        ContentResolver resolver = MivorioApplication.getInstance().getContentResolver();
        Uri uri = Uri.parse(BASE + "missing.jpg");
        Cursor cursor = resolver.query(uri, null, null, null, null);
        // -1 means the column is absent, which differs from a row that reports a size of zero.
        assertEquals(-1, cursor.getColumnIndex("_size"));
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // Both the stream path and the typed descriptor path must fail with this exact
            // message.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }
}
