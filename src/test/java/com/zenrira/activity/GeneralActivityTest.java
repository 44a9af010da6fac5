/*
 * Tests the camera settings screen GeneralActivity against the camera the test base runs. open()
 * joins the camera, loads its SSID and password into Constant and waits for earlier Httpthread
 * requests to end, and only then builds the screen, so the screen's own requests are the latest
 * ones. cameraMenu() changes settings the way the camera's menu would. cmdIndex() finds the last
 * matching request, which lets tests check the order of commands. Toasts are awaited by count
 * through nextToast(), and dialogs are answered with yes() or their buttons.
 */
package com.zenrira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fragment.VideoFragment;
import Method.Constant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import camera.CameraStandIn;

import com.dv.weimaer.R;
import com.dv.weimaer.CameraTestBase;
import com.example.rtstvlc.Httpthread;
import com.landetro.myeoe.ContentActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GeneralActivityTest extends CameraTestBase {

	/** The settings screen as the main screen opens it: the camera joined, its Wi-Fi loaded. */
	private GeneralActivity open() throws Exception {
		// Constant must be filled before the build, as the main screen would have done, and
		// settle() keeps requests from an earlier screen out of this one's order checks.
		joinCamera();
		Constant.constant_SSID = camera.ssid();
		Constant.constant_PASSWORD = camera.password();
		settle();
		return Robolectric.buildActivity(GeneralActivity.class).setup().get();
	}

	/** Waits until none of the app's request threads is still running. */
	private static void settle() throws Exception {
		// Matches threads by type, so any live Httpthread, even one from another screen, keeps it
		// waiting, up to ten seconds.
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof Httpthread && t.isAlive()), 10000));
	}

	/** The camera's own menu changes its settings: cmd=value pairs. */
	private static void cameraMenu(int... cmdPar) throws Exception {
		// Values come in cmd/par pairs. An odd count makes the last cmdPar[i + 1] throw.
		for (int i = 0; i < cmdPar.length; i += 2) {
			try (InputStream in = new URL("http://192.168.1.254/?custom=1&cmd=" + cmdPar[i] + "&par="
					+ cmdPar[i + 1]).openStream()) {
				// Reads the whole reply, so each change has been answered before the next request
				// or the screen opens.
				in.readAllBytes();
			}
		}
	}

	private static String text(GeneralActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void yes() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Waits for a further toast and returns its text. */
	private static String nextToast(int before) throws Exception {
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() > before, 10000));
		return ShadowToast.getTextOfLatestToast();
	}

	/** Where the camera last heard a request starting with "cmd=...". */
	private int cmdIndex(String request) {
		List<String> heard = camera.requests();
		// Searches from the end, so the most recent match counts. It returns -1 when none was
		// heard. The prefix match lets "cmd=3005&str=" match any date.
		for (int i = heard.size() - 1; i >= 0; i--)
			if (heard.get(i).startsWith("/?custom=1&" + request))
				return i;
		return -1;
	}

	@Test
	public void openingStopsRecordingAndShowsTheCameraSettings() throws Exception {
		cameraMenu(1002, 2, 2002, 1, 2003, 3, 2004, 1, 2006, 1, 2007, 1, 2010, 4, 2011, 4, 2020, 1);
		camera.pressRecordButton();
		GeneralActivity a = open();
		assertFalse(camera.isRecording());
		// A 2001 request with par 0 must have been heard, and the 3014 request after it.
		assertTrue(cmdIndex("cmd=2001&par=0") >= 0 && cmdIndex("cmd=3014") > cmdIndex("cmd=2001&par=0"));
		String on = a.getString(R.string.status_open);
		// The labels follow the values set by cameraMenu above, in the order of the row ids
		// listed.
		assertEquals(List.of("8M", "720P", "5Min", on, on, on, "QVGA", "HIGH", on),
				List.of(text(a, R.id.picSizeStatusTx), text(a, R.id.videoStatusTx), text(a, R.id.cirStatusTx),
						text(a, R.id.wdrStatusTx), text(a, R.id.motionStatusTx), text(a, R.id.audioStatusTx),
						text(a, R.id.liveStatusTx), text(a, R.id.sensorStatusTx), text(a, R.id.monitorStatusTx)));
		a.finish();

		// replies it cannot read: the screen opens and shows the settings it fetches a second later
		camera.garble(2016);
		camera.garble(2001);
		GeneralActivity b = open();
		// One second of looper time lets the delayed second fetch fill the labels.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("720P", text(b, R.id.videoStatusTx));
		b.finish();
	}

	@Test
	public void aSettingIsSentAfterItsModeAndShownOnSuccess() throws Exception {
		GeneralActivity a = open();
		assertEquals("1080P", text(a, R.id.videoStatusTx));
		a.findViewById(R.id.layout_videosize).performClick();
		// Item 2 must reach the camera as setting 2002 = 2 and show "WVGA", and it must be sent
		// after the 3001&par=1 request.
		shadowOf(dialog()).clickOnItem(2);
		int toasts = ShadowToast.shownToastCount();
		yes();
		assertEquals(a.getString(R.string.setsuccessful), nextToast(toasts));
		assertTrue(waitFor(() -> "WVGA".equals(text(a, R.id.videoStatusTx)), 5000));
		assertEquals(2, camera.setting(2002));
		assertTrue(cmdIndex("cmd=2002&par=2") > cmdIndex("cmd=3001&par=1"));

		// two settings confirmed while the camera is slow to answer: the second is sent after the first is done
		toasts = ShadowToast.shownToastCount();
		// Holding the camera object's monitor keeps it from answering (see the comment above).
		// Both confirmations are made before any reply, so the second must wait for the first.
		synchronized (camera) {
			a.findViewById(R.id.layout_wdr).performClick();
			shadowOf(dialog()).clickOnItem(0);
			yes();
			a.findViewById(R.id.layout_synctime).performClick();
			yes();
		}
		// toasts + 1 makes it wait for the second toast, one per setting.
		nextToast(toasts + 1);
		settle();
		idle();
		assertEquals(List.of(1, a.getString(R.string.status_open), a.getString(R.string.setsuccessful)),
				List.of(camera.setting(2004), text(a, R.id.wdrStatusTx), ShadowToast.getTextOfLatestToast()));
		// The time command must follow the WDR value, so they did not overlap.
		assertTrue(cmdIndex("cmd=3005&str=") > cmdIndex("cmd=2004&par=1"));
		a.finish();
	}

	@Test
	public void aRefusedSettingShowsFailedAndKeepsTheLabel() throws Exception {
		camera.refuse(2002);
		GeneralActivity a = open();
		a.findViewById(R.id.layout_videosize).performClick();
		shadowOf(dialog()).clickOnItem(2);
		int toasts = ShadowToast.shownToastCount();
		yes();
		assertEquals(a.getString(R.string.setfailed), nextToast(toasts));
		settle();
		idle();
		// After a refusal the label keeps the value it had before.
		assertEquals("1080P", text(a, R.id.videoStatusTx));
		a.finish();
	}

	@Test
	public void wifiNameAndPasswordTimeFormatResetAndBack() throws Exception {
		// back
		GeneralActivity a = open();
		a.findViewById(R.id.general_back).performClick();
		assertTrue(a.isFinishing());

		// time sync: the phone's date, then its time
		a = open();
		// The same pattern as the date sent, so the search matches today's 3005 request.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		a.findViewById(R.id.layout_synctime).performClick();
		int toasts = ShadowToast.shownToastCount();
		yes();
		assertEquals(a.getString(R.string.setsuccessful), nextToast(toasts));
		assertTrue(cmdIndex("cmd=3006&str=") > cmdIndex("cmd=3005&str=" + today));
		// Needed beside the line above: if 3005 were missing its index would be -1, and any 3006
		// index would pass that comparison.
		assertTrue(cmdIndex("cmd=3005&str=" + today) >= 0);

		// format: two confirmations, playback mode, then the card is emptied
		camera.pressRecordButton();
		a.finish();
		// Opening stops the recording, which leaves exactly one clip in the camera's MOVIE folder.
		a = open(); // stops the recording: a video on the card
		File movies = new File(tmp.getRoot(), "card/CARDV/MOVIE");
		assertEquals(1, movies.list().length);
		a.findViewById(R.id.layout_formation).performClick();
		yes();
		toasts = ShadowToast.shownToastCount();
		// Format asks twice. Afterwards the camera must be in playback, the folder empty, and
		// 3010&par=1 sent after 3001&par=2.
		yes();
		assertEquals(a.getString(R.string.setsuccessful), nextToast(toasts));
		assertEquals(CameraStandIn.PLAYBACK, camera.mode());
		assertEquals(0, movies.list().length);
		assertTrue(cmdIndex("cmd=3010&par=1") > cmdIndex("cmd=3001&par=2"));

		// reset: the camera's defaults, and the screen closes
		cameraMenu(2007, 1);
		a.findViewById(R.id.layout_reback).performClick();
		toasts = ShadowToast.shownToastCount();
		yes();
		assertEquals(a.getString(R.string.setsuccessful), nextToast(toasts));
		assertEquals(0, camera.setting(2007));
		GeneralActivity reset = a;
		assertTrue(waitFor(reset::isFinishing, 5000));

		// password: an empty one is refused, then two confirmations
		a = open();
		a.findViewById(R.id.layout_setpassword).performClick();
		toasts = ShadowToast.shownToastCount();
		yes();
		// Confirming with no text gives the empty-password toast and changes nothing.
		assertEquals("网络密码不能为空！", nextToast(toasts));
		a.findViewById(R.id.layout_setpassword).performClick();
		// et is the screen's password field. tv shows the entered text in the second confirmation.
		a.et.setText("newpass99");
		yes();
		assertEquals("newpass99", a.tv.getText().toString());
		yes();
		GeneralActivity pw = a;
		assertTrue(waitFor(pw::isFinishing, 10000));
		assertEquals("newpass99", camera.password());
		// A new password is set on the camera, saved under "downloaditem" and closes the screen.
		assertEquals("newpass99", app.getSharedPreferences("downloaditem", 0).getString("password", null));
		settle();

		// SSID: an empty name is refused, then it is sent, saved and joined, and the screen closes
		a = open();
		a.findViewById(R.id.layout_setssid).performClick();
		Dialog ssid = ShadowDialog.getLatestDialog();
		toasts = ShadowToast.shownToastCount();
		ssid.findViewById(R.id.rename_ok).performClick();
		assertEquals("网络名称不能为空！", nextToast(toasts));
		((EditText) ssid.findViewById(R.id.ssidEt)).setText("NEW CAM");
		ssid.findViewById(R.id.rename_ok).performClick();
		GeneralActivity named = a;
		assertTrue(waitFor(named::isFinishing, 10000));
		settle();
		assertEquals("NEW CAM", camera.ssid());
		assertEquals("NEW CAM", app.getSharedPreferences("downloaditem", 0).getString("SSID", null));
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// WifiConfiguration keeps SSIDs in double quotes, so the new network is matched as "\"NEW
		// CAM\"".
		assertTrue(wm.getConfiguredNetworks().stream().anyMatch(c -> "\"NEW CAM\"".equals(c.SSID)));
		// The camera must also have heard cmd=3018 after the rename.
		assertTrue(camera.requests().contains("/?custom=1&cmd=3018"));
	}

	@Test
	public void okOnTheShownRowSendsThatRow() throws Exception {
		// Sets picture size 2 and live size 3, so OK with no item picked must send these shown
		// rows back unchanged.
		cameraMenu(1002, 2, 2010, 3);
		GeneralActivity a = open();
		a.findViewById(R.id.layout_videosize).performClick();
		shadowOf(dialog()).clickOnItem(1);
		// The video-size choice is cancelled, so it does not carry over to the next dialogs.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		a.findViewById(R.id.layout_picturesize).performClick();
		int toasts = ShadowToast.shownToastCount();
		yes();
		assertEquals(a.getString(R.string.setsuccessful), nextToast(toasts));
		a.findViewById(R.id.layout_videolivesize).performClick();
		toasts = ShadowToast.shownToastCount();
		yes();
		assertEquals(a.getString(R.string.setsuccessful), nextToast(toasts));
		settle();
		idle();
		assertEquals(List.of(2, 3, "8M", "VGA 16_9"), List.of(camera.setting(1002), camera.setting(2010),
				text(a, R.id.picSizeStatusTx), text(a, R.id.liveStatusTx)));
		a.finish();
	}

	@Test
	public void backRestartsTheRecordingTheScreenStopped() throws Exception {
		joinCamera();
		ContentActivity main = Robolectric.buildActivity(ContentActivity.class).setup().get();
		// Waits for the main screen's heartbeat to report the camera online before recording
		// starts.
		assertTrue(waitFor(() -> VideoFragment.isconnected, 15000));
		camera.pressRecordButton();
		main.findViewById(R.id.download_Button1).performClick();
		// The settings button must end the device listen thread before the settings screen opens.
		assertTrue(waitFor(() -> !VideoFragment.devicelistenthread.isAlive(), 5000));
		GeneralActivity a = Robolectric.buildActivity(GeneralActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertFalse(camera.isRecording());
		a.findViewById(R.id.general_back).performClick();
		assertTrue(a.isFinishing());
		// Back must restart the recording this screen stopped on opening.
		assertTrue(camera.isRecording());
		main.finish();
	}

	/** The photo-size row opens its dialog again once the refused setting is done. */
	private static void photoRowOpens(GeneralActivity a) throws Exception {
		// Waits for issetting to clear, up to five seconds. The result is not checked, and the
		// title check below is the real test.
		waitFor(() -> !a.issetting, 5000);
		a.findViewById(R.id.layout_picturesize).performClick();
		// The dialog title proves the photo-size row still opens its own dialog after a refused
		// setting.
		assertEquals(a.getString(R.string.picture_size), shadowOf(dialog()).getTitle().toString());
		dialog().dismiss();
	}

	@Test
	public void aRefusedWifiNameOrPasswordLeavesThePhotoRowWorking() throws Exception {
		GeneralActivity a = open();
		a.findViewById(R.id.layout_setssid).performClick();
		Dialog ssid = ShadowDialog.getLatestDialog();
		((EditText) ssid.findViewById(R.id.ssidEt)).setText("A NAME LONGER THAN THIRTY-TWO CHARS");
		int toasts = ShadowToast.shownToastCount();
		ssid.findViewById(R.id.rename_ok).performClick();
		assertEquals(a.getString(R.string.setfailed), nextToast(toasts));
		photoRowOpens(a);
		a.findViewById(R.id.layout_setpassword).performClick();
		// The camera refuses "short" after both confirmations.
		a.et.setText("short");
		yes();
		toasts = ShadowToast.shownToastCount();
		yes();
		assertEquals(a.getString(R.string.setfailed), nextToast(toasts));
		photoRowOpens(a);
		// Neither refusal changed the camera's SSID or password.
		assertEquals(List.of("CARDV", "12345678"), List.of(camera.ssid(), camera.password()));
		a.finish();
	}
}
