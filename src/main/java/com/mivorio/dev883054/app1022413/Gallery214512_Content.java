/*
 * Shows a swipeable pager of photos bundled as app assets, each page being a PhotoViewerFragment
 * built from three parallel string arrays of file names, titles and captions. The options menu and
 * the context menu can toggle captions, share the current photo, or set it as the wallpaper.
 * Sharing copies the asset into internal storage and hands out a FileProvider URI. Setting the
 * wallpaper first checks write-storage permission, copies the asset into a public Pictures
 * subfolder, resolves a MediaStore URI and offers an ACTION_ATTACH_DATA chooser, with
 * WallpaperManager as a fallback. The captionsShown flag is shared by the menu handlers, the page
 * callbacks and the saved state, while wallpaperPending links a wallpaper request to the receiver
 * that reports its success.
 */
package com.mivorio.dev883054.app1022413;

import android.Manifest;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen that hosts the pager and registers itself as the pager's page-change listener, so
 * caption visibility follows swipes.
 */
public class Gallery214512_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Created in onCreate; updateFragment and the caption toggle read its fragmentRefs map to
	 * reach live pages.
	 */
	PhotoPagerAdapter photoAdapter;
	/**
	 * Found in onCreate; getCurrentItem on it picks the photo for every menu and context-menu
	 * action.
	 */
	PhotoViewPager pager;
	/**
	 * Static, so one helper is shared by every instance of this activity; isConfigEnabled queries
	 * it.
	 */
	private static ConfigHelper sAdHelper = new ConfigHelper();
	int startIndex = -1;
	/**
	 * When true, onCreate jumps to the page given by the launching intent's "index_position"
	 * extra.
	 */
	private boolean restoreIndexEnabled = true;

    /**
     * Computed once when the activity object is built; when false, the wallpaper menu item and
     * context entry are left out, and setWallpaper returns at once.
     */
    private boolean wallpaperEnabled = (!ShareIntents.isRestricted());
    /**
     * Gates both the share action-bar item and the share context entry, and is checked again
     * before any share intent is built.
     */
    private boolean shareEnabled = true;
    /**
     * When false, the captions toggle is removed from the options menu, and captions start hidden
     * on a fresh launch.
     */
    private boolean captionsEnabled = true;

    // Whether a request to set the wallpaper has been sent and confirmation of its
    // outcome is still pending (ie. we are waiting for a broadcast from the system).
    // This flag is NOT saved in state.
    private boolean wallpaperPending = false;

    // Whether captions are currently visible.  Saved into activity state.
    private boolean captionsShown = captionsEnabled;

    // Broadcast receiver to find out when the wallpaper has been set.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    // Id for the context menu's current permission request.
    private int permissionRequestCode;

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy; it only
     * toasts when this activity asked for the change, so wallpaper changes made elsewhere stay
     * silent.
     */
    private class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag keeps later change broadcasts from repeating the toast.
                wallpaperPending = false;
            }
		}
    }

	@Override
	protected final boolean isDetailActivity()
	{
		// Tells the base activity that this is a detail screen.
		return true;
	}

    private Uri copyImageToPictures(int position, boolean isWallpaper)
    {
        File pictureDirectory = null;
        File pictureFile = null;
        Uri pictureUri = null;
        String fileName = "";
        String extension="";

        String assetUri = getPhotoPath(position);
        if(assetUri != "")
        {
            Uri uri = Uri.parse(assetUri);
            if(uri != null)
            {
                fileName = uri.getLastPathSegment();
                // The extension keeps its dot, so "a.jpg" gives ".jpg", which uniqueFileUri
                // appends directly.
                extension = fileName.substring(fileName.lastIndexOf("."));

                if (isWallpaper)
                {
                    if(fileName == null || "".equals(fileName))
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else
                {
                    if(fileName == null || "".equals(fileName))
                    {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                // getExternalStoragePublicDirectory exists from Froyo on; older builds assemble
                // the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    pictureDirectory = new File (Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator+"Wallpaper Mobile Legends");
                }
                else
                {
                    pictureDirectory = new File(Environment.getExternalStorageDirectory()+
                            File.separator+Environment.DIRECTORY_PICTURES+File.separator+"Wallpaper Mobile Legends");
                }

                // Creates the folder and any missing parents the first time a picture is saved.
                if (!pictureDirectory.exists())
                {
                    pictureDirectory.mkdirs();
                }

                String pictureDirectoryPath = pictureDirectory.getAbsolutePath();
                if(pictureDirectoryPath != null)
                {
                    // Picks the first free name in the folder, so earlier copies are never
                    // overwritten.
                    String localUri = uniqueFileUri(pictureDirectoryPath, fileName, extension);
                    if(localUri != null)
                    {
                        pictureUri = Uri.parse(localUri);
                        if(pictureUri != null)
                        {
                            pictureFile = new File(pictureUri.getPath());
                        }
                    }
                }

                if (pictureFile != null)
                {
                    try
                    {

                        // openFd throws an IOException for an asset stored compressed in the
                        // package, and that exception lands in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetUri);
                        copyAsset(afd, pictureFile);

						// Asking the media scanner to index the file lets gallery apps, and the
						// MediaStore query in setWallpaper, find it.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,pictureUri);
	    				sendBroadcast(mediaScanIntent);

                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        }

        return pictureUri;
    }

	private static String uniqueFileUri(String folder, String fileName, String extension)
	{
		int counter = 0;
		String name = fileName + extension;
		File file = new File (folder, name);
		while(file.exists())
		{
			counter += 1;
			name = fileName +counter+extension;
			file = new File (folder, name);
		}

		return "file://"+folder+File.separator+name;
	}

    /**
     * The bounds check lets onPageScrolled pass position + 1 on the last page without reaching the
     * adapter. instantiateItem returns the page's existing fragment, or creates one.
     */
    private void updateFragment(int position, boolean showCaptions, boolean animate) {
        if (position >= 0 && position < photoAdapter.getCount()) {
            PhotoViewerFragment fragment =
                    (PhotoViewerFragment) photoAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaptions, animate);
            }
        }
    }

    // Page change callbacks:
    @Override
    public void onPageScrollStateChanged(int state) { /* not needed */ }

    /**
     * Updates both the page being left and the page sliding in, so a neighbour shows the current
     * caption state before it settles; no animation is used, because this runs on every scroll
     * frame.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        updateFragment(position, captionsShown, false);
        updateFragment(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Resets the pager's activeView each time a new page becomes current, before that page's
        // captions are synced.
        pager.activeView = null;
        updateFragment(position, captionsShown, false);
    }

    /**
     * Streams the asset to outFile in 8 KB chunks and closes both streams in the finally block.
     * Any IOException is printed and then rethrown, so the caller decides what a failed copy
     * means.
     */
    private static void copyAsset(AssetFileDescriptor afd, File outFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int read;
            byte[] buffer = new byte[8192];
            // read returns -1 only at end of stream; each chunk writes exactly the bytes read.
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }

                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }

    }

    @Override
    public final String[] getActivityClasses()
    {
        // The list of activity classes comes from a resource array rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Implementation of PagerAdapter that represents each page as a PhotoViewerFragment object.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references to live page fragments, keyed by position, so the caption toggle can
         * reach pages the state adapter keeps internally without holding destroyed ones in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs =
                new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The entry stays in the map with a cleared referent, which the caption toggle reads
            // as null and skips.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public int getCount() {
            // The page count follows the file-name array; the titles and captions arrays are
            // indexed by the same position and must be at least as long.
            return getResources().getStringArray(R.array.Gallery214512_photo_files).length;
        }

        /**
         * Builds a fragment with the current captionsShown value and the shared imageLoader, so
         * newly created pages match the toggle state. imageLoader is set in onCreate before the
         * adapter exists.
         */
        @Override
        public Fragment getItem(int position) {
            Resources r = getResources();
            if (r != null) {
                String[] filenames = r.getStringArray(R.array.Gallery214512_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery214512_photo_titles);
                String[] captions = r.getStringArray(R.array.Gallery214512_photo_captions);
                if (filenames != null && titles != null && captions != null) {

                    // This is the same asset folder prefix that getPhotoPath builds.
                    return PhotoViewerFragment.newInstance("Gallery214512/gallery_1022413_883054_214512/" + filenames[position],
                            titles[position], captions[position], captionsShown, imageLoader);
                }
            }

            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already attached at this position, or a newly created
            // one; either way the stored reference is replaced below.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }
	
	/**
	 * Copies the asset into internal files storage under a millisecond-timestamp name, such as
	 * "<millis>.jpg", and attaches a FileProvider content URI with a read grant. It returns null
	 * when sharing is off, when the path is empty, or when any step throws.
	 */
	private Intent buildShareIntent(int position)
    {
		Intent shareIntent = null;
    	
        if (shareEnabled)
		{
	    	shareIntent = new Intent(Intent.ACTION_SEND);
	    	shareIntent.setType("image/*");
	
	    	String uriPath = getPhotoPath(position);
	        if (uriPath != "")
			{
				int extensionStart = uriPath.lastIndexOf(".");
				String extension = uriPath.substring(extensionStart);
				// A timestamp name keeps repeated shares from writing over a file another app may
				// still be reading.
				String nameFile = System.currentTimeMillis()+extension;
                File file = new File(getFilesDir(), nameFile);
                try
				{
					InputStream inputStream = getAssets().open(uriPath);

					int size = 0;
					byte[] buffer = new byte[1024];
					FileOutputStream fos = new FileOutputStream(file);

					// read returns -1 at end of stream, which ends the loop; a count of 0 would
					// also end it.
					while( (size=inputStream.read(buffer,0,1024))>0 )
					{
						fos.write(buffer,0,size);

					}
					fos.close();
					inputStream.close();
                    // The authority is packageName + ".provider", and it has to match the provider
                    // declared for FileProviderWrapper to resolve the file.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName()+".provider", file);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

				}
				catch (Exception excep)
				{
					shareIntent = null;
				}
            }
            else
            {
            	shareIntent = null;
            }
        }
        else
        {
			shareIntent = null;
		}
		
    	return shareIntent;
	}
	
	/**
	 * Wraps the share intent in a chooser titled share_using; it returns null when sharing is off
	 * or the share intent could not be built, which is why callers check for null.
	 */
	private Intent createShareChooser(int position)
    {
		Intent chooserIntent = null;
		if (shareEnabled)
		{
	    	Intent shareIntent = buildShareIntent(position);
	        if (shareIntent != null)
	        {
	        	chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
	        }
    	}
    	return chooserIntent;    	
	}

    /**
     * Returns an asset path such as "Gallery214512/gallery_1022413_883054_214512/a.jpg" for
     * position 0 holding "a.jpg". It returns "" for an out-of-range position or a blank entry, and
     * callers treat "" as "no photo".
     */
    private String getPhotoPath(int position)
    {
        String url ="";
        String[] images = getResources().getStringArray(R.array.Gallery214512_photo_files);
        if(position >= 0 && position < images.length)
        {
            String image = images[position];
            if(!images[position].equals(""))
            {
                url = "Gallery214512/gallery_1022413_883054_214512"+"/"+image;
            }
        }
        return url;
    }

    /**
     * Sets the current photo as the device wallpaper.
     */
    private void setWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
		// Legacy path: below Gingerbread, with no attach-data support, the asset is streamed
		// straight into WallpaperManager, and the method returns without using MediaStore.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData())
		{
	        String uriPath = getPhotoPath(position);
	        if (uriPath != "")
			{
				try
				{
					// The flag is set before setStream, so the change broadcast that follows
					// produces the success toast; it is cleared again if the stream fails.
					wallpaperPending = true;
					InputStream ims = getResources().getAssets().open(uriPath);
					WallpaperManager.getInstance(this).setStream(ims);
					ims.close();
				}
				catch (IOException err)
				{
					wallpaperPending = false;
					Toast.makeText(this,
						R.string.failed_to_set_wallpaper,
						Toast.LENGTH_LONG).show();
				}
			}
			return;
		}
		if(wallpaperEnabled)
		{
	        String uriPath = getPhotoPath(position);
	        if (uriPath != "")
			{
				// The copy is made in public Pictures, because the app chosen to set the wallpaper
				// reads it through MediaStore, not from private storage.
				Uri pictureUri = copyImageToPictures(position, wallpaperEnabled);
	
				File image = new File(pictureUri.getPath());
	
				Uri uri = null;
				
				String absolutePath = image.getAbsolutePath();
				String[] projection = new String[] { MediaStore.Images.Media._ID };
				// Match on the file path
				String selection = MediaStore.Images.Media.DATA + " = ?";
				String[] selectionArgs = new String[] { absolutePath };
				// Looks up the MediaStore row whose DATA column equals the copied file's path, so
				// an image already indexed by the scanner is reused instead of inserted twice.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
				if ((cursor != null) && cursor.moveToFirst())
				{
					// We found the ID.
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
				}
				else if (image.exists())
				{
					// Adding item via content provider, image.exists() shouldn't be necessary, but it is better than calling
					// the content provider with file not found.
					ContentValues values = new ContentValues();
					// Registers the file directly when the scanner has not indexed it yet, which
					// yields a content URI at once.
					values.put(MediaStore.Images.Media.DATA, absolutePath);
					uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (cursor != null)
				{
					cursor.close();
				}
	
				if(uri != null)
				{
					// ACTION_ATTACH_DATA with a chooser lets the user pick which app applies the
					// image; the URI grant flags give that app access to the content URI.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent startIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The flag is set before launch, so the receiver toasts once the chosen app
					// applies the wallpaper.
					wallpaperPending = true;
					try {
						startActivity(startIntent);
					} catch (ActivityNotFoundException e) {
						// When no app handles the intent, the helper's fallback runs if it has
						// one; otherwise the asset is streamed into WallpaperManager as on the
						// legacy path.
						if (WallpaperHelper.hasFallback())
						{
							WallpaperHelper.runFallback(this);
						}
						else
						{
							try
							{
								if (uriPath != "")
								{
									wallpaperPending = true;
									try
									{
										InputStream ims = getResources().getAssets().open(uriPath);
										WallpaperManager.getInstance(this).setStream(ims);
										ims.close();
									}
									catch (IOException err)
									{
										wallpaperPending = false;
										Toast.makeText(this,
											R.string.failed_to_set_wallpaper,
											Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException ie) {
								// ignored
							}
						}
					}
				}
			}
        }
	}

    /**
     * Stores request code 2, which onRequestPermissionsResult matches. It sets the wallpaper at
     * once if write access is granted; otherwise it shows a rationale dialog whose OK button
     * requests the permission, or it requests the permission directly. On a grant, the wallpaper
     * is then set from the result callback.
     */
    private void checkPermissionThenSetWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(pager.getCurrentItem());
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery214512_Content.this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                            return;
                        case DialogInterface.BUTTON_NEGATIVE:
                            /* user does not allow the save to phone permission */
                            return;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                /* no explanation needed, we can request the permission */
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        // Items for features that are switched off are removed from the inflated menu, so they
        // never show.
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                 menu.removeItem(R.id.set_as_wallpaper);
            }
        }
 		// The share item is added in code rather than inflated, and is pinned to the action bar
 		// with a share icon.
 		if (shareEnabled)
		{
			MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (menuItem != null)
			{
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (menuItem != null)
				{
					menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					menuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
        }

		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page animates its caption change, and every other live fragment
                // updates without animation. Fragments whose references are cleared are skipped;
                // they pick up captionsShown when getItem or onPageScrolled next touches them.
                captionsShown = !captionsShown;
                int position = pager.getCurrentItem();
                updateFragment(position, captionsShown, true);

                // Update other fragments' visibility now.
                for (int i = 0; i < photoAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = photoAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != position && photoFragment != null) {
                        photoFragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                return true;

            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                return true;

            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // The group ids 1 and 3 identify the action in onContextItemSelected; all item ids are
            // 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        // Guards the case where the pager reports no current page, and leaves the menu item to the
        // base class.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
        case 1:
            if (wallpaperEnabled) {
                checkPermissionThenSetWallpaper();
            }
            return true;
        case 2:
            return true;
        case 3:
            if (shareEnabled) {
                Intent shareChooserIntent = createShareChooser(position);
                if (shareChooserIntent != null) {
                    startActivity(shareChooserIntent);
                }
            }
            return true;
        default:
            return super.onContextItemSelected(item);
         }
    }

    @Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        if (state != null) {
            // Saved under "CaptionState", which both onCreate and onRestoreInstanceState read
            // back, defaulting to true.
            state.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            // Restored before super, so any fragments restored during super already see the saved
            // value.
            captionsShown = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
	protected final String getActivityType()
	{
		return "Photo";
	}

	@Override
    protected final String getActivityTitle()
	{
		return getString(R.string.Gallery214512_activity_title);
	}

    @Override
	protected final boolean isConfigEnabled()
	{
		// Asks the shared helper whether the "none" configuration is enabled for this activity.
		return sAdHelper.isEnabled(this, "none");
	}

	@Override
	protected final void setActivityContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	public final int getThemeResId()
	{
		// Maps the unpinned detail themes to their pinned versions; any other theme passes through
		// unchanged.
		int themeId = super.getThemeResId();
		if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
			themeId = R.style.DetailOverrides_PinnedNoImage;
		}
		return themeId;
	}

    private AssetImageLoader imageLoader = null;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initActivity();

        if (savedInstanceState != null) {
            // A recreated activity keeps the caption state it had; a fresh launch starts from
            // captionsEnabled.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabled;
        }

        // Must be created before the adapter, because getItem passes this loader to every
        // fragment.
        imageLoader = AssetImageLoader.create(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy, and the two must stay
        // matched.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts 16dp to pixels for the gap between pages; at a display density of 2.0 this
		// gives 32 px.
		int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16.0F, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMarginPx);
		pager.setAdapter(photoAdapter);

        pager.setOnPageChangeListener(this);

		if(restoreIndexEnabled)
		{
	        int index = -1;
	        Bundle extras = getIntent().getExtras();
	        if (extras != null)
	        {
	        	// A missing extra gives -1, which leaves the pager on its first page; ViewPager
	        	// clamps any other value into the page range.
	        	index = extras.getInt("index_position",-1);
	        }
	        if (index != -1)
	        {
	        	pager.setCurrentItem(index, false);
	        }
		}
			
		
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Fills contentAdLayout with content ads; refreshAds does the same again.
        ContentAds.show(this, contentAdLayout);
    }

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the wallpaper write-storage request. On a grant it sets the wallpaper for
            // the page that is current when the result arrives; an empty result means the request
            // was cancelled.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, finish the set wallpaper process
                   setWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
             }
        }
    }

    @Override
    public final void refreshAds()
    {
        super.refreshAds();
        // After the base class refreshes, content ads are shown again in the same layout.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        ContentAds.show(this, contentAdLayout);
    }
	
}
