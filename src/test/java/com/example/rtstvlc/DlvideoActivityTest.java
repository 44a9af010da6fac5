/*
 * Runs DlvideoActivity together with a Downloadservice built by the test and checks listing,
 * queueing, cancelling, resuming a saved queue, deletes and back. The service is bound through
 * Robolectric, so the screen and the test use one instance. Robolectric records startService calls
 * without running them, so tap() and the saved-queue cases call deliver() to hand the screen's
 * start intents to the service in order. Videos are sized files, camera.setFileRate slows
 * transfers so rows can be caught mid-download, and close() waits for the service's thread and the
 * thumbnail thread first.
 */
package com.example.rtstvlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dv.weimaer.CameraTestBase;
import com.dv.weimaer.R;
import com.zenrira.activity.PlayAcy;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The camera's videos screen and Downloadservice, which downloads its queue. */
public class DlvideoActivityTest extends CameraTestBase {

	static final String A = "2024_0101_120000_001.MOV", B = "2024_0101_120100_002.MOV";

	private ActivityController<DlvideoActivity> screen;
	private ServiceController<Downloadservice> service;
	/**
	 * Counts the starts delivered, so that each startCommand gets a new, rising start id.
	 */
	private int starts;

	/** The service as the system keeps it: bound to whoever binds it, started by the screen's intents. */
	@Before
	public void createService() {
		// Static, so it is cleared before each case; close() waits for it to fall.
		Downloadservice.downloadthreadrunning = false;
		service = Robolectric.buildService(Downloadservice.class).create();
		// Binding returns this service's binder, so the screen talks to the same instance the test
		// drives.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, Downloadservice.class), service.get().onBind(null));
	}

	/** The service's downloads and the thumbnail thread end before the camera goes. */
	@After
	public void close() throws Exception {
		waitFor(() -> !Downloadservice.downloadthreadrunning, 20000);
		if (screen != null) {
			if (screen.get().downloadnailthread != null) {
				screen.get().downloadnailthread.join(20000);
			}
			screen.pause().stop().destroy();
		}
		service.destroy();
	}

