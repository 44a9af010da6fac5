/*
 * Stand-in for the sliding side menu library: a plain replacement written from its callers in
 * this app (ContentActivity, MenuFragment, ViewPagerContainerFrag, MainActivity), not the
 * library's code. The library is not served in this package.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the menu view behind the activity's content in one FrameLayout. toggle() shows the menu
 * (the content frame is hidden) or shows the content again (the menu frame is hidden). There is
 * no swipe gesture; the touch mode is only kept.
 */
public class SlidingMenu extends FrameLayout {

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mTouchModeAbove;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		// Added first, so it lies behind the content.
		addView(mBehind, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mAbove, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/** Replaces the view shown above the menu. */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	/** Replaces the menu view. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public void toggle() {
		if (isMenuShowing()) {
			mBehind.setVisibility(View.GONE);
			mAbove.setVisibility(View.VISIBLE);
		} else {
			mBehind.setVisibility(View.VISIBLE);
			mAbove.setVisibility(View.INVISIBLE);
		}
	}

	public boolean isMenuShowing() {
		return mBehind.getVisibility() == View.VISIBLE;
	}

	public void setTouchModeAbove(int i) {
		mTouchModeAbove = i;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}
}
