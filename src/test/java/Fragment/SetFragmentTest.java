/*
 * Checks the settings page's rows, reached by clicking R.id.settingFra on ContentActivity. The
 * rows are read from static view fields of SetFragment, and opened() clicks one and returns the
 * class name of the activity it started. The online test waits for VideoFragment.isconnected
 * before clicking. The offline test skips joinCamera() and expects the General row to refuse with
 * a toast.
 */
package Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dv.weimaer.R;
import com.dv.weimaer.CameraTestBase;
import com.landetro.myeoe.ContentActivity;
import com.zenrira.activity.Aboutacy;
import com.zenrira.activity.GeneralActivity;
import com.zenrira.activity.GuideViewpageActivity;
import com.zenrira.activity.LanguageAcy;
import com.zenrira.activity.StorageAcy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SetFragmentTest extends CameraTestBase {

	private static String opened(ContentActivity main, View row) {
		row.performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		joinCamera();
		ContentActivity main = Robolectric.buildActivity(ContentActivity.class).setup().get();
		// General refuses while the camera is offline, as the second test shows, so the heartbeat
		// must report it online first; 15 s is the ceiling of that wait.
		assertTrue(waitFor(() -> VideoFragment.isconnected, 15000));
		main.findViewById(R.id.settingFra).performClick();
		idle();
		assertEquals(GeneralActivity.class.getName(), opened(main, SetFragment.generallayout));
		assertEquals(StorageAcy.class.getName(), opened(main, SetFragment.stoLayout));
		assertEquals(GuideViewpageActivity.class.getName(), opened(main, SetFragment.guidelayout));
		assertEquals(LanguageAcy.class.getName(), opened(main, SetFragment.lanLayout));
		SetFragment.aboutLayout.performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(Aboutacy.class.getName(), about.getComponent().getClassName());
		// The About intent is also started, to check that its back button finishes that screen.
		Activity a = Robolectric.buildActivity(Aboutacy.class, about).setup().get();
		a.findViewById(R.id.about_back).performClick();
		assertTrue(a.isFinishing());
		main.finish();
	}

	@Test
	public void generalNeedsTheCameraOnline() {
		ContentActivity main = Robolectric.buildActivity(ContentActivity.class).setup().get();
		main.findViewById(R.id.settingFra).performClick();
		idle();
		SetFragment.generallayout.performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.deviceunconnect), ShadowToast.getTextOfLatestToast());
		main.finish();
	}
}
