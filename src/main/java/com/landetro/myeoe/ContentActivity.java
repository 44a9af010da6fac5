/*
 * Hosts the main screen: a fragment container whose pager pages are chosen by three tab layouts
 * and their buttons, plus a sliding menu and an add action. Startup applies the saved language to
 * the resource configuration, registers one receiver for language and add-visibility broadcasts
 * and one for system-dialog closes, and sets a screen brightness mode. While the screen is
 * visible, a background thread loops with a three-second sleep, trying to join the saved network
 * until the shared stop flag in Constant is set by onStop, the home key or exit. Exit needs two
 * back presses within two seconds.
 */
package com.landetro.myeoe;

import Fragment.SetFragment;
import Fragment.VideoFragment;

import Method.Constant;
import Method.ScreenBrightnessTool;

import XML.log;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dv.weimaer.R;
import com.example.rtstvlc.Httpthread;
import com.slidingmenu.lib.SlidingMenu;
import com.zenrira.activity.WifiListAcy;
import com.zenrira.wifilist.ConnectWifi;
import com.zenrira.wifilist.WifiAdmin;
import com.landetro.fragments.ViewPagerContainerFrag;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import ui_method.PreferenceUtil;

public class ContentActivity extends MainActivity {

	/**
	 * Set by the first back press and cleared by exitHandler two seconds later; a second press
	 * while it is set performs the exit.
	 */
	private boolean isExit = false;
	public static LinearLayout pictures;
	public static LinearLayout video;
	public static LinearLayout setting;
	public static Button picturesbtn;
	public static Button videobtn;
	public static Button settingbtn;
	public Button add, menu;
	public View setLayout;

	WifiManager wifiManager;
	WifiAdmin wifiAdmin;
	private NetworkInfo netInfo;
	private ConnectivityManager mConnectivityManager;
	ConnectWifi connectWifi;
	private IntentFilter mIntentFilter;
	private HomeKeyBroadcastReceiver mHomeKeyBroadcastReceiver;
	private ContentReceiver receiver;
	/**
	 * Message codes for closeHandler: CLOSE_WIFI_EXIT also finishes the screen, CLOSE_WIFI only
	 * removes the network.
	 */
	public static final int CLOSE_WIFI_EXIT = 100;
	public static final int CLOSE_WIFI = 101;
	private ViewPagerContainerFrag frag;
	private TextView appName;
	/**
	 * Values stored in pro for onPrepareOptionsMenu; they are separate from View.VISIBLE and
	 * View.GONE.
	 */
	public static final int VISIBLE = 16;
	public static final int GONE = 17;
	/**
	 * Starts at 0, which matches neither VISIBLE nor GONE, so the add item keeps its menu default
	 * until a broadcast sets pro.
	 */
	private int pro;

