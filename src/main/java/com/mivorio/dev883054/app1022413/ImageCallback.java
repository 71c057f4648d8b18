package com.mivorio.dev883054.app1022413;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Binds a loaded image to its view, but only while the view's tag still names that file: a
 * recycled view that now shows another file keeps it.
 */
public class ImageCallback implements AssetImageLoader.LoadCallback {
    private final ImageView view;
    private final String fileName;

    public ImageCallback(ImageView view, String fileName) {
        this.view = view;
        this.fileName = fileName;
    }

    @Override
    public void onLoaded(BitmapDrawable drawable) {
        if (fileName.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
