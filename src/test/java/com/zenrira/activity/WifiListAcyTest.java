/*
 * Exercises the Wi-Fi list screen against the shadow WifiManager. On setup the screen turns Wi-Fi
 * on, shows a dialog for about three seconds and then lists the scan results, and a pull-down
 * rescans. Login checks the password, adds and enables a WPA-PSK network, and waits for a report
 * of the chosen SSID before saving the credentials and restarting the main screen. When no
 * connection arrives within 15 s, the dialog closes and a toast asks the user to confirm the
 * password.
 */
package com.zenrira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dv.weimaer.CameraTestBase;
import com.dv.weimaer.R;
import com.landetro.myeoe.ContentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WifiListAcyTest extends CameraTestBase {

	private WifiManager wifi() {
		return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Replaces the scan results with one ScanResult per name, and the rows follow that order: row
	 * 1 of ("CARDV", "Home") is "Home".
	 */
	private void scanned(String... ssids) {
		List<ScanResult> results = new ArrayList<>();
		for (String ssid : ssids) {
			ScanResult r = new ScanResult();
			r.SSID = ssid;
			results.add(r);
		}
		shadowOf(wifi()).setScanResults(results);
	}

	/**
	 * Builds the row view from the adapter and clicks it with the position also used as the id, as
	 * a tap on that row would.
	 */
	private static void tapRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	@Test
	public void turnsWifiOnListsScannedNetworksAndRescansWhenPulled() throws Exception {
		// Wi-Fi starts off so the test can see the screen switch it on during setup.
		wifi().setWifiEnabled(false);
		scanned("CARDV", "Home");
		ActivityController<WifiListAcy> c = Robolectric.buildActivity(WifiListAcy.class).setup();
		ListView list = c.get().findViewById(R.id.wifi_listview);
		assertTrue(wifi().isWifiEnabled());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The list stays empty while the dialog shows, even though scan results already exist.
		assertEquals(0, list.getAdapter().getCount());

		// Three seconds of looper time close the dialog and fill the list with the two scanned
		// networks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, list.getAdapter().getCount());
		tapRow(list, 1);
		assertEquals("Home", ((TextView) c.get().findViewById(R.id.wifi_name)).getText().toString());

		scanned("CARDV", "Home", "Office");
		long t = SystemClock.uptimeMillis();
		// A drag on the list from y=10 to y=500 is the pull that triggers a rescan, and the third
		// network appears afterwards.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 500, 0));
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3, 10000));
		// getItem returns the SSID string itself rather than a ScanResult.
		assertEquals("Office", list.getAdapter().getItem(2));
		c.pause().stop().destroy();
	}

	@Test
	public void loginChecksThePasswordJoinsAndSavesTheCamera() throws Exception {
		// The phone starts on Home, so the later report of Home shows that the screen ignores any
		// network other than the chosen one.
		onWifi("Home");
		scanned(camera.ssid(), "Home");
		// The main screen is built first because a successful join finishes it and starts a new
		// one.
		ActivityController<ContentActivity> main = Robolectric.buildActivity(ContentActivity.class).setup();
		ActivityController<WifiListAcy> c = Robolectric.buildActivity(WifiListAcy.class).setup();
		WifiListAcy acy = c.get();
		EditText password = acy.findViewById(R.id.wifi_password);
		View login = acy.findViewById(R.id.wifi_login);
		tapRow((ListView) acy.findViewById(R.id.wifi_listview), 0);

		login.performClick();
		assertEquals(acy.getString(R.string.wifilist_acy_intput_your_password), ShadowToast.getTextOfLatestToast());
		// With its spaces this text is nine characters, so the "at least eight" toast shows that
		// the text is trimmed to 1234567 before its length is checked.
		password.setText(" 1234567 ");
		login.performClick();
		assertEquals(acy.getString(R.string.wifilist_acy_at_least_eight), ShadowToast.getTextOfLatestToast());
		password.setText(camera.password());
		login.performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The added network holds its SSID and key inside double quotes, and its networkId is the
		// last network enabled.
		WifiConfiguration joined = wifi().getConfiguredNetworks().get(0);
		assertEquals("\"" + camera.ssid() + "\"", joined.SSID);
		assertEquals("\"" + camera.password() + "\"", joined.preSharedKey);
		assertTrue(joined.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		assertEquals(joined.networkId, (int) shadowOf(wifi()).getLastEnabledNetwork().first);

		// A report of another network keeps the dialog open and the screen running, and only the
		// camera's SSID ends the wait.
		reportWifi("Home");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(acy.isFinishing());
		reportWifi(camera.ssid());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(acy.isFinishing());
		// On success the SSID and password are saved under the "downloaditem" preferences.
		assertEquals(camera.ssid(), app.getSharedPreferences("downloaditem", 0).getString("SSID", null));
		assertEquals(camera.password(), app.getSharedPreferences("downloaditem", 0).getString("password", null));
		assertTrue(main.get().isFinishing());
		Intent again = shadowOf(main.get()).getNextStartedActivity();
		ActivityController<ContentActivity> shown = Robolectric.buildActivity(ContentActivity.class, again).setup();
		// The restarted main screen shows the saved camera name.
		assertEquals(camera.ssid(), ((TextView) shown.get().findViewById(R.id.camera_name1)).getText().toString());

		c.pause().stop().destroy();
		main.pause().stop().destroy();
		shown.pause().stop().destroy();
	}

	@Test
	public void noConnectionWithin15sAsksToCheckThePassword() throws Exception {
		scanned(camera.ssid());
		ActivityController<WifiListAcy> c = Robolectric.buildActivity(WifiListAcy.class).setup();
		WifiListAcy acy = c.get();
		tapRow((ListView) acy.findViewById(R.id.wifi_listview), 0);
		((EditText) acy.findViewById(R.id.wifi_password)).setText("wrongpass");
		acy.findViewById(R.id.wifi_login).performClick();
		// The dialog is still open at 14 s and gone at 15 s, which places the connection timeout
		// between them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(acy.getString(R.string.confirm_psw), ShadowToast.getTextOfLatestToast());
		assertFalse(acy.isFinishing());
		// A failed join saves no SSID.
		assertEquals(null, app.getSharedPreferences("downloaditem", 0).getString("SSID", null));
		c.pause().stop().destroy();
	}
}
