/*
 * Robolectric tests drive the live view activity against the simulated `camera` and the LibVLC
 * player from `Util`. They check both the HTTP commands the camera logged and what the screen
 * shows. Each test calls `open` to store a language and build the activity through its lifecycle.
 * It then acts through clicks, dialog confirms, broadcasts, touch events and virtual main-looper
 * time, and `close` tears the activity down afterwards. Camera state can be prepared before
 * opening with `send`, which runs the app's request thread on the test thread. Many assertions
 * slice the camera's request log by position, so they depend on the order in which the screen
 * issues its commands.
 */
package com.example.rtstvlc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dv.weimaer.CameraTestBase;
import com.dv.weimaer.R;

import camera.CameraStandIn;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.vlc.Util;

import ui_method.PreferenceUtil;

/** The live view screen against the camera stand-in and the LibVLC stand-in. */
public class VideoPlayerActivityTest extends CameraTestBase {

	/**
	 * Path prefix of every command the camera logs; expected requests are built as CMD plus a
	 * command number, then "&par=" or "&str=" with its value, e.g. CMD + "2001&par=0".
	 */
	private static final String CMD = "/?custom=1&cmd=";
	/**
	 * Stored under the language key before the screen is built; most tests open the screen with
	 * it.
	 */
	private static final int ENGLISH = 2;

	/**
	 * Kept so `close` can drive pause, stop and destroy on the same activity the test opened.
	 */
	private ActivityController<VideoPlayerActivity> controller;
	private VideoPlayerActivity screen;

	/** Opens the live view in a language (LanguageAcy's "chinaorusa" row). */
	private void open(int language) {
		// The preference is written before buildActivity so the screen reads it while it is
		// created; switching language therefore takes a `close` and a new `open`, as the
		// dialog-text test does.
		PreferenceUtil.init(app);
		PreferenceUtil.commitInt("chinaorusa", language);
		// setup() runs create, start and resume; the following idle() runs whatever those posted
		// to the main looper.
		controller = Robolectric.buildActivity(VideoPlayerActivity.class).setup();
		screen = controller.get();
		idle();
	}

	/**
	 * Tests that call this themselves either `open` again afterwards or set `controller` to null,
	 * so one activity is not destroyed twice.
	 */
	@After
	public void close() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/** Sends one command with the app's own request thread, as a screen before this one did. */
	private static void send(String url) throws Exception {
		// The flag is set and run() is called directly, so the request completes on the test
		// thread before the screen exists; afterwards XML.XMLPull.function is reset to null so the
		// next screen starts with it unset.
		Httpthread.httpruning = true;
		new Httpthread(new URL(url)).run();
		XML.XMLPull.function = null;
	}

	/**
	 * Runs every main-looper task due within `ms` of virtual time, which is how tests reach
	 * delayed steps such as playback start or panel timeouts without waiting in real time.
	 */
	private static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View view(int id) {
		return screen.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
		idle();
	}

