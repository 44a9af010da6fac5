/*
 * Builds one grid cell as a FrameLayout with two image views: the picture, cropped to fill the
 * width, and a check mark pinned top right. The checked state lives in mChecked, and setChecked is
 * the one place that both stores it and shows or hides the mark, so toggle() and any list driving
 * Checkable cells keep the two in step.
 */
package Method;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One cell of the picture grid: the thumbnail with a check mark in its top right corner while
 * checked. Checkable, so the grid's multi-choice mode sets the mark too.
 */
public class GridItem extends FrameLayout implements Checkable {
    /**
     * Written only in setChecked, which sets the mark's visibility at the same time, so it matches
     * whether mSelectView shows.
     */
    private boolean mChecked;
    private ImageView mImgView;
    private ImageView mSelectView;//选中标记

    public GridItem(Context context) {
        super(context);
        mImgView = new ImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImgView.setAdjustViewBounds(true);
        addView(mImgView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mSelectView = new ImageView(context);
        mSelectView.setImageResource(android.R.drawable.checkbox_on_background);
        // Hidden at first to match mChecked's initial false.
        mSelectView.setVisibility(GONE);
        addView(mSelectView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setImgBitmap(Bitmap bitmap) {
        mImgView.setImageBitmap(bitmap);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        mSelectView.setVisibility(checked ? VISIBLE : GONE);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
