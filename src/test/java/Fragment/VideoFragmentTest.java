/*
 * Tests the video page of ContentActivity: the add button, the heartbeat icon, deleting the saved
 * camera, the play button's paths, the first start from the splash screen and the settings button.
 * The play paths are camera online, joining the saved network, waiting out a failed heartbeat and
 * a 15 s join timeout. Real background threads talk to the camera object, so the tests poll
 * thread-driven state with waitFor and advance the main looper for posted work.
 */
package Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Method.Constant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dv.weimaer.CameraTestBase;
import com.dv.weimaer.R;
import com.example.rtstvlc.Httpthread;
import com.example.rtstvlc.VideoPlayerActivity;
import com.landetro.myeoe.ContentActivity;
import com.landetro.myeoe.WelcomeAcy;
import com.zenrira.activity.GeneralActivity;
import com.zenrira.activity.WaitAcy;
import com.zenrira.activity.WifiListAcy;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The video page, page 1 of ContentActivity's pager, where the app opens. */
public class VideoFragmentTest extends CameraTestBase {

	/**
	 * Set by start() or by the splash test; close() tears it down only when not null.
	 */
	private ActivityController<ContentActivity> main;

	private ContentActivity start() {
		main = Robolectric.buildActivity(ContentActivity.class).setup();
		return main.get();
	}