	/** The drawable resource a view's background was made from. */
	private int look(int id) {
		// getCreatedFromResId gives the drawable resource the background was inflated from, so
		// tests compare it with R.drawable ids.
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	private static AlertDialog dialog() {
		// The most recent alert dialog shown during the test, whichever code opened it.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a row of the open dialog (-1: none) and confirms it. */
	private static void confirm(int row) {
		// A negative row only presses OK; the overlay test's -2 marker never reaches here, because
		// that step skips `confirm`.
		if (row >= 0)
			shadowOf(dialog()).clickOnItem(row);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static boolean playing() throws Exception {
		return Util.getLibVlcInstance().isPlaying();
	}

	/**
	 * Recording look is the red marker visible with an animation attached and the stop drawable on
	 * the record button; otherwise the marker is gone, unanimated, and the button shows the start
	 * drawable.
	 */
	private void assertRecordingLook(boolean recording) {
		assertEquals(recording ? View.VISIBLE : View.GONE, view(R.id.redShin).getVisibility());
		assertEquals(recording, view(R.id.redShin).getAnimation() != null);
		assertEquals(recording ? R.drawable.stop_shap : R.drawable.start_shap, look(R.id.buttomVideo));
	}

	@Test
	public void opensWithTheCameraStateAndPlaysTheStream() throws Exception {
		// Puts the camera into recording, HDR on and audio on before the screen opens, so the test
		// can check that the screen reads this state when it starts.
		send(VideoPlayerActivity.START_RECORD);
		send(VideoPlayerActivity.MOVIE_HDR_on);
		send(VideoPlayerActivity.MOVIE_AUDIO_ON);
		// Only requests after this index belong to the screen; the next five are its start-up
		// sequence.
		int before = camera.requests().size();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		open(ENGLISH);
		List<String> sent = camera.requests().subList(before, before + 5);
		assertEquals(CMD + "3014", sent.get(0));
		assertEquals(CMD + "3005&str=" + today, sent.get(1));
		// Only the prefix is checked, as the value after "str=" is not fixed.
		assertTrue(sent.get(2).startsWith(CMD + "3006&str="));
		assertEquals(List.of(CMD + "2015&par=1", CMD + "2016"), sent.subList(3, 5));
		assertTrue(camera.isLiveView());
		assertRecordingLook(true);
		assertEquals(R.drawable.player_wdr_on, look(R.id.leftWDR));
		assertEquals(R.drawable.devicevoiceon, look(R.id.voice));
		// Playback and the hidden preview layout are only asserted after 1.5 s of looper time.
		advance(1500);
		assertTrue(playing());
		assertEquals(View.GONE, view(R.id.preViewLayout).getVisibility());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void withoutCameraShowsUnconnectedAndCloses() throws Exception {
		// With the camera offline, the pending request fails and the screen is expected to show
		// the unconnected toast and finish.
		camera.setOnline(false);
		send(VideoPlayerActivity.HEARTBEAT); // fails, so the request stays pending
		open(ENGLISH);
		assertEquals(screen.getString(R.string.deviceunconnected), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cameraLostWhileOpenShowsUnconnectedAndCloses() throws Exception {
		open(ENGLISH);
		advance(1500);
		camera.setOnline(false);
		// waitFor polls the condition up to the given limit; the screen must notice the lost
		// camera by itself.
		assertTrue(waitFor(screen::isFinishing, 15000));
		assertEquals(screen.getString(R.string.deviceunconnected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordButtonStartsAndStopsRecording() throws Exception {
		open(ENGLISH);
		click(R.id.buttomVideo);
		assertTrue(camera.isRecording());
		assertRecordingLook(true);
		click(R.id.buttomVideo);
		assertFalse(camera.isRecording());
		assertRecordingLook(false);
		assertTrue(camera.requests().contains(CMD + "2001&par=0"));
		assertTrue(playing());
	}

	@Test
	public void followsTheCameraRecordButton() throws Exception {
		open(ENGLISH);
		// A press on the camera side changes its state without a request from the screen; each
		// poll advances the looper 200 ms so the screen's posted updates can run.
		camera.pressRecordButton();
		assertTrue(waitFor(() -> {
			advance(200);
			return view(R.id.redShin).getVisibility() == View.VISIBLE;
		}, 10000));
		assertRecordingLook(true);
		camera.pressRecordButton();
		assertTrue(waitFor(() -> view(R.id.redShin).getVisibility() == View.GONE, 10000));
		assertRecordingLook(false);
		assertFalse(camera.isRecording());
	}

	@Test
	public void cardFullNoticeResetsTheRecordButton() throws Exception {
		open(ENGLISH);
		click(R.id.buttomVideo);
		// Capacity drops to 1 while recording; the screen is expected to clear the recording look
		// and show a custom toast whose text is read from its toast_text view.
		camera.setCapacity(1);
		assertTrue(waitFor(() -> view(R.id.redShin).getVisibility() == View.GONE, 10000));
		assertRecordingLook(false);
		TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		assertEquals("\u5b58\u50a8\u5361\u5df2\u6ee1", text.getText().toString());
		// A refused click must add no request to the log, checked by comparing log sizes.
		int sent = camera.requests().size();
		click(R.id.buttomVideo); // refused while the card is full
		assertEquals(sent, camera.requests().size());
		assertRecordingLook(false);
	}

	@Test
	public void photoIsTakenAndDownloadedUnderTheCameraName() throws Exception {
		// Download target on the phone; it must not exist beforehand so the test shows the screen
		// creates it.
		File phone = new File(Environment.getExternalStorageDirectory(), "CARDV/PHOTO");
		assertFalse(phone.exists()); // a fresh phone: no gallery or download screen has made it
		open(ENGLISH);
		click(R.id.buttomPic);
		// battery_on works as a busy flag here: it turns false while the photo command runs and
		// true again when it ends.
		assertTrue(waitFor(() -> !screen.battery_on, 10000));
		click(R.id.back); // a command is running: back does nothing
		assertFalse(screen.isFinishing());
		// Folder where the simulated camera stores its card files, under the test's temporary
		// root.
		File card = new File(tmp.getRoot(), "card/CARDV/PHOTO");
		assertTrue(waitFor(() -> card.list().length == 1 && new File(phone, card.list()[0]).exists()
				&& screen.battery_on && !ShadowDialog.getLatestDialog().isShowing(), 20000));
		File taken = card.listFiles()[0], got = new File(phone, taken.getName());
		// The downloaded photo must match the card file byte for byte.
		assertArrayEquals(Files.readAllBytes(taken.toPath()), Files.readAllBytes(got.toPath()));
		List<String> sent = camera.requests();
		// Around the capture command 1001 the screen sends 3001&par=0 just before it, and
		// 3001&par=1 then 2015&par=1 just after, leaving the camera in MOVIE mode.
		int capture = sent.indexOf(CMD + "1001");
		assertEquals(CMD + "3001&par=0", sent.get(capture - 1));
		assertEquals(List.of(CMD + "3001&par=1", CMD + "2015&par=1"), sent.subList(capture + 1, capture + 3));
		assertEquals(CameraStandIn.MOVIE, camera.mode());
		assertTrue(playing());
	}

	@Test
	public void reopenedScreenSeesEveryCameraNotice() throws Exception {
		open(ENGLISH);
		// Back, destroy and a reopen 200 ms later check that the new screen still receives the
		// camera's notices.
		click(R.id.back);
		close();
		Thread.sleep(200); // the user opens it again a moment later
		open(ENGLISH);
		for (int i = 0; i < 6; i++) {
			camera.pressRecordButton();
			// Even presses start recording and odd ones stop it: i = 0 expects VISIBLE, i = 1
			// GONE, and so on for six presses.
			int shown = i % 2 == 0 ? View.VISIBLE : View.GONE;
			assertTrue(waitFor(() -> {
				advance(200);
				return view(R.id.redShin).getVisibility() == shown;
			}, 5000));
			assertEquals(i % 2 == 0, camera.isRecording());
		}
	}

	@Test
	public void refusedPhotoShowsPicFailed() throws Exception {
		// The camera rejects command 1001, so the photo must end in the pic_failed toast with the
		// busy flag cleared.
		camera.refuse(1001);
		open(ENGLISH);
		click(R.id.buttomPic);
		String failed = screen.getString(R.string.pic_failed);
		assertTrue(waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) && screen.battery_on, 10000));
		assertEquals(CameraStandIn.MOVIE, camera.mode());
	}

	@Test
	public void overlaySettingsAreSentAndShowSuccess() throws Exception {
		open(ENGLISH);
		// Columns: button id, row to tap (-2 means no dialog, -1 OK without a tap), command
		// number, value the camera then holds. The row index is not the value: on leftPic row 0
		// sends 4.
		int[][] steps = { // button, row tapped, cmd, value the camera then holds
				{ R.id.leftWDR, -2, 2004, 1 }, { R.id.leftVid, 1, 2002, 1 }, { R.id.leftPic, 0, 1002, 4 },
				{ R.id.leftVid, -1, 2002, 1 }, // OK without a tap sends the size shown
				{ R.id.lefttime, 2, 2003, 3 }, { R.id.rightVid, 2, 2010, 4 }, { R.id.rightGSEN, 3, 2011, 4 },
				{ R.id.leftPic, -1, 1002, 4 }, { R.id.rightVid, -1, 2010, 4 } }; // no earlier tap is sent
		for (int[] step : steps) {
			click(step[0]);
			if (step[1] != -2)
				confirm(step[1]);
			// Each step must send its command with the value, leave that value stored, toast
			// "Setting Success" and keep playback and live view running.
			assertTrue(camera.requests().contains(CMD + step[2] + "&par=" + step[3]));
			assertEquals(step[3], camera.setting(step[2]));
			assertEquals("Setting Success", ShadowToast.getTextOfLatestToast());
			assertTrue(playing() && camera.isLiveView());
			// Clears the toast record so the next step's success check cannot pass on this step's
			// toast.
			ShadowToast.reset();
		}
		assertEquals(R.drawable.player_wdr_on, look(R.id.leftWDR));
		click(R.id.leftVid); // the stored size is the one shown
		// The size dialog reopens with row 1 checked, the row tapped earlier.
		assertEquals(1, dialog().getListView().getCheckedItemPosition());
		dialog().dismiss();

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int sent = camera.requests().size();
		click(R.id.data);
		confirm(-1);
		// The date sync sends four requests in order: 2015&par=0, 3005 with today, 3006 with a
		// value, then 2015&par=1.
		List<String> sync = camera.requests().subList(sent, sent + 4);
		assertEquals(List.of(CMD + "2015&par=0", CMD + "3005&str=" + today), sync.subList(0, 2));
		assertTrue(sync.get(2).startsWith(CMD + "3006&str="));
		assertEquals(CMD + "2015&par=1", sync.get(3));
		assertEquals("Setting Success", ShadowToast.getTextOfLatestToast());
		assertTrue(playing());
	}

	@Test
	public void whileRecordingSettingsAndPhotoAreRefused() throws Exception {
		open(ENGLISH);
		click(R.id.buttomVideo);
		int sent = camera.requests().size();
		int[] buttons = { R.id.data, R.id.leftWDR, R.id.leftPic, R.id.leftVid, R.id.lefttime, R.id.rightVid,
				R.id.rightGSEN, R.id.buttomPic };
		for (int i = 0; i < buttons.length; i++) {
			// Each refused click must add exactly one toast, so after button i the count is i + 1.
			int shown = i + 1;
			click(buttons[i]);
			assertTrue(waitFor(() -> ShadowToast.shownToastCount() == shown, 5000));
			assertEquals("Please stop recording", ShadowToast.getTextOfLatestToast());
		}
		// No dialog opened and no request sent while recording, and recording continues.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(sent, camera.requests().size());
		assertTrue(camera.isRecording());
	}

	@Test
	public void microphoneTogglesWhileRecording() throws Exception {
		open(ENGLISH);
		click(R.id.buttomVideo);
		click(R.id.voice);
		// The microphone setting 2007 goes to 1 and back to 0, with matching drawables, without
		// stopping the recording.
		assertEquals(1, camera.setting(2007));
		assertEquals(R.drawable.devicevoiceon, look(R.id.voice));
		assertEquals("Setting Success", ShadowToast.getTextOfLatestToast());
		click(R.id.voice);
		assertEquals(0, camera.setting(2007));
		assertEquals(R.drawable.devicevoiceoff, look(R.id.voice));
		assertTrue(camera.isRecording());
	}

	@Test
	public void brightnessAndVolumePanel() {
		open(ENGLISH);
		SeekBar slider = (SeekBar) view(R.id.seekbar_self);
		click(R.id.syslight);
		assertEquals(View.VISIBLE, view(R.id.midLayout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.viewsyslight).getVisibility());
		// Progress maps to brightness as progress / 100: 30 gives 0.3.
		slider.setProgress(30);
		assertEquals(0.3f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
		click(R.id.sysvoice);
		assertEquals(View.VISIBLE, view(R.id.viewsysvoice).getVisibility());
		assertEquals(View.GONE, view(R.id.viewsyslight).getVisibility());
		AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		slider.setProgress(60);
		// Progress maps to volume as (int) (max * progress / 100): with max 15, 60 gives 9.
		assertEquals((int) (max * 0.6f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The panel is still shown after 2.9 s and gone by 3.1 s.
		advance(2900);
		assertEquals(View.VISIBLE, view(R.id.midLayout).getVisibility());
		advance(200);
		assertEquals(View.GONE, view(R.id.midLayout).getVisibility());
	}

	@Test
	public void openingTheVolumePanelKeepsTheVolume() {
		AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0); // 7 of 15 is 46 %
		open(ENGLISH);
		click(R.id.sysvoice);
		// Opening the panel must leave the stream volume as it was, not rewrite it from the
		// slider.
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void lockButtonPinsTheOrientation() {
		open(ENGLISH);
		click(R.id.lock_overlay_button);
		// The lock button toggles between a locked and a sensor orientation, with a glowing icon
		// while locked.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, screen.getRequestedOrientation());
		assertEquals(R.drawable.ic_lock_glow, look(R.id.lock_overlay_button));
		click(R.id.lock_overlay_button);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, screen.getRequestedOrientation());
		assertEquals(R.drawable.ic_lock, look(R.id.lock_overlay_button));
	}

	private void tap() {
		View root = screen.getWindow().getDecorView();
		// Down and up at the centre of the decor view with the same time form a single tap.
		float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private void assertBars(int visibility) {
		for (int id : new int[] { R.id.topLayout, R.id.leftLayout, R.id.rightLayout, R.id.buttomLayout })
			assertEquals(visibility, view(id).getVisibility());
	}

	@Test
	public void tapTogglesTheOverlayBars() {
		open(ENGLISH);
		// Taps start after 1.5 s of looper time; the second tap shows the bars again.
		advance(1500);
		tap();
		assertBars(View.GONE);
		tap();
		assertBars(View.VISIBLE);
		// Bars shown by a tap stay up at 14 s and are hidden by 15 s.
		advance(14000);
		assertBars(View.VISIBLE);
		advance(1000);
		assertBars(View.GONE);
	}

	private void battery(int level, int status) {
		// With scale 100 the level is the percent shown, e.g. 45 gives "45%"; the status decides
		// whether the charge logo shows.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
		idle();
	}

	@Test
	public void batteryFollowsThePhone() {
		open(ENGLISH);
		battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals("45%", ((TextView) view(R.id.batteryPercent)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.chargeLogo).getVisibility());
		battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals("80%", ((TextView) view(R.id.batteryPercent)).getText().toString());
		assertEquals(View.GONE, view(R.id.chargeLogo).getVisibility());
	}

	@Test
	public void clockShowsHoursAndMinutes() throws Exception {
		// Either the time before opening or the current time is accepted, in case the minute
		// changes while the test runs.
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		String before = hm.format(new Date());
		open(ENGLISH);
		TextView clock = (TextView) view(R.id.charge);
		assertTrue(waitFor(() -> clock.getText().length() > 0, 5000));
		String shown = clock.getText().toString();
		assertTrue(shown, shown.equals(before) || shown.equals(hm.format(new Date())));
	}

	@Test
	public void backClosesTheScreen() throws Exception {
		open(ENGLISH);
		click(R.id.back);
		assertTrue(screen.isFinishing());
		close();
		// Null stops the @After method from destroying this activity again; the test then waits up
		// to 2 s for no live thread whose stack holds a class ending in "$delayThread".
		controller = null;
		// its clock thread ends with it
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays
				.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().endsWith("$delayThread"))), 2000));
	}

	@Test
	public void dialogsHaveTheLanguagesOwnTexts() {
		open(3); // French
		click(R.id.rightGSEN);
		CharSequence gsensor = shadowOf(dialog()).getTitle();
		dialog().dismiss();
		click(R.id.data);
		// Two different dialogs must show different titles in French.
		assertNotEquals(gsensor, shadowOf(dialog()).getTitle());
		dialog().dismiss();
		close();
		open(10); // Russian
		click(R.id.data);
		// In Russian the negative button must have text of its own.
		assertTrue(dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().length() > 0);
		dialog().dismiss();
	}
}
