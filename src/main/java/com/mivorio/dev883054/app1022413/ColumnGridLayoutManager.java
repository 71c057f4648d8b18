/*
 * A grid layout manager that can raise the span count above the requested one, so columns stay
 * near a target width from DisplayUtils. The caller's count is kept in requestedSpanCount. On
 * attach, the effective count is computed from the RecyclerView's width. If that width is still
 * zero, a one-shot global layout listener recomputes the count after layout. The RecyclerView is
 * held weakly and cleared on detach, so with no attached view the computation returns the
 * requested count.
 */
package com.mivorio.dev883054.app1022413;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    protected int requestedSpanCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * The listener removes itself first so it runs once. It applies the result through super,
         * so requestedSpanCount is not overwritten.
         */
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int defaultSpanCount) {
        super(context, defaultSpanCount);
    }

    protected final int computeSpanCount(int defaultSpanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return defaultSpanCount;
        }
        // A zero width means the view is not yet laid out, so the requested count is used for now
        // and recomputed once layout happens.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return defaultSpanCount;
        }
        Context context = recyclerView.getContext();
        if (DisplayUtils.isColumnScalingEnabled(context)) {
            int recyclerViewWidth = recyclerView.getWidth();
            // Example: base width 1000 and requested count 2 give a target of 500. At a view width
            // of 1600, 2 spans give diff 300, 3 spans give diff 33 and 4 spans give diff 100,
            // which is above the last diff, so the search stops and returns 3.
            int targetColumnWidth = DisplayUtils.getBaseWidth(context) / defaultSpanCount;
            int lastDiff = Integer.MAX_VALUE;
            int best = defaultSpanCount;
            int bestDiff = Integer.MAX_VALUE;
            int i = 0;
            // Pick the span count whose column width is closest to the target column width.
            while (i < 9) {
                int spanCount = i + defaultSpanCount;
                int spanWidth = recyclerViewWidth / spanCount;
                int diff = Math.abs(spanWidth - targetColumnWidth);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = spanCount;
                } else if (diff > lastDiff) {
                    break;
                }
                i++;
                lastDiff = diff;
            }
            return best;
        }
        return defaultSpanCount;
    }

    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        super.setSpanCount(computeSpanCount(this.requestedSpanCount));
    }

    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // With the reference cleared, later computations return the requested count unchanged.
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Only a caller's count is recorded; the computed counts are applied through super, so
        // each recomputation starts from the requested count.
        this.requestedSpanCount = spanCount;
    }
}
