/*
 * Opens DlpictureActivity over photos written to the camera's card folder and drives it as a user
 * would: taps queue, unqueue or open rows, long presses delete after a dialog, and back asks
 * before leaving. rows() lays out the ListView before its rows are read. Every wait goes through
 * waitFor, so main-thread work posted by the screen's threads runs while it waits.
 * camera.setFileRate slows transfers so that a download can be caught in progress, and close()
 * waits for the thumbnail thread before the screen is torn down.
 */
package com.example.rtstvlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.dv.weimaer.CameraTestBase;
import com.dv.weimaer.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The camera's photos screen: list, thumbnails, download queue, delete and back. */
public class DlpictureActivityTest extends CameraTestBase {

	/**
	 * The names sort by their timestamps, A oldest and C newest, so the screen is expected to show
	 * C, B, A.
	 */
	static final String A = "2024_0101_120000_001.JPG", B = "2024_0101_120100_002.JPG",
			C = "2024_0101_120200_003.JPG";

	private ActivityController<DlpictureActivity> screen;

	/** The thumbnail thread still fetching from the camera ends before the camera goes. */
	@After
	public void close() throws Exception {
		if (screen != null) {
			if (screen.get().downlaodnailthread != null) {
				screen.get().downlaodnailthread.join(20000);
			}
			screen.pause().stop().destroy();
		}
	}

