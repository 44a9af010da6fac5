/*
 * Settings screen for a camera reached over HTTP. On creation it asks the camera whether it is
 * recording, sends the stop-record command and reads the current state into the status fields,
 * then fills the labels. Tapping a row opens a dialog. Confirming queues a Runnable on the
 * single-thread executor, which switches the camera mode if needed, sends the chosen command
 * through executeHttpGet and spins until Httpthread.httpruning goes false. It then reads the
 * result from XMLPull.function, updates the matching status field and posts to handle for a toast
 * and to uiHandler to redraw labels. Leaving through closeAcy restarts recording if it was running
 * on entry.
 */
package com.zenrira.activity;

import Method.Constant;

import XML.XMLPull;
import XML.log;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dv.weimaer.R;
import com.example.rtstvlc.Httpthread;
import com.example.rtstvlc.VideoPlayerActivity;
import com.zenrira.wifilist.ConnectWifi;
import com.zenrira.wifilist.WifiAdmin;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Status ints are written both on the main thread (getCurrentStatus) and by the executor thread
 * (the setting Runnables). The labels are redrawn only through uiHandler, so every UI change stays
 * on the main thread.
 */
public class GeneralActivity extends Activity implements View.OnClickListener {
	private Button back;//返回按钮
	
	private Dialog ssidDialog;//修改SSID对话框
	private String ssidName;//rename_ssid_edit内输入的新名称
	
	private String[] onoff ;
	private TextView videoStatusTx;  // 视频分辨率选项菜单
	private TextView liveStatusTx;	 // 直播分辨率选项菜单
	private TextView picSizeStatusTx; // 照片分辨率选项菜单
	private TextView cirStatusTx;//循环录影选项
	private TextView motionStatusTx;//移动侦测选项菜单
	private TextView sensorStatusTx;//重力感应选项菜单
	private TextView wdrStatusTx;//WDR选项菜单
	private TextView audioStatusTx;
	private TextView monitorStatusTx;

	public static final String MOVIE_SIZE_WVGA = "http://192.168.1.254/?custom=1&cmd=2002&par=2";	//视频分辨率WVGA
	public static final String MOVIE_SIZE_720P = "http://192.168.1.254/?custom=1&cmd=2002&par=1";	//视频分辨率 720P
	public static final String MOVIE_SIZE_1080P_FULLRES = "http://192.168.1.254/?custom=1&cmd=2002&par=0";	//视频分辨率1080P
	public static final String MOVIE_SIZE_VGA = "http://192.168.1.254/?custom=1&cmd=2002&par=3";	//视频分辨率VGA
	
	/**
	 * These four prefixes end in "str=", so the caller appends the value. executeHttpGet detects
	 * the SET_SSID prefix and rebuilds that URL from the field input instead of using the appended
	 * text.
	 */
	public static final String SET_SSID = "http://192.168.1.254/?custom=1&cmd=3003&str=";
	public static final String SET_PASSWORD="http://192.168.1.254/?custom=1&cmd=3004&str=";
	public static final String SET_date = "http://192.168.1.254/?custom=1&cmd=3005&str=";
	public static final String SET_time = "http://192.168.1.254/?custom=1&cmd=3006&str=";
	public static final String SET_FORMATION ="http://192.168.1.254/?custom=1&cmd=3010&par=1";//格式化
	
	public static  final String GSEN0="http://192.168.1.254/?custom=1&cmd=2011&par=0";	// OFF
	public static  final String GSEN1="http://192.168.1.254/?custom=1&cmd=2011&par=1";	// LOW
	public static  final String GSEN2="http://192.168.1.254/?custom=1&cmd=2011&par=2";	// MID
	public static  final String GSEN3="http://192.168.1.254/?custom=1&cmd=2011&par=3";
	
	/**
	 * Only four of these eight sizes reach PIC_CMD, and setUIStatus gives labels only to par
	 * values 0, 2, 3 and 4.
	 */
	public static final String SIEZ_12M="http://192.168.1.254/?custom=1&cmd=1002&par=0";//12M
	public static final String SIEZ_10M="http://192.168.1.254/?custom=1&cmd=1002&par=1";//10M
	public static final String SIEZ_8M="http://192.168.1.254/?custom=1&cmd=1002&par=2";//8M
	public static final String SIEZ_5M="http://192.168.1.254/?custom=1&cmd=1002&par=3";//5M
	public static final String SIEZ_3M="http://192.168.1.254/?custom=1&cmd=1002&par=4";//3M
	public static final String SIEZ_2M="http://192.168.1.254/?custom=1&cmd=1002&par=5";//2M
	public static final String SIEZ_1D3M="http://192.168.1.254/?custom=1&cmd=1002&par=7";//1.3M
	public static final String SIEZ_VGA="http://192.168.1.254/?custom=1&cmd=1002&par=6";//VGA

	
	
	/**
	 * Rows of the settings list. setlayoutonclick looks them up and routes all their clicks to
	 * onClick.
	 */
	public RelativeLayout voice_layout,password_layout,picture_layout,video_layout,timeset_layout,gsensor_layout,
	motion_layout,cirvideo_layout,reback_layout,formation_Layout,live_layout,wdr_layout,monitorLayout,ssid_layout,timevideo_layout;
	public EditText et;
	public TextView tv;
	private ConnectWifi connectWifi;      // Wifi连接地方
	/**
	 * Raw values as the camera reports them, not dialog positions. The on/off ones use 1 for on.
	 * picSizeStatus, liveSizeStatus and sensorStatus use the par numbers of their commands, so
	 * they must be mapped to list indexes before preselecting a dialog entry.
	 */
	private int sensorStatus;
	private int videoSizeStatus;
	private int audioStatus;
	private int picSizeStatus;
	private int cirVideoStatus;
	private int liveSizeStatus;
	private int wdrStatus;
	private int motionStatus;
	private int monitorStatus;
	
	/**
	 * Only par 1, 3 and 4 are offered (VIDEO_LIVE_CMD). The VGA 4:3 and 720P strings are defined
	 * but no dialog sends them.
	 */
	public static final String MOVIE_LIVE_WVGA = "http://192.168.1.254/?custom=1&cmd=2010&par=1";	// WVGA
	public static final String MOVIE_LIVE_VGA16_9 = "http://192.168.1.254/?custom=1&cmd=2010&par=3";	// VGA 16:9
	public static final String MOVIE_LIVE_QVGA = "http://192.168.1.254/?custom=1&cmd=2010&par=4";	// QVGA
	public static final String MOVIE_LIVE_VGA4_3 = "http://192.168.1.254/?custom=1&cmd=2010&par=2";;  // VGA 4:3 
	public static final String MOVIE_LIVE_720P = "http://192.168.1.254/?custom=1&cmd=2010&par=0";;  // 720P
	
	/**
	 * Most setting Runnables send MOVIE_MODE, the photo size one sends CAPTURE_MODE and formatting
	 * sends PLAYBACK_MODE before the actual setting command.
	 */
	public static final String CAPTURE_MODE = "http://192.168.1.254/?custom=1&cmd=3001&par=0";		// 拍照模式
	public static final String MOVIE_MODE = "http://192.168.1.254/?custom=1&cmd=3001&par=1";		// 录像模式
	public static final String PLAYBACK_MODE = "http://192.168.1.254/?custom=1&cmd=3001&par=2";		// 播放模式
	// 循环录像 off
	public static final String CIRVIDEOOFF =  "http://192.168.1.254/?custom=1&cmd=2003&par=0";
	// 循环录像 1分钟 
	public static final String CIRVIDEO1 =  "http://192.168.1.254/?custom=1&cmd=2003&par=1";
	// 循环录像 3分钟
	public static final String CIRVIDEO3 =  "http://192.168.1.254/?custom=1&cmd=2003&par=2";
	// 循环录像 5分钟 
	public static final String CIRVIDEO5 =  "http://192.168.1.254/?custom=1&cmd=2003&par=3";
	
