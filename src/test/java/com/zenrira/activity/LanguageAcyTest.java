package com.zenrira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dv.weimaer.R;
import com.dv.weimaer.CameraTestBase;
import com.landetro.myeoe.ContentActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

import ui_method.PreferenceUtil;

public class LanguageAcyTest extends CameraTestBase {

	private static String title(ContentActivity main) {
		return ((TextView) main.findViewById(R.id.title_tv)).getText().toString();
	}

	@Test
	public void elevenFlaggedLanguagesTheSavedOneCheckedATapSwitchesTheMainScreen() throws Exception {
		ContentActivity main = Robolectric.buildActivity(ContentActivity.class).setup().get();
		assertEquals("Wi-Fi 行车记录仪", title(main));
		PreferenceUtil.commitInt("chinaorusa", 3);
		LanguageAcy l = Robolectric.buildActivity(LanguageAcy.class).setup().get();
		ListView list = (ListView) l.findViewById(R.id.languageList);
		ListAdapter rows = list.getAdapter();
		assertEquals(11, rows.getCount());
		Set<Integer> flags = new HashSet<>();
		for (int i = 0; i < 11; i++) {
			View row = rows.getView(i, null, list);
			flags.add(shadowOf(((ImageView) row.findViewById(R.id.countryImg)).getDrawable()).getCreatedFromResId());
			assertEquals(i == 3 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.choiceImg).getVisibility());
		}
		assertEquals(11, flags.size());
		View english = rows.getView(2, null, list);
		assertEquals("English", ((TextView) english.findViewById(R.id.countryTx)).getText().toString());

		list.performItemClick(english, 2, 2);
		idle();
		assertEquals(2, PreferenceUtil.getInt("chinaorusa", -1));
		assertTrue(l.isFinishing());
		assertTrue(main.isFinishing());
		ContentActivity again = Robolectric.buildActivity(ContentActivity.class).setup().get();
		assertEquals(main.getString(R.string.app_namenew), title(again));
		assertEquals("Wi-Fi Dash Cam", title(again));
		again.finish();
	}
}
