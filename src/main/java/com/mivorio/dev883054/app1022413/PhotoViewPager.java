package com.mivorio.dev883054.app1022413;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * The view of the page in use; the screen clears it when another page is selected.
     */
    View activeView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
