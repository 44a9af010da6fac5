/*
 * Drives the main screen's pictures page by clicking its rows and reading which activity each
 * click started, with camera.mode() showing the mode each click put the camera in. Setup builds
 * ContentActivity only after joinCamera(). Teardown destroys the activity and then stops
 * VideoFragment's static heartbeat thread through its flag and an interrupt. It waits for that
 * thread, so no thread from one test outlives it into the next.
 */
package Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import camera.CameraStandIn;

import com.dv.weimaer.CameraTestBase;
import com.dv.weimaer.R;
import com.example.rtstvlc.DlpictureActivity;
import com.example.rtstvlc.DlvideoActivity;
import com.landetro.myeoe.ContentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The pictures page (page 0 of the main screen): its two "download" rows. */
public class PictureFragmentTest extends CameraTestBase {

	private ActivityController<ContentActivity> main;

	@Before
	public void openPicturesPage() {
		joinCamera();
		main = Robolectric.buildActivity(ContentActivity.class).setup();
		idle();
	}

	/** The page's heartbeat thread sends its last heartbeat before the camera goes. */
	@After
	public void close() throws Exception {
		main.pause().stop().destroy();
		VideoFragment.isstopdevicelisten = true;
		Thread heartbeat = VideoFragment.devicelistenthread;
		// The field is static and stays null if the page never started the thread; join waits at
		// most 20 s.
		if (heartbeat != null) {
			heartbeat.interrupt();
			heartbeat.join(20000);
		}
	}

	private Intent click(int id) {
		main.get().findViewById(id).performClick();
		// Null when the click started nothing, which the offline test relies on.
		return shadowOf(main.get()).getNextStartedActivity();
	}

	@Test
	public void downloadRowsSetTheModeThenOpenTheirScreens() {
		Intent photos = click(R.id.dlpic_image);
		assertEquals(CameraStandIn.PHOTO, camera.mode());
		assertEquals(DlpictureActivity.class.getName(), photos.getComponent().getClassName());

		Intent videos = click(R.id.dlvideo_image);
		assertEquals(CameraStandIn.MOVIE, camera.mode());
		assertEquals(DlvideoActivity.class.getName(), videos.getComponent().getClassName());
	}

	@Test
	public void silentCameraGivesDeviceUnconnectedAndOpensNothing() {
		camera.setOnline(false);
		assertNull(click(R.id.dlpic_image));
		assertEquals(main.get().getString(R.string.deviceunconnect), ShadowToast.getTextOfLatestToast());
	}
}