	public boolean isfirstconnected = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content);
		// Adds the container fragment only on a fresh start; after recreation the fragment manager
		// restores it, and adding it again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.vp_frame_container,
							new ViewPagerContainerFrag(0)).commit();
		}
		// Must run before setLanguage, which writes to appName.
		findViewById();
		setLanguage();
		setReceiver();
		startListen();
		ScreenBrightnessTool sb = ScreenBrightnessTool
				.Builder(getApplicationContext());
		sb.getSystemBrightMode();
		sb.setMode(0);
	}

	/**
	 * Applies the saved language index, 0 when none is saved, before reading the title string, so
	 * the title comes from that locale; if the preferences cannot be read, the error is logged and
	 * the title uses the current locale.
	 */
	public void setLanguage() {
		try {
			PreferenceUtil.init(this);
			int lang = PreferenceUtil.getInt("language", 0);
			switchLanguage(lang);
		} catch (Exception e) {
			e.printStackTrace();
		}
		appName.setText(getResources().getString(R.string.app_namenew));
	}

	/**
	 * Binds views and click listeners; each tab layout and its button map to pager pages 0, 1 and
	 * 2. Also loads the saved SSID and password into Constant, where connectThread reads them;
	 * either is null if it was never saved.
	 */
	public void findViewById() {

		appName = (TextView) findViewById(R.id.title_tv);
		pictures = (LinearLayout) findViewById(R.id.media_layout);
		video = (LinearLayout) findViewById(R.id.video_layout);
		setting = (LinearLayout) findViewById(R.id.setting_layout);
		picturesbtn = (Button) findViewById(R.id.pictureFra);
		videobtn = (Button) findViewById(R.id.videoFra);
		settingbtn = (Button) findViewById(R.id.settingFra);
		// Copies whatever SetFragment.setLayout holds at this moment; later changes to that static
		// are not seen here.
		setLayout = SetFragment.setLayout;

		wifiAdmin = new WifiAdmin(getApplicationContext());
		wifiManager = wifiAdmin.getWifiManager();
		connectWifi = new ConnectWifi(wifiManager);

		add = (Button) findViewById(R.id.add);
		add.setVisibility(View.GONE);

		menu = (Button) findViewById(R.id.menu_btnnew);
		add.setOnClickListener(new buttonlist());
		menu.setOnClickListener(new buttonlist());

		pictures.setOnClickListener(new buttonListener(0));
		video.setOnClickListener(new buttonListener(1));
		setting.setOnClickListener(new buttonListener(2));
		picturesbtn.setOnClickListener(new buttonListener(0));
		videobtn.setOnClickListener(new buttonListener(1));
		settingbtn.setOnClickListener(new buttonListener(2));
		//wifi信息的持久化
		SharedPreferences downloaditem = getSharedPreferences("downloaditem", MODE_PRIVATE);
		Constant.constant_SSID = downloaditem.getString("SSID", null);
		Constant.constant_PASSWORD = downloaditem.getString("password", null);
	}

	/**
	 * Holds the page index fixed at construction and switches to it on each click.
	 */
	public class buttonListener implements View.OnClickListener {

		private int index = 0;

		public buttonListener(int position) {
			index = position;
		}

		public void onClick(View v) {
			switchContent(index);
		}

	}

	/**
	 * Looks up the container fragment on every call, so a restored fragment is found; with none
	 * attached the click does nothing. The adapter is notified after index is set so the pager
	 * refreshes against the new value.
	 */
	public void switchContent(int index) {
		frag = (ViewPagerContainerFrag) getSupportFragmentManager()
				.findFragmentById(R.id.vp_frame_container);
		if (frag != null) {
			frag.vp.setCurrentItem(index);
			frag.index = index;
			frag.fpa.notifyDataSetChanged();
		}
	}

	/**
	 * Listens for the close action; ContentReceiver reads its lan extra. Unregistered in
	 * onDestroy.
	 */
	public void setReceiver() {
		receiver = new ContentReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenrira.close");
		registerReceiver(receiver, filter);
	}

	/**
	 * Maps the index to a locale, e.g. 2 gives English and 4 builds a Spanish locale from the code
	 * es. Indexes outside 0 to 10 leave the locale unchanged but are still saved.
	 */
	protected void switchLanguage(int language) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		//确定系统语言
		switch (language) {
		case 0:
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 1:
			config.locale = Locale.TAIWAN;
			break;
		case 2:
			config.locale = Locale.ENGLISH;
			break;
		case 3:
			config.locale = Locale.FRENCH;
			break;
		case 4:
			config.locale = new Locale("es");
			break;
		case 5:
			config.locale = new Locale("ar");
			break;
		case 6:
			config.locale = Locale.KOREAN;
			break;
		case 7:
			config.locale = Locale.JAPANESE;
			break;
		case 8:
			config.locale = Locale.ITALIAN;
			break;
		case 9:
			config.locale = Locale.GERMAN;
			break;
		case 10:
			config.locale = new Locale("ru");
			break;
		default:
			break;
		}
		// Affects later resource lookups only. Text already shown keeps the old language, which is
		// why ContentReceiver starts a fresh screen after a change.
		resources.updateConfiguration(config, dm);
		new Preference(getApplicationContext());
		// Saved so setLanguage restores this index on the next start or restart.
		PreferenceUtil.commitInt("language", language);

	}

	/**
	 * Dispatches on the lan extra. An intent without it counts as 0, which switches to Simplified
	 * Chinese and restarts. Values 0 to 10 switch language, the two pager-fragment codes toggle
	 * the add item, and 20 restarts without a language change.
	 */
	public final class ContentReceiver extends BroadcastReceiver {
		/**
		 * Prebuilt intent with the language action, sent after each language switch.
		 */
		Intent it = new Intent("com.zenrira.language");

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("contentAcy收到广播");
			int msg = intent.getIntExtra("lan", 0);
			switch (msg) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				switchLanguage(msg);
				finish();
				// Announces the change; a fresh instance inflates the layout again in the new
				// language, as for 20.
				sendBroadcast(it);
				startActivity(new Intent(ContentActivity.this,
						ContentActivity.class));
				break;
			case ViewPagerContainerFrag.ADD_VISIBLE:
				// invalidateOptionsMenu makes the menu be prepared again, so onPrepareOptionsMenu
				// reads the new pro.
				pro = VISIBLE;
				invalidateOptionsMenu();
				break;
			case ViewPagerContainerFrag.ADD_GONE:
				pro = GONE;
				invalidateOptionsMenu();
				break;
			case 20:
				finish();
				startActivity(new Intent(ContentActivity.this,
						ContentActivity.class));
				break;
			default:
				break;
			}

			System.out.println("contentAcy广播处理完成");
		}
	}

	/**
	 * 两次点击退出程序功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to exit instead of the default handling in super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Any message clears isExit; exit posts one two seconds after the first press, and this bounds
	 * the double-press window.
	 */
	@SuppressLint("HandlerLeak")
	Handler exitHandler = new Handler() {// 处理2次点击事件

		@Override
		public void handleMessage(Message msg) {
			isExit = false;
			super.handleMessage(msg);
		}

	};

	/**
	 * On the second press it removes the joined network and ignores any failure. It then sets the
	 * stop flag so connectThread leaves its loop, sends the user to the home screen and ends the
	 * process.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, R.string.contentaAcy_extit_toast,
					Toast.LENGTH_SHORT).show();

			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			try {
				removeWifi();
				log.log_str("wxw", "移除网络");

			} catch (Exception e) {
			}
			Constant.constant_STOP = true;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);// 退出整个虚拟机并释放内存,主程序的消息接收线程
			Message msg = closeHandler.obtainMessage(CLOSE_WIFI_EXIT);
			closeHandler.sendMessageDelayed(msg, 3000);
		}
	}

	/**
	 * CLOSE_WIFI is posted ten seconds after a home press; CLOSE_WIFI_EXIT additionally finishes
	 * the screen.
	 */
	Handler closeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_WIFI_EXIT:
				removeWifi();
				finish();
				break;
			case CLOSE_WIFI:
				removeWifi();
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Acts only when VideoFragment reports a connection. It forgets the current network by id,
	 * then re-enables the id saved in current_wifi (0 when none) without disabling other networks.
	 * Wifi is switched off afterwards if WelcomeAcy found it off at launch.
	 */
	public void removeWifi() {
		// 先判断是否在连接中,如果不在连接中,就不需要移除wifi了
		if (VideoFragment.isconnected == true) {
			WifiAdmin wifiAdmin = new WifiAdmin(getApplicationContext());
			WifiManager wifiManager = wifiAdmin.getWifiManager();
			int id = wifiAdmin.getNetworkId();
			wifiManager.removeNetwork(id);
			int networkId = getCurrentWifiInfo();
			wifiManager.enableNetwork(networkId, false);
			System.out.println("ContentAcy---HhHH开始连接" + networkId);
			SharedPreferences preferences = getSharedPreferences(
					"current_wifi", MODE_PRIVATE);
			Map<String, ?> sysMap = preferences.getAll();
			sysMap.clear();
		}
		if (!Constant.constant_ISWIFI_OPEN)
			wifiAdmin.closeWifi();
	}

	@Override
	protected void onResume() {

		super.onResume();

		System.out.println("------>ContentAcy-->onResume");
		// Cleared before starting a new connectThread, so the thread loops until the next onStop,
		// home press or exit.
		Constant.constant_STOP = false;
		Log.i("ContentAcy", "----" + Constant.constant_SSID);
		new connectThread().start();
	}

	@Override
	protected void onRestart() {

		// Re-applies the saved language so the title and later string lookups use it after
		// returning.
		setLanguage();
		super.onRestart();
	}

	@Override
	protected void onStop() {
		System.out.println("------>ContentAcy-->onStop--->isPlayed?"
				+ Constant.constant_ISPLAYED);
		// Ends connectThread's loop once its current sleep finishes.
		Constant.constant_STOP = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in onCreate.
		unregisterReceiver(receiver);
		stopListen();
		ScreenBrightnessTool sb = ScreenBrightnessTool
				.Builder(getApplicationContext());
		int sbMode = sb.getSystemBrightMode(); 
		sb.setMode(sbMode);
	}

	/**
	 * Re-reads the credentials from Constant on each pass, so changes made elsewhere are picked
	 * up. With none saved it turns wifi on. If the current SSID matches the saved one it only
	 * logs; otherwise it asks ConnectWifi to join using WPA.
	 */
	public class connectThread extends Thread {

		@Override
		public void run() {

			WifiAdmin wifiAdmin = new WifiAdmin(getApplicationContext());

			String ssid = null;
			String pass = null;

			while (!Constant.constant_STOP) {
				try {
					ssid = Constant.constant_SSID;
					pass = Constant.constant_PASSWORD;
					if (ssid == null || pass == null) {
						// 未连接的
						System.out.println("ConstantAcy-->wifiinfo为空");
						wifiAdmin.openWifi();
					} else if (wifiAdmin.getSSID().replace("\"", "")
							.equals(ssid)) {
						System.out.println("ConstantAcy-->已连接" + ssid);
					} else {
						System.out.println("ConstantAcy-->连接wifi" + ssid);
						connectWifi.connect(ssid, pass,
								ConnectWifi.WifiCipherType.WIFICIPHER_WPA);
					}

					Thread.sleep(3000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
				Log.i("ContentActivity", "connectwifiing");
				System.out.println("ConstantAcy--->connectThread执行中");
			}

		}
	}

	/**
	 * The menu button toggles the sliding menu; the add button opens WifiListAcy.
	 */
	public class buttonlist implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_btnnew:

				SlidingMenu sl = getSlidingMenu();
				sl.toggle();
				break;
			case R.id.add:

				startActivity(new Intent(getApplicationContext(),
						WifiListAcy.class));

				break;
			}

		}
	}

	public void executeHttpGet(String murl) {

		URL url = null;
		try {
			url = new URL(murl);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Sets Httpthread's shared running flag before a new thread is started for the address.
		Httpthread.httpruning = true;
		Httpthread myhttp = new Httpthread(url);
		myhttp.start();
	}

	// slidingframe外的按钮监听
	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			SlidingMenu sl = getSlidingMenu();
			sl.toggle();
			break;
		case R.id.add:
			// Stops VideoFragment's device listener with its flag and an interrupt before the wifi
			// list opens; any failure, such as no thread, is ignored.
			try {
				VideoFragment.isstopdevicelisten = true;
				VideoFragment.devicelistenthread.interrupt();
			} catch (Exception e) {
			}
			startActivity(new Intent(getApplicationContext(), WifiListAcy.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {

		switch (pro) {
		case VISIBLE:
			menu.findItem(R.id.add).setVisible(true);
			break;
		case GONE:
			menu.findItem(R.id.add).setVisible(false);
			break;
		default:
			break;

		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Handles the system broadcast for closing dialogs, using its reason extra.
	 */
	class HomeKeyBroadcastReceiver extends BroadcastReceiver {
		static final String SYSTEM_DIALOG_REASON_KEY = "reason";
		static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// Without a reason nothing happens.
				if (reason != null) {
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						System.out.println("按下Home Receiver");
						// Stops connectThread. If something has played, the player is told through
						// the content_act broadcast. CLOSE_WIFI is then scheduled ten seconds
						// later.
						Constant.constant_STOP = true;
						if (Constant.constant_ISPLAYED) {
							Intent playIntent = new Intent("content_act");
							sendBroadcast(playIntent);
							System.out.println("--->广播已发送");
						}

						Message msg = closeHandler.obtainMessage(CLOSE_WIFI);
						closeHandler.sendMessageDelayed(msg, 10000);

					} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
						System.out.println("长按Home Receiver");
					}
				}
			}
		}
	}

	public void startListen() {
		mIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mHomeKeyBroadcastReceiver = new HomeKeyBroadcastReceiver();
		registerReceiver(mHomeKeyBroadcastReceiver, mIntentFilter);
		System.out.println("---->开始监听");
	}

	/**
	 * The null check skips unregistering if startListen never ran.
	 */
	public void stopListen() {
		if (mHomeKeyBroadcastReceiver != null) {
			unregisterReceiver(mHomeKeyBroadcastReceiver);
			System.out.println("---->停止监听");
		}
	}

	/**
	 * Reads the network id WelcomeAcy saved; returns 0 when nothing was saved.
	 */
	public int getCurrentWifiInfo() {
		SharedPreferences preferences = getSharedPreferences("current_wifi", MODE_PRIVATE);

		int networkId = preferences.getInt("network_id", 0);
		return networkId;
	}

}
