package com.mivorio.dev883054.app1022413;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the photos' bytes, opens long-press menus, and lets the image loader's decodes land. */
final class TestSupport {
    static final String FOLDER = "Gallery214512/gallery_1022413_883054_214512/";

    static byte[] asset(String name) throws IOException {
        return read(MivorioApplication.getInstance().getAssets().open(FOLDER + name));
    }

    static byte[] read(Uri uri) throws IOException {
        return read(MivorioApplication.getInstance().getContentResolver().openInputStream(uri));
    }

    static byte[] read(File file) throws IOException {
        return read(new FileInputStream(file));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The copy of that name that Set as wallpaper left in its folder under Pictures, or a file that does not exist. */
    static File wallpaperCopy(String name) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] folders = pictures.listFiles(File::isDirectory);
        for (File folder : folders == null ? new File[0] : folders) {
            File copy = new File(folder, name);
            if (copy.exists()) {
                return copy;
            }
        }
        return new File(pictures, name);
    }

    /** The intent inside a started chooser. */
    static Intent chosen(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The item with the given title in the menu that a long press on the view opens, or null. */
    static MenuItem contextItem(View view, int titleId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        String title = view.getContext().getString(titleId);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** Runs the main looper until the loader's thread has posted its decodes. */
    static void awaitImages() throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