	/** A photo of noise on the camera's card, w x h pixels. */
	File photo(String name, int w, int h) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// Seeded by the width, so a given size gives the same pixels on every run; random noise
		// keeps the JPEG from compressing to almost nothing.
		Random random = new Random(w);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				image.setRGB(x, y, random.nextInt());
		File f = new File(tmp.getRoot(), "card/CARDV/PHOTO/" + name);
		ImageIO.write(image, "jpg", f);
		return f;
	}

	static File onPhone(String name) {
		// Where a downloaded photo is expected: the same CARDV/PHOTO path as on the card, under
		// external storage.
		return new File(Environment.getExternalStorageDirectory(), "CARDV/PHOTO/" + name);
	}

	DlpictureActivity open() throws Exception {
		screen = Robolectric.buildActivity(DlpictureActivity.class).setup();
		// open() returns only once the list is shown, and fails after ten seconds otherwise.
		assertTrue(waitFor(() -> screen.get().lv.getVisibility() == View.VISIBLE, 10000));
		return screen.get();
	}

	List<View> rows() {
		return rows(screen.get().lv);
	}

	String text(int row, int id) {
		return ((TextView) rows().get(row).findViewById(id)).getText().toString();
	}

	String status(int row) {
		return text(row, R.id.downloaditem_downloadstatus);
	}

	void tap(int row) {
		ListView lv = screen.get().lv;
		// Position and id are both the row index, and the row's own view is passed, as a touch on
		// that row would pass it.
		lv.performItemClick(rows().get(row), row, row);
		idle();
	}

	boolean waitStatus(int row, String status) throws Exception {
		// Compared by prefix, because the status text carries more after the word, such as a
		// trailing space.
		return waitFor(() -> status(row).startsWith(status), 20000);
	}

	@Test
	public void listsThePhotosNewestFirstWithThumbnailsAndMarksThoseOnThePhone() throws Exception {
		photo(A, 64, 48);
		photo(C, 64, 48);
		photo(B, 64, 48);
		// A video on the card must not appear among the photos, so exactly three rows are
		// expected.
		new File(tmp.getRoot(), "card/CARDV/MOVIE/2024_0101_120300_004.MOV").createNewFile();
		onPhone(B).getParentFile().mkdirs();
		// An empty file at the phone's path is enough for B to be shown as downloaded.
		onPhone(B).createNewFile();
		open();
		// Each row's thumbnail must end up as a bitmap 150 pixels wide, although the photo on the
		// card is only 64 wide.
		assertTrue(waitFor(() -> rows().stream().allMatch(r -> ((BitmapDrawable) ((ImageView) r
				.findViewById(R.id.item_leftimageview)).getDrawable()).getBitmap().getWidth() == 150), 10000));
		assertEquals(3, rows().size());
		assertEquals(List.of(C, B, A), List.of(text(0, R.id.name), text(1, R.id.name), text(2, R.id.name)));
		// Date, time, two spaces and the size in Mb; a 64x48 JPEG is a few kilobytes, so the size
		// reads 0.0 and one more digit.
		assertTrue(text(0, R.id.time_size).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d  0\\.0\\dMb"));
		String downloaded = screen.get().getString(R.string.download_ed);
		assertEquals(downloaded + " ", status(1));
		assertEquals(Color.GREEN, ((ColorDrawable) rows().get(1).getBackground()).getColor());
		assertFalse(status(0).startsWith(downloaded));
	}

	@Test
	public void tappingDownloadsWithProgressThenOpensTheDownloadedPhoto() throws Exception {
		photo(A, 320, 240);
		// Slows the transfer so that the 320x240 photo is still downloading when the percentage is
		// checked.
		camera.setFileRate(10_000);
		DlpictureActivity dl = open();
		tap(0);
		// A status ending in a percent sign and two spaces is the in-progress form.
		assertTrue(waitFor(() -> status(0).endsWith("%  "), 10000));
		assertTrue(waitStatus(0, dl.getString(R.string.download_ed)));
		assertTrue(onPhone(A).length() > 0);
		// The .temp file used during the transfer must be gone once the download is done.
		assertFalse(onPhone(A + ".temp").exists());

		// A second tap on a downloaded row opens the phone's copy instead of downloading again.
		tap(0);
		Intent view = shadowOf(dl).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals(Uri.fromFile(onPhone(A)), view.getData());
	}

	@Test
	public void tapsQueueUnqueueAndCancel() throws Exception {
		photo(A, 320, 240);
		photo(B, 320, 240);
		camera.setFileRate(5_000);
		DlpictureActivity dl = open();
		// Rows are [B, A]. A starts downloading, B tapped meanwhile goes to the wait state, a
		// second tap on B returns it to the first state, and a tap on downloading A cancels it.
		tap(1);
		assertTrue(waitFor(() -> status(1).endsWith("%  "), 10000));
		tap(0);
		assertTrue(waitStatus(0, dl.getString(R.string.download_wait)));
		tap(0);
		assertTrue(waitStatus(0, dl.getString(R.string.download_pre)));
		tap(1);
		assertTrue(waitStatus(1, dl.getString(R.string.download_pre)));
		// The cancelled A leaves no file or .temp, and B, unqueued before its turn, was never
		// requested from the camera.
		assertFalse(onPhone(A + ".temp").exists());
		assertFalse(onPhone(A).exists());
		assertFalse(onPhone(B).exists());
		assertFalse(camera.requests().contains("/CARDV/PHOTO/" + B));
	}

	@Test
	public void longPressDeletesTheFileOnTheCamera() throws Exception {
		File a = photo(A, 64, 48);
		photo(B, 64, 48);
		DlpictureActivity dl = open();
		// Row 1 is A, since B is newer; yes in the dialog deletes A on the card.
		dl.lv.showContextMenuForChild(rows().get(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(a.exists());
		assertEquals(1, rows().size());
		assertEquals(B, text(0, R.id.name));
	}

	@Test
	public void aDownloadedRowBelowADeletedOneStillOpensThePhonesCopy() throws Exception {
		photo(A, 64, 48);
		photo(B, 64, 48);
		DlpictureActivity dl = open();
		// Rows are [B, A]. A is downloaded, then B above it is deleted, so A moves to row 0 and
		// must still open the phone's copy.
		tap(1);
		assertTrue(waitStatus(1, dl.getString(R.string.download_ed)));
		dl.lv.showContextMenuForChild(rows().get(0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(A, text(0, R.id.name));
		tap(0);
		Intent view = shadowOf(dl).getNextStartedActivity();
		assertTrue(view != null && Uri.fromFile(onPhone(A)).equals(view.getData()));
	}

	@Test
	public void aQueuedRowBelowADeletedOneIsStillDownloaded() throws Exception {
		photo(A, 64, 48);
		photo(B, 64, 48);
		photo(C, 320, 240);
		camera.setFileRate(20_000);
		DlpictureActivity dl = open();
		// Rows are [C, B, A]. C downloads and A waits; deleting B moves A up to row 1, and the
		// queue must still fetch A.
		tap(0);
		tap(2);
		assertTrue(waitStatus(2, dl.getString(R.string.download_wait)));
		dl.lv.showContextMenuForChild(rows().get(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(waitStatus(1, dl.getString(R.string.download_ed)));
		assertTrue(onPhone(A).exists());
	}

	@Test
	public void aDeletedQueuedRowIsNotDownloadedAsTheNextOne() throws Exception {
		photo(A, 64, 48);
		photo(B, 64, 48);
		photo(C, 320, 240);
		camera.setFileRate(20_000);
		DlpictureActivity dl = open();
		// C downloads and B is queued; deleting B must drop it from the queue, so A, which slides
		// into B's row, is never fetched.
		tap(0);
		tap(1);
		dl.lv.showContextMenuForChild(rows().get(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(waitStatus(0, dl.getString(R.string.download_ed)));
		// The queue runs in downloadarray threads, so none alive means it has finished.
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof DlpictureActivity.downloadarray), 10000));
		assertFalse(onPhone(A).exists());
	}

	@Test
	public void leavingMidDownloadEndsTheDownloadQueue() throws Exception {
		photo(A, 320, 240);
		camera.setFileRate(5_000);
		DlpictureActivity dl = open();
		tap(0);
		assertTrue(waitFor(() -> status(0).endsWith("%  "), 10000));
		// Back during a download asks first, and the negative answer leaves the screen.
		dl.backBt.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(dl.isFinishing());
		dl.downlaodnailthread.join(20000);
		// Torn down here and set to null, so that close() does not destroy the screen a second
		// time.
		screen.pause().stop().destroy();
		screen = null;
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof DlpictureActivity.downloadarray), 10000));
		// Leaving in the middle of a download must not leave a partial .temp file once the queue
		// thread is gone.
		assertFalse(onPhone(A + ".temp").exists());
	}

	@Test
	public void closesWhenTheCameraDoesNotSendTheList() throws Exception {
		// Offline before the screen opens, so its first listing request gets no reply.
		camera.setOnline(false);
		screen = Robolectric.buildActivity(DlpictureActivity.class).setup();
		assertTrue(waitFor(() -> screen.get().isFinishing(), 10000));
	}

	/** The camera goes silent: a delete keeps its row, and a download ends back at the start, not done. */
	@Test
	public void aSilentCameraLeavesTheRowAsItWas() throws Exception {
		photo(A, 64, 48);
		DlpictureActivity dl = open();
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
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Interrupted so that the release thread cannot clear httpruning during a later request.
		release.interrupt();
		assertEquals(1, rows().size());
		tap(0);
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof DlpictureActivity.downloadarray), 10000));
		// The status is back to the first text with its trailing space, and no file was written.
		assertEquals(dl.getString(R.string.download_pre) + " ", status(0));
		assertFalse(onPhone(A).exists());
	}

	@Test
	public void backKeyLeavesOnlyByTheAnswer() throws Exception {
		DlpictureActivity dl = open();
		// A full down and up back press only opens the dialog; the screen stays until it is
		// answered.
		dl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dl.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(dl.isFinishing());
	}

	@Test
	public void backOffersToRestartRecordingOnlyWhenStoppedAndYesStartsIt() throws Exception {
		DlpictureActivity dl = open();
		// This press starts recording, so back finds the camera recording and asks nothing.
		camera.pressRecordButton();
		dl.backBt.performClick();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The second press stops recording, so back now asks.
		camera.pressRecordButton();
		dl.backBt.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		List<String> sent = camera.requests();
		// Yes sends these three requests last, in this order, and leaves the camera recording.
		assertEquals(List.of("/?custom=1&cmd=2016", "/?custom=1&cmd=3001&par=1", "/?custom=1&cmd=2001&par=1"),
				sent.subList(sent.size() - 3, sent.size()));
		assertTrue(camera.isRecording());
		assertTrue(dl.isFinishing());
	}
}
