package com.mivorio.dev883054.app1022413;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images no larger than needed: the size asked for is kept here, and an image at least
 * twice as large on both sides is decoded at a power-of-two fraction of its size.
 */
final class BitmapDecoder {
    /**
     * The size decoded images should cover, in pixels; 0 until it is set.
     */
    static int requestedWidth;
    static int requestedHeight;

    private BitmapDecoder() {
    }

    static boolean hasRequestedSize() {
        return requestedWidth > 0 && requestedHeight > 0;
    }

    static int requestedWidth() {
        return requestedWidth;
    }

    static int requestedHeight() {
        return requestedHeight;
    }

    /**
     * Decodes the stream, scaled down while both sides stay at least the given size (0 keeps the
     * full size).
     *
     * @return the bitmap, or null if the data is no image.
     */
    static Bitmap decode(InputStream stream, int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        byte[] data = bytes.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
