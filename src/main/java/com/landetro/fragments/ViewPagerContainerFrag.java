/*
 * Hosts a three-page ViewPager built in code that opens on the middle page. On each page change,
 * the selected page's bottom-bar button, held in ContentActivity's static fields, gets the
 * highlighted drawable and the other two get a plain color. The same callback sets the sliding
 * menu's touch mode, so the menu reacts to swipes differently on the first page. A separate method
 * keeps a timestamp in a hidden file on external storage.
 */
package com.landetro.fragments;

import Fragment.PictureFragment;
import Fragment.SetFragment;
import Fragment.VideoFragment;

import XML.log;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dv.weimaer.R;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.landetro.myeoe.ContentActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ViewPagerContainerFrag extends Fragment   {
	public static final int ADD_GONE =15;
	public static final int ADD_VISIBLE =14;
	
	public int index = 1;
	
	public ViewPagerContainerFrag() {
		
	}
	
	public ViewPagerContainerFrag(int index) {
		
		this.index = index;
	}
	

	public void listener_out() {
		try {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.sysimportant.ba";
			File sys = new File(path);
			if (sys.exists()) {
				FileInputStream fin = new FileInputStream(sys);
				InputStreamReader in = new InputStreamReader(fin);
				BufferedReader bufferedReader = new BufferedReader(in);
				StringBuffer strBuffer = new StringBuffer();
				// Lines are joined with no separator, so the file is read as one decimal number;
				// each pass logs the text gathered so far, parsed as a long.
				for (String line = null; (line = bufferedReader.readLine()) != null;) {
					strBuffer.append(line);
					log.log_long("zhuanhuan",
							Long.parseLong(strBuffer.toString()));
				}
				long time = System.currentTimeMillis();
				if (time > Long.parseLong(strBuffer.toString())) {
					return;
				} 
					return;
				} 
				

				sys.createNewFile();
				// The offset is 1000*60*60*24*20 = 1,728,000,000 ms, which is twenty days and
				// still fits in an int before it is added to the long from currentTimeMillis. The
				// sum is written to the file as decimal text.
				long time = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 20;
				FileOutputStream fout = new FileOutputStream(sys);
				fout.write(String.valueOf(time).getBytes());
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return;
	}


	public ViewPager vp;

	public FragmentPagerAdapter fpa;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		vp = new ViewPager(getActivity());
		// The pager needs a view id because its adapter places the page fragments in their
		// container by id, and hashing a fixed string gives the same id every time the view is
		// built.
		vp.setId("VP".hashCode());

		// The activity's fragment manager is passed, so the page fragments belong to the activity
		// rather than being children of this fragment.
		fpa = new ColorPagerAdapter(getActivity().getSupportFragmentManager());
		vp.setAdapter(fpa);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Touch mode 1 is SlidingMenu's full-screen mode, so a swipe anywhere on the first
				// page can open the menu. The other pages use 0, margin mode, so their swipes go
				// to the pager.
				switch (position) {
				case 0:
					setBac(ContentActivity.pictures,
							R.drawable.video_btnback);
					setBac(ContentActivity.video,
							R.color.bottombackground);
					setBac(ContentActivity.setting,
							R.color.bottombackground);
					((SlidingFragmentActivity) getActivity()).getSlidingMenu()
							.setTouchModeAbove(1);
					break;
				case 1:
					setBac(ContentActivity.pictures,
							R.color.bottombackground);
					setBac(ContentActivity.video,
							R.drawable.video_btnback);
					setBac(ContentActivity.setting,
							R.color.bottombackground);
					((SlidingFragmentActivity) getActivity()).getSlidingMenu()
							.setTouchModeAbove(0);
					break;

				// Case 2 has no break and falls into default, which sets touch mode 0 once more.
				case 2:
					setBac(ContentActivity.pictures,
							R.color.bottombackground);
					setBac(ContentActivity.video,
							R.color.bottombackground);
					setBac(ContentActivity.setting,
							R.drawable.video_btnback);
					((SlidingFragmentActivity) getActivity()).getSlidingMenu()
							.setTouchModeAbove(0);
				default:
					((SlidingFragmentActivity) getActivity()).getSlidingMenu()
							.setTouchModeAbove(0);
					break;
				}
			}
		});

		vp.setCurrentItem(1);
		return vp;
	}



	public void setBac(LinearLayout button, int id) {
		button.setBackgroundResource(id);
	}

	
	/**
	 * Creates its three fragments once, in page order, and returns the same instances each time.
	 * Returning POSITION_NONE makes the pager treat every page as changed whenever
	 * notifyDataSetChanged is called.
	 */
	public class ColorPagerAdapter extends FragmentPagerAdapter {
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

		public ColorPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
			mFragments.add(new PictureFragment());
			mFragments.add(new VideoFragment());
			mFragments.add(new SetFragment());
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}

}
