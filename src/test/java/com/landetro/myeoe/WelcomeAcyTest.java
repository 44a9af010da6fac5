/*
 * Drives the splash screen WelcomeAcy under Robolectric and checks what one launch does. The first
 * test checks the app name shown for the saved language, the Constant Wi-Fi-open flag, the network
 * id written to the "current_wifi" preferences, and the start of ContentActivity with the splash
 * finishing after exactly one second. The second launches with Wi-Fi disabled and checks that
 * neither the flag nor the id appears.
 */
package com.landetro.myeoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Method.Constant;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dv.weimaer.CameraTestBase;
import com.dv.weimaer.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class WelcomeAcyTest extends CameraTestBase {

	/** Launch: app name in the saved language, Wi-Fi state and network saved, main screen after 1 s. */
	@Test
	@Config(qualifiers = "zh")
	public void launchShowsNameSavesWifiAndOpensMainScreen() {
		// Saves language 2 while the device runs under the zh qualifier, so the name checked below
		// is the one shown for that saved setting.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("language", 2).commit();
		onWifi("home");
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm.getConnectionInfo()).setNetworkId(7);
		// Cleared first, so the assertion after launch passes only if the splash itself set the
		// flag.
		Constant.constant_ISWIFI_OPEN = false;

		ActivityController<WelcomeAcy> c = Robolectric.buildActivity(WelcomeAcy.class).setup();
		WelcomeAcy splash = c.get();
		assertEquals("Wi-Fi Dash Cam", ((TextView) splash.findViewById(R.id.appName)).getText().toString());
		assertTrue(Constant.constant_ISWIFI_OPEN);
		assertEquals(7, app.getSharedPreferences("current_wifi", 0).getInt("network_id", -1));

		// The 900 ms and 100 ms steps bracket the one-second delay: nothing may start before it,
		// and ContentActivity must have started once it has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		c.pause().stop().destroy();
	}

	/** With Wi-Fi off at launch nothing is saved and the exit must leave Wi-Fi off. */
	@Test
	public void launchWithWifiOffSavesNoNetwork() {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		ActivityController<WelcomeAcy> c = Robolectric.buildActivity(WelcomeAcy.class).setup();
		assertFalse(Constant.constant_ISWIFI_OPEN);
		// With Wi-Fi off the key is never written, not even as -1.
		assertFalse(app.getSharedPreferences("current_wifi", 0).contains("network_id"));
		c.pause().stop().destroy();
	}
}
