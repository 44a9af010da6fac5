/*
 * Shows one remembered device Wi-Fi network, polls the device in the background and lets the user
 * join it, open the wait screen, open settings or forget it. A polling runnable sends a GET every
 * two seconds through Httpthread, waits on Httpthread.httpruning, and posts 0 or 1 to logoHandler,
 * which sets the status icon and the static isconnected flag. When the device is not connected,
 * the play button starts a 15-second timeout thread, asks ConnectWifi to join the stored network,
 * shows a dialog through dialogHandler and registers a connectivity receiver. That receiver opens
 * WaitAcy once the active Wi-Fi SSID matches. The stored SSID and password live in Constant and in
 * the "downloaditem" preferences, and the static isstopdevicelisten flag plus interrupt() stop the
 * poller before the user leaves the page.
 */
package Fragment;

import Method.Constant;

import XML.XMLPull;
import XML.log;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dv.weimaer.R;
import com.example.rtstvlc.Httpthread;
import com.example.rtstvlc.VideoPlayerActivity;
import com.zenrira.activity.GeneralActivity;
import com.zenrira.activity.WaitAcy;
import com.zenrira.activity.WifiListAcy;
import com.zenrira.wifilist.ConnectWifi;
import com.zenrira.wifilist.ConnectWifi.WifiCipherType;
import com.zenrira.wifilist.WifiAdmin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class VideoFragment extends Fragment{
	public static final int VIDEO_FRAGMENT=2;
	/**
	 * Message code for dialogHandler that builds and shows the "connecting" dialog.
	 */
	private static final int SHOW_DIALOG = 100;
	private static final int FINISH_DIALOG = 101;
	private View videoLayout;
	public TextView wifiname;
	public WifiManager wifiManager;
	public Button delete;
	public LinearLayout wifiitem;
	public ImageButton imgbtnadd; 
	private ConnectWifi connectWifi;
    public Button play;//播放events
    public Button status;//表示设备是否在线
    public Button setting;//下载
    /**
     * Static, so it is shared by every instance and both threads: the poller and logoHandler write
     * it, and the button handlers read it.
     */
    public static boolean isconnected = false;//设备连接标志位
	public static final String REMOVE_LAST_USER = "http://192.168.1.254/?custom=1&cmd=3023";
    public final String HEARTBEAT= "http://192.168.1.254/?custom=1&cmd=3016";
    public static final String MOVIE_MODE = "http://192.168.1.254/?custom=1&cmd=3001&par=1";//录像模式
    public int timeout;
    /**
     * Checked at the top of each poll round. setListView and onResume clear it before starting a
     * poller; every exit path sets it before interrupting.
     */
    public static boolean isstopdevicelisten = false;
	/**
	 * One poller thread kept statically; it is replaced only when it is null or has already ended.
	 */
	public static Thread devicelistenthread = null;
    public WifiAdmin wifiAdmin;
    private ConnectivityManager mConnectivityManager;
    private URL url;
    private NetworkInfo netInfo;
    private Dialog mDialog = null;
    protected static final String TAG = "ButtonActivity/Vlc";
    private Set<String> set = new HashSet<String>();
   
    @SuppressLint("HandlerLeak")
	private Handler dialogHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				// 显示提示
				mDialog = new Dialog(getActivity(), R.style.Dialog);
				mDialog.setContentView(R.layout.dialog);
				TextView mTextview = (TextView) mDialog.findViewById(R.id.dialogTx);
				mTextview.setText("正在连接...");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
				break;
			case 55:
				mDialog.dismiss();
				Toast.makeText(getActivity(), "连接失败！", Toast.LENGTH_SHORT).show();
				break;
			case 66:
				WifiAdmin wifi = new WifiAdmin(getActivity());
				// Quote marks are stripped before comparing, so a reported "\"Cam\"" matches a
				// stored "Cam". The toast appears only if the phone is still on another network.
				Log.i(TAG, "------------连接wifi超时:"+wifi.getSSID().replace("\"", "")+"==？"+Constant.constant_SSID );
				if(!wifi.getSSID().replace("\"", "").equals(Constant.constant_SSID)){
					Toast.makeText(getActivity(), "连接设备wifi超时", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

    /**
     * Runs on its own thread and sleeps 15000 ms. If the poller has still not seen the device by
     * then, it drops the network receiver and asks dialogHandler to report failure.
     */
    public class Timeoutlisten implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(15000);
				if(!isconnected){
					getActivity().unregisterReceiver(myNetReceiver);
					mDialog.dismiss();
					dialogHandler.sendEmptyMessage(55);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Handles each CONNECTIVITY_ACTION broadcast. When the active network is Wi-Fi on the stored
	 * SSID, it stops the poller, closes the dialog, unregisters itself and opens WaitAcy. When it
	 * is Wi-Fi on any other network, it asks to join the stored network again, so every switch
	 * away triggers a new attempt. A network that is not Wi-Fi is ignored.
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			//step1////获取系统wifi连接状态
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				mConnectivityManager = (ConnectivityManager) getActivity().
						                                      getSystemService(getActivity().CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){
						WifiAdmin wifi = new WifiAdmin(getActivity());
						//step2////wifi已连接上 
						if(wifi.getSSID().replace("\"", "").equals(Constant.constant_SSID)){
							try {
								isstopdevicelisten = true;
								devicelistenthread.interrupt();
							} catch (Exception e) {
							}
							mDialog.dismiss();
							// Unregistering here keeps later connectivity changes from opening
							// WaitAcy a second time.
							unregister();
							Intent waitIntent = new Intent();  
					        waitIntent.setClass(getActivity(),WaitAcy.class);
					        startActivity(waitIntent);
						}
						else {
							//step3//wifi未连接，则调用connectWifi()进行连接
							connect(Constant.constant_SSID);
							System.out.println("未连接上"+Constant.constant_SSID+"-->"+wifi.getSSID());
						}
					}
				} else {
					System.out.println("断开网络");
				}
			}
		}
	};
	

	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle savedInstanceState) {
		
		System.out.println("videoFragment执行onCreateView");
		// The inflated view is kept across calls. A view can have only one parent, so it is
		// detached from the old container before being returned again. Inflation, listeners and
		// receiver registration therefore happen once per fragment instance.
		if(videoLayout !=null){
			 ViewGroup parent = (ViewGroup) videoLayout.getParent();      
	          if (parent != null) {      
	        	  parent.removeView(videoLayout);      
	          }      
		}
		else {
			videoLayout = _inflater.inflate(R.layout.video_fragment, _container, false);
			videoLayout.setBackgroundResource(R.drawable.back);
			findViewById();
			setListView();
			setadapterRec();
		}
		return videoLayout;
	}

	/**
	 * Must run after inflation because every lookup goes through videoLayout.
	 */
	private void findViewById() {
		wifiitem = (LinearLayout)videoLayout.findViewById(R.id.wifiitemlayout);
		wifiAdmin = new WifiAdmin(getActivity());
		wifiManager=wifiAdmin.getWifiManager();
		connectWifi = new ConnectWifi(wifiManager);
		status = (Button) videoLayout.findViewById(R.id.camera_logo);
		wifiname = (TextView) videoLayout.findViewById(R.id.camera_name1);
		status.setBackgroundResource(R.drawable.device_online_no);
		imgbtnadd = (ImageButton)videoLayout.findViewById(R.id.imgbtnadd);
		imgbtnadd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no network was ever stored, devicelistenthread can still be null; the empty
				// catch swallows the resulting exception.
				try {
					isstopdevicelisten = true;
					devicelistenthread.interrupt();
				} catch (Exception e) {
				}
				startActivity(new Intent(getActivity(), WifiListAcy.class));
			}
		});
		play = (Button) videoLayout.findViewById(R.id.play_Button);
		play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Constant.constant_STOP = false;
				//step1////如果设备已连接
				if(isconnected==true){
					try {
						isstopdevicelisten = true;
						devicelistenthread.interrupt();
					} catch (Exception e) {
					}
					Intent intent = new Intent(); 
			        intent.setClass(getActivity(),WaitAcy.class);
			        startActivity(intent);
				}
				else {
					//step2////设备未连接
					//step2.1////新开一个线程---连接时间超过15s，启动handler
					new Thread(new Timeoutlisten()).start();
					//step2.2////连接设备wifi
					connect(Constant.constant_SSID);
					//step2.3////启动handler，显示连接等待dialog
					Message msg = dialogHandler.obtainMessage(SHOW_DIALOG);
					dialogHandler.sendMessage(msg);
					//step2.4////注册网络监听-->步骤3
					setReceiver();
				}
			}
		});
		setting = (Button) videoLayout.findViewById(R.id.download_Button1);
		setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(VideoFragment.isconnected){
					try {
						isstopdevicelisten = true;
						devicelistenthread.interrupt();
					} catch (Exception e) {
					}
					// Waits in 100 ms steps for a running request and gives up once timeout passes
					// 20. Each click starts the count from 0.
					timeout = 0;
					// The loop runs on the UI thread: timeout reaches 21 after 21 sleeps, so the
					// screen can block for about 2.1 s.
					while(Httpthread.httpruning){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						timeout++;
						if(timeout > 20) break;
					}
					XMLPull.function = null;
					Intent mintent = new Intent(getActivity(), GeneralActivity.class);
					mintent.putExtra("where", 1);
					startActivity(mintent);
				}
				else{
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.deviceunconnect),Toast.LENGTH_SHORT).show();
				}
			}
		});
		delete = (Button) videoLayout.findViewById(R.id.del_button);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(Constant.constant_SSID);
			}
		});
	}
	
	/**
	 * With no stored SSID, it hides the device row and shows the add button. Otherwise it shows
	 * the name and makes sure a poller is running. It is called on first layout, on the
	 * "adapterrefresh" broadcast and after a delete.
	 */
	private void setListView(){
		if(Constant.constant_SSID == null){
			System.out.println("未保存");
			wifiitem.setVisibility(View.GONE);    
			imgbtnadd.setVisibility(View.VISIBLE);
		}else{
			imgbtnadd.setVisibility(View.GONE);    
			wifiitem.setVisibility(View.VISIBLE);    
			isstopdevicelisten = false;
			wifiname.setText(Constant.constant_SSID);
			// Checking isAlive avoids starting a second poller while the previous one still runs.
			if(devicelistenthread == null){
				devicelistenthread = new Thread(new devicelisten());
				devicelistenthread.start();
			}else if(!devicelistenthread.isAlive()){
				devicelistenthread = new Thread(new devicelisten());
				devicelistenthread.start();
			}
		}
	}

