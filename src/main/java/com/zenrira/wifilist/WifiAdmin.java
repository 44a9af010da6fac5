package com.zenrira.wifilist;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Thin wrapper over the phone's WifiManager. Connection details are read afresh on every call,
 * so one instance follows the phone across reconnects.
 */
public class WifiAdmin {
	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		// The application's WifiManager, whichever screen asks.
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	public WifiManager getWifiManager() {
		return mWifiManager;
	}

	// 打开WIFI
	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	// 关闭WIFI
	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	/**
	 * One of WifiManager.WIFI_STATE_DISABLING, _DISABLED, _ENABLING, _ENABLED, _UNKNOWN.
	 */
	public int checkState() {
		return mWifiManager.getWifiState();
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/**
	 * As WifiInfo gives it: quoted ("\"name\"") for a UTF-8 name, "<unknown ssid>" when not
	 * connected, never null.
	 */
	public String getSSID() {
		return String.valueOf(mWifiManager.getConnectionInfo().getSSID());
	}

	// 当前连接的网络ID, -1 when none
	public int getNetworkId() {
		return mWifiManager.getConnectionInfo().getNetworkId();
	}

	// IPv4 address as WifiInfo gives it, lowest byte first
	public int getIPAddress() {
		return mWifiManager.getConnectionInfo().getIpAddress();
	}

	// 断开指定ID的网络
	public void disconnectWifi(int netId) {
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}
}
