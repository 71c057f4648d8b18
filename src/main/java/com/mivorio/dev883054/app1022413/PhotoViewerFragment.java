package com.mivorio.dev883054.app1022413;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a photo with its title and caption, which can be shown or hidden.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    /**
     * Given by newInstance; a fragment that the pager re-creates after a recreation makes its own.
     */
    private AssetImageLoader loader;
    private View[] captionViews;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsShown, AssetImageLoader loader) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        TextView title = (TextView) page.findViewById(R.id.title);
        TextView caption = (TextView) page.findViewById(R.id.caption);
        title.setText(args.getString(ARG_TITLE));
        caption.setText(args.getString(ARG_CAPTION));
        captionViews = new View[]{title, caption};
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_SHOWN), false);

        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        registerForContextMenu(photo);
        if (loader == null) {
            loader = AssetImageLoader.create(getActivity());
        }
        String path = args.getString(ARG_PATH);
        photo.setTag(path);
        BitmapDrawable drawable = loader.load(path, new ImageCallback(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        return page;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. Pages whose views do
     * not exist yet take the state when they are created.
     */
    public void setCaptionsVisible(boolean show, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, show);
        if (captionViews == null) {
            return;
        }
        for (View view : captionViews) {
            if (animate) {
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(),
                        show ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