	/**
	 * Hands the service the intents the screen started it with. Robolectric lists the screen's
	 * bindService intents (which carry no extras) there too; the system starts nothing for those.
	 */
	void deliver() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getExtras() != null) {
				service.withIntent(i).startCommand(0, ++starts);
			}
		}
	}

	File video(String name, int bytes) throws Exception {
		File f = new File(tmp.getRoot(), "card/CARDV/MOVIE/" + name);
		try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
			// Sets only the length, so the file's size alone decides how long its transfer takes
			// and what length is checked.
			out.setLength(bytes);
		}
		return f;
	}

	static File onPhone(String name) {
		return new File(Environment.getExternalStorageDirectory(), "CARDV/MOVIE/" + name);
	}

	DlvideoActivity open() throws Exception {
		screen = Robolectric.buildActivity(DlvideoActivity.class).setup();
		assertTrue(waitFor(() -> screen.get().lv.getVisibility() == View.VISIBLE, 10000));
		return screen.get();
	}

	List<View> rows() {
		return rows(screen.get().lv);
	}

	String text(int row, int id) {
		return ((TextView) rows().get(row).findViewById(id)).getText().toString();
	}

	boolean waitStatus(int row, int status) throws Exception {
		// The string is resolved once, outside the polled lambda.
		String s = screen.get().getString(status);
		return waitFor(() -> text(row, R.id.downloaditem_downloadstatus).startsWith(s), 20000);
	}

	void tap(int row) {
		screen.get().lv.performItemClick(rows().get(row), row, row);
		idle();
		// A tap can start the service, so pending starts are delivered right after it.
		deliver();
	}

	void answer(int button) throws Exception {
		// The dialog can come from posted work, so it is waited for before its button is pressed.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void entryStopsRecordingAndListsTheVideosWithThumbnails() throws Exception {
		// Recording is started before entry so that the screen's stop can be seen.
		camera.pressRecordButton();
		video(A, 1000);
		new File(tmp.getRoot(), "card/CARDV/PHOTO/2024_0101_120200_003.JPG").createNewFile();
		open();
		assertFalse(camera.isRecording());
		assertTrue(waitFor(() -> rows().stream().allMatch(r -> ((BitmapDrawable) ((ImageView) r
				.findViewById(R.id.item_leftimageview)).getDrawable()).getBitmap().getWidth() == 150), 10000));
		// One video plus the recording stopped on entry give two rows, the photo is left out, and
		// A is the older row.
		assertEquals(2, rows().size());
		assertTrue(text(0, R.id.name).endsWith(".MOV"));
		assertEquals(A, text(1, R.id.name));
	}

	@Test
	public void serviceDownloadsTheQueueWithProgressCancelsAQueuedRowAndPlaysTheResult() throws Exception {
		File a = video(A, 3_000_000);
		video(B, 1000);
		camera.setFileRate(500_000);
		DlvideoActivity dl = open();
		// Rows are [B, A]. A starts, B is queued and then unqueued, and A runs to the end.
		tap(1);
		tap(0);
		assertTrue(waitStatus(0, R.string.download_wait));
		tap(0);
		assertTrue(waitStatus(0, R.string.download_pre));
		assertTrue(waitFor(() -> text(1, R.id.downloaditem_downloadstatus).endsWith("%  "), 10000));
		assertTrue(waitStatus(1, R.string.download_ed));
		// The phone's copy has all 3,000,000 bytes, and no temp file is left.
		assertEquals(a.length(), onPhone(A).length());
		assertFalse(onPhone("temp").exists());
		assertFalse(onPhone(B).exists());
		assertFalse(camera.requests().contains("/CARDV/MOVIE/" + B));

		tap(1);
		Intent play = shadowOf(dl).getNextStartedActivity();
		assertEquals(PlayAcy.class.getName(), play.getComponent().getClassName());
		assertEquals(onPhone(A).getPath(), play.getStringExtra("string"));
	}

	void savedQueue() throws Exception {
		video(A, 1000);
		// One saved entry in the keys the screen reads: the count, then address, name, row
		// position and size under index 0.
		app.getSharedPreferences("downloaditem", 0).edit().putInt("itemnum", 1)
				.putString("fileaddr0", "http://192.168.1.254/CARDV/MOVIE/" + A).putString("filename0", A)
				.putInt("position0", 0).putInt("size0", 1).commit();
	}

	@Test
	public void savedQueueAnsweredYesResumes() throws Exception {
		savedQueue();
		open();
		answer(DialogInterface.BUTTON_POSITIVE);
		deliver();
		assertTrue(waitStatus(0, R.string.download_ed));
		assertEquals(1000, onPhone(A).length());
	}

	@Test
	public void savedQueueAnsweredNoIsCleared() throws Exception {
		savedQueue();
		open();
		answer(DialogInterface.BUTTON_NEGATIVE);
		deliver();
		// No sets the saved count to 0; -1 here would mean the key was removed.
		assertEquals(0, app.getSharedPreferences("downloaditem", 0).getInt("itemnum", -1));
		assertFalse(onPhone(A).exists());
	}

	@Test
	public void longPressDeletesTheVideoOnTheCamera() throws Exception {
		File a = video(A, 1000);
		open();
		screen.get().lv.showContextMenuForChild(rows().get(0));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(a.exists());
		assertEquals(0, rows().size());
	}

	@Test
	public void aDownloadedRowBelowADeletedOneStillPlaysThePhonesCopy() throws Exception {
		video(A, 1000);
		video(B, 1000);
		DlvideoActivity dl = open();
		tap(1);
		assertTrue(waitStatus(1, R.string.download_ed));
		dl.lv.showContextMenuForChild(rows().get(0));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(A, text(0, R.id.name));
		tap(0);
		Intent play = shadowOf(dl).getNextStartedActivity();
		assertTrue(play != null && onPhone(A).getPath().equals(play.getStringExtra("string")));
	}

	/** Rows [C, B, A]: C and B downloaded (B queued while C downloads), then deletes above downloaded, plain and downloading rows. */
	@Test
	public void rowMarksAndTheServicesRowsFollowTheirRowsAfterDeletes() throws Exception {
		video("2024_0101_120200_003.MOV", 600_000);
		video(B, 1000);
		video(A, 3_000_000);
		camera.setFileRate(500_000);
		DlvideoActivity dl = open();
		tap(0);
		tap(1);
		assertTrue(waitStatus(1, R.string.download_ed));
		dl.lv.showContextMenuForChild(rows().get(0));
		answer(DialogInterface.BUTTON_POSITIVE);
		// Real time passes before idle(), so updates the screen posts later are run before the
		// rows are read.
		Thread.sleep(1200);
		idle();
		// After C is deleted, B moves to row 0 and A to row 1, and A shows the first status.
		assertTrue(text(1, R.id.downloaditem_downloadstatus).startsWith(dl.getString(R.string.download_pre)));
		tap(1);
		// A is not on the phone, so a tap starts its download and opens nothing.
		assertEquals(null, shadowOf(dl).getNextStartedActivity());
		assertTrue(waitFor(() -> text(1, R.id.downloaditem_downloadstatus).endsWith("%  "), 10000));
		dl.lv.showContextMenuForChild(rows().get(0));
		answer(DialogInterface.BUTTON_POSITIVE);
		Thread.sleep(1200);
		idle();
		// Deleting downloaded B moves downloading A to row 0, and its progress moves with it.
		assertTrue(text(0, R.id.downloaditem_downloadstatus).endsWith("%  "));
		assertFalse(dl.itemstatus_list.contains(0));
		assertTrue(waitStatus(0, R.string.download_ed));
		assertEquals(3_000_000, onPhone(A).length());
	}

	/** The camera no longer has the video, then goes silent: the row is neither marked downloaded nor dropped. */
	@Test
	public void aVideoTheCameraFailsOnKeepsItsRow() throws Exception {
		File a = video(A, 1000);
		DlvideoActivity dl = open();
		// Removed after the listing, so the screen still shows a row for a file the card no longer
		// has.
		a.delete();
		tap(0);
		assertTrue(waitFor(() -> !Downloadservice.downloadthreadrunning, 10000));
		String done = dl.getString(R.string.download_ed);
		// Expected false: for three seconds the row never shows downloaded.
		assertFalse(waitFor(() -> text(0, R.id.downloaditem_downloadstatus).startsWith(done), 3000));
		long start = System.currentTimeMillis();
		// Four seconds of looper time must run in under one real second, and the service must have
		// stopped itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(System.currentTimeMillis() - start < 1000);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		camera.setOnline(false);
		// Ends a wait that has no limit of its own, so that the case fails instead of hanging.
		Thread release = new Thread(() -> {
			try {
				Thread.sleep(10000);
				Httpthread.httpruning = false;
			} catch (InterruptedException e) {
			}
		});
		release.start();
		dl.lv.showContextMenuForChild(rows().get(0));
		answer(DialogInterface.BUTTON_POSITIVE);
		release.interrupt();
		// The silent camera sends no reply to the delete, so the row stays.
		assertEquals(1, rows().size());
	}

	@Test
	public void backKeyAsksAndNoClosesWithoutRecording() throws Exception {
		DlvideoActivity dl = open();
		dl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dl.isFinishing());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dl.isFinishing());
		// No closes the screen and leaves the camera not recording.
		assertFalse(camera.isRecording());
	}
}
