/*
 * Shows a seven-page swipeable guide with a page counter and a back button that finishes the
 * screen. onCreate builds a fixed list of guide fragments and serves it through a
 * FragmentStatePagerAdapter. A page-change listener rewrites the counter text each time a new page
 * is selected.
 */
package com.zenrira.activity;

import Fragment.Guid1;
import Fragment.Guid3;
import Fragment.Guid4;
import Fragment.Guid5;
import Fragment.Guid6;
import Fragment.Guid7;
import Fragment.Guid8;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dv.weimaer.R;

import java.util.ArrayList;
import java.util.List;

public class GuideViewpageActivity extends FragmentActivity {
	/**
	 * Page order is the order the fragments are added in onCreate, so the page at position 0 is
	 * Guid1 and the page at position 6 is Guid8.
	 */
	List<Fragment> fragments;
	private ViewPager viewPager;
	private Button back;
	private TextView pageNum;
    public String[] guidestr;
    public int[] guides;
	@Override
    protected void onCreate(Bundle savedInstanceState) {  
          super.onCreate(savedInstanceState);
          setContentView(R.layout.guidviewpager);
          fragments = new ArrayList<Fragment>();
          
          viewPager =(ViewPager) findViewById(R.id.viewpager);
          back = (Button) findViewById(R.id.guid_back);
          pageNum = (TextView) findViewById(R.id.pageNum);
          
          back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
          Fragment guid1 = new Guid1();
          Fragment guid3 = new Guid3();
          Fragment guid4 = new Guid4();
          Fragment guid5 = new Guid5();
          Fragment guid6 = new Guid6();
          Fragment guid7 = new Guid7();
          Fragment guid8 = new Guid8();
          fragments.add(guid1);
          fragments.add(guid3);
          fragments.add(guid4);
          fragments.add(guid5);
          fragments.add(guid6);
          fragments.add(guid7);
          fragments.add(guid8);
          FragmentManager fm = getSupportFragmentManager();
          // getItem hands back the same fragment instance from the list each time, and getCount
          // follows the list size, so adding a page only needs another fragments.add.
          viewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
			@Override
			public int getCount() {
				return fragments.size();
			}
			@Override
			public Fragment getItem(int position) {
				System.out.println("pageid-->"+position);
				return fragments.get(position);
			}
		});
          // onPageSelected fires only when the page changes, so the counter shows the layout's own
          // text until the first swipe.
          viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Position p shows "(p+1)/7"; for example, position 3 gives "4/7". The total is
				// written into each string and does not follow fragments.size().
				switch (position) {
				case 0:
					pageNum.setText("1/7");
					break;
				case 1:
					pageNum.setText("2/7");
					break;
				case 2:
					pageNum.setText("3/7");
					break;
				case 3:
					pageNum.setText("4/7");
					break;
				case 4:
					pageNum.setText("5/7");
					break;
				case 5:
					pageNum.setText("6/7");
					break;
				case 6:
					pageNum.setText("7/7");
					break;
				default:
					break;
				}
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			public void onPageScrollStateChanged(int state) {
			}
		});
    }
}
