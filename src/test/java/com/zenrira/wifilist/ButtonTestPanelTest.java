/*
 * Presses each button of the Wi-Fi test panel and checks its effect through the shadow
 * WifiManager. The buttons turn Wi-Fi off and on and read the state, SSID, IP address, network id
 * and the saved camera credentials. A connect attempt ends with the Wi-Fi list screen opening once
 * the camera's SSID is reported. When Home is reported twice instead, the dialog closes and a
 * failure toast is shown.
 */
package com.zenrira.wifilist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.dv.weimaer.CameraTestBase;
import com.dv.weimaer.R;
import com.zenrira.activity.WifiListAcy;

import java.net.InetAddress;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Wi-Fi test panel, started by its class. */
public class ButtonTestPanelTest extends CameraTestBase {

	/**
	 * Set once the activity is built, and read by click.
	 */
	private ButtonTest panel;

	/**
	 * Clicks a button, runs pending work, and returns the text of the view with id shows, or null
	 * when shows is 0 for buttons whose result is checked some other way.
	 */
	private String click(int button, int shows) {
		panel.findViewById(button).performClick();
		idle();
		return shows == 0 ? null : ((TextView) panel.findViewById(shows)).getText().toString();
	}

	@Test
	public void eachButtonDoesItsWifiJob() throws Exception {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		onWifi(camera.ssid());
		WifiInfo info = wm.getConnectionInfo();
		shadowOf(info).setNetworkId(7);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.33"));
		ScanResult ap = new ScanResult();
		ap.SSID = camera.ssid();
		shadowOf(wm).setScanResults(List.of(ap));
		ActivityController<ButtonTest> c = Robolectric.buildActivity(ButtonTest.class,
				new Intent(app, ButtonTest.class)).setup();
		panel = c.get();

		click(R.id.close, 0);
		assertFalse(wm.isWifiEnabled());
		assertEquals(String.valueOf(WifiManager.WIFI_STATE_DISABLED), click(R.id.getState, R.id.stateTx));
		click(R.id.open, 0);
		assertEquals(String.valueOf(WifiManager.WIFI_STATE_ENABLED), click(R.id.getState, R.id.stateTx));
		click(R.id.scanWifi, 0);
		assertEquals("\"" + camera.ssid() + "\"", click(R.id.getSSID, R.id.ssidTx));
		// WifiInfo holds the address with its first byte lowest: 192 | 168 << 8 | 1 << 16 | 33 <<
		// 24 gives 553756864.
		assertEquals(String.valueOf(33 << 24 | 1 << 16 | 168 << 8 | 192), click(R.id.getIpAdress, R.id.ipTx));
		assertEquals("7", click(R.id.getConnectIP, R.id.connectIpTx));
		click(R.id.getWifiInfoPackage, 0);
		assertEquals("\"" + camera.ssid() + "\"", click(R.id.getSaveWifi, R.id.savedSSID));
		assertEquals("12345678", ((TextView) panel.findViewById(R.id.savedPASS)).getText().toString());
		click(R.id.getMac, 0);

		click(R.id.connect, 0);
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		// The network enabled last has the camera's SSID in quotes, so connect chose the saved
		// camera.
		assertEquals("\"" + camera.ssid() + "\"", shadowOf(wm).getWifiConfiguration(
				shadowOf(wm).getLastEnabledNetwork().first).SSID);
		// A report of Home keeps the dialog open and starts nothing, while the camera's SSID
		// closes the dialog and opens WifiListAcy.
		reportWifi("Home");
		assertTrue(waiting.isShowing());
		assertNull(shadowOf(panel).getNextStartedActivity());
		reportWifi(camera.ssid());
		assertFalse(waiting.isShowing());
		assertEquals(WifiListAcy.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());

		// The saved camera is out of reach: the phone goes back to Home twice.
		click(R.id.connect, 0);
		waiting = ShadowDialog.getLatestDialog();
		reportWifi("Home");
		reportWifi("Home");
		assertFalse(waiting.isShowing());
		// After the second report of Home the attempt has ended with this toast.
		assertEquals("连接失败！", ShadowToast.getTextOfLatestToast());

		// getReadyWifi also opens the Wi-Fi list screen.
		click(R.id.getReadyWifi, 0);
		assertEquals(WifiListAcy.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
		c.pause().stop().destroy();
	}
}