	//移动侦测
	public static final String MOTIONON = "http://192.168.1.254/?custom=1&cmd=2006&par=1";
	public static final String MOTIONOFF = "http://192.168.1.254/?custom=1&cmd=2006&par=0";

	//重力感应
	public static final String GSEN4="http://192.168.1.254/?custom=1&cmd=2011&par=4";;
	
	//声音设置
	public static final String VOICEOFF="http://192.168.1.254/?custom=1&cmd=2007&par=0";
	public static final String VOICEON="http://192.168.1.254/?custom=1&cmd=2007&par=1";
	
	//WDR
	public static final String WDRON ="http://192.168.1.254/?custom=1&cmd=2004&par=1";
	public static final String WDROFF ="http://192.168.1.254/?custom=1&cmd=2004&par=0";
	/**
	 * Sent after a successful SSID or password change, just before the activity finishes.
	 */
	public static final String RECONNECT ="http://192.168.1.254/?custom=1&cmd=3018";
	public static final String SYSTEMRESET="http://192.168.1.254/?custom=1&cmd=3011";
	//画面监控
	public static final String MONITORON="http://192.168.1.254/?custom=1&cmd=2020&par=1";
	public static final String MONITOROFF="http://192.168.1.254/?custom=1&cmd=2020&par=0";
	
	public static final String START_LIVE_VIEW = "http://192.168.1.254/?custom=1&cmd=2015&par=1";   			// 实时预览
	public static final String STOP_LIVE_VIEW = "http://192.168.1.254/?custom=1&cmd=2015&par=0";               // 停止实时预览

	/**
	 * Last URL built by executeHttpGet. If a new URL fails to parse, the previous value stays here
	 * and is requested again.
	 */
	public URL url;
	/**
	 * Counts 100 ms sleeps in closeAcy's bounded waits. Each executeHttpGet resets it to 0, so
	 * each wait there lasts at most about 21 sleeps, roughly 2.1 s.
	 */
	public int atimeout=0;
	/**
	 * Set once in onCreate from the recording-time reply. A missing reply or value 0 means not
	 * recording. closeAcy uses it to decide whether to restart recording.
	 */
	private boolean isrecording = false;
	public String WIFIAPP_CMD_MOVIE_RECORDING_TIME = "http://192.168.1.254/?custom=1&cmd=2016";
	public static final String STOP_RECORD = "http://192.168.1.254/?custom=1&cmd=2001&par=0";             // 停止录影
	public String START_RECORD = "http://192.168.1.254/?custom=1&cmd=2001&par=1";             // 启动录影
	/**
	 * Position 0..2 lines up with VIDEO_LIVE_CMD and with the stored values 1, 3 and 4 chosen in
	 * the live-size dialog.
	 */
	private String[] VIDEO_LIVE = { "WVGA   ", "VGA16_9", "QVGA   "};
	private String[] VIDEO_LIVE_CMD = {MOVIE_LIVE_WVGA, MOVIE_LIVE_VGA16_9, MOVIE_LIVE_QVGA};
	private String[] VIDEO = { "1080P  ", "720P   ", "WVGA   ", "VGA   "};
	/**
	 * Position equals the par value (1080P=0 ... VGA=3). This is why the video dialog preselects
	 * videoSizeStatus directly and videoSizeThread stores selectedIndex as the status.
	 */
	private String[] VIDEO_CMD = {MOVIE_SIZE_1080P_FULLRES, MOVIE_SIZE_720P, MOVIE_SIZE_WVGA, MOVIE_SIZE_VGA};
	/**
	 * Listed smallest first, so positions run opposite to the par values. Position 0, 1, 2, 3 maps
	 * to stored value 4, 3, 2, 0. Example: "8M" is position 2, sends par=2 and stores 2.
	 */
	private String[] PIC = {"3M  ", "5M  ", "8M  ", "12M "};
	private String[] PIC_CMD = {SIEZ_3M, SIEZ_5M, SIEZ_8M, SIEZ_12M};
	private String[] VIDEOTIME = {"1", "2", "5", "10", "0"};
	/**
	 * Position equals the par value of CYCL_CMD and the stored cirVideoStatus. Example: "3Min" is
	 * position 2, sends par=2 and stores 2.
	 */
	private String[] CYCL = {"OFF  ", "1Min  ", "3Min  ", "5Min "};
	private String[] CYCL_CMD = {CIRVIDEOOFF, CIRVIDEO1, CIRVIDEO3, CIRVIDEO5};//透传指令
	public int time = 0;
	/**
	 * Set by each setting Runnable while it works. Only the photo size dialog checks it, refusing
	 * to open while a setting is in progress.
	 */
	public boolean issetting = false;
	// The setting threads share Httpthread.httpruning and XMLPull.function, so they run one at a time.
	private final ExecutorService settingThread = Executors.newSingleThreadExecutor();
	/**
	 * Dialog position written on the main thread by the single-choice listeners and read later by
	 * the queued Runnable. A dialog opened before an earlier task runs replaces the value that
	 * task will read.
	 */
	public int selectedIndex;
	public int video_index;
	
	/**
	 * Stored status chosen in the dialog, kept apart from selectedIndex because for photo and live
	 * size the stored value differs from the list position.
	 */
	private int SelectCirStatus = 0;
	private int SelectLiveStatus = 1;
	private int SelectPicStatus = 4;
	
	/**
	 * The last entry sends par=4 for HIGH, not GSEN3, so the stored sensor value for HIGH is 4,
	 * not 3. Example: choosing index 3 sends par=4 and gsensorThread stores sensorStatus 4.
	 */
	public static String[] GSENCMD={GSEN0,GSEN1,GSEN2,GSEN4};
	private final String TAG = "GeneralActivity";
	/**
	 * Labels for the G-sensor dialog. Position 3 reads HIGH but maps to stored value 4 through
	 * GSENCMD.
	 */
	private static String[] GSEN = { "OFF", "LOW", "MID", "HIGH"};
	
	/**
	 * Result of the stop-record request in onCreate. It decides whether the state is read at once
	 * or one second later.
	 */
	private boolean sendSuccessful = false;
	/**
	 * Set by ssidThread. On success that Runnable broadcasts a refresh and finishes the activity.
	 */
	private boolean isSSIDsetSuccess=false;
	
