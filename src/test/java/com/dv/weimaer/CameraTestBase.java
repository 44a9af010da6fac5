package com.dv.weimaer;

import static org.robolectric.Shadows.shadowOf;

import Fragment.VideoFragment;
import Method.Constant;
import XML.SocketXMLPull;
import XML.XMLPull;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import camera.CameraStandIn;

import com.example.rtstvlc.Httpthread;
import com.example.rtstvlc.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Shared set-up of the app's tests: the camera stand-in on a fresh card, the app's static flags
 * back to how a fresh start leaves them, and waiting for the app's own request threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CameraTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected CameraStandIn camera;
	protected Context app;

	@Before
	public void startCamera() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Httpthread.httpruning = false;
		Httpthread.isSocketException = false;
		XMLPull.function = null;
		XMLPull.myxmlLists = null;
		VideoFragment.isconnected = false;
		VideoFragment.isstopdevicelisten = false;
		VideoFragment.devicelistenthread = null;
		Constant.constant_SSID = null;
		Constant.constant_PASSWORD = null;
		Constant.constant_STOP = false;
		Constant.constant_ISPLAYED = false;
		Constant.constant_ISWIFI_OPEN = true;
		Constant.constant_FIRSTIN_CONNECT = false;
		VideoPlayerActivity.isMediaPlayerPlaying = false;
		VideoPlayerActivity.isSDfull = false;
		SocketXMLPull.function = null;
		camera = CameraStandIn.start(tmp.newFolder("card"));
	}

	@After
	@SuppressWarnings("removal")
	public void stopCamera() throws InterruptedException {
		// Ends the app's background loops: the heartbeat, the connect loop and the notice channel.
		VideoFragment.isstopdevicelisten = true;
		Constant.constant_STOP = true;
		VideoPlayerActivity.issocketthread = false;
		// The heartbeat must be gone before the next test clears its stop flag.
		Thread heartbeat = VideoFragment.devicelistenthread;
		if (heartbeat != null) {
			heartbeat.interrupt();
			heartbeat.join(10000);
		}
		camera.stop();
		// The live view's clock runs until its screen is destroyed: end it.
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().matches(".*VideoPlayerActivity\\$delayThread"))
					t.stop();
	}

	/** Runs what the app's threads have posted to the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets real time pass, running the main thread's work, until done holds or ms pass. */
	protected static boolean waitFor(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		idle();
		return done.getAsBoolean();
	}

	/** The rows a list shows, laid out as on screen. */
	protected static List<View> rows(ListView lv) {
		shadowOf(lv).populateItems();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++)
			rows.add(lv.getChildAt(i));
		return rows;
	}

	/** The phone is on the camera's Wi-Fi, and has the camera saved as WifiListAcy saves it. */
	protected void joinCamera() {
		app.getSharedPreferences("downloaditem", 0).edit().putString("SSID", camera.ssid())
				.putString("password", camera.password()).commit();
		onWifi(camera.ssid());
	}

	/** The phone's Wi-Fi is on and connected to ssid. */
	protected void onWifi(String ssid) {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
	}

	/** The phone joins ssid and reports it: Wi-Fi is the active network, CONNECTIVITY_ACTION is sent. */
	protected void reportWifi(String ssid) {
		onWifi(ssid);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}
}
