/*
 * Stand-in for the sliding side menu library's fragment activity: a plain replacement written
 * from its callers in this app (MainActivity, ContentActivity, MenuFragment,
 * ViewPagerContainerFrag), not the library's code. It sits on ActionBarSherlock's
 * SherlockFragmentActivity.
 */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

/**
 * The window holds one SlidingMenu; setContentView() puts the content into it and
 * setBehindContentView() the menu. The SlidingMenu goes into the window on the first of those
 * calls.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;
	private boolean mAttached = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View v) {
		mSlidingMenu.setContent(v);
		attach();
	}

	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, mSlidingMenu, false));
	}

	public void setBehindContentView(View v) {
		mSlidingMenu.setMenu(v);
		attach();
	}

	private void attach() {
		if (!mAttached) {
			mAttached = true;
			super.setContentView(mSlidingMenu);
		}
	}
}
