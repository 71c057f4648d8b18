/*
 * A content provider that serves app assets: the URI path without its leading slash is the asset
 * path. The open methods return AssetManager.openFd descriptors and turn any IOException into
 * FileNotFoundException with a localized message. query returns one row with display name, an
 * optional size, MIME type and a data column. Every file is reported as image/jpeg, and insert,
 * update and delete change nothing.
 */
package com.mivorio.dev883054.app1022413;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    private static String getUnableToOpenMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        // The asset manager is set here, and every open and query method reads assets through it.
        this.assetManager = getContext().getAssets();
        return true;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String relativeDataPath = uri.getPath().substring(1);
        if (relativeDataPath == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
        try {
            return this.assetManager.openFd(relativeDataPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
    }

    /**
     * This behaves like openAssetFile; the MIME filter and options are ignored.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String relativeDataPath = uri.getPath().substring(1);
        if (relativeDataPath == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
        try {
            return this.assetManager.openFd(relativeDataPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns;
        String relativeDataPath = uri.getPath().substring(1);
        // length stays 0 if the asset cannot be opened, and the cursor then omits the size column.
        long length = 0;
        if (relativeDataPath != null) {
            try {
                AssetFileDescriptor afd = this.assetManager.openFd(relativeDataPath);
                if (afd != null) {
                    length = afd.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed right
                        // away, and a failed close is ignored.
                        afd.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e2) {
            }
        }
        // A zero length drops the _size column rather than reporting a size of 0.
        if (length == 0) {
            columns = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            columns = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        if (length == 0) {
            // The last path segment serves as both the display name and the _data value.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
