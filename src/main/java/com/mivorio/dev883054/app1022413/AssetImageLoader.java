package com.mivorio.dev883054.app1022413;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An image loader that can load images bundled in the assets folder.
 * <p>
 * In order to not stall the UI thread, {@link #load(String, LoadCallback)} loads
 * images in the background. Images that have been recently loaded are
 * kept in a bitmap cache.
 */
public class AssetImageLoader {
    /**
     * The cache holding decoded bitmaps.
     */
    final BitmapCache cache;

    /**
     * The list of image files which need to be decoded to bitmap.
     */
    private final ArrayList<LoadRequest> pending;

    /**
     * Used to deliver loaded images to the callbacks on the handler's thread.
     */
    private final Handler handler = new Handler();

    /**
     * A weak reference to the context used to open assets.
     */
    private WeakReference<Context> contextRef = null;

    /**
     * The runnable which decodes images.
     */
    private final RequestWorker worker = new RequestWorker();

    /**
     * The decode thread.
     */
    private Thread loaderThread = new Thread(worker);

    /**
     * Get a new image loader.
     *
     * @param context A context.
     */
    public static AssetImageLoader create(Context context) {
        // The default loader caches through soft references, so the collector may drop bitmaps
        // under memory pressure.
        return new AssetImageLoader(new MemoryBitmapCache(), context);
    }

    /**
     * Create a new image loader.
     */
    private AssetImageLoader(BitmapCache cache, Context context) {
        this.cache = cache;
        pending = new ArrayList<LoadRequest>();
        // Held weakly so the loader does not keep the context alive; once it is collected, queued
        // requests are dropped without a callback.
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Return a cached image, or queue the asset to be loaded in the
     * background and passed to the callback given.
     *
     * @param assetPath    The path to the asset file.
     * @param loadCallback The callback to notify once the asset has been loaded.
     * @return The cached image, or null if it is loaded asynchronously.
     */
    public final BitmapDrawable load(String assetPath, LoadCallback loadCallback) {
        // Check if we have a cached version.
        if (cache.contains(assetPath)) {
            // The key can exist while its soft reference has been cleared, giving null; that case
            // falls through and reloads the asset.
            Bitmap cached = cache.get(assetPath);
            if (cached != null) {
                return new BitmapDrawable(cached);
            }
        }
        LoadRequest request = new LoadRequest(assetPath, loadCallback);
        synchronized (pending) {
            pending.add(request);

            // A Thread can be started only once, so a finished thread is replaced by a new one
            // running the same worker. A thread still running needs nothing, because its loop
            // keeps taking requests until, under this lock, it finds the list empty and leaves a
            // new thread in its place.
            if (loaderThread.getState() == Thread.State.NEW) {
                loaderThread.start();
            } else if (loaderThread.getState() == Thread.State.TERMINATED) {
                loaderThread = new Thread(worker);
                loaderThread.start();
            }
        }
        // Null means the callback will receive the image later, on the handler's thread.
        return null;
    }

    /**
     * A callback interface used to notify when an asset has
     * finished loading.
     */
    public interface LoadCallback {
        /**
         * Invoked through the loader's Handler, that is, on the thread that created the loader.
         */
        void onLoaded(BitmapDrawable drawable);
    }

    /**
     * A cache for bitmaps.
     */
    protected interface BitmapCache {

        /**
         * Get a bitmap from the cache.
         *
         * @param key The key of the element to be found.
         * @return The image, or null if it is no longer held.
         */
        Bitmap get(String key);

        /**
         * Insert a value into the cache.
         *
         * @param key   The key of the element.
         * @param value The bitmap.
         */
        void put(String key, Bitmap value);

        /**
         * Check if there is a map entry with the given key.
         *
         * @param key The key of the entry to be checked.
         * @return true, if the entry exists. false if not.
         */
        boolean contains(String key);
    }

    /**
     * An entry in the pending list.
     * <p>
     * Contains an asset path and the callback to notify once it is loaded.
     */
    final class LoadRequest {

        /**
         * The asset path of this load request.
         */
        final String path;

        /**
         * The callback that's to be called after the asset has been loaded.
         */
        final LoadCallback callback;

        /**
         * Create a new load request object.
         *
         * @param path     A relative path of an asset file.
         * @param callback A callback function to call when the asset has been loaded.
         */
        public LoadRequest(String path, LoadCallback callback) {
            this.path = path;
            this.callback = callback;
        }
    }

    /**
     * A wrapper around a {@link java.util.HashMap} to hold bitmaps in
     * memory through soft references. Synchronized, as the decode thread fills it.
     */
    protected static final class MemoryBitmapCache implements BitmapCache {

        private final HashMap<String, SoftReference<Bitmap>> entries;

        public MemoryBitmapCache() {
            entries = new HashMap<String, SoftReference<Bitmap>>();
        }

        @Override
        public final synchronized Bitmap get(String key) {
            // Callers check contains first, because an absent key has no reference to dereference.
            // The result is null once the bitmap has been reclaimed.
            return entries.get(key).get();
        }

        @Override
        public final synchronized void put(String key, Bitmap value) {
            entries.put(key, new SoftReference<Bitmap>(value));
        }

        @Override
        public final synchronized boolean contains(String key) {
            return entries.containsKey(key);
        }
    }

    /**
     * The image resource worker. Takes image files from the
     * pending queue and decodes them one by one.
     */
    final class RequestWorker implements Runnable {

        @Override
        public final void run() {
            // All threads share this one worker, so a replacement thread cannot decode while an
            // earlier run still holds the lock.
            synchronized (this) {
                while (true) {
                    // Get the next asset to load
                    final LoadRequest request;
                    synchronized (pending) {
                        if (pending.isEmpty()) {
                            loaderThread = new Thread(worker);
                            return;
                        }
                        request = pending.remove(0);
                    }
                    // A null entry ends this run, leaving any later requests in the list.
                    if (request == null) return;

                    // Try to get a cached version
                    if (cache.contains(request.path)) {
                        Bitmap cached = cache.get(request.path);
                        if (cached != null) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (request.callback != null) {
                                        // The cache is read again on the handler thread because
                                        // the soft reference may be cleared before the post runs.
                                        // In that case the callback is skipped.
                                        Bitmap cached = cache.get(request.path);
                                        if (cached != null) {
                                            request.callback.onLoaded(new BitmapDrawable(cached));
                                        }
                                    }
                                }
                            });
                            continue;
                        }
                    }

                    // Try to decode a version from the assets
                    if (contextRef != null) {
                        Context context = contextRef.get();
                        if (context != null) {
                            try {
                                InputStream stream = context.getResources().getAssets().open(request.path);
                                try {
                                    // The requested size is filled in once, and only when the
                                    // target size is positive; later decodes reuse it.
                                    if(!BitmapDecoder.hasRequestedSize()) {
                                        int desiredSize = DeviceInfo.targetSize();
                                        if (desiredSize > 0) {
                                            BitmapDecoder.requestedWidth = desiredSize;
                                            BitmapDecoder.requestedHeight = desiredSize;
                                        }
                                    }
                                    Bitmap bitmap = BitmapDecoder.decode(stream, BitmapDecoder.requestedWidth(), BitmapDecoder.requestedHeight());
                                    if (bitmap != null) {
                                        // Cached before posting, so a later load of the same path
                                        // can return at once without queuing.
                                        cache.put(request.path, bitmap);

                                        // Passing the resources lets the drawable take the display
                                        // density.
                                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                        handler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (request.callback != null) {
                                                    request.callback.onLoaded(drawable);
                                                }
                                            }
                                        });
                                    }
                                } finally {
                                    // Closed even when decoding throws. An IOException from
                                    // opening or closing drops the request, and its callback is
                                    // never called.
                                    stream.close();
                                }
                            } catch (IOException e) {
                                // Ignored
                            }
                        }
                    }
                }
            }
        }
    }
}
