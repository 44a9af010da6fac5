/*
 * Offers a screen of Wi-Fi test buttons, most of which run one WifiAdmin or WifiManager call and
 * then show the result in a TextView or print it. The connect button starts the one multi-step
 * flow: it registers myNetReceiver, asks ConnectWifi to join the network saved in the xqe_wifiInfo
 * preferences, and posts SHOW_DIALOG. myNetReceiver later sets isConnect and posts FINISH_DIALOG,
 * and dialogHandler then opens WifiListAcy on success or shows a failure toast. saveWifi and
 * getWifiInfo share that preferences file, so the connect flow uses whatever credentials were
 * saved.
 */
package com.zenrira.wifilist;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dv.weimaer.R;
import com.zenrira.activity.WifiListAcy;

import java.util.List;

public class ButtonTest extends Activity implements View.OnClickListener {
	private static final String TAG = ButtonTest.class.getSimpleName();
	private WifiAdmin wifiAdmin;
	private WifiManager wifiManager;
	private ConnectivityManager mConnectivityManager;
	private List<ScanResult> wifiList;
	private NetworkInfo netInfo;
    private Dialog mDialog = null; 
    private boolean isConnect;//记录是否联网成功,用于最后的连接提示
    private boolean isRetried;//已关闭重连过一次
    
	/**
	 * Message codes that are sent to dialogHandler in the what field.
	 */
	private final static int SHOW_DIALOG = 100;
	private final static int FINISH_DIALOG = 101;
	private final static int SHOW_TOAST = 102;
	private final static int CONNECT = 103;
	
	private Button open;
	private Button close;
	private Button getState;
	private Button getMac;
	private Button getSSID;
	private Button getIpAdress;
	private Button getCurrentIp;
	private Button connCamera;
	private Button saveWifi;
	private Button getReadyWifi;
	private Button getConfigurationList;
	private Button getWifiList;
	private Button getInfo;
	
	private TextView savedSSID;
	private TextView savedPASS;
	private TextView state;
	private TextView mac;
	private TextView ipAdress;
	private TextView currentIp;
	private TextView ssid;
	private TextView info;
	
