/*
 * Shows photo thumbnails packaged as app assets in a grid, opens a detail screen when one is
 * tapped, and offers a long-press menu to share a photo or set it as wallpaper. onCreate sizes the
 * thumbnails from the display width and installs a PhotoIndexAdapter. Its view holders report taps
 * to onItemClick and build the context menu that onContextItemSelected handles by group id. For
 * wallpaper, the chosen position waits in pendingItemId while storage permission is requested, and
 * onRequestPermissionsResult resumes with it. setWallpaper then streams the asset into
 * WallpaperManager, or copies it to the public Pictures folder and sends an ATTACH_DATA chooser;
 * wallpaperPending lets the wallpaper-changed receiver toast only for changes started here.
 */
package com.mivorio.dev883054.app1022413;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery214512 extends MivorioActivity implements OnItemClickListener {

	/**
	 * Static flags read by the view holders: no context menu is attached when both are false, and
	 * each one adds or hides its own menu entry.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads, so the wallpaper entry is offered only if
	 * ShareIntents.isRestricted() returned false at that moment.
	 */
	private static boolean wallpaperEnabled = (! ShareIntents.isRestricted());
	private static ConfigHelper configHelper = new ConfigHelper();


	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoIndexAdapter photoAdapter;
	/**
	 * Request code that the rationale dialog passes to requestPermissions; it is set to 2 so it
	 * matches the case in onRequestPermissionsResult.
	 */
	int pendingRequestCode;
	/**
	 * Adapter position of the photo waiting for wallpaper while the permission request is in
	 * flight.
	 */
	private int pendingItemId;


	/**
	 * Filled from MenuItemHandler in onCreate only while it still holds -1.
	 */
	int startIndex = -1;
	private int lastIndex = -1;
	private int thumbnailSize = 0;
	private int columnCount = 0;
	// 0: list, 1: grid
	private int layoutType = 1;
	/**
	 * Set true just before a wallpaper attempt and cleared by the receiver or on an IOException,
	 * so the success toast follows only wallpaper changes started by this screen.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private Uri copyImageToPictures(final int position, final boolean setWallpaper) {
		final String path = getPhotoPath(position);

		Uri uri = null;
		if ((path != "") && (uri = Uri.parse(path)) != null) {

			String fileName = uri.getLastPathSegment();
			// The extension keeps its dot, so "beach.png" gives ".png".
			String fileExtn = fileName.substring(fileName.lastIndexOf("."));

			if (setWallpaper == true) {
				if ((fileName == null) || ("".equals(fileName))) {
					fileName = "wallpaper";
					fileExtn = ".jpg";
				}
				else {
					fileExtn = fileName.substring(fileName.lastIndexOf("."));
					fileName = "wallpaper";
				}
			}
			else {
				if ((fileName == null) || ("".equals(fileName))) {
					fileName = "image";
					fileExtn = ".jpg";
				}
			}

			String dstPath;
			File outDir;
			// Both branches name the same Pictures subfolder: FROYO and later ask
			// getExternalStoragePublicDirectory, and older builds join the storage root and
			// DIRECTORY_PICTURES by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				outDir = new File(
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Wallpaper Mobile Legends");
			}
			else {
				outDir = new File(
						Environment.getExternalStorageDirectory()
							+ File.separator
							+ Environment.DIRECTORY_PICTURES
							+ File.separator
							+ "Wallpaper Mobile Legends");
			}
			if (outDir.exists() == false) {
				outDir.mkdirs();
			}

			if ((dstPath = outDir.getAbsolutePath()) != null) {
				dstPath = uniqueFileUri(dstPath, fileName, fileExtn);
			}

			Uri dstUri = null;
			File dstFile = null;
			if (dstPath != null) {
				dstUri = Uri.parse(dstPath);
				if (dstUri != null) {
					dstFile = new File(dstUri.getPath());
				}
			}

			if (dstFile != null) {
				try {
					// An IOException from opening or copying is only logged here; the caller still
					// receives dstUri.
					copyAsset(getResources().getAssets().openFd(path), dstFile);

					// Indexing the new file lets gallery apps see it, and lets the MediaStore
					// lookup in setWallpaper find its row.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
					sendBroadcast(intent);
				}
				catch (final IOException e) {
					e.printStackTrace();
				}
			}
			return dstUri;
		}

		return null;
	}

	private static String uniqueFileUri(final String folder, final String name, final String extn) {
		int index = 0;
		String fileName = name + extn;
		File outFile = new File(folder, fileName);
		while (outFile.exists()) {
			fileName = name + ++index + extn;
			outFile = new File(folder, fileName);
		}
		return "file://" + folder + File.separator + fileName;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. The streams are closed in finally, and any
	 * IOException is logged and rethrown to the caller.
	 */
	private static void copyAsset(final AssetFileDescriptor asset, final File outFile) throws IOException {

		final byte[] buffer = new byte[8192];
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new BufferedInputStream(asset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));

			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
		catch (final IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (final IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	private String getPhotoPath(final int position) {
		final String[] files = getResources().getStringArray(R.array.Gallery214512_photo_files);
		// An empty array entry means the position has no photo, and callers receive "". A position
		// past the end of the array throws ArrayIndexOutOfBoundsException.
		if (!files[position].equals("")) {
			// Full images come from Gallery214512_photo_files, but the adapter shows thumbnails
			// from Gallery214512_photo_index_files under the same folder, so the two arrays must
			// line up position by position.
			return "Gallery214512/gallery_1022413_883054_214512/" + files[position];
		}
		return "";
	}

	@Override
	protected final boolean isFeatureEnabled() {
		return false;
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery214512_activity_title);
	}

	@Override
	protected final boolean isConfigEnabled() {
		// The base class decides from this whether config is enabled, using the key "none".
		return configHelper.isEnabled(this, "none");
	}

	@Override
	protected final void setActivityContentView() {
        setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void refreshAds() {
		super.refreshAds();
		// Ads are shown again in this screen's own content ad layout after the base refresh.
		ContentAds.show(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {

		final int position = item.getItemId();
		// getAdapterPosition gives NO_POSITION when the holder was not bound as the menu was built.
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		Intent intent = null;
		// Group ids match those added in onCreateContextMenu: Menu.FIRST is wallpaper and
		// Menu.FIRST + 2 is share. The item id carries the adapter position.
		switch (item.getGroupId()) {
		case Menu.FIRST: {
			if (wallpaperEnabled) {
				// 2 is the request code that onRequestPermissionsResult resumes from.
				pendingRequestCode = 2;
				pendingItemId = position;
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// When a rationale should be shown, the dialog's OK button requests the
					// permission. Cancel does nothing, and no wallpaper is set.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						final String message = getString(R.string.file_save_permission_request);
						final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(final DialogInterface dialog, final int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(
											Gallery214512.this,
											new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
											pendingRequestCode);
									break;
								}
							}
						};
						new android.support.v7.app.AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.create()
								.show();
						return true;
					}
					// Without a rationale the request goes straight out, and the answer arrives in
					// onRequestPermissionsResult under code 2.
					ActivityCompat.requestPermissions(
							this,
							new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
							2);
					return true;
				}
				// The permission is already held, so the wallpaper is set at once.
				setWallpaper(pendingItemId);
			}
			return true;
		}
		// No holder adds this group, so such an item is consumed without any action.
		case Menu.FIRST + 1: {
			return true;
		}
		case Menu.FIRST + 2: {
			if (shareEnabled) {
				// Sharing needs no file copy: the stream extra is a content uri built from the
				// asset path under the app's provider authority, declared as image/jpeg.
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				final String path = getPhotoPath(position);
				if (path != "") {
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://com.mivorio.dev883054.app1022413.provider.FileAssetProvider/" + path));
					// When the path is empty, intent stays null and nothing is started, yet the
					// item still counts as handled.
					intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
				}
			}
			break;
		}
		default: {
			return super.onContextItemSelected(item);
		}
		}

		if (intent != null) {
			startActivity(intent);
		}
		return true;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (startIndex == -1) {
            startIndex = MenuItemHandler.getIndex(this);
        }

		initActivity();

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {

			final Display display = ((WindowManager)  getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Example at 1000x1800: min(333, 600) gives 333, 1000/333 gives 3 columns, 3 < 3.003
			// rounds up to 4, and the final size is 1000/4 = 250. At 1080x1920 the division is
			// exact: 3 columns of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			// Rounding the column count up, then dividing the width back by it, keeps columns
			// times size no wider than the display.
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				++columnCount;
			}
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			// layoutType is set to 1, so the grid branch is the one taken.
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;

			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;

			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);

			photoAdapter = new PhotoIndexAdapter(this, thumbnailSize, this);
			if (layoutType == 1) {
				// Spacing is added only in grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
            recyclerView.setAdapter(photoAdapter);
        }

		ContentAds.show(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public final void onItemClick(final int position) {
		try {
			// The detail screen is looked up by class name, and a tap does nothing if that class
			// cannot be found.
			final Class clazz = Class.forName("com.mivorio.dev883054.app1022413.Gallery214512_Content");
			final Intent intent = new Intent(this, clazz);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen receives the tapped position under "index_position", as given by
			// the holder.
			intent.putExtra("index_position", position);
			Navigator.start(this, intent);
		}
		catch (final ClassNotFoundException ignored) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// A request that was interrupted gives an empty grantResults, and that case is treated
			// like a denial.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaper(pendingItemId);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Leaves without doing anything unless the wallpaper flag is on.
	 */
	private void setWallpaper(final int index) {
		if (wallpaperEnabled != true) return;

		// Older platforms without attach-data support set the wallpaper directly from the asset
		// stream, with no file copy and no chooser.
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
				&& !WallpaperHelper.supportsAttachData()) {
			// Set the wallpaper directly from the asset
			final String path = getPhotoPath(index);
			if (path != "") {
				try {
					wallpaperPending = true;
					InputStream stream = getResources().getAssets().open(path);
					WallpaperManager.getInstance(this).setStream(stream);
					stream.close();
				}
				catch (final IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			return;
		}

		String path;
		if ((wallpaperEnabled == true) && ((path = getPhotoPath(index)) != "")) {
			// The copy is named "wallpaper" plus a number when needed, since wallpaperEnabled is
			// true on this path.
			Uri uri = copyImageToPictures(index, wallpaperEnabled);
			File file = new File(uri.getPath());
			final String filePath = file.getAbsolutePath();

			// Finds the MediaStore row whose DATA column equals the copied file's path. If a row
			// is found, the uri becomes .../images/media/<id>; if none is found but the file
			// exists, a new row is inserted; otherwise uri is null and nothing further happens.
			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.MediaColumns._ID},
					MediaStore.MediaColumns.DATA + "=? ",
					new String[]{filePath},
					null);
			if (cursor != null && cursor.moveToFirst()) {
				final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				uri = null;
			}
			if (cursor != null) {
				cursor.close();
			}

			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("mimeType", "image/*");
				// The grant flags let whichever app the user picks open the MediaStore uri.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				final Intent chooser = Intent.createChooser(intent,
						getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// Set before starting the chooser so the wallpaper-changed broadcast that follows
				// produces the toast.
				wallpaperPending = true;
				try {
					startActivity(chooser);
				}
				catch (final ActivityNotFoundException ignored) {
					// When no app handles ATTACH_DATA, WallpaperHelper's fallback runs if there is
					// one. Otherwise the asset is streamed straight into WallpaperManager, as on
					// older platforms.
					if (WallpaperHelper.hasFallback()) {
						WallpaperHelper.runFallback(this);
					}
					else {
						try {
							if (path != "") {
								try {
									wallpaperPending = true;
									InputStream stream = getResources().getAssets().open(path);
									WallpaperManager.getInstance(this).setStream(stream);
									stream.close();
								}
								catch (final IOException e) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						}
						catch (final NullPointerException ignore2) {
						}
					}
				}
			}
		}
	}

	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			// Other wallpaper changes are ignored; the flag is cleared so each started change
			// toasts once.
			if (wallpaperPending == true) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

    /**
     * Adapter with one item per entry in Gallery214512_photo_index_files. Thumbnails are loaded
     * through AssetImageLoader, and the square size is passed to each holder.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {

		int photoFilesArrayId = R.array.Gallery214512_photo_index_files;

		private final LayoutInflater inflater;
		private OnItemClickListener listener;

		private AssetImageLoader imageLoader = null;

		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;

        public PhotoIndexAdapter(final Context context, final int size,
								 final OnItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = AssetImageLoader.create(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			thumbnailSize = size;
			this.listener = listener;
        }

		@Override
        public final int getItemCount() {
			return photoFiles.length;
        }

		@Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
			final PhotoViewHolder photoHolder = (PhotoViewHolder) viewHolder;

			if ((photoHolder != null) && (photoHolder.thumbnail != null)) {

				final String filename = "Gallery214512/gallery_1022413_883054_214512/" + photoFiles[position];

                final ImageCallback callback = new ImageCallback(photoHolder.thumbnail, filename);
                // The view is tagged with the requested filename. When load returns a drawable it
                // is shown at once and the tag cleared; otherwise only the callback, built with
                // the same view and filename, is left to fill it.
                photoHolder.thumbnail.setTag(filename);

                final BitmapDrawable drawable = imageLoader.load(filename, callback);
                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

		@Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, listener);
        }

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail;
			private OnItemClickListener listener;

			/**
			 * Makes the thumbnail a square of the given size. A click listener is always set, and
			 * a context menu listener only when sharing or wallpaper is enabled.
			 */
			public PhotoViewHolder(final View view, final int size,
								   final OnItemClickListener listener) {
				super(view);
				thumbnail = null;
				this.listener = listener;
				view.setOnClickListener(this);
				if ((wallpaperEnabled == true) || (shareEnabled == true)) {
					view.setOnCreateContextMenuListener(this);
				}

				if ((thumbnail = (ImageView) view.findViewById(R.id.thumbnail)) != null) {

					final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
            public final void onClick(final View view) {
				if (listener != null) {
					// The position goes to the listener as getAdapterPosition returns it,
					// including NO_POSITION.
					final int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo info) {

				// The position becomes each menu item's id and the action its group id, which is
				// how onContextItemSelected tells which photo and which action were picked.
				final int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled == true) {
					menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled == true) {
					menu.add(Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}
    }
}
