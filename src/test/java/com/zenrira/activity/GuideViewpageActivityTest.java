/*
 * Drives the guide screen through all seven of its pages under Robolectric. After every page
 * change it checks that the counter label shows the page number, and it checks that no two pages
 * show the same text. Finally it checks that the back control finishes the activity.
 */
package com.zenrira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dv.weimaer.R;
import com.dv.weimaer.CameraTestBase;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideViewpageActivityTest extends CameraTestBase {

	@Test
	public void sevenPagesCountedAsTheyAreSwipedAndBackCloses() {
		GuideViewpageActivity g = Robolectric.buildActivity(GuideViewpageActivity.class).setup().get();
		ViewPager pager = (ViewPager) g.findViewById(R.id.viewpager);
		TextView label = (TextView) g.findViewById(R.id.pageNum);
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals("1/7", label.getText().toString());
		Set<String> texts = new HashSet<>();
		for (int page = 0; page < 7; page++) {
			pager.setCurrentItem(page);
			idle();
			assertEquals((page + 1) + "/7", label.getText().toString());
			texts.add(((fragment) g.fragments.get(page)).textView.getText().toString());
		}
		// A HashSet keeps only distinct strings, so a size of 7 means each page's text view showed
		// different text.
		assertEquals(7, texts.size());
		g.findViewById(R.id.guid_back).performClick();
		assertTrue(g.isFinishing());
	}
}
