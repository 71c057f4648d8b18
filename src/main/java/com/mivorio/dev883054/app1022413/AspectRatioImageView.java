/*
 * Sizes an image view so its drawable keeps its proportions, and can cap the space it may use at a
 * chosen ancestor's size scaled by width and height ratios. The constructor reads the constraint
 * flags, ancestor id and ratios from XML attributes. onMeasure removes padding from the offered
 * size, applies the ancestor cap, derives one or both dimensions from the drawable's intrinsic
 * size, and passes exact specs to ImageView. With no drawable, no constraint flag or no usable
 * intrinsic size, it measures with the incoming specs unchanged.
 */
package com.mivorio.dev883054.app1022413;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    private final boolean constrainHeight;
    private final boolean constrainWidth;
    private final double heightRatio;
    private final int parentViewId;
    private final double widthRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        int constraintType = a.getInt(R.styleable.AspectRatioImageView_constraintType, 0);
        // Bit 1 of constraintType sets constrainHeight and bit 2 sets constrainWidth, so 3 sets
        // both and the default 0 sets neither.
        this.constrainHeight = (constraintType & 1) == 1;
        this.constrainWidth = (constraintType & 2) == 2;
        // -1 means no ancestor is referenced, and onMeasure then skips the cap.
        this.parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentViewId, -1);
        this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        // Every attribute is read before recycling, because the TypedArray must not be used
        // afterwards.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // The size is taken whatever the spec mode is, and padding is removed so the later math
        // works on content size only; the result can be negative when padding exceeds the spec
        // size.
        double availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        double availableHeight = View.MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
        // Limit the available size by the referenced ancestor's size scaled by the ratios.
        if (parentViewId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
            ViewParent parent = getParent();
            // Walks up the parent chain until a view with the matching id is found or a non-View
            // parent ends the walk; only the first match is used.
            while (true) {
                if (!(parent instanceof View)) {
                    break;
                }
                View view = (View) parent;
                if (view.getId() == parentViewId) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        // A positive fixed layout width is used, otherwise the measured width.
                        // Example: ancestor width 400, widthRatio 0.5, padding 20 gives maxWidth
                        // 180.
                        double maxWidth = (layoutParams.width > 0 ? layoutParams.width : view.getMeasuredWidth()) * widthRatio
                                - horizontalPadding;
                        double maxHeight;
                        if (layoutParams.height > 0) {
                            maxHeight = layoutParams.height * heightRatio - verticalPadding;
                        } else {
                            maxHeight = view.getMeasuredHeight() * heightRatio - verticalPadding;
                        }
                        // The cap only shrinks the available size, and a non-positive cap is
                        // ignored, for example when the ancestor measures 0.
                        if (maxWidth > 0.0 && availableWidth > maxWidth) {
                            availableWidth = maxWidth;
                        }
                        if (maxHeight > 0.0 && availableHeight > maxHeight) {
                            availableHeight = maxHeight;
                        }
                    }
                    break;
                }
                parent = view.getParent();
            }
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (constrainHeight && constrainWidth) {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                double intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicWidth > 0.0 && intrinsicHeight > 0.0) {
                    // The smaller scale fits both sides. Example: available 300x300 and intrinsic
                    // 600x400 give min(0.5, 0.75) = 0.5, so the image is 300x200. Math.abs keeps
                    // the scale positive when an available size is negative.
                    double scale = Math.min(Math.abs(availableWidth / intrinsicWidth), Math.abs(availableHeight / intrinsicHeight));
                    // Adding 0.5 rounds to the nearest pixel before truncation, and padding is
                    // added back because specs include it.
                    super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) (intrinsicWidth * scale + 0.5) + horizontalPadding,
                            View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec((int) (intrinsicHeight * scale + 0.5) + verticalPadding,
                                    View.MeasureSpec.EXACTLY));
                    return;
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // Height follows the available width and the width spec passes through. Example: width
            // 300 and intrinsic 600x400 give height 200 plus vertical padding.
            if (constrainHeight) {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                if (intrinsicWidth > 0.0) {
                    super.onMeasure(widthMeasureSpec,
                            View.MeasureSpec.makeMeasureSpec(
                                    (int) (0.5 + availableWidth * drawable.getIntrinsicHeight() / intrinsicWidth) + verticalPadding,
                                    View.MeasureSpec.EXACTLY));
                    return;
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // Width follows the available height in the same way, and the height spec passes
            // through.
            if (constrainWidth) {
                double intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicHeight > 0.0) {
                    super.onMeasure(View.MeasureSpec.makeMeasureSpec(
                            (int) (0.5 + availableHeight * drawable.getIntrinsicWidth() / intrinsicHeight) + horizontalPadding,
                            View.MeasureSpec.EXACTLY), heightMeasureSpec);
                    return;
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
