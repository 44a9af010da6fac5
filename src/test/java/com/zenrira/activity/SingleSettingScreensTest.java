package com.zenrira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;

import com.dv.weimaer.R;
import com.dv.weimaer.CameraTestBase;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SingleSettingScreensTest extends CameraTestBase {

	@Test
	public void eachOpensWithItsLayoutAndItsRowsSetTheCamera() throws Exception {
		// Each screen is paired with a view id expected in its layout, and a null from
		// findViewById means the screen set some other layout.
		Map<Class<? extends Activity>, Integer> screens = Map.of(SsidsetActivity.class, R.id.etsetssid,
				PasswordActivity.class, R.id.etnewpassword, GsensorActivity.class, R.id.radioButton42,
				LivesizeActivity.class, R.id.radioButton31, VideosizeActivity.class, R.id.radioButton43,
				PicturesizeActivity.class, R.id.radioButton5, VideofilesizeActivity.class, R.id.radioButton44);
		for (Map.Entry<Class<? extends Activity>, Integer> s : screens.entrySet()) {
			// getActivityInfo throws for a component that is not declared in the manifest, so an
			// undeclared screen fails here.
			assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, s.getKey()), 0));
			Activity a = Robolectric.buildActivity(s.getKey()).setup().get();
			assertNotNull(s.getKey().getSimpleName(), a.findViewById(s.getValue()));
			// Each screen is finished before the next one is built.
			a.finish();
		}

		// G-sensor: the saved sensitivity is checked; a row sends its value and saves it on success
		app.getSharedPreferences("SP_camone", Context.MODE_PRIVATE).edit().putInt("currentsensor", 1).commit();
		GsensorActivity g = Robolectric.buildActivity(GsensorActivity.class).setup().get();
		// A saved value of 1 must check the second button and only that one, so the buttons follow
		// the stored values 0 to 3 in order.
		assertTrue(g.rb2.isChecked());
		assertFalse(g.rb1.isChecked() || g.rb3.isChecked() || g.rb4.isChecked());
		g.rl1.performClick();
		assertEquals(g.getString(R.string.setsuccessful), ShadowToast.getTextOfLatestToast());
		// requests() lists exact request targets, so this checks that cmd 2011 was sent with par
		// 0.
		assertTrue(camera.requests().contains("/?custom=1&cmd=2011&par=0"));
		assertEquals(0, app.getSharedPreferences("SP_camone", Context.MODE_PRIVATE).getInt("currentsensor", -1));
		// The fourth row sends par=4 but the assertion below expects 3 to be saved, so the value
		// sent and the value stored are not the same number for every row.
		g.rl4.performClick();
		assertTrue(camera.requests().contains("/?custom=1&cmd=2011&par=4"));
		assertEquals(3, app.getSharedPreferences("SP_camone", Context.MODE_PRIVATE).getInt("currentsensor", -1));
		g.finish();

		// video size and loop length: a row sends its value
		Robolectric.buildActivity(VideosizeActivity.class).setup().get().findViewById(R.id.videosizelayout3).performClick();
		Robolectric.buildActivity(VideofilesizeActivity.class).setup().get().findViewById(R.id.videofilelayout2).performClick();
		assertEquals(List.of(2, 1), List.of(camera.setting(2002), camera.setting(2003)));
		assertEquals(g.getString(R.string.setsuccessful), ShadowToast.getTextOfLatestToast());
	}
}
