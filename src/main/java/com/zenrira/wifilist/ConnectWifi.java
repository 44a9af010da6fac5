package com.zenrira.wifilist;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Asks the phone to join a network. connect() returns at once; callers learn the result from
 * ConnectivityManager.CONNECTIVITY_ACTION.
 */
public class ConnectWifi {
	private WifiManager wifiManager;

	// 加密方式; the callers only join WPA networks
	public enum WifiCipherType {
		WIFICIPHER_WPA
	}

	public ConnectWifi(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	/**
	 * Adds a WPA-PSK configuration for ssid, or updates the phone's existing one with this
	 * password, and enables it over the other networks. Quotes around ssid are ignored.
	 */
	public void connect(String ssid, String password, WifiCipherType type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid.replace("\"", "") + "\"";
		config.preSharedKey = "\"" + password + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		WifiConfiguration old = isExsits(config.SSID);
		int netId;
		if (old == null) {
			netId = wifiManager.addNetwork(config);
		} else {
			config.networkId = old.networkId;
			netId = wifiManager.updateNetwork(config);
		}
		wifiManager.enableNetwork(netId, true);
	}

	// 查看以前是否配置过这个网络
	private WifiConfiguration isExsits(String quotedSsid) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null)
			return null;
		for (WifiConfiguration c : configs) {
			if (quotedSsid.equals(c.SSID)) {
				return c;
			}
		}
		return null;
	}
}