	@After
	public void close() throws Exception {
		if (main != null) {
			main.pause().stop().destroy();
		}
		// The play button's 15 s watch is a sleeping thread: end it.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// A thread is matched when any frame of its stack belongs to Timeoutlisten, whatever
			// method that frame is in.
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().equals(VideoFragment.Timeoutlisten.class.getName())) {
					t.interrupt();
				}
			}
		}
	}

	private View view(int id) {
		return main.get().findViewById(id);
	}

	private int statusIcon() {
		// The resource id the status icon's background was created from, compared with
		// device_online_yes and device_online_no.
		return shadowOf(view(R.id.camera_logo).getBackground()).getCreatedFromResId();
	}

	private WifiConfiguration joining() {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The network id last passed to enableNetwork, as the shadow WifiManager recorded it; its
		// stored configuration shows which SSID the app tried to join.
		int id = shadowOf(wm).getLastEnabledNetwork().first;
		return shadowOf(wm).getWifiConfiguration(id);
	}

	@Test
	public void withoutASavedCameraTheAddButtonOpensTheWifiList() {
		start();
		assertEquals(View.GONE, view(R.id.wifiitemlayout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.imgbtnadd).getVisibility());
		view(R.id.imgbtnadd).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(WifiListAcy.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void savedCameraShowsHeartbeatAndIsForgottenOnDelete() throws Exception {
		joinCamera();
		start();
		assertEquals(View.GONE, view(R.id.imgbtnadd).getVisibility());
		assertEquals(camera.ssid(), ((TextView) view(R.id.camera_name1)).getText().toString());
		assertTrue(waitFor(() -> statusIcon() == R.drawable.device_online_yes, 10000));
		// By the time the icon turned green, the camera must have received this request.
		assertTrue(camera.requests().contains("/?custom=1&cmd=3016"));
		camera.setOnline(false);
		assertTrue(waitFor(() -> statusIcon() == R.drawable.device_online_no, 15000));
		assertFalse(VideoFragment.isconnected);

		view(R.id.del_button).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the delete empties the downloaditem preferences and the SSID and password in
		// Constant. The page then falls back to the add button, and the heartbeat thread ends.
		assertTrue(app.getSharedPreferences("downloaditem", 0).getAll().isEmpty());
		assertNull(Constant.constant_SSID);
		assertNull(Constant.constant_PASSWORD);
		assertEquals(View.GONE, view(R.id.wifiitemlayout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.imgbtnadd).getVisibility());
		assertTrue(waitFor(() -> !VideoFragment.devicelistenthread.isAlive(), 5000));
	}

	@Test
	public void playOpensWaitAcyWhenTheCameraIsOnline() throws Exception {
		joinCamera();
		start();
		assertTrue(waitFor(() -> VideoFragment.isconnected, 10000));
		view(R.id.play_Button).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(WaitAcy.class.getName(), next.getComponent().getClassName());
		assertTrue(waitFor(() -> !VideoFragment.devicelistenthread.isAlive(), 5000));
	}

	@Test
	public void playJoinsTheSavedCameraThenOpensWaitAcy() throws Exception {
		joinCamera();
		// The phone is reported on "Home" rather than the camera's network, so play has to join
		// the saved camera first.
		onWifi("Home");
		start();
		long t = System.currentTimeMillis();
		view(R.id.play_Button).performClick();
		// The click must return within 1.5 s, so the join may not block the main thread.
		assertTrue(System.currentTimeMillis() - t < 1500);
		idle();
		Dialog connecting = ShadowDialog.getLatestDialog();
		assertTrue(connecting.isShowing());
		assertEquals("正在连接...", ((TextView) connecting.findViewById(R.id.dialogTx)).getText().toString());
		assertEquals("\"" + camera.ssid() + "\"", joining().SSID);

		// A connectivity report for another network keeps the dialog up and starts nothing; only
		// the camera's own SSID closes it and opens WaitAcy.
		reportWifi("Home");
		assertTrue(connecting.isShowing());
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		reportWifi(camera.ssid());
		assertFalse(connecting.isShowing());
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(WaitAcy.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void playWaitsOutAFailedHeartbeatThenOpensTheLiveView() throws Exception {
		joinCamera();
		onWifi("Home");
		camera.setOnline(false);
		start();
		// The heartbeat must already be running when play is pressed, so that the join has a
		// heartbeat to stop.
		assertTrue(waitFor(() -> Httpthread.httpruning, 5000));
		view(R.id.play_Button).performClick();
		reportWifi(camera.ssid());
		Thread.sleep(300); // the heartbeat's last request, sent as the join stops it, fails too
		// Back online before WaitAcy is built, so its worker can reach the live view.
		camera.setOnline(true);
		// WaitAcy is built from the intent the page started, since Robolectric does not start it
		// by itself.
		ActivityController<WaitAcy> wait = Robolectric.buildActivity(WaitAcy.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		// The screen's clock keeps pace with its worker's.
		for (int i = 0; i < 100 && !wait.get().isFinishing(); i++) {
			// Each round advances the main looper 100 ms and sleeps 100 ms of real time, for at
			// most 100 rounds, about 10 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertEquals(VideoPlayerActivity.class.getName(), shadowOf(wait.get()).getNextStartedActivity().getComponent().getClassName());
		wait.pause().stop().destroy();
	}

	@Test
	public void playReportsFailureWhenTheCameraIsNotJoinedIn15s() throws Exception {
		joinCamera();
		onWifi("Home");
		camera.setOnline(false);
		start();
		view(R.id.play_Button).performClick();
		idle();
		Dialog connecting = ShadowDialog.getLatestDialog();
		// 25 s leaves room past the 15 s join limit for the failure toast to show.
		assertTrue(waitFor(() -> "连接失败！".equals(ShadowToast.getTextOfLatestToast()), 25000));
		assertFalse(connecting.isShowing());
		reportWifi(camera.ssid());
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void firstStartFromTheSplashJoinsTheSavedCameraAndWarnsAfter15s() throws Exception {
		joinCamera();
		onWifi("Home");
		ActivityController<WelcomeAcy> splash = Robolectric.buildActivity(WelcomeAcy.class).setup();
		// One second of main-looper time lets the splash start ContentActivity, which is then
		// built from that intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main = Robolectric.buildActivity(ContentActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
		splash.pause().stop().destroy();
		assertEquals("\"" + camera.ssid() + "\"", joining().SSID);
		// The first-start flag is false once the first start has begun the join.
		assertFalse(Constant.constant_FIRSTIN_CONNECT);
		// Looper time is advanced in two steps, to pin the warning between 14 s and 15 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertEquals(0, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("连接设备wifi超时", ShadowToast.getTextOfLatestToast());
		main.pause().stop().destroy();
		// Cleared so close() does not destroy the activity a second time.
		main = null;
		assertTrue(waitFor(() -> !VideoFragment.devicelistenthread.isAlive(), 5000));
	}

	@Test
	public void settingsOpenGeneralActivityOnlyWhenTheCameraIsOnline() throws Exception {
		joinCamera();
		start();
		view(R.id.download_Button1).performClick();
		// Despite its id, this button opens GeneralActivity with where set to 1; while the camera
		// is offline it only shows the toast.
		assertEquals(main.get().getString(R.string.deviceunconnect), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		assertTrue(waitFor(() -> VideoFragment.isconnected, 10000));
		view(R.id.download_Button1).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(GeneralActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("where", 0));
	}
}
