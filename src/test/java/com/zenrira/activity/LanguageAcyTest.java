/*
 * Tests the language list opened from the main screen's Settings tab. It checks that the list has
 * eleven rows with distinct flags and that only the saved choice is marked. Tapping a row should
 * save its position, finish both screens and start a fresh main screen whose title and tab labels
 * are in that language. English, German and Spanish are tried in turn, and a newly built splash
 * screen must apply the last saved choice.
 */
package com.zenrira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import Fragment.SetFragment;

import com.dv.weimaer.R;
import com.dv.weimaer.CameraTestBase;
import com.landetro.myeoe.ContentActivity;
import com.landetro.myeoe.WelcomeAcy;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

import ui_method.PreferenceUtil;

public class LanguageAcyTest extends CameraTestBase {

	private static String title(ContentActivity main) {
		return ((TextView) main.findViewById(R.id.title_tv)).getText().toString();
	}

	/**
	 * Joins the three tab labels with "|" so that a single assertion covers all of them, for
	 * example "Album|Camera|Settings".
	 */
	private static String tabs(ContentActivity main) {
		return ((TextView) main.findViewById(R.id.pictureFra)).getText() + "|" + ((TextView) main.findViewById(R.id.videoFra)).getText()
				+ "|" + ((TextView) main.findViewById(R.id.settingFra)).getText();
	}

	/** Settings tab, then its Language row: the language list the main screen opens. */
	private static LanguageAcy language(ContentActivity main) {
		// The Settings tab is clicked and pending work is run before the Language row is tapped,
		// so the settings fragment is shown first.
		main.findViewById(R.id.settingFra).performClick();
		idle();
		SetFragment.lanLayout.performClick();
		// The list screen is built from the intent that the main screen started, the way a real
		// launch would receive it.
		return Robolectric.buildActivity(LanguageAcy.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The main screen the app starts next, built from its intent. */
	private static ContentActivity next(ContentActivity main) {
		Intent i = shadowOf(main).getNextStartedActivity();
		// Compares class names and uses null when no activity was started, so a missing relaunch
		// fails the assertion instead of throwing.
		assertEquals(ContentActivity.class.getName(), i == null ? null : i.getComponent().getClassName());
		return Robolectric.buildActivity(ContentActivity.class, i).setup().get();
	}

	@Test
	public void elevenFlaggedLanguagesTheSavedOneCheckedATapSwitchesTheMainScreen() throws Exception {
		ContentActivity main = Robolectric.buildActivity(ContentActivity.class).setup().get();
		assertEquals("Wi-Fi 行车记录仪", title(main));
		// Saving 3 before the list opens means row 3 should be the only row whose check mark is
		// visible.
		PreferenceUtil.commitInt("chinaorusa", 3);
		LanguageAcy l = language(main);
		ListView list = (ListView) l.findViewById(R.id.languageList);
		ListAdapter rows = list.getAdapter();
		assertEquals(11, rows.getCount());
		Set<Integer> flags = new HashSet<>();
		for (int i = 0; i < 11; i++) {
			View row = rows.getView(i, null, list);
			// Each flag is identified by the resource id its drawable was created from, so eleven
			// distinct ids means no two rows share a flag.
			flags.add(shadowOf(((ImageView) row.findViewById(R.id.countryImg)).getDrawable()).getCreatedFromResId());
			assertEquals(i == 3 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.choiceImg).getVisibility());
		}
		assertEquals(11, flags.size());
		View english = rows.getView(2, null, list);
		assertEquals("English", ((TextView) english.findViewById(R.id.countryTx)).getText().toString());

		// Position and id are both 2, the English row, and the click should store 2 under the same
		// preference key.
		list.performItemClick(english, 2, 2);
		idle();
		assertEquals(2, PreferenceUtil.getInt("chinaorusa", -1));
		assertTrue(l.isFinishing());
		// The main screen finishes as well, and a new one started from its intent is what shows
		// the change.
		assertTrue(main.isFinishing());
		ContentActivity again = next(main);
		// The title must come from app_namenew and equal the English text, which ties that string
		// resource to the chosen locale.
		assertEquals(main.getString(R.string.app_namenew), title(again));
		assertEquals("Wi-Fi Dash Cam", title(again));
		assertEquals("Album|Camera|Settings", tabs(again));

		list = (ListView) language(again).findViewById(R.id.languageList);
		list.performItemClick(list.getAdapter().getView(9, null, list), 9, 9);
		idle();
		ContentActivity german = next(again);
		assertEquals("WLAN-Dashcam", title(german));
		assertEquals("Album|Kamera|Einstellungen", tabs(german));

		list = (ListView) language(german).findViewById(R.id.languageList);
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		idle();
		// For Spanish only the language code of the relaunched screen's configuration is checked.
		assertEquals("es", next(german).getResources().getConfiguration().locale.getLanguage());
		// The next launch: the splash applies the saved code through its own table.
		WelcomeAcy splash = Robolectric.buildActivity(WelcomeAcy.class).setup().get();
		assertEquals("es", splash.getResources().getConfiguration().locale.getLanguage());
	}
}
