/*
 * Lets the user pick a Wi-Fi network from the latest scan, type its password and join it with WPA,
 * then saves the credentials and closes. On start it either switches Wi-Fi on and shows a loading
 * dialog that the handler closes after 3 s, or drops the current network and fills the name list
 * from scan results. Pressing login copies name and password into Constant, asks ConnectWifi to
 * connect, shows the dialog, registers a connectivity receiver and schedules a 15 s timeout
 * message. The receiver waits until the active Wi-Fi SSID matches the chosen name, then saves,
 * unregisters and closes with a "com.zenrira.close" broadcast. UI steps go through the handler,
 * which switches on codes 0, 1, 2, 3 and 55.
 */
package com.zenrira.activity;

import Method.Constant;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dv.weimaer.R;
import com.zenrira.wifilist.ConnectWifi;
import com.zenrira.wifilist.RefreshableView;
import com.zenrira.wifilist.WifiAdmin;
import com.zenrira.wifilist.WifiListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WifiListAcy extends Activity {
    private WifiManager wifiManager;
    /**
     * Scan results read by the last setWifiList call that found Wi-Fi enabled; it stays null if
     * Wi-Fi was off when the activity started.
     */
    private List<ScanResult> list;
    private ListView listView;
    private WifiListAdapter adapter;
    /**
     * Same list instance is handed to WifiListAdapter; updateList clears and refills it in place,
     * so replacing this reference would detach the adapter.
     */
    private ArrayList<String> names = new ArrayList<String>();
    private EditText password;
    private Button add;
    private Button back;
    private TextView conName;
    private ConnectWifi connectWifi;
    public static final int UPDATE_LIST = 0;
    private WifiAdmin wifiAdmin;
    private Dialog mDialog = null;
    private String curname;
    /**
     * Collects names joined successfully in this activity instance; only its size is printed.
     */
    private Set<String> set = new HashSet<String>();
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    public static final int SHOW_DIALOG = 1;
    public static final int FINISH_DIALOG = 2;
    RefreshableView refreshableView;
    private Context mContext;
    public String savePass;
    public String saveName;
    public boolean isconnected = false;
    /**
     * True while the loading dialog is up; handler case 3 only dismisses and toasts when it is
     * set, and it is cleared by the dialog's back key or a matching connect.
     */
    private boolean isDialogShow = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifilist_acy);
        mContext = this;
        // Set true on entry; the login button sets it false just before connecting and
        // Timeoutlisten sets it back to true.
        Constant.constant_STOP = true;
        // setWifiList must run before setView, because setView passes wifiManager to ConnectWifi
        // and names to the adapter.
        setWifiList();
        setView();
        setListener();
    }
    public void showToast(Context context, String str) {
        Toast t = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }
    //获得该名称的wifi存储的密码
    public String getWifiInfo(String key, String SSID) {
        // Each SSID has its own preferences file named after it; a missing key yields "".
        SharedPreferences settings = mContext.getSharedPreferences(SSID, MODE_PRIVATE);
        String dataStr = settings.getString(key, "");
        return dataStr;
    }
    //获得wifinameset集合
    public Set<String> getWifiInfoSet(String key) {
        SharedPreferences settings = mContext.getSharedPreferences("wifinameset", MODE_PRIVATE);
        // Yields null when no set is stored under the key.
        Set<String> dataStr = settings.getStringSet(key, null);
        return dataStr;
    }
    //断开当前连接的wifi
    public void setCurWifi() {
        final WifiAdmin wa = new WifiAdmin(this);
        // Disconnects only when WifiAdmin reports a current SSID.
        if (wa.getSSID() != null) {
            wa.disconnectWifi(wa.getNetworkId());
        }
    }

    private void setWifiList() {
        wifiAdmin = new WifiAdmin(this);
        wifiManager = wifiAdmin.getWifiManager();
        // With Wi-Fi off the scan is skipped; FINISH_DIALOG after 3000 ms dismisses the dialog and
        // calls updateList, which re-enters this method to read the scan.
        if (!wifiManager.isWifiEnabled()) {
            System.out.println("wifi未打开");
            wifiAdmin.openWifi();
            sendMsg(WifiListAcy.SHOW_DIALOG);
            Message msg = new Message();
            msg.what = WifiListAcy.FINISH_DIALOG;
            handler.sendMessageDelayed(msg, 3000);
        } else {
            // Runs on every rebuild, so each pull-to-refresh also drops the current network before
            // reading results.
            setCurWifi();//断开当前连接的wifi
            list = wifiManager.getScanResults();
            // One row per scan result, so an SSID seen from several access points appears several
            // times.
            for (ScanResult s : list) {
                names.add(s.SSID);
            }
        }
    }
    private void setView() {
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        connectWifi = new ConnectWifi(wifiManager);
        password = (EditText) findViewById(R.id.wifi_password);
        conName = (TextView) findViewById(R.id.wifi_name);
        add = (Button) findViewById(R.id.wifi_login);
        listView = (ListView) findViewById(R.id.wifi_listview);
        adapter = new WifiListAdapter(this, names);
        listView.setAdapter(adapter);
        back = (Button) findViewById(R.id.wifilist_back);
    }
    /**
     * Posts to the handler bound to the looper of the thread that built the activity, so callers
     * on any thread get the UI step run there, in send order.
     */
    public void sendMsg(int what) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }
    public void showDialog() {
        isDialogShow = true;
        mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(R.layout.dialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // Returning false keeps the dialog's default back handling; the listener only clears the
        // flag so case 3 skips its toast.
        mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isDialogShow = false;
                    Log.i("showDialog", "--keyback");
                }
                return false;
            }
        });
    }
    public void saveWifi(String name, String pass) {
        SharedPreferences downloaditem = getSharedPreferences(
                "downloaditem", MODE_PRIVATE);
        // Removes double quotes, so a quoted value such as "\"Home\"" is stored as Home.
        String SSID = name.replace("\"", "");
        SharedPreferences.Editor memoryinput = downloaditem.edit();
        memoryinput.putString("SSID", SSID);
        memoryinput.putString("password", pass);
        // commit writes synchronously, so the stored pair is on disk before the Constant fields
        // are updated.
        memoryinput.commit();
        Constant.constant_SSID = SSID;
        Constant.constant_PASSWORD = pass;
    }
    public void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {//点击wifilist
                // conName holds the chosen SSID; both the login button and the receiver read it
                // from there.
                TextView tx = (TextView) view.findViewById(R.id.video_selectName);
                String name = tx.getText().toString();
                conName.setText(name);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = conName.getText().toString();
                // Trimmed before checks: empty gives one toast, under 8 characters another;
                // "abc1234" (7) is rejected, "abcd1234" goes on to connect.
                String pass = password.getText().toString().trim();
                if (pass.equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.wifilist_acy_intput_your_password, Toast.LENGTH_SHORT).show();
                } else if (pass.length() < 8) {
                    Toast.makeText(getApplicationContext(), R.string.wifilist_acy_at_least_eight, Toast.LENGTH_SHORT).show();
                } else {
                    Constant.constant_STOP = false;
                    Constant.constant_SSID = name;
                    Constant.constant_PASSWORD = pass;
                    // The cipher type is fixed to WPA for every network.
                    connectWifi.connect(name, pass, ConnectWifi.WifiCipherType.WIFICIPHER_WPA);
                    try {
                        // Sleeps on the click thread for 800 ms before the dialog message is sent.
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendMsg(SHOW_DIALOG);
                    setReceiver();
                    // If the dialog is still showing 15000 ms later, case 3 closes it and asks the
                    // user to check the password.
                    handler.sendEmptyMessageDelayed(3, 15000);//定时结束Loading
                    System.out.println("正在连接" + name);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same close sequence as closeAcy: finish, then broadcast "com.zenrira.close" with lan
                // 20.
                Intent intent = new Intent("com.zenrira.close");
                intent.putExtra("lan", 20);
                finish();
                sendBroadcast(intent);
            }
        });
        // Starts a scan, waits 2000 ms for results, then rebuilds the list through the handler
        // before ending the pull animation.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
                    @Override
                    public void onRefresh() {
                        wifiAdmin.startScan();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sendMsg(UPDATE_LIST);
                        refreshableView.finishRefreshing();
                    }
                }, 0);
    }
    /**
     * After 15 s without isconnected set, resets the STOP flag, dismisses the dialog and sends
     * code 55, which rebuilds the list.
     */
    public class Timeoutlisten implements Runnable { // 超时未连接则关闭等待框
        @Override
        public void run() {
            try {
                Thread.sleep(15000);
                if (!isconnected) {
                    Constant.constant_STOP = true;
                    mDialog.dismiss();
                    handler.sendEmptyMessage(55);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("收到消息");
            switch (msg.what) {
            case UPDATE_LIST:
                updateList();
                break;
            case SHOW_DIALOG:
                showDialog();
                break;
            case FINISH_DIALOG:
                // SHOW_DIALOG is queued before this delayed message, so showDialog has already
                // created mDialog when this runs.
                mDialog.dismiss();
                updateList();
                break;
            case 3:
                // Acts only when no matching connect arrived and the back key was not pressed
                // within the 15 s.
                if (isDialogShow) {
                    mDialog.dismiss();
                    showToast(WifiListAcy.this, getResources().getString(R.string.confirm_psw));
                }
                break;
            case 55:
                mDialog.dismiss();
                updateList();
                break;
            }
            super.handleMessage(msg);
        }
    };
    public void updateList() {
        // Cleared first so old rows do not stay; the notify reaches the adapter because it shares
        // this list.
        names.clear();
        setWifiList();
        adapter.notifyDataSetChanged();
    }
    public void unregister() {
        try {
            unregisterReceiver(myNetReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver is registered only after a login press, yet this runs on success and in
            // onDestroy, so the "not registered" case is swallowed and any other
            // IllegalArgumentException is rethrown.
            if (e.getMessage().contains("Receiver not registered")) {
                System.out.println("广播未注册");

            } else {
                throw e;
            }
        }
    }

    public void setReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetReceiver, mFilter);
    }
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                // Only the chosen network, once it is the active Wi-Fi, counts as a successful
                // connect. Any other network is left to the 15 s timeout.
                if (netInfo != null && netInfo.isAvailable()) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            WifiAdmin wifi = new WifiAdmin(getApplicationContext());
                            // getSSID's value is compared with quotes stripped, since conName
                            // holds the bare name from the list.
                            curname = wifi.getSSID();
                            if (!curname.replace("\"", "").equals(conName.getText().toString())) return;
                            mDialog.dismiss();
                            isDialogShow = false;
                            saveWifi(conName.getText().toString(), password.getText().toString().trim());
                            set.add(conName.getText().toString());
                            System.out.println("set大小：" + set.size());
                            // Unregistered before closeAcy, so later connectivity broadcasts do
                            // not reach this receiver.
                            unregister();
                            Constant.constant_FIRSTIN = false;
                            Constant.constant_SSID = conName.getText().toString();
                            Constant.constant_PASSWORD = password.getText().toString().trim();
                            closeAcy();
                    }
                } else {
                    System.out.println("断开网络");
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        unregister();
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the broadcast first; the default key handling then still runs.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            closeAcy();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Shared exit for the back key and a successful connect: finish, then broadcast
     * "com.zenrira.close" with lan 20.
     */
    public void closeAcy(){
        Intent intent = new Intent("com.zenrira.close");
        intent.putExtra("lan", 20);
        finish();
        sendBroadcast(intent);
    }
}
