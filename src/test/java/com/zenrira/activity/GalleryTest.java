/*
 * Tests the phone-side gallery: the pictures page rows that open PicturesAcy and VideoAcy, photo
 * selection and deletion, thumbnail loading while a delete happens, video size labels and order,
 * and the long-press share and delete dialog. Files are written under external storage in
 * CARDV/PHOTO and CARDV/MOVIE before each screen starts. Each screen is built through start(),
 * which records it so finishScreens() can finish it after every test. Bitmaps are traced back to
 * their source path or description with origin() to prove each cell shows its own file.
 */
package com.zenrira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ActionMenuView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dv.weimaer.CameraTestBase;
import com.dv.weimaer.R;
import com.landetro.myeoe.ContentActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The phone's gallery: the pictures page's "photos" and "videos" rows, PicturesAcy and VideoAcy. */
public class GalleryTest extends CameraTestBase {

	/**
	 * The folder the photo screens list; photo() writes its JPEGs here.
	 */
	private final File photos = new File(Environment.getExternalStorageDirectory(), "CARDV/PHOTO");
	/**
	 * The folder the video screens list; its parent CARDV is briefly replaced by a plain file in
	 * the videos test.
	 */
	private final File movies = new File(Environment.getExternalStorageDirectory(), "CARDV/MOVIE");
	/**
	 * Every activity built by start() (and the video screen built by hand), so each one is
	 * finished even if an assertion fails midway.
	 */
	private final List<Activity> started = new ArrayList<>();

	@After
	public void finishScreens() {
		// idle() afterwards lets the finish callbacks run before the next test.
		started.forEach(Activity::finish);
		idle();
	}

	@Test
	public void photosRowShowsTheGridOrEmptyTextAndOpensTheTappedPhoto() throws Exception {
		Intent row = fromPicturesPage(R.id.picture_image);
		PrintStream out = System.out;
		System.setOut(new PrintStream(out, true)); // its println locks it: the loader's first print waits for the screen
		PicturesAcy empty;
		// Holding System.out's monitor keeps the loader blocked at its first print until setup has
		// returned, so the empty screen exists before any listing result arrives. The original
		// stream is put back straight after.
		synchronized (System.out) {
			empty = start(PicturesAcy.class, row);
		}
		System.setOut(out);
		// With no photo folder the empty text must be visible and the grid gone.
		assertTrue(waitFor(() -> empty.findViewById(R.id.pictureacy_tv1).getVisibility() == View.VISIBLE
				&& empty.findViewById(R.id.pic_gridview).getVisibility() == View.GONE, 20000));

		for (String name : new String[] { "A.JPG", "B.JPG", "C.JPG" })
			photo(name);
		PicturesAcy pics = start(PicturesAcy.class, row);
		GridView grid = pics.findViewById(R.id.pic_gridview);
		assertTrue(waitFor(() -> grid.getChildCount() == 3, 20000));
		for (int i = 0; i < 3; i++)
			assertEquals(pics.lstFile.get(i), origin(((ImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0))));

		// Tapping cell 1 must open ShowPicAcy showing B's file, the second entry.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ShowPicAcy show = start(ShowPicAcy.class, next(pics, ShowPicAcy.class));
		assertEquals(pics.lstFile.get(1), origin(show.findViewById(R.id.showpic_image)));
	}

	@Test
	public void selectionCountsSelectsAllUnselectsAndDeletesOnlyTheSelectedPhotos() throws Exception {
		for (String name : new String[] { "A.JPG", "B.JPG", "C.JPG" })
			photo(name);
		PicturesAcy pics = start(PicturesAcy.class, null);
		GridView grid = pics.findViewById(R.id.pic_gridview);
		assertTrue(waitFor(() -> grid.getChildCount() == 3, 20000));
		List<File> files = new ArrayList<>();
		pics.lstFile.forEach(p -> files.add(new File(p)));

		// One long press starts the selection mode with one item, then "select all" raises the
		// count to the three shown.
		longPress(grid, 0);
		TextView count = pics.getWindow().getDecorView().findViewById(R.id.action_text);
		assertEquals(pics.getString(R.string.selection, 1), count.getText().toString());
		actionMenu(pics).performIdentifierAction(R.id.menu_select, 0);
		assertEquals(pics.getString(R.string.selection, 3), count.getText().toString());
		pics.findViewById(R.id.menu_delete).performClick();
		// With three selected the delete dialog uses the plural text formatted with 3. Cancel
		// keeps the files, and unselect clears every check.
		assertEquals(String.format(pics.getString(R.string.deldialog_strs), 3), dialogText(R.id.delTx));
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelTx).performClick();
		actionMenu(pics).performIdentifierAction(R.id.menu_unselect, 0);
		assertEquals(0, grid.getCheckedItemCount());