public void setClick(){
	Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
	getActivity().startActivity(intent);
}
	
/**
 * The flag is set before the thread starts, so the poller's wait loop sees a request in flight at
 * once. If the string is malformed, the url field keeps its previous value.
 */
public void executeHttpGet(String murl) {
	try {
		url = new URL(murl);
	} catch (MalformedURLException e) {
		e.printStackTrace();
	}
	Httpthread.httpruning = true;
	Httpthread myhttp = new Httpthread(url);
	myhttp.start();
}

    //连接指定SSID
	public void connect(String SSID){
		// The argument is not read: the stored SSID and password from Constant are used, always
		// with the WPA cipher type.
		connectWifi.connect(Constant.constant_SSID,Constant.constant_PASSWORD, WifiCipherType.WIFICIPHER_WPA);
	}
	
	public void setReceiver(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(myNetReceiver,mFilter);
		}
	
	/**
	 * On an "adapterrefresh" broadcast, redraws the row from Constant and tries to join the stored
	 * network.
	 */
	public BroadcastReceiver myadapterReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("adapterrefresh")) {
				     setListView();
				     connect(Constant.constant_SSID);
		}
	}
    };

	public void setadapterRec(){
		IntentFilter nFilter = new IntentFilter();
		nFilter.addAction("adapterrefresh");
		getActivity().registerReceiver(myadapterReceiver,nFilter);
	}
	
	/**
	 * A "Receiver not registered" error is tolerated, because onDestroy may run after
	 * myNetReceiver has already unregistered itself or was never registered. Any other
	 * IllegalArgumentException is rethrown.
	 */
	public void unregister() {
		try {
			getActivity().unregisterReceiver(myNetReceiver);
		} catch (IllegalArgumentException e) {
			      String message = e.getMessage();
			      if (message.contains("Receiver not registered")) 
			      System.out.println("广播未注册");
			      else 
			      throw e;
		}
	}
	
	/**
	 * Yes clears the whole "downloaditem" preferences file and the Constant copies. setListView
	 * then hides the row because SSID is now null, and the poller is stopped last. No does
	 * nothing.
	 */
	public void showDialog(final String ssid) {  
	    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());   
	    dialog.setTitle(getString(R.string.delete));
	    dialog.setMessage(getString(R.string.delete)+" "+ssid+" ?");
	    dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {  
	        public void onClick(DialogInterface dialog, int which) {    
	        	SharedPreferences downloaditem = getActivity().getSharedPreferences("downloaditem", getActivity().MODE_PRIVATE);
	        	downloaditem.edit().clear().commit();
	        	Constant.constant_SSID = null;
                Constant.constant_PASSWORD = null;
	        	setListView();
	        	try {
	    			isstopdevicelisten = true;
	    			devicelistenthread.interrupt();
	    		} catch (Exception e) {
	    		}
	        }
	    });    
	    dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {    
	        public void onClick(DialogInterface dialog, int which) {    
	        }    
	    });    
	    dialog.create().show();    
	}
	
	/**
	 * Strips quotes, so "\"Cam\"" is stored as Cam. commit() writes synchronously, and the
	 * Constant fields mirror the stored values for the rest of the page.
	 */
	public void saveWifi(String SSID,String password){
		//step1////将选择的wifi设置为 记忆wifi
		SharedPreferences preferences = getActivity().getSharedPreferences("downloaditem", getActivity().MODE_PRIVATE);     
		String   ssid = SSID.replace("\"","");
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("SSID",ssid);
		editor.putString("password",password);
		editor.commit();  //提交
		Constant.constant_SSID = ssid;
		Constant.constant_PASSWORD = password;
	}
	
	@Override
	public void onDestroyView()
	{
		// Detaching the kept view lets the next onCreateView attach it to a new container.
		super.onDestroyView();
		 ((ViewGroup)videoLayout.getParent()).removeView(videoLayout);
	}
	
	@Override
	public void onDestroy() {
		// Drops the connectivity receiver if it is still registered.
		unregister();
		// The heartbeat poller posts to this page: it ends with it.
		try {
			isstopdevicelisten = true;
			devicelistenthread.interrupt();
		} catch (Exception e) {
		}
		// Pairs with setadapterRec, which registered this receiver once in the first onCreateView.
		getActivity().unregisterReceiver(myadapterReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("-------------->onresume");
		log.log_str("网络监听", "onResume");
		// With a stored SSID, it restarts the poller if needed. On the first entry only, it joins
		// the network once, clears constant_FIRSTIN_CONNECT, and schedules the 66 check for
		// 15*1000 = 15000 ms later.
		if(Constant.constant_SSID == null){
			Log.i(TAG, "Constant.constant_SSID == null");
		}else{
			isstopdevicelisten = false;
			if(devicelistenthread == null){
				devicelistenthread = new Thread(new devicelisten());
				devicelistenthread.start();
			}else if(!devicelistenthread.isAlive()){
				devicelistenthread = new Thread(new devicelisten());
				devicelistenthread.start();
			}
			//////自动连接
			if(Constant.constant_FIRSTIN_CONNECT){
				Log.i(TAG, "--自动连接："+Constant.constant_SSID);
				log.log_str("正在连接"+Constant.constant_SSID);
				WifiAdmin wa = new WifiAdmin(getActivity());
				ConnectWifi cw = new ConnectWifi(wa.getWifiManager());
				cw.connect(Constant.constant_SSID, Constant.constant_PASSWORD, WifiCipherType.WIFICIPHER_WPA);
				Constant.constant_FIRSTIN_CONNECT = false;
				dialogHandler.sendEmptyMessageDelayed(66, 15*1000);
			}
		}
	}
	
	/**
	 * Each round sleeps 2 s, sends one heartbeat, then waits in 100 ms steps while
	 * Httpthread.httpruning is set. For example, a reply after 500 ms leaves atimeout at 5, so the
	 * device counts as connected. No reply lets atimeout reach 31, about 3.1 s, so it counts as
	 * offline. An interrupt only cuts a sleep short; the loop ends only when isstopdevicelisten is
	 * set.
	 */
	public class devicelisten implements Runnable{//加入记忆wifi轮循
		@Override
		public void run() {
			int atimeout = 0;
			while(!isstopdevicelisten){ 
				try {
					Thread.sleep(2*1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				executeHttpGet(HEARTBEAT);//心跳包
				while(Httpthread.httpruning){
					try {
						Thread.sleep(100);
						atimeout++;
						if(atimeout > 30) break;//最大等待3秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// atimeout is reset at the end of each round, so each heartbeat gets its own 3 s
				// budget.
				if(atimeout > 30){
					log.log_str("设备监听", "设备未连接");
					logoHandler.sendEmptyMessage(0);
				}else{
					log.log_str("设备监听", "设备已连接");
					isconnected = true;
					logoHandler.sendEmptyMessage(1);
				}
				atimeout = 0;
			}
		}
		    
		}
	
	/**
	 * Created on the fragment's thread, so it may change the status view that the poller thread
	 * cannot touch. It keeps isconnected in step with the icon.
	 */
	Handler logoHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				status.setBackgroundResource(R.drawable.device_online_no); 
				isconnected = false;
				break;
			case 1:
				status.setBackgroundResource(R.drawable.device_online_yes); 
				isconnected = true;
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
