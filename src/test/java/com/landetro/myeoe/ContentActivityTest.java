/*
 * Robolectric tests for the main tabbed activity cover its pager tabs, sliding menu, action bar
 * add item, back-key exit, broadcasts on "com.zenrira.close" with a "lan" extra, the background
 * connectThread and the home-key broadcast. Static fields of `Constant` carry state between the
 * screen and its threads, so tests set them before `start` and read them afterwards. The @After
 * method destroys any live screen, sets `constant_STOP`, then interrupts and joins every live
 * connectThread so none run into the next test.
 */
package com.landetro.myeoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import Fragment.VideoFragment;
import Method.Constant;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.dv.weimaer.CameraTestBase;
import com.dv.weimaer.R;
import com.landetro.fragments.ViewPagerContainerFrag;
import com.zenrira.activity.Aboutacy;
import com.zenrira.activity.WifiListAcy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ContentActivityTest extends CameraTestBase {

	private ActivityController<ContentActivity> controller;

	/**
	 * idle() runs the tasks the lifecycle posted to the main looper before the test looks at the
	 * screen.
	 */
	private ContentActivity start() {
		controller = Robolectric.buildActivity(ContentActivity.class).setup();
		idle();
		return controller.get();
	}

	@After
	public void close() throws Exception {
		// Tests that already destroyed their screen are skipped here.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// The stop flag is set before interrupting, and each thread gets up to 5 s to end.
		Constant.constant_STOP = true;
		for (Thread t : connectThreads()) {
			t.interrupt();
			t.join(5000);
		}
	}

	/**
	 * Scans every live thread for instances of ContentActivity.connectThread.
	 */
	private static java.util.List<Thread> connectThreads() {
		java.util.List<Thread> list = new java.util.ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ContentActivity.connectThread && t.isAlive()) {
				list.add(t);
			}
		}
		return list;
	}

	private WifiManager wifi() {
		return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	}

	private static ViewPagerContainerFrag pager(ContentActivity a) {
		// The pager fragment sits in vp_frame_container; its `vp` is the pager whose current item
		// the tests read.
		return (ViewPagerContainerFrag) a.getSupportFragmentManager().findFragmentById(R.id.vp_frame_container);
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Main screen: title, video page first, each tab and its button select its page; brightness mode. */
	@Test
	public void tabsSwitchPagesAndMarkTheSelectedTab() {
		// Brightness mode 1 before start must read 0 while the screen is open and 1 again after
		// destroy.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		ContentActivity a = start();
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(a.getString(R.string.app_namenew), ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(1, pager(a).vp.getCurrentItem());

		View[] tabs = { a.findViewById(R.id.media_layout), a.findViewById(R.id.video_layout), a.findViewById(R.id.setting_layout) };
		// Three tab layouts, then three buttons; i % 3 gives each one's page, e.g. i = 4
		// (videoFra) selects page 1.
		int[] clicks = { R.id.media_layout, R.id.video_layout, R.id.setting_layout, R.id.pictureFra, R.id.videoFra, R.id.settingFra };
		for (int i = 0; i < clicks.length; i++) {
			int page = i % 3;
			a.findViewById(clicks[i]).performClick();
			idle();
			assertEquals(page, pager(a).vp.getCurrentItem());
			for (int t = 0; t < 3; t++) {
				if (t == page) {
					assertEquals(R.drawable.video_btnback, background(tabs[t]));
				} else {
					assertNotEquals(R.drawable.video_btnback, background(tabs[t]));
				}
			}
			// The sliding menu's touch mode above is 1 on page 0 and 0 on the other pages.
			assertEquals(page == 0 ? 1 : 0, a.getSlidingMenu().getTouchModeAbove());
		}
		controller.pause().stop().destroy();
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
	}

	/** Sliding menu: menu button and home open and close it; About opens Aboutacy; Settings shows page 2. */
	@Test
	public void slidingMenuOpensClosesAndItsItemsWork() {
		ContentActivity a = start();
		a.findViewById(R.id.menu_btnnew).performClick();
		assertTrue(a.getSlidingMenu().isMenuShowing());
		// Home toggles the menu: closes it after the menu button opened it, then opens it again.
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertFalse(a.getSlidingMenu().isMenuShowing());
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertTrue(a.getSlidingMenu().isMenuShowing());

		a.findViewById(R.id.menu_about).performClick();
		assertEquals(Aboutacy.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.menu_set).performClick();
		idle();
		assertEquals(2, pager(a).vp.getCurrentItem());
		assertFalse(a.getSlidingMenu().isMenuShowing());
	}

	/** The action bar's add item opens WifiListAcy; "lan" 15 hides it and 14 shows it again. */
	@Test
	public void addItemOpensWifiListAndBroadcastsShowOrHideIt() throws Exception {
		ContentActivity a = start();
		// The action bar menu is read by reflection through the private getSherlock() and its
		// mMenu field to check the add item's visibility.
		Method getSherlock = SherlockFragmentActivity.class.getDeclaredMethod("getSherlock");
		getSherlock.setAccessible(true);
		Object sherlock = getSherlock.invoke(a);
		Field menuField = sherlock.getClass().getDeclaredField("mMenu");
		menuField.setAccessible(true);
		Menu menu = (Menu) menuField.get(sherlock);

		// "lan" 15 hides the add item and 14 shows it again.
		app.sendBroadcast(new Intent("com.zenrira.close").putExtra("lan", 15));
		idle();
		assertFalse(menu.findItem(R.id.add).isVisible());
		app.sendBroadcast(new Intent("com.zenrira.close").putExtra("lan", 14));
		idle();
		assertTrue(menu.findItem(R.id.add).isVisible());

		shadowOf(a).clickMenuItem(R.id.add);
		assertEquals(WifiListAcy.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Add item, then joining the camera in WifiListAcy: the restarted screen's page gets the heartbeat. */
	@Test
	public void addItemStopsTheHeartbeatSoTheRestartedPageShowsTheCameraOnline() throws Exception {
		joinCamera();
		// A scan result with the camera's SSID makes it row 0 in WifiListAcy.
		ScanResult scan = new ScanResult();
		scan.SSID = camera.ssid();
		shadowOf(wifi()).setScanResults(java.util.Arrays.asList(scan));
		ContentActivity a = start();
		shadowOf(a).clickMenuItem(R.id.add);
		// WifiListAcy is built from the intent the add item started, so both screens run in this
		// test.
		WifiListAcy list = Robolectric.buildActivity(WifiListAcy.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView rows = list.findViewById(R.id.wifi_listview);
		rows.performItemClick(rows(rows).get(0), 0, 0);
		((EditText) list.findViewById(R.id.wifi_password)).setText(camera.password());
		list.findViewById(R.id.wifi_login).performClick();
		// After joining, the first screen starts a new ContentActivity; the test builds it from
		// that intent and waits for the online camera logo.
		reportWifi(camera.ssid());
		Intent next = shadowOf(a).getNextStartedActivity();
		controller.pause().stop().destroy();
		ContentActivity b = (controller = Robolectric.buildActivity(ContentActivity.class, next).setup()).get();
		assertTrue(waitFor(() -> background(b.findViewById(R.id.camera_logo)) == R.drawable.device_online_yes, 10000));
	}

	/** Back: a toast first, a lone press after 2 s counts as first again, a second press in time restores Wi-Fi and exits. */
	@Test
	public void secondBackWithinTwoSecondsRestoresWifiAndExits() throws Exception {
		WifiManager wm = wifi();
		WifiConfiguration home = new WifiConfiguration();
		// A home network and the camera network are configured, the home id is saved under
		// "current_wifi", and the connection reports the camera id.
		home.SSID = "\"home\"";
		int homeId = wm.addNetwork(home);
		WifiConfiguration cam = new WifiConfiguration();
		cam.SSID = "\"" + camera.ssid() + "\"";
		int camId = wm.addNetwork(cam);
		app.getSharedPreferences("current_wifi", 0).edit().putInt("network_id", homeId).commit();
		joinCamera();
		shadowOf(wm.getConnectionInfo()).setNetworkId(camId);
		Constant.constant_ISWIFI_OPEN = false;
		ContentActivity a = start();
		// Back is only tested once the video page reports a connection.
		assertTrue(waitFor(() -> VideoFragment.isconnected, 20000));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		assertEquals(a.getString(R.string.contentaAcy_extit_toast), ShadowToast.getTextOfLatestToast());
		// After 2 s of looper time the next press counts as a first press again, so a second toast
		// appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		a.dispatchKeyEvent(back);
		assertEquals(2, ShadowToast.shownToastCount());

		SecurityManager old = System.getSecurityManager();
		// Allows every permission check except exit, which becomes a SecurityException so the test
		// survives System.exit and can check status 0; the old manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			a.dispatchKeyEvent(back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// The exiting press shows no toast, sets the stop flag, starts the home screen, removes
		// the camera network, enables the home one and turns Wi-Fi off.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(Constant.constant_STOP);
		assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertNull(shadowOf(wm).getWifiConfiguration(camId));
		assertTrue(shadowOf(wm).isNetworkEnabled(homeId));
		assertFalse(wm.isWifiEnabled());
	}

	/** "lan" 0..10 switch and save the language and restart the screen, as "lan" 20 does. */
	@Test
	public void languageBroadcastSwitchesLocaleAndTwentyRestarts() {
		ContentActivity a = start();
		// "lan" 2 switches to English, saves 2 under "language", finishes the screen and starts a
		// new one.
		app.sendBroadcast(new Intent("com.zenrira.close").putExtra("lan", 2));
		idle();
		assertEquals(Locale.ENGLISH, a.getResources().getConfiguration().locale);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("language", -1));
		assertTrue(a.isFinishing());
		assertEquals(ContentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop().destroy();

		ContentActivity b = start();
		// Camera details saved under "downloaditem" before "lan" 20 are loaded into `Constant` by
		// the restarted screen.
		app.getSharedPreferences("downloaditem", 0).edit().putString("SSID", "NEWCAM").putString("password", "12345678").commit();
		app.sendBroadcast(new Intent("com.zenrira.close").putExtra("lan", 20));
		idle();
		assertTrue(b.isFinishing());
		Intent next = shadowOf(b).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(ContentActivity.class, next).setup();
		assertEquals("NEWCAM", Constant.constant_SSID);
		assertEquals("12345678", Constant.constant_PASSWORD);
	}

	/** connectThread: joins the saved camera when on another network, stops with the screen, turns Wi-Fi on with none saved. */
	@Test
	public void connectLoopJoinsSavedCameraOrTurnsWifiOnAndStopsWithScreen() throws Exception {
		WifiManager wm = wifi();
		// With the camera CAM2 saved and the phone on "home", the connect loop must add CAM2 and
		// enable it.
		app.getSharedPreferences("downloaditem", 0).edit().putString("SSID", "CAM2").putString("password", "12345678").commit();
		onWifi("home");
		start();
		assertTrue(waitFor(() -> wm.getConfiguredNetworks().stream().anyMatch(c -> "\"CAM2\"".equals(c.SSID)
				&& shadowOf(wm).isNetworkEnabled(c.networkId)), 10000));
		controller.pause().stop();
		// Pause and stop must end every connectThread.
		assertTrue(waitFor(() -> connectThreads().isEmpty(), 10000));

		// With no SSID and Wi-Fi off, resuming must turn Wi-Fi back on.
		Constant.constant_SSID = null;
		wm.setWifiEnabled(false);
		controller.restart().resume();
		assertTrue(waitFor(wm::isWifiEnabled, 10000));
	}

	/** Home key: stops the loop, closes live view, restores Wi-Fi after 10 s; not heard after destroy. */
	@Test
	public void homeKeyStopsLoopClosesLiveViewAndRestoresWifi() throws Exception {
		wifi().setWifiEnabled(true);
		Constant.constant_ISWIFI_OPEN = false;
		start();
		// The home key must set the stop flag and send the "content_act" broadcast because live
		// view was playing.
		Constant.constant_ISPLAYED = true;
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
		app.sendBroadcast(home);
		idle();
		assertTrue(Constant.constant_STOP);
		assertTrue(shadowOf((android.app.Application) app).getBroadcastIntents().stream().anyMatch(i -> "content_act".equals(i.getAction())));
		// Wi-Fi is still on at 9.9 s and off at 10 s, as `constant_ISWIFI_OPEN` is false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
		assertTrue(wifi().isWifiEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(wifi().isWifiEnabled());

		close();
		// After destroy, the home-key broadcast must leave the stop flag unchanged.
		Constant.constant_STOP = false;
		app.sendBroadcast(home);
		idle();
		assertFalse(Constant.constant_STOP);
	}
}