		// A selection ended with the close button is abandoned: deleting a later one leaves it.
		longPress(grid, 1);
		// The framework's own close button, looked up by its android id since the app does not
		// define it.
		pics.getWindow().getDecorView()
				.findViewById(pics.getResources().getIdentifier("action_mode_close_button", "id", "android"))
				.performClick();
		longPress(grid, 2);
		pics.findViewById(R.id.menu_delete).performClick();
		// Only position 2 counts, so the singular text shows and only C's file is removed. A and B
		// remain, and the grid shrinks to two.
		assertEquals(pics.getString(R.string.deldialog_str), dialogText(R.id.delTx));
		ShadowDialog.getLatestDialog().findViewById(R.id.okTx).performClick();
		idle();
		assertTrue(files.get(0).exists() && files.get(1).exists());
		assertFalse(files.get(2).exists());
		assertEquals(2, grid.getCount());
	}

	@Test
	public void deleteWhileThumbnailsLoadLoadsTheRestAtTheirCells() throws Exception {
		for (String name : new String[] { "A.JPG", "B.JPG", "C.JPG" })
			photo(name);
		ActivityController<PicturesAcy> controller = Robolectric.buildActivity(PicturesAcy.class);
		PicturesAcy pics = controller.get();
		GridView grid;
		List<String> paths;
		// With the loader held after one thumbnail (bitmaplist size 1), the first photo is deleted
		// from a started screen. Once the block ends, the remaining two thumbnails must land at
		// the shifted cells 0 and 1.
		synchronized (Looper.getMainLooper().getQueue()) { // the loader waits after its first thumbnail
			grid = controller.create().get().findViewById(R.id.pic_gridview);
			assertTrue(waitFor(() -> pics.bitmaplist.size() == 1, 20000));
			// A copy taken before the delete, so the remaining entries can be compared by their
			// old positions (1 and 2).
			paths = new ArrayList<>(pics.lstFile);
			controller.start().resume().visible();
			longPress(grid, 0);
			pics.findViewById(R.id.menu_delete).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.okTx).performClick();
			idle();
		}
		assertTrue(waitFor(() -> grid.getChildCount() == 2, 20000));
		assertEquals(paths.subList(1, 3), pics.lstFile);
		for (int i = 0; i < 2; i++)
			assertEquals(paths.get(i + 1), origin(((ImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0))));
		assertFalse(new File(paths.get(0)).exists());
		assertTrue(new File(paths.get(1)).exists() && new File(paths.get(2)).exists());

		// A closed screen no longer answers the restart broadcast.
		controller.pause().stop().destroy();
		// After destroy, this broadcast must start no new screen, so the screen's receiver has to
		// be gone.
		app.sendBroadcast(new Intent("com.zenrira.pictureacy"));
		idle();
		assertNull(shadowOf(pics).getNextStartedActivity());
	}

	@Test
	public void videosRowListsSizesAndThumbnailsOrEmptyTextAndPlaysTheTappedVideo() throws Exception {
		Intent row = fromPicturesPage(R.id.video_image);
		// CARDV made a plain file blocks mkdirs of MOVIE. The screen must still open and show the
		// empty size text instead of failing.
		File cardv = movies.getParentFile(); // a file where the folder goes: no folder can be made
		cardv.createNewFile();
		assertEquals(View.VISIBLE, start(VideoAcy.class, row).findViewById(R.id.video_ressize).getVisibility());
		cardv.delete();
		VideoAcy empty = start(VideoAcy.class, row);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.video_ressize).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.videoacy_listview).getVisibility());

		String[] names = { "A.MOV", "B.MOV", "C.MOV", "D.MP4", "temp" };
		for (int i = 0; i < names.length; i++) {
			// Sizes are (i+1)<<18 bytes, 262144 per step: A is 0.25 MiB, B 0.50, C 0.75, D 1.00,
			// and "temp" 1.25 (it is never listed).
			String path = video(names[i], (i + 1) << 18).getPath();
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
			Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			// The frame's description is the file name, so origin() on a row's thumbnail returns
			// that name.
			shadowOf(frame).setDescription(names[i]);
			ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
		}
		// Laid out only once the thumbnail thread has dropped "temp".
		ActivityController<VideoAcy> controller = Robolectric.buildActivity(VideoAcy.class, row).create();
		VideoAcy videos = controller.get();
		started.add(videos);
		// Only create() has run, so the adapter count of 4 (temp gone) is checked before layout.
		assertTrue(waitFor(() -> videos.videoadapter.getCount() == 4, 20000));
		controller.start().resume().visible();
		ListView list = videos.findViewById(R.id.videoacy_listview);
		assertTrue(waitFor(() -> list.getChildCount() == 4, 20000));
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			String name = text(list.getChildAt(i), R.id.videoitem_name);
			shown.add(name);
			// The name's first letter picks the expected size: D maps to index 3, "1.00".
			String mb = new String[] { "0.25", "0.50", "0.75", "1.00" }[name.charAt(0) - 'A'];
			assertEquals("大小：" + mb + " Mb", text(list.getChildAt(i), R.id.videoitem_size));
			assertEquals(name, origin(list.getChildAt(i).findViewById(R.id.videoitem_leftimageview)));
		}
		// Rows show newest name first, the reverse of the written order.
		assertEquals(List.of("D.MP4", "C.MOV", "B.MOV", "A.MOV"), shown);

		// Row 3 is A.MOV after the reversal, so PlayAcy must get A's full path and show its name.
		list.performItemClick(list.getChildAt(3), 3, 3);
		PlayAcy play = start(PlayAcy.class, next(videos, PlayAcy.class));
		VideoView player = play.findViewById(R.id.playacy_video);
		assertEquals(new File(movies, "A.MOV").getPath(), shadowOf(player).getVideoPath());
		assertEquals("A.MOV", text(play.getWindow().getDecorView(), R.id.playacy_name));
	}

	@Test
	public void longPressSharesDeletesOrCancels() throws Exception {
		File a = video("A.MOV", 1024), b = video("B.MOV", 1024);
		// The subfolder appears as one row named "2019", not as its two clips.
		new File(movies, "2019").mkdir(); // older clips in a subfolder: one row
		video("2019/C.MOV", 1024);
		video("2019/D.MOV", 1024);
		VideoAcy videos = start(VideoAcy.class, null);
		// Waits until every thumbnail slot is null, a state these empty clips produce. allMatch is
		// also true on an empty list.
		assertTrue(waitFor(() -> videos.video_imagelist.stream().allMatch(Objects::isNull), 20000));
		ListView list = videos.findViewById(R.id.videoacy_listview);
		// The test does not fix the order of A and B, so it looks up which row shows A.
		int rowA = text(list.getChildAt(0), R.id.videoitem_name).equals("A.MOV") ? 0 : 1;

		longPress(list, rowA);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.share).performClick();
		// The started intent carries the send intent under EXTRA_INTENT, as a chooser intent does.
		// The stream must be A's file URI.
		Intent send = next(videos, null).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());

		// 1 - rowA is B's row. Its delete removes only B, leaving A and the 2019 row.
		longPress(list, 1 - rowA);
		dialog.findViewById(R.id.del).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(b.exists());
		assertTrue(a.exists());
		assertEquals(2, list.getChildCount());
		assertEquals("A.MOV", text(list.getChildAt(0), R.id.videoitem_name));
		assertEquals("2019", text(list.getChildAt(1), R.id.videoitem_name));
	}

	/** What tapping a row of the pictures page (ContentActivity's first page) starts. */
	private Intent fromPicturesPage(int rowId) {
		// Opens the main screen, taps the row and returns the intent it started without starting
		// it. Tests then start that intent once or more.
		ContentActivity main = start(ContentActivity.class, null);
		main.findViewById(rowId).performClick();
		return next(main, null);
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() runs create, start, resume and makes the activity visible.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		started.add(activity);
		return activity;
	}

	private static Intent next(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// With a null screen only the intent is returned, for targets the test does not check.
		if (screen != null)
			assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Presses a cell of the list or grid until the long-press fires, as a finger does. */
	private static void longPress(AbsListView list, int position) {
		// Lets pending layout run first, so the cell exists and has its final bounds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View cell = list.getChildAt(position);
		long now = SystemClock.uptimeMillis();
		// 5 px inside the cell's top-left corner, so the touch hits that cell.
		float x = cell.getLeft() + 5, y = cell.getTop() + 5;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// One second of looper time passes the system long-press timeout (500 ms by default) while
		// the finger is down. The UP event then ends the gesture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The menu of the selection mode's bar (the overflow's items included). */
	private static Menu actionMenu(Activity activity) {
		// The bar's menu is reached through the parent of its delete item view. Items in the
		// overflow are still in this menu.
		return ((ActionMenuView) activity.findViewById(R.id.menu_delete).getParent()).getMenu();
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The file a shown image was decoded from, or the description of the video frame it was cut from. */
	private static String origin(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Scaled or cropped copies keep a link to the bitmap they came from. The loop follows
		// these links to the first bitmap, which holds the file path or the frame description.
		while (shadowOf(bitmap).getCreatedFromBitmap() != null)
			bitmap = shadowOf(bitmap).getCreatedFromBitmap();
		String path = shadowOf(bitmap).getCreatedFromPath();
		return path != null ? path : shadowOf(bitmap).getDescription();
	}

	private void photo(String name) throws Exception {
		photos.mkdirs();
		// A black 64x48 JPEG, enough for the thumbnail decoder.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(photos, name));
	}

	private File video(String name, int bytes) throws Exception {
		movies.mkdirs();
		// The clip's content is only zero bytes. Its length sets the size label.
		return Files.write(new File(movies, name).toPath(), new byte[bytes]).toFile();
	}
}