	public WifiConfiguration config;
	private ConnectWifi connectWifi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buttontest_acy);
		
		findView();
		setListener();
	}
	
	private void findView(){
		wifiAdmin = new WifiAdmin(this);
		wifiManager = wifiAdmin.getWifiManager();
		connectWifi = new ConnectWifi(wifiManager);
		
		open = (Button) findViewById(R.id.open);
		close = (Button) findViewById(R.id.close);
		getState = (Button) findViewById(R.id.getState);
		getConfigurationList = (Button) findViewById(R.id.getReadyWifi);
		getWifiList = (Button) findViewById(R.id.scanWifi);
		getMac = (Button) findViewById(R.id.getMac);
		getSSID = (Button) findViewById(R.id.getSSID);
		getIpAdress = (Button) findViewById(R.id.getIpAdress);
		getCurrentIp = (Button) findViewById(R.id.getConnectIP);
		getInfo = (Button) findViewById(R.id.getWifiInfoPackage);
		
		state = (TextView) findViewById(R.id.stateTx);
		mac = (TextView) findViewById(R.id.macTx);
		ipAdress = (TextView) findViewById(R.id.ipTx);
		currentIp = (TextView) findViewById(R.id.connectIpTx);
		ssid = (TextView) findViewById(R.id.ssidTx);
		
		connCamera = (Button) findViewById(R.id.connect);
		saveWifi = (Button) findViewById(R.id.getSaveWifi);
		// This looks up the same id as getConfigurationList, so both fields hold one Button and
		// setListener sets the same listener on it twice.
		getReadyWifi = (Button) findViewById(R.id.getReadyWifi);
		
		savedPASS = (TextView) findViewById(R.id.savedPASS);
		savedSSID = (TextView) findViewById(R.id.savedSSID);
	}
	
	public void setListener(){
		open.setOnClickListener(this);
		close.setOnClickListener(this);
		getConfigurationList.setOnClickListener(this);
		getCurrentIp.setOnClickListener(this);
		getInfo.setOnClickListener(this);
		getIpAdress.setOnClickListener(this);
		getMac.setOnClickListener(this);
		getSSID.setOnClickListener(this);
		getWifiList.setOnClickListener(this);
		
		getState.setOnClickListener(this);
		connCamera.setOnClickListener(this);
		saveWifi.setOnClickListener(this);
		getReadyWifi.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open:
			wifiAdmin.openWifi();
			break;
			
		case R.id.close:
			wifiAdmin.closeWifi();
			break;
			
		case R.id.connect:
			// The receiver is registered before the connect request so the connectivity change
			// that the request causes is not missed. It stays registered until the saved SSID is
			// seen, another network is seen a second time, or the screen closes.
			isRetried = false;
			setReceiver();
			// The WPA cipher type is passed whatever security the saved network uses, and the SSID
			// and password come from the preferences that saveWifi fills.
			connectWifi.connect(getWifiInfo("SSID"), getWifiInfo("password"), ConnectWifi.WifiCipherType.WIFICIPHER_WPA);
			
			
			// Posting the message, rather than building the dialog here, defers the dialog until
			// onClick has returned.
			Message msg = dialogHandler.obtainMessage();
			
			msg.what = SHOW_DIALOG;
			dialogHandler.sendMessage(msg);
			
			System.out.println("执行完毕");
			break;
			
		case R.id.getState:
			state.setText(String.valueOf(wifiAdmin.checkState()));
			break;
			
		case R.id.getReadyWifi:
			startActivity(new Intent(this,WifiListAcy.class));
			break;

		case R.id.scanWifi://按下获得WiFi列表按钮打印WiFi列表
			// getScanResults returns the results of the system's last scan and starts no new scan,
			// so the printed list may be stale or empty.
			wifiList = wifiManager.getScanResults();
			
			for(ScanResult networks : wifiList){
				System.out.println(networks.SSID);
			}
			break;

		case R.id.getMac://断开WiFi连接
			@SuppressWarnings("unused")
			WifiAdmin wifiAD_de = new WifiAdmin(this);
			wifiManager.disconnect();//取消WiFi的连接
			break;

		case R.id.getSSID:
			ssid.setText(wifiAdmin.getSSID().toString() );
			break;

		case R.id.getIpAdress:
			ipAdress.setText(wifiAdmin.getIPAddress()+ "");
			break;

		case R.id.getConnectIP:
			// What this button writes into currentIp is the network id of the current connection,
			// not an address.
			currentIp.setText(wifiAdmin.getNetworkId()+ "");
			break;
			
		case R.id.getWifiInfoPackage:
			// Saves whatever text the SSID view holds, paired with the fixed password shown, so
			// getSSID has to be pressed first for the live network name to be stored.
			saveWifi(ssid.getText().toString(),"12345678");
			break;
			
		case R.id.getSaveWifi:
			savedSSID.setText(getWifiInfo("SSID"));
			savedPASS.setText(getWifiInfo("password"));
			break;

		default:
			break;
		}
	}
		
	/**
	 * Both keys are overwritten in the private xqe_wifiInfo file that getWifiInfo reads, and
	 * commit writes synchronously before returning.
	 */
	public void saveWifi( String SSID, String password){
	    	SharedPreferences prefereances = getSharedPreferences("xqe_wifiInfo", MODE_PRIVATE);
	    	SharedPreferences.Editor editor = prefereances.edit();
	    	editor.putString("SSID", SSID);
	    	editor.putString("password", password);
	    	editor.commit();
	    	System.out.println("保存成功");
	}
	
	/**
	 * Returns an empty string for a key that was never saved.
	 */
	public String getWifiInfo(String key){
	    SharedPreferences prefereances = getSharedPreferences("xqe_wifiInfo",MODE_PRIVATE);
	    return prefereances.getString(key, "");
	}
    
    /**
     * Runs on the main thread, and any broadcast that follows a connect press is handled after
     * that onClick returns. Because of this, every FINISH_DIALOG it posts is queued behind the
     * SHOW_DIALOG message.
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                // The active network is looked up again on each broadcast instead of being read
                // from the intent.
                mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                //处理网络状态改变事件
                if(netInfo != null && netInfo.isAvailable()){
                    String name = netInfo.getTypeName();
                    
                    /**
                     * 判断监听到的网络是否为所要连接的WiFi
                     */
                    
                    
                    WifiAdmin wifiAdmin = new WifiAdmin(getApplicationContext());
                    // A new WifiAdmin built from the application context supplies the SSID that is
                    // compared below.
                    System.out.println("监听到WiFi连接" + wifiAdmin.getSSID());
                             
                    // Only Wi-Fi networks are checked; any other type, such as mobile data, is
                    // ignored and listening goes on.
                    if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){
                    	// On a match, success is flagged before FINISH_DIALOG is posted, and
                    	// listening stops. On a first mismatch, the current network is dropped and
                    	// the saved one is requested again; a second mismatch posts FINISH_DIALOG
                    	// unflagged, so the failure shows, and listening stops.
                    	if(wifiAdmin.getSSID().equals(ButtonTest.this.getWifiInfo("SSID"))){
                        	isConnect = true;
                    		Message msg = dialogHandler.obtainMessage(FINISH_DIALOG);
                    		dialogHandler.sendMessage(msg);
                    		System.out.println("消息已发送");
                    		unregisterReceiver(myNetReceiver);
                    	}else if(!isRetried){
                    		isRetried = true;
        					wifiManager.disconnect();
                    		connectWifi.connect(ButtonTest.this.getWifiInfo("SSID"), ButtonTest.this.getWifiInfo("password"), ConnectWifi.WifiCipherType.WIFICIPHER_WPA);
                    		System.out.println("不匹配，已关闭重连");
                    	}else{
                    		dialogHandler.sendMessage(dialogHandler.obtainMessage(FINISH_DIALOG));
                    		unregisterReceiver(myNetReceiver);
                    	}
                    }

                }else{
                	// A lost or unavailable network clears the flag but leaves the receiver
                	// registered, so a later broadcast can still match.
                	System.out.println("断开网络");
                	isConnect = false;
                }
            }
        }};
        
        /**
         * 设置手机网络连接改变的监听
         */
        public void setReceiver(){
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(myNetReceiver, mFilter);
        }

        @Override
        protected void onDestroy() {
            try {
                // If it stayed registered, the receiver would keep the activity alive and post to
                // its handler after the activity is gone.
                unregisterReceiver(myNetReceiver);
            } catch (IllegalArgumentException e) {
                // Never registered, or already unregistered on a match or a failure.
            }
            super.onDestroy();
        }
        
        
        /**
         * 处理对话框创建与消息返回的
         */
        private Handler dialogHandler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		switch (msg.what) {
    			case SHOW_DIALOG:
					mDialog = new Dialog(ButtonTest.this, R.style.Dialog);  
					mDialog.setContentView(R.layout.dialog);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
					break;
					
    			case FINISH_DIALOG:
					// mDialog was set by SHOW_DIALOG, which the connect button always posts before
					// any FINISH_DIALOG can be sent.
					mDialog.dismiss();
					if(ButtonTest.this.isConnect){
						ButtonTest.this.startActivity(new Intent(ButtonTest.this, com.zenrira.activity.WifiListAcy.class));
						// Cleared once used, so a later connect attempt does not inherit this
						// success.
						ButtonTest.this.isConnect = false;
					}else{
						Toast.makeText(ButtonTest.this, "连接失败！", Toast.LENGTH_SHORT).show();
					}
					break;
					
				default:
					break;
				}
        		
        	}
        };

}
