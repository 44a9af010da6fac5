package com.landetro.myeoe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dv.weimaer.R;

import camera.CameraStandIn;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Starts the app as a user does, hosted by Robolectric, with the camera stand-in answering for
 * the camera, and prints what the main screen shows. The phone has joined the camera's Wi-Fi
 * before (its SSID and password are saved, as WifiListAcy saves them) and is on it, so the main
 * screen's heartbeat reaches the stand-in. Not a test: the README's start command runs
 * it by name (mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		File card = Files.createTempDirectory("card").toFile();
		CameraStandIn camera = CameraStandIn.start(card);
		try {
			Context app = RuntimeEnvironment.getApplication();
			app.getSharedPreferences("downloaditem", 0).edit().putString("SSID", camera.ssid())
					.putString("password", camera.password()).commit();
			WifiInfo wifi = ShadowWifiInfo.newInstance();
			shadowOf(wifi).setSSID(camera.ssid());
			shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
			PackageManager pm = app.getPackageManager();
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			String launcher = pm.queryIntentActivities(launch, 0).get(0).activityInfo.name;
			launch.setClassName(RuntimeEnvironment.getApplication(), launcher);
			Activity splash = Robolectric.buildActivity(
					Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
			System.out.println("Splash: " + text(splash.getWindow().getDecorView()));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

			Intent next = shadowOf(splash).getNextStartedActivity();
			Activity main = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			for (int i = 0; i < 50 && !camera.requests().contains("/?custom=1&cmd=3016"); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Main screen: " + main.getClass().getSimpleName());
			System.out.println("Title: " + ((TextView) main.findViewById(R.id.title_tv)).getText());
			System.out.println("Tabs: " + ((TextView) main.findViewById(R.id.pictureFra)).getText()
					+ " | " + ((TextView) main.findViewById(R.id.videoFra)).getText()
					+ " | " + ((TextView) main.findViewById(R.id.settingFra)).getText());
			System.out.println("Page: " + text(main.findViewById(R.id.vp_frame_container)));
			System.out.println("Camera " + ((TextView) main.findViewById(R.id.camera_name1)).getText()
					+ " heard: " + camera.requests() + ", online: " + Fragment.VideoFragment.isconnected);
			Fragment.VideoFragment.isstopdevicelisten = true;
			main.finish();
		} finally {
			camera.stop();
		}
	}

	/** The texts of the shown views under v, in layout order. */
	private static String text(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			return t.length() == 0 ? "" : "[" + t + "] ";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