	// 主线程的Handler
		private Handler uiHandler =
				new Handler() {
					// Message 0 only redraws labels from the status fields. Message 1, posted by
					// onCreate when stopping recording failed, first queries the camera state
					// again and then redraws.
					public void handleMessage(Message msg) {
						switch (msg.what) {	
							case 0:
								setUIStatus();
								break;
							case 1:
								getCurrentStatus();
								setUIStatus();
								break;
							default:
								break;
						}
						super.handleMessage(msg);
					}
		};
	/**
	 * Toast sink for the setting Runnables: 0 shows the success text and 1 shows the failure text.
	 * Created on the main thread, so the toasts appear there.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Toast.makeText(getApplicationContext(), getString(R.string.setsuccessful), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(getApplicationContext(), getString(R.string.setfailed), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * The whole start-up exchange runs synchronously on the main thread. Each request is followed
	 * by a spin on Httpthread.httpruning before its reply in XMLPull.function is read.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_setting);
		
		// Cleared before each request so a reply left over from an earlier request is not taken as
		// this one's answer.
		XMLPull.function = null;
		executeHttpGet(WIFIAPP_CMD_MOVIE_RECORDING_TIME);	// 是否正在录影
		// Busy wait with no timeout. The UI thread stays blocked until the request thread clears
		// the flag.
		while(Httpthread.httpruning){
			//等待返回
		}
		// A reply value of 0 means not recording. Example: value 5 sets isrecording, so closeAcy
		// later sends MOVIE_MODE and START_RECORD.
		if(XMLPull.function == null || XMLPull.function.getValue() == 0)isrecording = false;
		else isrecording = true;
		XMLPull.function = null;	// 更新 获取状态 信息
		// Recording is stopped for as long as the settings screen is open, presumably so the
		// camera accepts configuration changes.
		executeHttpGet(STOP_RECORD);       // 停止录影
		while(Httpthread.httpruning){
			//等待返回
		}
		if(XMLPull.function != null && XMLPull.function.getStatus() == 0){
			sendSuccessful = true;
			Log.i(TAG,"停止录影成功");
		} else {
			Log.i(TAG,"停止录影失败");
			sendSuccessful = false;
		}
		XMLPull.function = null; 
		XMLPull.function = null; 	// 更新 获取状态 信息
		
		//发送停止录像指令之后
		if(sendSuccessful){
			// The stop succeeded, so the state is read now, before setUIStatus below.
			sendSuccessful = false;
			getCurrentStatus();         // 更新 获取状态 信息
		} else {
			Log.i(TAG,"上一条指令还未返回");
			// The state is fetched one second later through uiHandler message 1. Until then
			// setUIStatus below draws the default zero values.
			uiHandler.sendEmptyMessageDelayed(1,1000);
		}
		// Must run before setUIStatus, which writes into the TextViews that setlayoutonclick looks
		// up.
		setlayoutonclick();
		setUIStatus();        // 根据获取得到的实际状态修改UI界面
		
		// Used only after a successful SSID change, to reconnect the phone to the renamed network.
		connectWifi = new ConnectWifi(new WifiAdmin(getApplicationContext()).getWifiManager());
		// Index 0 is on and 1 is off. Every on/off dialog preselects 0 only when the status is 1,
		// and every worker thread treats selectedIndex 0 as "turn on".
		onoff = new String[]{getString(R.string.on), getString(R.string.off)};
	}
	/**
	 * Sends GET_CURRENT_STATE and, when XMLPull.getCurStatus is still false after the reply, sends
	 * it one more time. If the flag was set it is reset for the next query. It then copies nine
	 * values from XMLPull.function into the status fields.
	 */
	public void getCurrentStatus(){
		executeHttpGet(VideoPlayerActivity.GET_CURRENT_STATE);          // 获取状态的HTTP请求
		while(Httpthread.httpruning){
				//等待APP收到返回命令后更新相应UI
		}
		if(!XMLPull.getCurStatus){
			executeHttpGet(VideoPlayerActivity.GET_CURRENT_STATE);
			while(Httpthread.httpruning){
				//等待APP收到返回命令后更新相应UI
			}
		} else {
			XMLPull.getCurStatus = false;
		}
		// When no reply object is present the first getter throws, the exception is caught and
		// every status field keeps its earlier value. Later fields keep theirs too if the throw
		// happens part way through.
		try {
			picSizeStatus = XMLPull.function.getPicSizeStatus();
			videoSizeStatus = XMLPull.function.getVideoSizeStatus();
			cirVideoStatus = XMLPull.function.getCirVideoStatus();
			wdrStatus = XMLPull.function.getWdrStatus();
			motionStatus = XMLPull.function.getMotionStatus();
			audioStatus = XMLPull.function.getAudioStatus();
			liveSizeStatus = XMLPull.function.getLiveSizeStatus();
			sensorStatus = XMLPull.function.getSensorStatus();
			monitorStatus = XMLPull.function.getMonitorStatus();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Cleared so the next request's waiter does not read this state reply.
		XMLPull.function = null;
	}
	/**
	 * Runs on the main thread from the back key and the back button. When recording was on at
	 * entry it sends MOVIE_MODE and START_RECORD in that order. The activity finishes in every
	 * case.
	 */
	public void closeAcy(){
		XMLPull.function = null;	// 更新 获取状态 信息
		if(isrecording){
			Log.i(TAG, "closeAcy:启动录影");
			// Waits, with no limit, for any request still in flight, so the mode command does not
			// overlap it.
			while(Httpthread.httpruning){
				//等待返回
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			executeHttpGet(MOVIE_MODE);                //录影模式
			// Bounded wait: executeHttpGet just reset atimeout, and the loop leaves after about 21
			// sleeps of 100 ms even if the flag is still set.
			while(Httpthread.httpruning){
				try {
					Thread.sleep(100);
					atimeout++;
					if(atimeout>20){
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// START_RECORD is sent even if the mode request timed out. Its own wait gets a fresh
			// limit of about 2.1 s.
			executeHttpGet(START_RECORD);       // 启动录影
			while(Httpthread.httpruning){
				try {
					Thread.sleep(100);
					atimeout++;
					//等待返回

					if(atimeout>20){
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.i(TAG, "closeAcy:isrecording == false");
		}
		finish();
	}

	/**
	 * The back key first runs closeAcy, which may block for the restart requests, then passes the
	 * event to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			closeAcy();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * shutdown stops new tasks from being accepted but lets a queued or running setting task
	 * finish.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		settingThread.shutdown();
	}
	
	//设置各布局的点击事件
	public void setlayoutonclick(){
		// Needs the layout set by setContentView. Every row and the back button share this
		// activity as listener, and onClick dispatches on the view id.
		picture_layout=(RelativeLayout) findViewById(R.id.layout_picturesize);		        //图片分辨率
		video_layout=(RelativeLayout) findViewById(R.id.layout_videosize);		            //视频分辨率
		live_layout = (RelativeLayout) findViewById(R.id.layout_videolivesize);				//视频直播
		ssid_layout = (RelativeLayout) findViewById(R.id.layout_setssid);					//设置SSID
		password_layout = (RelativeLayout) findViewById(R.id.layout_setpassword);			//修改密码
		formation_Layout = (RelativeLayout) findViewById(R.id.layout_formation);			//格式化SD卡
		timeset_layout = (RelativeLayout) findViewById(R.id.layout_synctime);				//同步日期时间
		gsensor_layout = (RelativeLayout) findViewById(R.id.layout_gsensor);				//感应器设置
		voice_layout = (RelativeLayout) findViewById(R.id.layout_voiceset);					//声音设置
		
		motion_layout = (RelativeLayout) findViewById(R.id.layout_motion);					//移动侦测
		cirvideo_layout = (RelativeLayout) findViewById(R.id.layout_cirvideo);				//开启循环录影
		monitorLayout = (RelativeLayout) findViewById(R.id.layout_monitorset);
		
		wdr_layout = (RelativeLayout) findViewById(R.id.layout_wdr);						//wdr选项
		reback_layout = (RelativeLayout) findViewById(R.id.layout_reback);					//恢复默认设置
		back=(Button) findViewById(R.id.general_back);										//返回按钮
		//"选项标签-选择值"
		audioStatusTx = (TextView) findViewById(R.id.audioStatusTx);
		picSizeStatusTx = (TextView) findViewById(R.id.picSizeStatusTx);
		videoStatusTx = (TextView) findViewById(R.id.videoStatusTx);
		liveStatusTx = (TextView) findViewById(R.id.liveStatusTx);
		cirStatusTx = (TextView) findViewById(R.id.cirStatusTx);
		motionStatusTx = (TextView) findViewById(R.id.motionStatusTx);
		sensorStatusTx = (TextView) findViewById(R.id.sensorStatusTx);
		wdrStatusTx = (TextView) findViewById(R.id.wdrStatusTx);
		monitorStatusTx = (TextView) findViewById(R.id.monitorStatusTx);	
		
		picture_layout.setOnClickListener(this);
		video_layout.setOnClickListener(this);
		live_layout.setOnClickListener(this);
		ssid_layout.setOnClickListener(this);
		password_layout.setOnClickListener(this);
		timeset_layout.setOnClickListener(this);
		formation_Layout.setOnClickListener(this);
		gsensor_layout.setOnClickListener(this);
		voice_layout.setOnClickListener(this);
		motion_layout.setOnClickListener(this);
		cirvideo_layout.setOnClickListener(this);
		reback_layout.setOnClickListener(this);
		wdr_layout.setOnClickListener(this);
		monitorLayout.setOnClickListener(this);
		back.setOnClickListener(this);
		
	}
	/**
	 * Reads only the status fields and must run on the main thread. On/off fields show "open" only
	 * for 1, so any other value, including a missing reply's 0, shows off.
	 */
	public void setUIStatus(){
		
		if(audioStatus == 1){
			audioStatusTx.setText(R.string.status_open);
		}else{
			audioStatusTx.setText(R.string.status_off);
		}
		
		if(monitorStatus == 1){
			monitorStatusTx.setText(R.string.status_open);
		} else {
			monitorStatusTx.setText(R.string.status_off);
		}
		
		if(motionStatus == 1){
			motionStatusTx.setText(R.string.status_open);
		}else{
			motionStatusTx.setText(R.string.status_off);
		}
		
		if(wdrStatus == 1){
			wdrStatusTx.setText(R.string.status_open);
		}else{
			wdrStatusTx.setText(R.string.status_off);
		}
		// Photo size par values map 0 to 12M, 2 to 8M, 3 to 5M and 4 to 3M. Any other value, such
		// as 1, falls back to "3M".
		switch(picSizeStatus){
		case 0:
			picSizeStatusTx.setText("12M");
			break;
		case 2:
			picSizeStatusTx.setText("8M");
			break;
		case 3:
			picSizeStatusTx.setText("5M");
			break;
		case 4:
			picSizeStatusTx.setText("3M");
			break;
		default:
			picSizeStatusTx.setText("3M");
			break;
		}
		// Video size value equals its VIDEO position. Out-of-range values show "VGA".
		switch(videoSizeStatus){
		case 0:
			videoStatusTx.setText("1080P");
			break;
		case 1:
			videoStatusTx.setText("720P");
			break;
		case 2:
			videoStatusTx.setText("WVGA");
			break;
		case 3:
			videoStatusTx.setText("VGA");
			break;
		default:
			videoStatusTx.setText("VGA");
			break;
		}	
		// Loop recording value equals its CYCL position. Unknown values show "OFF".
		switch(cirVideoStatus){
		case 0:
			cirStatusTx.setText("OFF");
			break;
		case 1:
			cirStatusTx.setText("1Min");
			break;
		case 2:
			cirStatusTx.setText("3Min");
			break;
		case 3:
			cirStatusTx.setText("5Min");
			break;
		default:
			cirStatusTx.setText("OFF");
			break;
		}
		// Value 4 is HIGH because GSENCMD sends par=4 for that entry. A reported 3 shows "OFF".
		switch(sensorStatus){
		case 0:
			sensorStatusTx.setText("OFF");
			break;
		case 1:
			sensorStatusTx.setText("LOW");
			break;
		case 2:
			sensorStatusTx.setText("MID");
			break;
		case 4:
			sensorStatusTx.setText("HIGH");
			break;
		default:
			sensorStatusTx.setText("OFF");
			break;
		}
		// Live size values 1, 3 and 4 get labels. Anything else, including 0, shows "WVGA".
		switch(liveSizeStatus){
			case 1:
				liveStatusTx.setText("WVGA");
				break;
			case 3:
				liveStatusTx.setText("VGA 16_9");
				break;
			case 4:
				liveStatusTx.setText("QVGA");
				break;
			default:
				liveStatusTx.setText("WVGA");
				break;
		}
	}

	/**
	 * Dispatches on the clicked row id. Each setting dialog preloads selectedIndex with the
	 * position matching the current status, so pressing yes without touching the list resends the
	 * current setting.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		log.log_int(12345);
		switch (v.getId()) {
			// Leaves through closeAcy so recording can be restarted first.
			case R.id.general_back:
				closeAcy();
				break;
			case R.id.layout_setssid:	
				// An empty name is rejected with a toast. A non-empty one is stored in input,
				// which ssidThread and executeHttpGet read.
				ssidDialog = new Dialog(this, R.style.Dialog);
				ssidDialog.setContentView(R.layout.change_ssid_dialog);
				final EditText ssidEt = (EditText)ssidDialog.findViewById(R.id.ssidEt);
				Button ok = (Button) ssidDialog.findViewById(R.id.rename_ok);
				Button cancel = (Button) ssidDialog.findViewById(R.id.rename_cancel);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						input=ssidEt.getText().toString();
						if(!input.equals("")){
							settingThread.execute(new ssidThread());
							// Logs each byte of the name in the platform default charset.
							byte bt[] = input.getBytes();				
				        		for(byte s:bt){
				        			Log.i(TAG, "-"+s);
				        		}
				        		ssidDialog.dismiss();
						}else {
				                Toast.makeText(getApplicationContext(), "网络名称不能为空！", Toast.LENGTH_SHORT).show();	
						}
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ssidDialog.dismiss();
					}
				});
				ssidDialog.show();
				break;
			case R.id.layout_setpassword:
				// Password change needs two confirmations. The second dialog shows the entered
				// text. passwordThread reads et again and trims it at send time.
				et =new EditText(this);
				tv = new TextView(this);
				new AlertDialog.Builder(this) 
				.setTitle(getString(R.string.set__password)) 
				.setView(et) 
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() { 
				@Override
			    public void onClick(DialogInterface dialog, int which) {
				// This local shadows the input field, so the SSID field is left unchanged.
				String input = et.getText().toString(); 
				if (input.equals("")) { 
					 Toast.makeText(getApplicationContext(), "网络密码不能为空！", Toast.LENGTH_SHORT).show();
                    } 
                    else { 
                    tv.setText(input);
                    new AlertDialog.Builder(GeneralActivity.this).setTitle(getString(R.string.set__password)) .setView(tv)
                   .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                   @Override
                public void onClick(DialogInterface dialog,int which) {
                          		  settingThread.execute(new passwordThread());
                   		  }
					    }).setNegativeButton(getString(R.string.no), null).show();
                      }
					 } 
				}) .setNegativeButton(getString(R.string.no), null).show(); 
				break;
			case R.id.layout_voiceset:
				// On/off dialogs map status 1 to position 0 (on) and every other value to position
				// 1 (off).
				int index = 0;
				if(audioStatus == 1){
					index = 0;
				}else if(audioStatus == 0){
					index = 1;
				}else{
					index = 1;
				}
				// The choice listener fires only when the user changes the selection, so
				// selectedIndex must hold the preselected position before the dialog opens.
				selectedIndex = index;
				new AlertDialog.Builder(this) 
	            .setTitle(getString(R.string.voice_set))
	            .setSingleChoiceItems(onoff, index, new DialogInterface.OnClickListener() { 
	            public void onClick(DialogInterface dialog, int which) { 
	           	  selectedIndex = which;
	              } 
	            }) 
	            .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() { 
	            public void onClick(DialogInterface dialog, int whichButton) { 
	          		settingThread.execute(new voiceThread());
	              } 
	            }) 
	            .setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() { 
	                public void onClick(DialogInterface dialog, int whichButton) { 
	                } 
	            }).create().show(); 
				break;
			case R.id.layout_monitorset:
				int index_monitor = 0;
				if(monitorStatus == 1){
					index_monitor = 0;
				}else if(monitorStatus == 0){
					index_monitor = 1;
				}else{
					index_monitor = 1;
				}
				selectedIndex = index_monitor;
				new AlertDialog.Builder(this) 
	            .setTitle(getString(R.string.monitor_tx))
	            .setSingleChoiceItems(onoff, index_monitor, new DialogInterface.OnClickListener() { 
	            public void onClick(DialogInterface dialog, int which) { 
	           	  selectedIndex = which;
	              } 
	            }) 
	            .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() { 
	            public void onClick(DialogInterface dialog, int whichButton) { 
	          		settingThread.execute(new monitorThread());
	              } 
	            }) 
	            .setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() { 
	                public void onClick(DialogInterface dialog, int whichButton) { 
	                } 
	            }).create().show(); 
				
				
				break;
			case R.id.layout_synctime:
				// Shows the phone's time for confirmation. timeSyncThread formats the time again when it
				// runs, so the value sent can be later than the one shown.
				SimpleDateFormat  sDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
				SimpleDateFormat  stimeFormat = new SimpleDateFormat("HH:mm:ss");
				String date = sDateFormat.format(new java.util.Date()); 
				String mtime = stimeFormat.format(new java.util.Date());
				new AlertDialog.Builder(this).setTitle(getString(R.string.set_time))
				.setMessage(getString(R.string.set_curtime)+date+"/"+mtime+"?")
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						settingThread.execute(new timeSyncThread());
					}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
				
				break;
			case R.id.layout_picturesize:    	
				// While a setting task is running the photo size dialog does not open at all. No
				// message is shown.
				if(!issetting){
				int index_picture = 0;
				// Inverts the PIC ordering. Example: picSizeStatus 3 (5M) preselects position 1.
				// Unknown values such as 1 preselect position 0 (3M).
				if(picSizeStatus == 4){
					index_picture = 0;
				}else if(picSizeStatus == 3){
					index_picture = 1;
				}else if(picSizeStatus == 2){
					index_picture = 2;
				}else if(picSizeStatus == 0){
					index_picture = 3;
				}else{
					index_picture = 0;
				}
				selectedIndex = index_picture;
				// Preloads the stored value for the preselected entry. Position 0 also covers
				// unknown statuses, so it always gives 4. Example: status 7 gives position 0 and
				// stored value 4.
				SelectPicStatus = (index_picture == 0) ? 4 : picSizeStatus;
				new AlertDialog.Builder(this) 
			            .setTitle(getString(R.string.picture_size))
			            .setSingleChoiceItems(PIC, index_picture, new DialogInterface.OnClickListener() { 
			            public void onClick(DialogInterface dialog, int which) { 
			           	  selectedIndex = which;
			           	  // Position to stored value: 0, 1, 2, 3 become 4, 3, 2, 0, matching the
			           	  // par value PIC_CMD sends at that position.
			           	  switch(which){
			           	  case 0:
			           		  SelectPicStatus = 4;
			           		  break;
			           	  case 1:
			           		  SelectPicStatus = 3;
			           		  break;
			           	  case 2:
			           		  SelectPicStatus = 2;
			           		  break;
			           	  case 3:
			           		  SelectPicStatus = 0;
			           		  break;
			           	  }
			              } 
			            }) 
			            .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() { 
			            public void onClick(DialogInterface dialog, int whichButton) { 
		            		settingThread.execute(new pictureSizeThread());
			              } 
			            }) 
			            .setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() { 
			                public void onClick(DialogInterface dialog, int whichButton) { 
			                } 
			            }).create().show(); 
				}
				break;

			case R.id.layout_videosize:
				// The status is used directly as the checked position, because VIDEO positions
				// equal the video size values.
				selectedIndex = videoSizeStatus;
				new AlertDialog.Builder(this) 
                .setTitle(getString(R.string.set__video))
                .setSingleChoiceItems(VIDEO, videoSizeStatus, new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int which) { 
               	  selectedIndex = which;
                  } 
                }) 
                .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() { 
                @SuppressLint("ShowToast") 
                public void onClick(DialogInterface dialog, int whichButton) { 
            		settingThread.execute(new videoSizeThread());
                  } 
                }) 
                .setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) { 
                    } 
                }).create().show(); 
                break;
			case R.id.layout_videolivesize:
				// Maps live values 1, 3, 4 to positions 0, 1, 2. Any other value preselects
				// position 0 (WVGA).
				int index_livelsize = 0;
				if(liveSizeStatus == 1){
					index_livelsize = 0;
				}else if(liveSizeStatus == 3){
					index_livelsize = 1;
				}else if(liveSizeStatus == 4) {
					index_livelsize = 2;
				} else {
					index_livelsize = 0;
				}
				selectedIndex = index_livelsize;
				// Position 0 stores 1. For the other positions the current status already equals
				// the stored value. Example: status 3 gives position 1 and stored value 3.
				SelectLiveStatus = (index_livelsize == 0) ? 1 : liveSizeStatus;
				new AlertDialog.Builder(this) 
		                .setTitle(getString(R.string.video_livesize))
		                .setSingleChoiceItems(VIDEO_LIVE, index_livelsize, new DialogInterface.OnClickListener() { 
		                public void onClick(DialogInterface dialog, int which) { 
		               	  selectedIndex = which;
		               	  switch(which){
		               	  case 0:
		               		  SelectLiveStatus = 1;
		               		  break;
		               	  case 1:
		               		  SelectLiveStatus = 3;
		               		  break;
		               	  case 2:
		               		  SelectLiveStatus = 4;
		               		  break;
		               	  }
		                  } 
		                }) 
		                .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() { 
		                @SuppressLint("ShowToast") 
		                public void onClick(DialogInterface dialog, int whichButton) { 
		            		settingThread.execute(new liveSizeThread());
		                  } 
		                }) 
		                .setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() { 
		                    public void onClick(DialogInterface dialog, int whichButton) { 
		                    } 
		                }).create().show(); 
	                    break;
				

			case R.id.layout_cirvideo:
				// Loop recording status is already the list position. Values outside 0..3
				// preselect OFF.
				int index_video = 0;
				if(cirVideoStatus == 0){
					index_video = 0;
				}else if(cirVideoStatus == 1){
					index_video = 1;
				}else if(cirVideoStatus == 2){
					index_video = 2;
				}else if(cirVideoStatus == 3){
					index_video = 3;
				}else{
					index_video = 0;
				}
				selectedIndex = index_video;
				// Stored value equals the position here, so the switch below just copies which.
				SelectCirStatus = index_video;

				new AlertDialog.Builder(this) 
	                .setTitle(getString(R.string.cirvideo))
	                .setSingleChoiceItems(CYCL, index_video, new DialogInterface.OnClickListener() { 
	                public void onClick(DialogInterface dialog, int which) { 
	               	  selectedIndex = which;
	               	  switch(which){
	               	  case 0:
	               		  SelectCirStatus = 0;
	               		  break;
	               	  case 1:
	               		  SelectCirStatus = 1;
	               		  break;
	               	  case 2:
	               		  SelectCirStatus = 2;
	               		  break;
	               	  case 3:
	               		  SelectCirStatus = 3;
	               		  break;
	               	  }
	                  } 
	                }) 
	                .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() { 
	                public void onClick(DialogInterface dialog, int whichButton) { 
	            		settingThread.execute(new cirVideoThread());
	                  } 
	                }) 
	                .setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() { 
	                    public void onClick(DialogInterface dialog, int whichButton) { 
	                    } 
	                }).create().show(); 
				
				break;
			case R.id.layout_motion:
				// Status 1 preselects on (position 0), anything else preselects off.
				int index_mption = 0;
				if(motionStatus == 1){
					index_mption = 0;
				}else{
					index_mption = 1;
				}
				selectedIndex = index_mption;

				new AlertDialog.Builder(this) 
                .setTitle(getString(R.string.motionset))
                .setSingleChoiceItems(onoff, index_mption, new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int which) { 
               	  selectedIndex = which;
                  } 
                }) 
                .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int whichButton) { 
            		settingThread.execute(new motionThread());
                  } 
                }) 
                .setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) { 
               
                    } 
                }).create().show(); 
				break;
			case R.id.layout_gsensor:
				int index_sensor = 0;
				// Value 4 (HIGH) and any larger value preselect the last entry. Example: status 4
				// gives position 3, and status 2 gives position 2 (MID).
				if(sensorStatus > 3){
					index_sensor = 3;
				} else {
					index_sensor = sensorStatus;
				}
				selectedIndex = index_sensor;
				new AlertDialog.Builder(this) 
		                .setTitle(getString(R.string.gsensor))
		                .setSingleChoiceItems(GSEN, index_sensor, new DialogInterface.OnClickListener() { 
		                public void onClick(DialogInterface dialog, int which) { 
		               	  selectedIndex = which;
		                  } 
		                }) 
		                .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() { 
		                public void onClick(DialogInterface dialog, int whichButton) { 
		            		settingThread.execute(new gsensorThread());
		                  } 
		                }) 
		                .setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() { 
		                    public void onClick(DialogInterface dialog, int whichButton) { 
		               
		                    } 
		                }).create().show(); 
				break;
			case R.id.layout_wdr:
				// Status 1 preselects on. 0 and unknown values preselect off.
				int index_wdr = 0;
				if(wdrStatus == 1){
					index_wdr = 0;
				}else if(wdrStatus == 0){
					index_wdr = 1;
				}else{
					index_wdr = 1;
				}
				selectedIndex = index_wdr;
				new AlertDialog.Builder(this) 
                .setTitle(getString(R.string.wdrset))
                .setSingleChoiceItems(onoff, index_wdr, new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int which) { 
               	  selectedIndex = which;
                  } 
                }) 
                .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int whichButton) { 
            		settingThread.execute(new wdrThread());
                  } 
                }) 
                .setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) { 
                    } 
                }).create().show(); 
				
				break;
			// Formatting needs two confirmations before formatThread starts.
			case R.id.layout_formation:
				new AlertDialog.Builder(this).setTitle(getString(R.string.set__format))
				.setMessage(getString(R.string.set__format)+"?")
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						new AlertDialog.Builder(GeneralActivity.this).setTitle(getString(R.string.set__format))
						.setMessage(getString(R.string.set__format)+"?")
						.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								settingThread.execute(new formatThread());
							}
						}).setNegativeButton(getString(R.string.no), null).show();
					
					}
				})
				.setNegativeButton(getString(R.string.no), null).show();
				break;
			// On success resetThread finishes this activity.
			case R.id.layout_reback:
				new AlertDialog.Builder(this).setTitle(getString(R.string.rebackset))
				.setMessage(getString(R.string.rebackset)+"?")
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						settingThread.execute(new resetThread());
					
					}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Written on the main thread by the SSID dialog and read by ssidThread and executeHttpGet.
	 */
	private String input;

	/**
	 * Switches to capture mode, then sends PIC_CMD at the chosen position. A photo size reply
	 * value of 0 counts as success. Only then are the stored status and label updated. Otherwise a
	 * failure toast is shown.
	 */
	public class pictureSizeThread implements Runnable{

		@Override
		public void run() {
			issetting = true;
			// Waits for any request started elsewhere, so this task's commands do not overlap it.
			while(Httpthread.httpruning){
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			executeHttpGet(CAPTURE_MODE);          //拍照模式
			while(Httpthread.httpruning){
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			// selectedIndex is read only now, when the task runs, not when yes was pressed.
			executeHttpGet(PIC_CMD[selectedIndex]);
			while(Httpthread.httpruning){
			}
			// Here 0 in the reply marks success, not the 12M size. The stored value comes from
			// SelectPicStatus. Example: "5M" sends par=3 and stores 3.
			if(XMLPull.function.getPicSizeStatus() == 0){
				picSizeStatus = SelectPicStatus;
				handle.sendEmptyMessage(0);
				uiHandler.sendEmptyMessage(0);
			}else{
				handle.sendEmptyMessage(1);
			}

			XMLPull.function = null;	// 更新 获取状态 信息
			issetting = false;
		}
		
	}
	/**
	 * Sends the new SSID. On success it saves it, reconnects the phone, tells the camera to
	 * reconnect, broadcasts "adapterrefresh" and finishes. On failure it only shows the failure
	 * toast.
	 */
	public class ssidThread implements Runnable{

		@Override
		public void run() {
			String encodedSsid = null;
			issetting = true;
			try {
				// On an encoding failure encodedSsid stays null. executeHttpGet rebuilds the SSID URL
				// from input anyway.
				encodedSsid = URLEncoder.encode(input,"UTF-8");
				Log.i(TAG,"---------------change ssid:"+encodedSsid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The suffix passed here is replaced by executeHttpGet, which encodes input again.
			executeHttpGet(SET_SSID+encodedSsid);
			while(Httpthread.httpruning){
			}
			// A reply status of 0 means the camera accepted the name.
			if(XMLPull.function.getStatus() == 0){
				isSSIDsetSuccess = true;
				handle.sendEmptyMessage(0);
				
				// saveWifi must run before connect, because connect reads Constant.constant_SSID,
				// which saveWifi sets to the new name.
				saveWifi(input,Constant.constant_PASSWORD);
				// Joins the renamed network as WPA with the unchanged password.
				connectWifi.connect(Constant.constant_SSID, Constant.constant_PASSWORD, ConnectWifi.WifiCipherType.WIFICIPHER_WPA);
				XMLPull.function = null;	
				executeHttpGet(RECONNECT);
				Httpthread.httpruning = false;
				
				while(Httpthread.httpruning){
				}
				XMLPull.function = null;
					
				if(isSSIDsetSuccess){
					Intent mintent = new Intent();
					// Other components listening for "adapterrefresh" are told to refresh.
					// Constant.constant_STOP is cleared before leaving.
					mintent.setAction("adapterrefresh");
					sendBroadcast(mintent);
					Constant.constant_STOP = false;
					finish();
				}
				
				issetting = false;
				
			} else {
				isSSIDsetSuccess = false;
				handle.sendEmptyMessage(1);
				issetting = false;
			}
		}
		
	}
	/**
	 * Sends the trimmed, URL-encoded password. On a status of 0 it saves the pair, sends
	 * RECONNECT, broadcasts "adapterrefresh" and finishes. On failure it only shows the failure
	 * toast.
	 */
	public class passwordThread implements Runnable{
		@Override
		public void run() {
			issetting = true;
			// Leading and trailing spaces are dropped, so the value sent can differ from the one
			// shown for confirmation.
			String password = et.getText().toString().trim();
			String encodedPassword = password;
			try {
				// If encoding fails the raw password is sent unencoded.
				encodedPassword = URLEncoder.encode(password, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			executeHttpGet(SET_PASSWORD+encodedPassword);
			while(Httpthread.httpruning){
				
			}
			if(XMLPull.function.getStatus() == 0){
				handle.sendEmptyMessage(0);
				// Keeps the current SSID and stores the new password, read from the EditText
				// again.
				saveWifi(Constant.constant_SSID,et.getText().toString().trim());
				
					XMLPull.function = null;	
					try{
						executeHttpGet(RECONNECT);
						Httpthread.httpruning = false;
						
						while(Httpthread.httpruning){
						}
						XMLPull.function = null;	
					    Intent mintent = new Intent();
						mintent.setAction("adapterrefresh");
						sendBroadcast(mintent);
						Constant.constant_STOP = false;
						finish();
					}catch(Exception e){
						
						
					}
					
				issetting = false;
				
				
			}
			else {
				handle.sendEmptyMessage(1);
				issetting = false;
			}
		}
		
	}
	/**
	 * Persists the pair in the private "downloaditem" preferences under "SSID" and "password",
	 * then mirrors it into Constant. Quote characters are stripped from the name. Example:
	 * "\"Cam\"" is stored as Cam.
	 */
	public void saveWifi(String SSID,String password){
		SharedPreferences downloaditem = getSharedPreferences("downloaditem", Activity.MODE_PRIVATE);
		String unquotedSsid = SSID.replace("\"", "");
		SharedPreferences.Editor editor = downloaditem.edit();
		editor.putString("SSID",unquotedSsid);
		editor.putString("password",password);
		// commit writes synchronously, so the values are on disk before the Constant fields change
		// and the caller reconnects.
		editor.commit();
		Constant.constant_SSID = unquotedSsid;
		Constant.constant_PASSWORD = password;
	}
	/**
	 * Reads the phone clock at run time, sends the date ("yyyy-MM-dd") and then the time
	 * ("HH:mm:ss") as two requests.
	 */
	public class timeSyncThread implements Runnable{
		@Override
		public void run() {
			issetting = true;
			SimpleDateFormat  sDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
			SimpleDateFormat  stimeFormat = new SimpleDateFormat("HH:mm:ss");
			String date = sDateFormat.format(new java.util.Date()); 
			String mtime = stimeFormat.format(new java.util.Date());
			// The formatted date has no characters that need URL encoding, so it is appended
			// directly.
			executeHttpGet(SET_date+date);
			while(Httpthread.httpruning){
				
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			executeHttpGet(SET_time+mtime);
			while(Httpthread.httpruning){
				
			}
			// Only the reply to the time request is checked, because the date reply was cleared
			// before the time request.
			if((XMLPull.function.getDateStatus() == 0)){
				handle.sendEmptyMessage(0);
			}
			else {
				handle.sendEmptyMessage(1);
			}
			XMLPull.function = null;
			issetting = false;
		}
		
	}
	/**
	 * Switches the camera to playback mode, then sends the format command. Success is a reply
	 * status of 0.
	 */
	public class formatThread implements Runnable{

		@Override
		public void run() {
			issetting = true;
			// This task does not wait for an earlier request before sending. Its first wait comes
			// after this request.
			executeHttpGet(PLAYBACK_MODE);          //播放模式
			while(Httpthread.httpruning){
				
			}
			XMLPull.function = null;
			executeHttpGet(SET_FORMATION);
			while(Httpthread.httpruning){
				
			}
			if((XMLPull.function.getStatus() == 0)){
				handle.sendEmptyMessage(0);
			}
			else {
				handle.sendEmptyMessage(1);
			}
			XMLPull.function = null;
			issetting = false;
		}
		
	}
	/**
	 * Sets G-sensor level in movie mode. selectedIndex 0..3 picks from GSENCMD.
	 */
	public class gsensorThread implements Runnable{

		@Override
		public void run() {
			issetting = true;
			while(Httpthread.httpruning){
				
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			executeHttpGet(MOVIE_MODE);          //视频模式
			while(Httpthread.httpruning){
				
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			
			executeHttpGet(GSENCMD[selectedIndex]);
			while(Httpthread.httpruning){
			}
			// A sensor reply value of 0 marks success. Position 3 is stored as 4 to match the par
			// sent by GSENCMD, and positions 0..2 are stored as is. Example: choosing MID stores
			// 2.
			if(XMLPull.function.getSensorStatus() == 0){
				if(selectedIndex == 3){
					sensorStatus = 4;
				}else{
					sensorStatus = selectedIndex;
				}
				handle.sendEmptyMessage(0);
				uiHandler.sendEmptyMessage(0);
			}else{
				handle.sendEmptyMessage(1);
			}

			XMLPull.function = null;	// 更新 获取状态 信息
			issetting = false;
		}
		
	}
	/**
	 * Sends the reset command with no mode switch. A reply status of 0 broadcasts
	 * "adapterrefresh", clears Constant.constant_STOP and finishes the activity.
	 */
	public class resetThread implements Runnable{

		@Override
		public void run() {
			issetting = true;
			executeHttpGet(SYSTEMRESET);
			while(Httpthread.httpruning){
				
			}
			// On success finish is called from the executor thread. The lines below still run
			// afterwards.
			if((XMLPull.function.getStatus() == 0)){
				handle.sendEmptyMessage(0);
				Intent mintent = new Intent();
				mintent.setAction("adapterrefresh");
				sendBroadcast(mintent);	
				Constant.constant_STOP = false;
				finish();
			}
			else {
				handle.sendEmptyMessage(1);
			}
			XMLPull.function = null;
			issetting = false;
		}
		
	}
	//循环录影
	public class cirVideoThread implements Runnable{
		/**
		 * Movie mode first, then CYCL_CMD at the chosen position. A loop-recording reply value of
		 * 0 counts as success and stores SelectCirStatus, which equals the position.
		 */
		@Override
		public void run() {
			issetting = true;
			while(Httpthread.httpruning){
				
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			executeHttpGet(MOVIE_MODE);          //视频模式
			while(Httpthread.httpruning){
				
			}
			
			XMLPull.function = null;	// 更新 获取状态 信息
			// The log line below repeats the URL just sent.
			executeHttpGet(CYCL_CMD[selectedIndex]);
			Log.i(TAG,"录影时长："+CYCL_CMD[selectedIndex]);
			while(Httpthread.httpruning){
			}
			if(XMLPull.function.getCirVideoStatus() == 0){
				cirVideoStatus = SelectCirStatus;
				handle.sendEmptyMessage(0);
				uiHandler.sendEmptyMessage(0);
			}else{
				handle.sendEmptyMessage(1);
			}

			XMLPull.function = null;	// 更新 获取状态 信息
			issetting = false;
		}
		
	}
	/**
	 * Movie mode first, then MOTIONON for position 0 or MOTIONOFF otherwise. A motion reply value
	 * of 0 marks success and stores 1 or 0.
	 */
	public class motionThread implements Runnable{
		@Override
		public void run() {
			issetting = true;
			while(Httpthread.httpruning){
				
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			executeHttpGet(MOVIE_MODE);          //视频模式
			while(Httpthread.httpruning){

			}
			XMLPull.function = null;	// 更新 获取状态 信息
			// Position 0 of onoff means on, so motionStatus is set to 1 on success.
			if(selectedIndex == 0){
				executeHttpGet(MOTIONON);
				while(Httpthread.httpruning){
				}
				if(XMLPull.function.getMotionStatus() == 0){
					motionStatus = 1;
					handle.sendEmptyMessage(0);
					uiHandler.sendEmptyMessage(0);
				}else{
					handle.sendEmptyMessage(1);
				}
				XMLPull.function = null;
			} else {
				executeHttpGet(MOTIONOFF);
				while(Httpthread.httpruning){
				}
				if(XMLPull.function.getMotionStatus() == 0){
					motionStatus = 0;
					handle.sendEmptyMessage(0);
					uiHandler.sendEmptyMessage(0);
				}else{
					handle.sendEmptyMessage(1);
				}
				XMLPull.function = null;
			}
			issetting = false;
		}
	}
	
	/**
	 * Movie mode first, then VOICEON for position 0 or VOICEOFF otherwise. On success the field
	 * ends as 1 for on and 0 for off, which setUIStatus expects.
	 */
	public class voiceThread implements Runnable{

		@Override
		public void run() {
			issetting = true;
			while(Httpthread.httpruning){
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			executeHttpGet(MOVIE_MODE);          //视频模式
			while(Httpthread.httpruning){
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			if(selectedIndex == 0){
				executeHttpGet(VOICEON);
				while(Httpthread.httpruning){
					
				}
				if(XMLPull.function.getAudioStatus() == 0){
					audioStatus = selectedIndex;
					handle.sendEmptyMessage(0);
					// The value drawn by uiHandler is this final 1, set before the redraw message
					// is posted.
					audioStatus = 1;
					uiHandler.sendEmptyMessage(0);
				}else{
					handle.sendEmptyMessage(1);
				}
				XMLPull.function = null;
			} else {
				executeHttpGet(VOICEOFF);
				while(Httpthread.httpruning){
					
				}
				if(XMLPull.function.getAudioStatus() == 0){
					audioStatus = selectedIndex;
					handle.sendEmptyMessage(0);
					audioStatus = 0;
					uiHandler.sendEmptyMessage(0);
				}else{
					handle.sendEmptyMessage(1);
				}
				XMLPull.function = null;
			}
			issetting = false;
		}
		
	}
	/**
	 * Turns the monitor setting on for index 0 and off otherwise. It follows the same pattern as
	 * voiceThread.
	 */
	public class monitorThread implements Runnable{

		@Override
		public void run() {
			issetting = true;
			while(Httpthread.httpruning){
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			executeHttpGet(MOVIE_MODE);          //视频模式
			while(Httpthread.httpruning){
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			if(selectedIndex == 0){
				executeHttpGet(MONITORON);
				while(Httpthread.httpruning){
				}
				if(XMLPull.function.getMonitorStatus() == 0){
					// The field ends as 1 here and as 0 in the off branch before the redraw is
					// posted, matching setUIStatus's 1-means-on rule.
					monitorStatus = selectedIndex;
					handle.sendEmptyMessage(0);
					monitorStatus = 1;
					uiHandler.sendEmptyMessage(0);
				}else{
					handle.sendEmptyMessage(1);
				}
				XMLPull.function = null;
			} else {
				executeHttpGet(MONITOROFF);
				while(Httpthread.httpruning){
				}
				if(XMLPull.function.getMonitorStatus() == 0){
					monitorStatus = selectedIndex;
					handle.sendEmptyMessage(0);
					monitorStatus = 0;
					uiHandler.sendEmptyMessage(0);
				}else{
					handle.sendEmptyMessage(1);
				}
				XMLPull.function = null;
			}
			issetting = false;
		}
		
	}

	/**
	 * Movie mode first, then WDRON for position 0 or WDROFF otherwise. A WDR reply value of 0
	 * marks success and stores 1 or 0.
	 */
	public class wdrThread implements Runnable{

		@Override
		public void run() {
			issetting = true;
			while(Httpthread.httpruning){
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			executeHttpGet(MOVIE_MODE);          //视频模式
			while(Httpthread.httpruning){
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			if(selectedIndex == 0){
				executeHttpGet(WDRON);
				while(Httpthread.httpruning){
					
				}
				if(XMLPull.function.getWdrStatus() == 0){
					wdrStatus = 1;
					handle.sendEmptyMessage(0);
					uiHandler.sendEmptyMessage(0);
				}else{
					handle.sendEmptyMessage(1);
				}
				XMLPull.function = null;
			} else {
				executeHttpGet(WDROFF);
				while(Httpthread.httpruning){
					
				}
				if(XMLPull.function.getWdrStatus() == 0){
					wdrStatus = 0;
					handle.sendEmptyMessage(0);
					uiHandler.sendEmptyMessage(0);
				}else{
					handle.sendEmptyMessage(1);
				}
				XMLPull.function = null;
			}
			issetting = false;
		}
		
	}

	/**
	 * Sets recording size in movie mode. selectedIndex indexes VIDEO_CMD, whose positions equal
	 * the device values.
	 */
	public class videoSizeThread implements Runnable{

		@Override
		public void run() {
			issetting = true;
			while(Httpthread.httpruning){
				
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			executeHttpGet(MOVIE_MODE);          //视频模式
			while(Httpthread.httpruning){
				
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			
			XMLPull.function = null;	// 更新 获取状态 信息
			// Sends VIDEO_CMD at the chosen position. On success the same position is stored,
			// since it equals the par value. Example: "720P" is position 1, sends par=1 and stores
			// 1.
			executeHttpGet(VIDEO_CMD[selectedIndex]);
			while(Httpthread.httpruning){
				
			}
			if(XMLPull.function.getVideoSizeStatus() == 0){
				videoSizeStatus = selectedIndex;
				handle.sendEmptyMessage(0);
				uiHandler.sendEmptyMessage(0);
			}else{
				handle.sendEmptyMessage(1);
			}

			XMLPull.function = null;	// 更新 获取状态 信息
			issetting = false;
		}
		
	}

	/**
	 * Movie mode first, then VIDEO_LIVE_CMD at the chosen position. On success the stored value
	 * comes from SelectLiveStatus (1, 3 or 4), not from the position.
	 */
	public class liveSizeThread implements Runnable{

		@Override
		public void run() {
			issetting = true;
			while(Httpthread.httpruning){
			}
			XMLPull.function = null;	// 更新 获取状态 信息
			executeHttpGet(MOVIE_MODE);          //视频模式
			while(Httpthread.httpruning){

			}

			XMLPull.function = null;	// 更新 获取状态 信息
			// Example: "QVGA" is position 2, sends par=4, and SelectLiveStatus 4 is stored on
			// success.
			executeHttpGet(VIDEO_LIVE_CMD[selectedIndex]);
			while(Httpthread.httpruning){
			}
			if(XMLPull.function.getLiveSizeStatus() == 0){
				liveSizeStatus = SelectLiveStatus;
				handle.sendEmptyMessage(0);
				uiHandler.sendEmptyMessage(0);
			}else{
				handle.sendEmptyMessage(1);
			}

			XMLPull.function = null;	// 更新 获取状态 信息
			issetting = false;
		}
		
	}
	/**
	 * Starts a request without waiting: it builds the URL, raises Httpthread.httpruning and starts
	 * an Httpthread. Callers spin on the flag afterwards and then read XMLPull.function. It also
	 * resets atimeout for closeAcy's bounded waits.
	 */
	public void executeHttpGet(String murl) {
		atimeout=0;
		// 修改SSID时用输入的名称重新编码请求地址
		if(murl.startsWith(SET_SSID)){
			// Any URL starting with SET_SSID is rebuilt from the field input with the one-argument
			// encoder, so the caller's suffix is ignored. input must already be set by the SSID
			// dialog.
			try {
				Log.i(TAG,"--------------------更改ssid3003");
				url = new URL(SET_SSID+URLEncoder.encode(input));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}else{
			try {
				// On a malformed URL the exception is only printed and the previous url field
				// value is requested.
				url=new URL(murl);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		}
		// The flag is raised before the thread starts, so a caller's wait loop cannot see it still
		// false and go on before the request has begun.
		Httpthread.httpruning=true;
		Httpthread myhttp = new Httpthread(url);
		myhttp.start();
	}
}
