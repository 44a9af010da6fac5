/*
 * Splash screen that resets the session flags in Constant. It records whether wifi is on and, if
 * so, the id of the current network, applies the saved language to the title, and after one second
 * opens ContentActivity and finishes itself. ContentActivity's wifi cleanup uses the saved id and
 * the wifi-open flag to restore the earlier network and wifi state.
 */
package com.landetro.myeoe;

import Method.Constant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.dv.weimaer.R;
import com.zenrira.wifilist.WifiAdmin;

import java.util.Locale;
import java.util.Map;

import ui_method.PreferenceUtil;

public class WelcomeAcy extends Activity {

	private TextView appName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_acy);
		Constant.constant_FIRSTIN = true;
		Constant.constant_ISPLAYED = false;
		//判断是否为第一次连接
		Constant.constant_FIRSTIN_CONNECT = true;
		// Runs at launch so the recorded state is the one from before the app changes any network.
		setWifi();
		appName = (TextView) findViewById(R.id.appName);
		Handler handler = new Handler();
		// setLanguage runs right after posting but well before the one-second delay ends, so it
		// still finishes before the switch.
		handler.postDelayed(new splashhandler(), 1000);
		setLanguage();
	}

	/**
	 * Same as ContentActivity.setLanguage: the saved index, 0 when none, is applied before the
	 * title string is read.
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
	 * Same index-to-locale mapping as ContentActivity; out-of-range values keep the current locale
	 * but are still saved.
	 */
	protected void switchLanguage(int language) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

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
		resources.updateConfiguration(config, dm);
		new Preference(getApplicationContext());
		PreferenceUtil.commitInt("language", language);

	}

	/**
	 * Finishing after starting ContentActivity keeps the splash out of the back stack.
	 */
	class splashhandler implements Runnable {

		public void run() {
			startActivity(new Intent(WelcomeAcy.this, ContentActivity.class)); // 跳转界面
			WelcomeAcy.this.finish(); // 结束splash

		}

	}

	/**
	 * 设置wifi运行环境
	 */
	private void setWifi() {
		WifiAdmin wifiAdmin = new WifiAdmin(getApplicationContext());

		int state = wifiAdmin.checkState();
		// States other than enabled and disabled, such as enabling, leave constant_ISWIFI_OPEN
		// unchanged.
		if (state == WifiManager.WIFI_STATE_ENABLED) {// 先打开状态
			Constant.constant_ISWIFI_OPEN = true;
			// 如果是打开的先保存一下
			int networkId = wifiAdmin.getNetworkId();
			saveCurrentWifi(networkId);
			System.out.println("WelcomeAcy---HhHH保存成功" + networkId);
		} else if (state == WifiManager.WIFI_STATE_DISABLED) {// 先关闭状态
			Constant.constant_ISWIFI_OPEN = false;
		}
	}

	/**
	 * 保存当前的wifi
	 */

	private void saveCurrentWifi(int id) {
		SharedPreferences prefereances = getSharedPreferences(
				"current_wifi", MODE_PRIVATE);
		Map<String, ?> sysMap = prefereances.getAll();
		sysMap.clear();
		SharedPreferences.Editor editor = prefereances.edit();
		editor.putInt("network_id", id);
		// commit writes synchronously, so the id is stored before ContentActivity starts.
		editor.commit();
	}

}
