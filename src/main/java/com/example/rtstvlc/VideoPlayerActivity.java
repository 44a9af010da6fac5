/*
 * Shows a camera's live stream through LibVLC and drives the camera with HTTP GET commands.
 * executeHttpGet starts an Httpthread and raises the static Httpthread.httpruning flag. Callers
 * spin until the flag drops, read the parsed reply from the static XMLPull.function, then set it
 * back to null. A setting change usually clears battery_on to end the polling thread, stops
 * playback, sends its commands, restarts live view and playback, and starts a new
 * Batterylevelthread. Background pollers report through handlers, chiefly batteryhander, whose
 * codes drive the record indicator, the toasts and message 12, which finishes the activity.
 */
package com.example.rtstvlc;

import Method.Constant;
import Method.LocUtil;
import Method.ScreenBean;
import Method.ScreenBrightnessTool;
import Method.Shinning;
import Method.ToastCommom;

import XML.SocketXMLPull;
import XML.XMLPull;
import XML.log;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dv.weimaer.R;
import com.zenrira.wifilist.ConnectWifi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.Util;
import org.videolan.vlc.WeakHandler;

import ui_method.PreferenceUtil;

/**
 * Implements IVideoPlayer so LibVLC can report video geometry through setSurfaceSize(), and
 * View.OnClickListener so one onClick() serves the overlay buttons registered in findViewById().
 * Many fields are public or static and are read and written by the worker threads declared inside
 * the class as well as by the main thread.
 */
@SuppressWarnings("deprecation")
public class VideoPlayerActivity extends Activity implements IVideoPlayer,
		View.OnClickListener {
	public final static String TAG = "VLC/VideoPlayerActivity";

	private ImageButton mLock;
	/**
	 * Flips on each tap of the lock button in mLockListener. screenstatus carries the same state,
	 * but lockScreen() and unlockScreen() also write it to the "SP_camone" preferences.
	 */
	private boolean mIsLocked = false;

	/**
	 * Camera settings as raw codes. setmovieliveopen() first reads them from the GET_CURRENT_STATE
	 * reply, and they change again only after the camera confirms a change with status 0. The
	 * dialogs in onClick() translate between these codes and list rows: for example, picSizeStatus
	 * 4 is row 0 and cirVideoStatus 3 is row 2.
	 */
	private int audioStatus;
	private int sensorStatus;
	private int wdrStatus;
	private int motionStatus;
	private int picSizeStatus;
	private int videoSizeStatus;
	private int cirVideoStatus;
	private int liveSizeStatus;
	private TextView chargePercent;
	private TextView changePercent;

	/**
	 * When true, setmovieliveopen() calls lockScreen() before it talks to the camera. lockScreen()
	 * and unlockScreen() set it and save it under "screenstatus".
	 */
	public boolean screenstatus = false;

	private String curpass;
	private String curssid;

	private TextView clockText;
	private RelativeLayout preViewLayout;

	/**
	 * Photos end up in this folder. downloadjpg first writes temp.jpg under myjpgtempPath and then
	 * renames it into this folder. Both paths end with a slash, so file names are appended to them
	 * directly.
	 */
	String myjpgPath = Environment.getExternalStorageDirectory()
			+ "/CARDV/PHOTO/";
	String myjpgtempPath = Environment.getExternalStorageDirectory()
			+ "/CARDV/";
	private FrameLayout buttonLayout;
	private RelativeLayout topLayout, leftLayout, rightLayout, buttomLayout,midlayout;
	/**
	 * True while the four overlay bars are shown. fadein() and fadeout() set it, and
	 * onTouchEvent() reads it to choose which of the two to run.
	 */
	private boolean isVisible = true;
	/**
	 * setAnimations() reloads these on each fadein() or fadeout() call, so each call attaches
	 * fresh animation instances to the bars.
	 */
	private Animation in, out, leftin, leftout, rightin, rightout, topin, topout;
	private ImageView cam_battery_level;
	private TextView videoTime;
	private TextView preview;
	private Button videoRecord;
	private Button snapShot;
	private Button voice;
	public Button video;
	public Button live;
	public Button picture;
	private Button data;
	private Button back;
	private ImageView chargeLogo;
	private ImageView battery_image;
	private Button WDR;
	private Button gsen;
	private Button motion;
	private Button timer;
	private Button redShin;
	private Button download;
	private Button showTime;
	private Button picAcy;
	private ImageView pic;
	private Button midsysvoice,midsyslight;
	private ProgressBar downprogressbar;
	public  ProgressDialog  dialog;
	/**
	 * Value shown by the download progress dialog. progressbarhandle raises it by one for each
	 * message 1 and resets it to 0 on message 2.
	 */
	public  int  progre=0;
	private Button btnlight,btnvoice;
	public ListView VidSelect;
	public ListView PicSelect;
	/**
	 * Loop flag of socketgetthread. It is static, so every instance of this activity shares it:
	 * setmovieliveopen() sets it before starting the threads and onDestroy() clears it.
	 */
	public static boolean issocketthread = false;

	/**
	 * The capture thread sets this once the capture reply and its file entry are read. It is
	 * checked after live view is back, to choose between starting downloadjpg and sending message
	 * 7.
	 */
	public boolean ispicturesucceed = false;

	private AudioManager mAudioManager;
	private int mAudioMax;

	private boolean isFull = true;
	private SeekBar midseekbar;
	private float mVol;

	private TextView mInfo;

	private TextView mTitle;
	private TextView mSysTime;
	private boolean mShowing;
	private ImageButton mPlayPause;

	/**
	 * Message codes for mHandler. SHOW_PROGRESS is accepted there but does nothing.
	 */
	private static final int SHOW_PROGRESS = 2;
	private static final int FADE_OUT = 1;
	private static final int FADE_IN = 4;

	/**
	 * Layout modes that changeSurfaceSize() reads through mCurrentSize. In this class mCurrentSize
	 * keeps its initial SURFACE_16_9.
	 */
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;
	/**
	 * A message code for mHandler, not a layout mode. It shares the value 3 with SURFACE_FILL, but
	 * the two are compared in different switches, so they do not collide.
	 */
	private static final int SURFACE_SIZE = 3;
	private int mCurrentSize = SURFACE_16_9;

	private SurfaceView mSurface;
	private SurfaceHolder mSurfaceHolder;
	private FrameLayout mSurfaceFrame;
	private LibVLC mLibVLC;
	private String mLocation;

	/**
	 * Starts at -1, so the first system UI visibility callback always differs from it and triggers
	 * a resize.
	 */
	private int mUiVisibility = -1;

	/**
	 * Video geometry stored by setSurfaceSize() and used by changeSurfaceSize(). The visible sizes
	 * can be smaller than the decoded buffer sizes, and mSarNum / mSarDen give the sample aspect
	 * ratio.
	 */
	private int mVideoHeight;
	private int mVideoWidth;
	private int mVideoVisibleHeight;
	private int mVideoVisibleWidth;
	private int mSurfaceYDisplayRange;
	private int mSarNum;
	private int mSarDen;

	private FrameLayout mLayout;

	/**
	 * Milliseconds: after onTouchEvent() shows the overlay, it hides it again 15 s later unless
	 * another touch comes first.
	 */
	private static final int OVERLAY_TIMEOUT = 15000;
	private static final int OVERLAY_INFINITE = 3600000;
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_VOLUME = 1;
	private static final int TOUCH_BRIGHTNESS = 2;
	private static final int TOUCH_SEEK = 3;

	private int mMaxVolume;
	private int mTouchAction;
	private boolean mSwitchingView;
	private boolean mEndReached;

	private float mTouchY, mTouchX;
	private int mVolume = -1;

	private boolean mDisplayRemainingTime = false;

	private int mScreenOrientation;

	private static final String PLAY_FROM_VIDEOGRID = "org.videolan.vlc.gui.video.PLAY_FROM_VIDEOGRID";

	/**
	 * Tracks saved for setESTracks(). An audio value of -1 means there is nothing to restore. For
	 * subtitles, -1 is itself a value passed to setSpuTrack, so -2 marks nothing to restore.
	 */
	private int mLastAudioTrack = -1;
	private int mLastSpuTrack = -2;

	/**
	 * Tick counter shared by the timed wait loops. Each tick is a 100 ms sleep, and a count above
	 * 30 (about 3.1 s) counts as no reply. executeHttpGet() resets it, and so do the loops once a
	 * wait succeeds.
	 */
	public int atimeout = 0;
	/**
	 * Passed to expandMedia() in endReached(). It stays -1 in this class.
	 */
	private int savedIndexPosition = -1;
	private boolean mDragging;
	private boolean mEnableJumpButtons;

	private TextView mTextShowInfo;
	private boolean isRecording = false;
	private boolean isRunRecording;

	private ConnectWifi connectWifi;
	private GestureDetector gestDetector;
	private int height;
	private int width;
	private int finNum = 0;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.vlc_player);
		// The sdfull case of batteryhander later shows the full-card notice through this instance.
		toastCommon =  ToastCommom.createToastConfig();
		PreferenceUtil.init(VideoPlayerActivity.this);
		// Index into the translated string arrays at the end of the class. Each of those arrays
		// holds 11 entries, so 0 to 10 are valid. The index is 0 when the "chinaorusa" preference
		// is unset.
		language=PreferenceUtil.getInt("chinaorusa", 0);
		// Labels of the sensitivity dialog, rows 0 to 3. GSENCMD holds the command for each row.
		GSEN=new String[]{"OFF","LOW","MID","HIGH"};
	    // Views must be bound before setmovieliveopen(), which sets the WDR and voice button
	    // images. They must also be bound before the receivers are registered, because
	    // BatteryReceiver writes to chargePercent as soon as it runs.
	    findViewById();
		setReceiver();
		setContentReceiver();
		startClock();
		// Stays true until onDestroy() clears it.
		Constant.constant_ISPLAYED=true;
		// Must run before changeVolume() or the sysvoice button, both of which scale with
		// mMaxVolume.
		initVolumeBright();
		setmovieliveopen();
		// initVlc() opens the stream only after setmovieliveopen() has asked the camera for live
		// view. If setmovieliveopen() gave up after a timeout, message 12 is already queued and
		// finishes the activity once onCreate() returns.
		initVlc();

	}

	@SuppressLint("SimpleDateFormat")
	public void setmovieliveopen() {
		if (screenstatus) {
			lockScreen();
		}

		// Waits up to about 3 s, 31 ticks of 100 ms, for a request that is already running to
		// finish.
		while (Httpthread.httpruning) {
			try {
				Log.i(TAG, "--httpruning");
				Thread.sleep(100);
				atimeout++;
				if (atimeout > 30) {
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// On timeout it sends message 12, which shows the not-connected toast and finishes the
		// activity. It returns before any poller thread is started.
		if (atimeout > 30) {
			Log.i(TAG, "--atimeout");
			batteryhander.sendEmptyMessage(12);
			atimeout = 0;
			return;
		}
		// Cleared before each command, so the reply read afterwards belongs to that command and
		// not to an earlier one.
		XMLPull.function = null;
		executeHttpGet(GET_CURRENT_STATE);
		// Unlike the first wait, this one has no tick limit; it ends only when httpruning drops.
		while (Httpthread.httpruning) {
		}

		// If no reply was parsed, XMLPull.function is still null from the clearing above. The
		// NullPointerException is caught, and the fields keep their previous values, which are 0
		// on first start.
		try {
			picSizeStatus = XMLPull.function.getPicSizeStatus();
			videoSizeStatus = XMLPull.function.getVideoSizeStatus();
			cirVideoStatus = XMLPull.function.getCirVideoStatus();
			wdrStatus = XMLPull.function.getWdrStatus();
			motionStatus = XMLPull.function.getMotionStatus();
			audioStatus = XMLPull.function.getAudioStatus();
			liveSizeStatus = XMLPull.function.getLiveSizeStatus();
			sensorStatus = XMLPull.function.getSensorStatus();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		XMLPull.function = null;
		// The phone's date and time go to the camera as two separate commands, the date as
		// yyyy-MM-dd and the time as HH:mm:ss, each appended to its URL.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		SimpleDateFormat stimeFormat = new SimpleDateFormat("HH:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		String mtime = stimeFormat.format(new java.util.Date());
		executeHttpGet(SET_date + date);
		while (Httpthread.httpruning) {
		}
		XMLPull.function = null;
		executeHttpGet(SET_time + mtime);
		while (Httpthread.httpruning) {
		}
		XMLPull.function = null;

		// Live view must be on before LibVLC opens the stream in initVlc().
		executeHttpGet(START_LIVE_VIEW);
		while (Httpthread.httpruning) {
		}
		XMLPull.function = null;
		// Asks whether the camera is recording. A value of 0 sends stoprecord and any other value
		// sends videoRecording, so the record button and the blinking indicator match the camera.
		// A null reply throws, and the exception is ignored.
		executeHttpGet(WIFIAPP_CMD_MOVIE_RECORDING_TIME);
		while (Httpthread.httpruning) {
		}
		try {
			if (XMLPull.function.getValue() == 0) {
				batteryhander.sendEmptyMessage(stoprecord);
			} else {
				Log.i(TAG, "WIFIAPP_CMD_MOVIE_RECORDING_TIME--\u542f\u52a8\u5f55\u5f71");
				batteryhander.sendEmptyMessage(videoRecording);
			}
			XMLPull.function = null;
		} catch (Exception e) {

		}

		// Started only after the synchronous commands above, so its first request does not overlap
		// them.
		batterylevel = new Batterylevelthread();
		batterylevel.start();

		// The flag is set before the threads start so their loops run. Socketthread is wrapped in
		// a Thread but also kept in noticechannel, so onDestroy() can close its msocket.
		issocketthread = true;
		noticechannel = new Socketthread();
		socketthread = new Thread(noticechannel);
		socketthread.start();
		socketgetthread = new Thread(new socketgetthread());
		socketgetthread.start();

		// Shows the WDR and audio states read from GET_CURRENT_STATE. setWdrStatus() also sets
		// isHDRon, which the WDR button reads later.
		setWdrStatus(wdrStatus);
		setAudioStatus(audioStatus);
	}

	/**
	 * Only shows a long toast: status 1 gives one message and any other value gives the other.
	 * Nothing is sent to the camera.
	 */
	public void setMotionStatus(int status) {
		if (status == 1) {
			Toast.makeText(getApplicationContext(), "\u79fb\u52a8\u4fa6\u6d4b\u6253\u5f00", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getApplicationContext(), "\u79fb\u52a8\u4fa6\u6d4b\u5173\u95ed", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Status 1 means on. The leftWDR case reads the isHDRon set here to choose between
	 * MOVIE_HDR_off and MOVIE_HDR_on.
	 */
	public void setWdrStatus(int status) {
		if (status == 1) {
			WDR.setBackgroundResource(R.drawable.player_wdr_on);
			isHDRon = true;
		} else {
			WDR.setBackgroundResource(R.drawable.player_wdr_off);
			isHDRon = false;
		}
	}

	/**
	 * Status 1 means on. The voice button reads isVoice to choose between MOVIE_AUDIO_OFF and
	 * MOVIE_AUDIO_ON.
	 */
	public void setAudioStatus(int status) {
		if (status == 1) {
			voice.setBackgroundResource(R.drawable.devicevoiceon);
			isVoice = true;
		} else {
			voice.setBackgroundResource(R.drawable.devicevoiceoff);
			isVoice = false;
		}
	}

	private void initVlc() {
		// Checks 1.5 s from now whether playback has started; see case 0 in myHandler. The flag is
		// cleared first, so an earlier session's playback does not count.
		isMediaPlayerPlaying = false;
		myHandler.sendEmptyMessageDelayed(0,1500);
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		// On ICS and later, a change of system UI visibility reruns setSurfaceSize() with the
		// stored geometry. Comparing against mUiVisibility skips repeats of the same value.
		if (Util.isICSOrLater())
			getWindow().getDecorView()
					.findViewById(android.R.id.content)
					.setOnSystemUiVisibilityChangeListener(
							new View.OnSystemUiVisibilityChangeListener() {
								@Override
								public void onSystemUiVisibilityChange(
										int visibility) {
									if (visibility != mUiVisibility) {
										setSurfaceSize(mVideoWidth,
												mVideoHeight,
												mVideoVisibleWidth,
												mVideoVisibleHeight, mSarNum,
												mSarDen);
										mUiVisibility = visibility;
									}
								}
							});

		mTitle = (TextView) findViewById(R.id.player_overlay_title);
		mSysTime = (TextView) findViewById(R.id.player_overlay_systime);
		// Stored as a string preference. "4" is ActivityInfo.SCREEN_ORIENTATION_SENSOR. A value of
		// 100 means the current orientation from getScreenOrientation() is requested instead.
		mScreenOrientation = Integer.valueOf(pref.getString(
				"screen_orientation_value", "4"));
		mEnableJumpButtons = pref.getBoolean("enable_jump_buttons", false);

		mPlayPause = (ImageButton) findViewById(R.id.player_overlay_play);
		mPlayPause.setVisibility(View.GONE);

		mLock = (ImageButton) findViewById(R.id.lock_overlay_button);
		mLock.setOnClickListener(mLockListener);

		mSurface = (SurfaceView) findViewById(R.id.player_surface);
		mSurfaceHolder = mSurface.getHolder();
		mSurfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);

		// YV12 is used only from Gingerbread on, and RV16 selects RGB_565. Any other value,
		// including the empty default, falls to RGBX_8888.
		String chroma = pref.getString("chroma_format", "");
		if (Util.isGingerbreadOrLater() && chroma.equals("YV12")) {
			mSurfaceHolder.setFormat(ImageFormat.YV12);
		} else if (chroma.equals("RV16")) {
			mSurfaceHolder.setFormat(PixelFormat.RGB_565);
		} else {
			mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
		}
		// mSurfaceCallback hands the surface to LibVLC once it has a size and takes it back when
		// the surface is destroyed.
		mSurfaceHolder.addCallback(mSurfaceCallback);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		mSwitchingView = false;
		mEndReached = false;

		// If LibVLC cannot start, the method returns with mLibVLC still null and without
		// registering eventHandler. updateOverlayPausePlay() and onDestroy() check for that null.
		try {
			mLibVLC = Util.getLibVlcInstance();
		} catch (LibVlcException e) {
			Log.d(TAG, "LibVLC initialisation failed");
			return;
		}
		// Opens the camera's RTSP stream. encounteredError() and onRestart() open the same
		// address.
		mLibVLC.readMedia("rtsp://192.168.1.254/xxxx.mov");

		// Routes LibVLC events to VideoPlayerEventHandler. onDestroy() removes this handler again.
		EventHandler em = EventHandler.getInstance();
		em.addHandler(eventHandler);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setRequestedOrientation(mScreenOrientation != 100 ? mScreenOrientation
				: getScreenOrientation());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reset here, so a later onDestroy() stops LibVLC unless handleVout() sets the flag again.
		mSwitchingView = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the layout for the new window size, using the geometry LibVLC last reported.
		setSurfaceSize(mVideoWidth, mVideoHeight, mVideoVisibleWidth,
				mVideoVisibleHeight, mSarNum, mSarDen);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void setSurfaceSize(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		// LibVLC calls this through IVideoPlayer. A zero width or height is ignored. The values
		// are only stored here; posting SURFACE_SIZE makes changeSurfaceSize() touch the views on
		// mHandler's thread.
		if (width * height == 0)
			return;
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoVisibleHeight = visible_height;
		mVideoVisibleWidth = visible_width;
		mSarNum = sar_num;
		mSarDen = sar_den;
		Message msg = mHandler.obtainMessage(SURFACE_SIZE);
		mHandler.sendMessage(msg);
	}

	private final View.OnClickListener mLockListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each tap flips mIsLocked and applies the new state.
			if (mIsLocked) {
				mIsLocked = false;
				unlockScreen();
			} else {
				mIsLocked = true;
				lockScreen();
			}
		}
	};

	private void lockScreen() {
		// Rotation is frozen only when the orientation setting is sensor-driven: with
		// SCREEN_ORIENTATION_LOCKED on API 18 and later, and before that by requesting the
		// orientation computed from the current rotation. The icon and the saved state change in
		// either case.
		if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			} else {
				setRequestedOrientation(getScreenOrientation());
			}
		}
		mLock.setBackgroundResource(R.drawable.ic_lock_glow);
		screenstatus = true;
		SharedPreferences sp = getSharedPreferences("SP_camone", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("screenstatus", screenstatus);
		editor.commit();
	}

	private void unlockScreen() {
		// Goes back to sensor rotation only when that was the setting. mShowing is cleared and the
		// unlocked state is saved.
		if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		mLock.setBackgroundResource(R.drawable.ic_lock);

		mShowing = false;
		screenstatus = false;
		SharedPreferences sp = getSharedPreferences("SP_camone", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("screenstatus", screenstatus);
		editor.commit();
	}

	private void updateOverlayPausePlay() {
		// Runs after every event that VideoPlayerEventHandler handles, so the play icon follows
		// the player state.
		if (mLibVLC == null)
			return;

		mPlayPause
				.setBackgroundResource(mLibVLC.isPlaying() ? R.drawable.ic_pause
						: R.drawable.ic_play);
	}

	/**
	 * A WeakHandler subclass refers to the activity weakly, so holding this handler does not keep
	 * the activity strongly. Once getOwner() returns null, events are dropped.
	 */
	private final Handler eventHandler = new VideoPlayerEventHandler(this);

	private void endReached() {
		// A result of 0 is logged as an expanded playlist. Any other result sets mEndReached, so
		// handleVout() no longer treats a lost video track as a switch; it then finishes the
		// activity and clears Httpthread.isSocketException.
		if (mLibVLC.getMediaList().expandMedia(
				savedIndexPosition) == 0) {
			Log.d(TAG, "Found a video playlist, expanding it");
			eventHandler
					.postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 1000);
		} else {
			mEndReached = true;
			finish();
			Httpthread.isSocketException=false;
		}

	}

	private static class VideoPlayerEventHandler extends
			WeakHandler<VideoPlayerActivity> {
		public VideoPlayerEventHandler(VideoPlayerActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoPlayerActivity activity = getOwner();

			if (activity == null)
				return;

			// The event code arrives in the message bundle under "event"; the switch is keyed on
			// it.
			switch (msg.getData().getInt("event")) {
			case EventHandler.MediaPlayerPlaying:
				Log.i(TAG, "MediaPlayerPlaying");
                // myHandler message 0, posted 1.5 s after initVlc(), reads this static flag to
                // decide whether the stream started.
                isMediaPlayerPlaying=true;
				activity.setESTracks();
				break;
			case EventHandler.MediaPlayerPaused:
				Log.i(TAG, "MediaPlayerPaused");
				break;
			case EventHandler.MediaPlayerStopped:
				Log.i(TAG, "MediaPlayerStopped");
				break;
			case EventHandler.MediaPlayerEndReached:
				Log.i(TAG, "MediaPlayerEndReached");
				activity.endReached();
				break;
			case EventHandler.MediaPlayerVout:
				activity.handleVout(msg);
				break;
			case EventHandler.MediaPlayerPositionChanged:
				break;
			case EventHandler.MediaPlayerEncounteredError:
				Log.i(TAG, "MediaPlayerEncounteredError");
				activity.encounteredError();
				break;
			default:
				Log.e(TAG, String.format("Event not handled (0x%x)", msg
						.getData().getInt("event")));
				break;
			}
			activity.updateOverlayPausePlay();
		}
	}

	/**
	 * Each playback error reopens the stream, so the player keeps retrying for as long as the
	 * activity is open.
	 */
	private void encounteredError() {
		mLibVLC.readMedia("rtsp://192.168.1.254/xxxx.mov");
	}

	private void handleVout(Message msg) {
		// The "data" value is the count of video outputs. When it drops to 0 before the end,
		// mSwitchingView is set, so onDestroy() skips mLibVLC.stop(), and the activity finishes.
		if (msg.getData().getInt("data") == 0 && !mEndReached) {
			Log.i(TAG, "Video track lost, switching to audio");
			mSwitchingView = true;
			finish();
		}
	}

	/**
	 * Runs the overlay fades and the surface resizing on the main thread. Like eventHandler, it is
	 * a WeakHandler.
	 */
	private final Handler mHandler = new VideoPlayerHandler(this);

	private static class VideoPlayerHandler extends
			WeakHandler<VideoPlayerActivity> {
		public VideoPlayerHandler(VideoPlayerActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoPlayerActivity activity = getOwner();
			if (activity == null)
				return;

			switch (msg.what) {
			case FADE_OUT:
				activity.fadeout();
				break;
			case SHOW_PROGRESS:
				break;
			case FADE_IN:
				activity.fadein();
				break;
			case SURFACE_SIZE:
				activity.changeSurfaceSize();
				break;
			}
		}
	}

	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// The format is only logged. attachSurface gives LibVLC the surface and its size, and
			// it runs again on every size or format change.
			if (format == PixelFormat.RGBX_8888)
				Log.d(TAG, "Pixel format is RGBX_8888");
			else if (format == PixelFormat.RGB_565)
				Log.d(TAG, "Pixel format is RGB_565");
			else if (format == ImageFormat.YV12)
				Log.d(TAG, "Pixel format is YV12");
			else
				Log.d(TAG, "Pixel format is other/unknown");
			mLibVLC.attachSurface(holder.getSurface(), VideoPlayerActivity.this, width, height);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Detaches before the surface goes away, so LibVLC stops drawing into it.
			mLibVLC.detachSurface();
		}
	};

	private void changeSurfaceSize() {
		int dw = getWindow().getDecorView().getWidth();
		int dh = getWindow().getDecorView().getHeight();

		// Width and height are swapped when they disagree with the configured orientation, so a
		// 1080 x 1920 window reported in landscape becomes 1920 x 1080.
		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (dw > dh && isPortrait || dw < dh && !isPortrait) {
			int d = dw;
			dw = dh;
			dh = d;
		}

		// Nothing changes while the window size or the video size is still unknown.
		if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
			Log.e(TAG, "Invalid surface size");
			return;
		}

		double ar, vw;
		// Sample aspect ratio: with sar 4/3 and a visible 720 x 576 picture, vw is 960 and ar is
		// 960 / 576, about 1.67. With square samples, the visible size is used unchanged.
		double density = (double) mSarNum / mSarDen;
		if (density == 1.0) {
			vw = mVideoVisibleWidth;
			ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
		} else {
			vw = mVideoVisibleWidth * density;
			ar = vw / mVideoVisibleHeight;
		}

		double dar = (double) dw / (double) dh;

		// With the default SURFACE_16_9 on a 1280 x 800 window, dar is 1.6, which is below 16/9.
		// So dh becomes (int)(1280 / 1.778) = 720 and dw stays 1280. On a wider window the width
		// is cut instead.
		switch (mCurrentSize) {
		case SURFACE_BEST_FIT:
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;
		case SURFACE_FIT_HORIZONTAL:
			dh = (int) (dw / ar);
			break;
		case SURFACE_FIT_VERTICAL:
			dw = (int) (dh * ar);
			break;
		case SURFACE_FILL:
			break;
		case SURFACE_16_9:
			ar = 16.0 / 9.0;
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;
		case SURFACE_4_3:
			ar = 4.0 / 3.0;
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;
		case SURFACE_ORIGINAL:
			dh = mVideoVisibleHeight;
			dw = (int) vw;
			break;
		}

		// The buffer keeps the full decoded size, and the view is scaled so its visible part fills
		// dw x dh. A 1920 x 1088 buffer showing 1920 x 1080 in a 1280 x 720 frame gets 1280 x 725.
		// The frame itself is then set to dw x dh.
		mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
		lp.width = mVideoWidth * dw / mVideoVisibleWidth;
		lp.height = mVideoHeight * dh / mVideoVisibleHeight;
		mSurface.setLayoutParams(lp);

		lp = mSurfaceFrame.getLayoutParams();
		lp.width = dw;
		lp.height = dh;
		mSurfaceFrame.setLayoutParams(lp);

		mSurface.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lift acts, and every event is consumed. If the overlay is shown, it is
		// hidden now: any pending FADE_OUT is dropped and message 15 closes the volume or
		// brightness panel. Otherwise the overlay is shown and FADE_OUT is scheduled after
		// OVERLAY_TIMEOUT.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (isVisible) {
				mHandler.removeMessages(FADE_OUT);
				mHandler.sendEmptyMessage(FADE_OUT);
				batteryhander.sendEmptyMessage(15);
			} else {
				fadein();
				mHandler.sendEmptyMessageDelayed(FADE_OUT, OVERLAY_TIMEOUT);
			}
			break;
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void dimStatusBar(boolean dim) {
		// Does nothing before Honeycomb or without a navigation bar. On Jelly Bean and later
		// without a combined bar, the layout is kept stable under a hidden navigation bar. When
		// dim is true, combined-bar devices get low profile and others hide navigation.
		if (!Util.isHoneycombOrLater() || !Util.hasNavBar())
			return;
		int layout = 0;
		if (!Util.hasCombBar() && Util.isJellyBeanOrLater()) {
			layout |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			layout |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		}

		if (dim) {
			layout |= Util.hasCombBar() ? View.SYSTEM_UI_FLAG_LOW_PROFILE
					: View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		mSurface.setSystemUiVisibility(layout);
	}

	private void setESTracks() {
		// Restores the saved tracks once the player reports playing, then resets the sentinels so
		// a later playing event does not apply them again.
		if (mLastAudioTrack >= 0) {
			mLibVLC.setAudioTrack(mLastAudioTrack);
			mLastAudioTrack = -1;
		}
		if (mLastSpuTrack >= -1) {
			mLibVLC.setSpuTrack(mLastSpuTrack);
			mLastSpuTrack = -2;
		}
	}

	private int getScreenRotation() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int rotation = 0;
		// From Froyo on, getRotation is called by reflection, and any failure leaves 0
		// (ROTATION_0). Older releases use getOrientation.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			try {
				Method rotationMethod = display.getClass().getDeclaredMethod(
						"getRotation");
				rotation = (Integer) rotationMethod.invoke(display);
			} catch (Exception e) {
			}
		} else {
			rotation = display.getOrientation();
		}
		return rotation;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int getScreenOrientation() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int rot = getScreenRotation();
		// Finds the device's natural shape from the current width and height, flipped when the
		// screen is turned by 90 or 270 degrees. A phone held sideways reports 1920 x 1080 at
		// ROTATION_90, so defaultWide becomes false, and the second table returns LANDSCAPE.
		boolean defaultWide = display.getWidth() > display.getHeight();
		if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270)
			defaultWide = !defaultWide;
		if (defaultWide) {
			switch (rot) {
			case Surface.ROTATION_0:
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_90:
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			case Surface.ROTATION_180:
				// Reverse orientations need Froyo; earlier releases get the plain orientation
				// instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				else
					return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_270:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				else
					return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			default:
				return 0;
			}
		} else {
			switch (rot) {
			case Surface.ROTATION_0:
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			case Surface.ROTATION_90:
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_180:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				else
					return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			case Surface.ROTATION_270:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				else
					return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			default:
				return 0;
			}
		}
	}

	/**
	 * Static flag for a full memory card. Socket notice -7 and the sdfull message set it, and
	 * onStop() clears it. While it is set, record taps only repeat the full-card notice.
	 */
	public static boolean isSDfull = false;
	private String timeS;

	@Override
	protected void onDestroy() {
		try {
			// Clearing battery_on ends the poller's loop, and interrupt() wakes it from its sleep.
			// A null batterylevel throws, and the exception is ignored.
			battery_on = false;
			batterylevel.interrupt();
			batterylevel = null;
		} catch (Exception e) {
		}
		// Ends the notice poller, and Socketthread once its held connection is closed, so a screen
		// opened later is the only one that takes the camera's notices. Ends the clock thread too.
		issocketthread = false;
		istimeron = false;
		try {
			// A null noticechannel, left behind when setmovieliveopen() returned early, throws
			// here, and the exception is ignored.
			noticechannel.msocket.close();
		} catch (Exception e) {
		}
		// Both receivers were registered in onCreate(), and the battery one was replaced in
		// onRestart(), so each is unregistered exactly once here.
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(contentReceiver);
		// LibVLC is left running when handleVout() is switching away.
		if (mLibVLC != null && !mSwitchingView)
			mLibVLC.stop();
		EventHandler em = EventHandler.getInstance();
		em.removeHandler(eventHandler);
		mAudioManager = null;
		Constant.constant_ISPLAYED=false;
		super.onDestroy();
	}

	/**
	 * On return, ends the old battery thread, puts the camera back into movie mode and live view
	 * and starts a new battery thread. It then opens the stream if LibVLC was never created, or
	 * resumes playback otherwise.
	 */
	@Override
	protected void onRestart() {
		try {
			battery_on = false;
			batterylevel.interrupt();
		} catch (Exception e) {
		}
		// The camera is asked for movie mode and live view before the stream is reopened or
		// resumed. Both waits have no tick limit.
		executeHttpGet(MOVIE_MODE);
		while (Httpthread.httpruning) {
		}
		executeHttpGet(START_LIVE_VIEW);
		while (Httpthread.httpruning) {
		}
		XMLPull.function = null;
		// Unregisters and then registers again, so exactly one BatteryReceiver is registered for
		// onDestroy() to remove.
		unregisterReceiver(batteryReceiver);
		setReceiver();
		// battery_on must be true before the new thread starts, or its loop ends at once.
		battery_on = true;
		batterylevel = new Batterylevelthread();
		batterylevel.start();
		if (mLibVLC == null) {
			try {
				mLibVLC = Util.getLibVlcInstance();
			} catch (LibVlcException e) {
				Log.d(TAG, "LibVLC initialisation failed");
				return;
			}
			mLibVLC.readMedia("rtsp://192.168.1.254/xxxx.mov");
		} else {
			mLibVLC.play();
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pause playback while the keyguard is shown
				if (mLibVLC != null && mLibVLC.isPlaying()) {
					KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
					if (km.inKeyguardRestrictedInputMode())
						mLibVLC.pause();
				}
			}
		}, 500);

		// Files in mSubtitleSelectedFiles are added on every resume. The list starts empty and is
		// not filled in this class.
		if (mSubtitleSelectedFiles.size() > 0) {
			for (String file : mSubtitleSelectedFiles) {
				Log.i(TAG, "Adding user-selected subtitle " + file);
				mLibVLC.addSubtitleTrack(file);
			}
		}
	}

	@Override
	protected void onStop() {
		// Clears the full-card flag when the activity leaves the screen, so record taps are no
		// longer blocked until a new notice or sdfull message sets it again.
		isSDfull = false;
		super.onStop();
	}

	/**
	 * Loop flag of delayThread. Once onDestroy() clears it, the thread ends after its current
	 * sleep and one more clock update.
	 */
	private boolean istimeron = true;
	/**
	 * millis is passed to Thread.sleep, so it is in milliseconds; startClock() uses 500. The thread
	 * sends message 0 to updateHandler after every sleep until onDestroy() clears istimeron.
	 */
	private class  delayThread extends Thread{
		int millis;
		public delayThread(int millis) {
			this.millis=millis;
		}
		@Override
		public void run() {
			while (istimeron) {
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				updateHandler.sendEmptyMessage(0);
			}
			
		}
	} 
	private void startClock() {
		// Refreshes the clock text about twice a second.
		new delayThread(500).start();
	}
	
	/**
	 * Created together with the activity on the main thread, so clockText is set there. toTime()
	 * pads hours and minutes, so 9 and 5 give 09:05.
	 */
	private Handler updateHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			Calendar c = Calendar.getInstance();
			String hour = toTime(c.get(Calendar.HOUR_OF_DAY));
			String minute = toTime(c.get(Calendar.MINUTE));
			timeS = hour + ":" + minute;
			clockText.setText(timeS);

			super.handleMessage(msg);
		}
	};

	private String toTime(int i) {
		String timeS;
		// Values 0 to 9 get a leading zero: 7 becomes "07", while 12 stays "12".
		if (i < 10) {
			timeS = "0" + i;
		} else {
			timeS = "" + i;
		}
		return timeS;
	}

	/**
	 * Reads the system brightness setting, a 0 to 255 value, and returns 0 when the setting is not
	 * found.
	 */
	public static int getScreenBrightness(Activity activity) {
		int value = 0;
		ContentResolver contentResolver = activity.getContentResolver();
		try {
			value = Settings.System.getInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		return value;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Camera commands written as HTTP GET URLs: cmd selects the function, and par or str carries
	 * the value. They are sent with executeHttpGet(), and the reply is read from XMLPull.function.
	 */
	public final static String PLAYBACK_MODE = "http://192.168.1.254/?custom=1&cmd=3001&par=2";
	public final static String MOVIE_MODE = "http://192.168.1.254/?custom=1&cmd=3001&par=1";
	public final static String CAPTURE_MODE = "http://192.168.1.254/?custom=1&cmd=3001&par=0";
	
	public final static String HTTP = "http://192.168.1.254/?custom=1";
	public final static String POWER_OFF_3 = "http://192.168.1.254/?custom=1&cmd=3007&par=1";
	public final static String HEARTBEAT = "http://192.168.1.254/?custom=1&cmd=3016";

	public final static String MOVIE_HDR_on = "http://192.168.1.254/?custom=1&cmd=2004&par=1";
	public final static String MOVIE_HDR_off = "http://192.168.1.254/?custom=1&cmd=2004&par=0";

	public final static String MOVIE_SIZE_1080P_FULLRES = "http://192.168.1.254/?custom=1&cmd=2002&par=0";
	public final static String MOVIE_SIZE_720P = "http://192.168.1.254/?custom=1&cmd=2002&par=1";
	public final static String MOVIE_SIZE_WVGA = "http://192.168.1.254/?custom=1&cmd=2002&par=2";
	public final static String MOVIE_SIZE_VGA = "http://192.168.1.254/?custom=1&cmd=2002&par=3";

	public final static String START_CAPTURE = "http://192.168.1.254/?custom=1&cmd=1001";

	public final static String STOP_RECORD = "http://192.168.1.254/?custom=1&cmd=2001&par=0";
	public final static String START_RECORD = "http://192.168.1.254/?custom=1&cmd=2001&par=1";

	public final static String START_LIVE_VIEW = "http://192.168.1.254/?custom=1&cmd=2015&par=1";
	public final static String STOP_LIVE_VIEW = "http://192.168.1.254/?custom=1&cmd=2015&par=0";

	public final static String MOVIE_LIVE_WVGA = "http://192.168.1.254/?custom=1&cmd=2010&par=1";
	public final static String MOVIE_LIVE_VGA16_9 = "http://192.168.1.254/?custom=1&cmd=2010&par=3";
	public final static String MOVIE_LIVE_VGA4_3 = "http://192.168.1.254/?custom=1&cmd=2010&par=2";
	public final static String MOVIE_LIVE_720P = "http://192.168.1.254/?custom=1&cmd=2010&par=3";
	public final static String MOVIE_LIVE_QVGA = "http://192.168.1.254/?custom=1&cmd=2010&par=4";

	public final static String MOVIE_LIVE_RATE8 = "http://192.168.1.254/?custom=1&cmd=2014&str=800";
	public final static String MOVIE_LIVE_RATE3 = "http://192.168.1.254/?custom=1&cmd=2014&str=300";
	public final static String MOVIE_LIVE_RATE4 = "http://192.168.1.254/?custom=1&cmd=2014&str=400";
	public final static String MOVIE_RECORED_RATE8 = "http://192.168.1.254/?custom=1&cmd=2014&str=800";
	public final static String MOVIE_RECORED_RATE14 = "http://192.168.1.254/?custom=1&cmd=2013&str=1450";

	/**
	 * Callers append the date or time text to these, as setmovieliveopen() and the data case do.
	 */
	public final static String SET_date = "http://192.168.1.254/?custom=1&cmd=3005&str=";
	public final static String SET_time = "http://192.168.1.254/?custom=1&cmd=3006&str=";

	public final static String WIFIAPP_CMD_FILELIST = "http://192.168.1.254/?custom=1&cmd=3015";
	public final static String WIFIAPP_CMD_MOVIE_RECORDING_TIME = "http://192.168.1.254/?custom=1&cmd=2016";
	public final static String Movie_Record_Recording_Time_on = "http://192.168.1.254/?custom=1&cmd=2016&par=1";
	public final static String Movie_Record_Recording_Time_off = "http://192.168.1.254/?custom=1&cmd=2016&par=0";

	public final static String MOVIE_AUDIO_ON = "http://192.168.1.254/?custom=1&cmd=2007&par=1";
	public final static String MOVIE_AUDIO_OFF = "http://192.168.1.254/?custom=1&cmd=2007&par=0";

	public final static String MOVIE_MOTION_ON = "http://192.168.1.254/?custom=1&cmd=2006&par=1";
	public final static String MOVIE_MOTION_OFF = "http://192.168.1.254/?custom=1&cmd=2006&par=0";
	
	/**
	 * Last URL built by executeHttpGet() and handed to the Httpthread it starts.
	 */
	public static URL url;

	public final static String CIRVIDEO1 = "http://192.168.1.254/?custom=1&cmd=2003&par=1";
	public final static String CIRVIDEO3 = "http://192.168.1.254/?custom=1&cmd=2003&par=3";
	public final static String CIRVIDEO5 = "http://192.168.1.254/?custom=1&cmd=2003&par=5";
	public final static String CIRVIDEOOFF = "http://192.168.1.254/?custom=1&cmd=2003&par=0";

	public final static String GSEN0 = "http://192.168.1.254/?custom=1&cmd=2011&par=0";
	public final static String GSEN1 = "http://192.168.1.254/?custom=1&cmd=2011&par=1";
	public final static String GSEN2 = "http://192.168.1.254/?custom=1&cmd=2011&par=2";
	public final static String GSEN3 = "http://192.168.1.254/?custom=1&cmd=2011&par=3";
	public final static String GSEN4 = "http://192.168.1.254/?custom=1&cmd=2011&par=4";

	public final static String SIEZ_12M = "http://192.168.1.254/?custom=1&cmd=1002&par=0";
	public final static String SIEZ_10M = "http://192.168.1.254/?custom=1&cmd=1002&par=1";
	public final static String SIEZ_8M = "http://192.168.1.254/?custom=1&cmd=1002&par=2";
	public final static String SIEZ_5M = "http://192.168.1.254/?custom=1&cmd=1002&par=3";
	public final static String SIEZ_3M = "http://192.168.1.254/?custom=1&cmd=1002&par=4";
	public final static String SIEZ_2M = "http://192.168.1.254/?custom=1&cmd=1002&par=5";
	public final static String SIEZ_2M169 = "http://192.168.1.254/?custom=1&cmd=1002&par=5";
	public final static String SIEZ_VGA = "http://192.168.1.254/?custom=1&cmd=1002&par=6";
	public final static String SIEZ_1D3M = "http://192.168.1.254/?custom=1&cmd=1002&par=7";

	public final static String GET_DOWNLOAD_URL = "http://192.168.1.254/?custom=1&cmd=3025";
	/**
	 * Prefix for photo downloads. The capture thread appends the file path it takes from the
	 * capture reply.
	 */
	public static String WIFIAPP_DOWNLOAD = "http://192.168.1.254";
	public static String GET_CURRENT_STATE = "http://192.168.1.254/?custom=1&cmd=3014";

	public final static String DOWNLOAD_ADD = "http://203.0.113.46:8020/download/filedesc.xml/custom=1";

	public final static String Card_Status = "http://192.168.1.254/?custom=1&cmd=3024";

	public final static String RECORDING_TIME = HTTP + "&cmd=2008";
	public final static String RECORDING_TIME_ON = HTTP + "&cmd=2008"
			+ "&par=1";
	public final static String RECORDING_TIME_OFF = HTTP + "&cmd=2008"
			+ "&par=0";
	public final static String TAKE_A_PICTURE_WHILE_RECODING = "http://192.168.1.254/?custom=1&cmd=2017";
		
	public int selectedVideoSize;
	public int selectedPicSize;

	/**
	 * Indexed by the sensitivity dialog row, 0 to 3. Row 3 sends par=4, which is why a confirmed
	 * row 3 is stored as sensorStatus 4, and a stored value above 3 shows as row 3.
	 */
	public static String[] GSENCMD = {
			"http://192.168.1.254/?custom=1&cmd=2011&par=0",
			"http://192.168.1.254/?custom=1&cmd=2011&par=1",
			"http://192.168.1.254/?custom=1&cmd=2011&par=2",
			"http://192.168.1.254/?custom=1&cmd=2011&par=4" };
	/**
	 * Indexed by the video quality row, which is also the raw videoSizeStatus code, so a confirmed
	 * row is stored as it is.
	 */
	public static String[] VIDEO_CMD = { MOVIE_SIZE_1080P_FULLRES,
			MOVIE_SIZE_720P, MOVIE_SIZE_WVGA, MOVIE_SIZE_VGA };
	/**
	 * Rows 0 to 3 send par 0, 1, 3 and 5. The lefttime case maps cirVideoStatus back to a row in
	 * the same order.
	 */
	public static String[] CYCL_CMD = { CIRVIDEOOFF, CIRVIDEO1, CIRVIDEO3,
			CIRVIDEO5 };

	public boolean ismotionon = false;
	private static String[] GSEN;
	/**
	 * Dialog labels. Each array's order must match its command array: for example, PIC row 0 is
	 * sent as PIC_CMD[0].
	 */
	private static String[] VIDEO = { "1080P  ", "720P   ", "WVGA   ", "VGA   " };
	private static String[] VIDEO_LIVE = { "WVGA   ", "VGA16_9", "QVGA   " };

	private static String[] PIC = { "3M  ", "5M  ", "8M  ", "12M " };
	/**
	 * Rows 0 to 3 send par 4, 3, 2 and 0, matching how the leftPic case maps picSizeStatus to
	 * rows.
	 */
	public static String[] PIC_CMD = { SIEZ_3M, SIEZ_5M, SIEZ_8M, SIEZ_12M };

	private static String[] VIDEOTIME = { "1", "2", "5", "10", "0" };
	private static String[] CYCL = { "OFF  ", "1Min  ", "3Min  ", "5Min " };

	/**
	 * Rows 0 to 2 send par 1, 3 and 4, which the rightVid case stores as liveSizeStatus.
	 */
	public static String[] VIDEO_LIVE_CMD = { MOVIE_LIVE_WVGA,
			MOVIE_LIVE_VGA16_9, MOVIE_LIVE_QVGA };

	private boolean isPicSelect = true;
	private boolean isVidSelect = true;
	/**
	 * The voice button reads isVoice to choose its command. setAudioStatus() and a confirmed
	 * toggle set it.
	 */
	private boolean isVoice = true;
	public boolean isdataon = false;

	private BatteryReceiver batteryReceiver;

	/**
	 * Gate for the camera-setting cases in onClick() and loop flag of Batterylevelthread. A
	 * command sequence clears it to stop polling and sets it again before starting a new poller,
	 * so taps that check it are ignored while a sequence runs.
	 */
	public boolean battery_on = true;

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver runs at once with the phone's
	 * current battery state.
	 */
	public void setReceiver() {
		batteryReceiver = new BatteryReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, filter);
	}

	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			boolean present = intent.getBooleanExtra(
					BatteryManager.EXTRA_PRESENT, false);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			int icon_small = intent.getIntExtra(
					BatteryManager.EXTRA_ICON_SMALL, 0);
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			int temperature = intent.getIntExtra(
					BatteryManager.EXTRA_TEMPERATURE, 0);
			String technology = intent
					.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
			// Phone battery percent: level 45 on scale 100 gives 45, and level 200 on scale 255
			// gives 78 by integer division.
			int num = level * 100 / scale;
			chargePercent.setText(num + "%");

			// Only charging and discharging update the icons; the level drawable gets the raw
			// level. The health and plug switches below have no effect.
			switch (status) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
				chargeLogo.setVisibility(View.VISIBLE);
				battery_image.setImageResource(R.drawable.level);
				battery_image.getDrawable().setLevel(level);
				break;
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				chargeLogo.setVisibility(View.GONE);
				battery_image.setImageResource(R.drawable.level);
				battery_image.getDrawable().setLevel(level);
				break;
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				break;
			}
			switch (health) {
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
				break;
			case BatteryManager.BATTERY_HEALTH_GOOD:
				break;
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				break;
			case BatteryManager.BATTERY_HEALTH_DEAD:
				break;
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				break;
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				break;
			}
			switch (plugged) {
			case BatteryManager.BATTERY_PLUGGED_AC:
				break;
			case BatteryManager.BATTERY_PLUGGED_USB:
				break;
			}

		}
	}

	class ContentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "content_act" broadcast ends this screen. Clearing battery_on first also ends
			// the poller's loop.
			System.out.println("-->ContentReceiver\u63a5\u6536\u5e7f\u64ad");
				battery_on = false;
				VideoPlayerActivity.this.finish();
		}
	}

	private ContentReceiver contentReceiver;
	/**
	 * Raw codes that a dialog stores after a confirmed change. The cycle status starts at 0 and
	 * the live size at 1, which are the codes for row 0 of each dialog.
	 */
	private int SelectCirStatus = 0;
	private int SelectLiveStatus = 1;

	private void setContentReceiver() {
		contentReceiver = new ContentReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("content_act");
		registerReceiver(contentReceiver, filter);
	}

	/**
	 * Static. initVlc() clears it, and the MediaPlayerPlaying event sets it.
	 */
	public static boolean isMediaPlayerPlaying = false;

	/**
	 * Writes the bitmap as a JPEG at quality 100 under myjpgPath. It creates the folder if needed
	 * and replaces any file with the same name.
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
		File dir = new File(myjpgPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(myjpgPath + bitName);
		if (f.exists()) {
			f.delete();
			f.createNewFile();
		} else {
			f.createNewFile();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private File nlibvlc = Environment.getExternalStorageDirectory();

	public void changeBrightness(int percent) {
		// Sets brightness for this window only, mapping 0 to 100 onto 0.0 to 1.0 (40 gives 0.4);
		// the system setting is untouched. mBrightness keeps the percent for the next syslight
		// tap.
		float per=percent/100f;
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		lpa.screenBrightness = per;
		log.log_str(Float.toString(per));
		getWindow().setAttributes(lpa);
		// Restarting message 15 keeps the panel open until 3 s after the last change.
		batteryhander.removeMessages(15);
		mBrightness=percent;
		batteryhander.sendEmptyMessageDelayed(15, 3000);
	}

	@SuppressWarnings("static-access")
	private void initVolumeBright() {
		// Caches the stream maximum for changeVolume() and for the percent shown by the sysvoice
		// button.
		mMaxVolume = LocUtil.getMaxVolume(this);
	}

	/**
	 * Scales the percent to the stream range: 50 with mMaxVolume 15 gives index 8 (rounded). The
	 * result is clamped to 0..mMaxVolume.
	 */
	public void changeVolume(int percent) {
		float per=percent/100f;
		log.log_str(Float.toString(per));
        int index = (int) (mMaxVolume * per + .5f);
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;
        LocUtil.setCurVolume(this, index);
        // As in changeBrightness(), each change pushes the hiding of the panel 3 s further out.
        batteryhander.removeMessages(15);
        batteryhander.sendEmptyMessageDelayed(15, 3000);
	}

	@SuppressWarnings("unused")
	private WifiManager wifiManager;

	public String photodownloadpath;
	public String photodownloadname;
	public boolean ispicturedowned = false;
	
	public Batterylevelthread batterylevel;
	/**
	 * Resets the tick counter, builds url and raises httpruning before starting the thread. A wait
	 * loop that runs straight after therefore sees the request as running even if the thread has
	 * not begun.
	 */
	public void executeHttpGet(String murl) {
		atimeout = 0;
		try {
			url = new URL(murl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Httpthread.httpruning = true;
		new Httpthread(url).start();
	}

		public Thread socketthread = null;
		private Socketthread noticechannel;
		public Thread socketgetthread = null;
		/**
		 * Polls the socket reply every 50 ms until onDestroy() clears issocketthread. Each handled
		 * status clears SocketXMLPull.function so it is acted on once. Any other value stays in
		 * place and is seen again on the next pass.
		 */
		public class socketgetthread implements Runnable{

			@Override
			public void run() {
				while (issocketthread) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (SocketXMLPull.function!=null) {
						try {
							switch (SocketXMLPull.function.getStatus()){
							// -10 is only logged. -7 marks the card full and shows the notice. 1
							// and 2 both post myHandler message 1, which starts or stops recording
							// depending on isRecording; for 1 the message is delayed 200 ms.
							case -10:
								Log.i(TAG,"socket\u8fd4\u56de\u7535\u91cf\u4f4e");
								SocketXMLPull.function = null;
								break;
							case -7:
								isSDfull = true;
								SocketXMLPull.function = null;
								batteryhander.sendEmptyMessage(sdfull);
								Log.i(TAG, "socket\u8fd4\u56de\u5b58\u50a8\u5361\u6ee1,\u8bf7\u6c42\u505c\u6b62\u5f55\u5f71");
								break;
							case 1:
								Log.i(TAG, "socket\u8fd4\u56de\u5f00\u59cb\u5f55\u5f71");
								SocketXMLPull.function = null;
								myHandler.sendEmptyMessageDelayed(1, 200);
								break;
							case 2:
								Log.i(TAG, "socket\u8fd4\u56de\u505c\u6b62\u5f55\u5f71");
								SocketXMLPull.function = null;
								myHandler.sendEmptyMessage(1);
								break;
							}
						} catch (Exception e) {
							Log.i(TAG, "--catch Exception");
							e.printStackTrace();
						}
					}
				}
			}
			
		}
		/**
		 * Created together with the activity, so its messages, including the recording toggle
		 * below, run on the main thread.
		 */
		private Handler myHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				// Runs 1.5 s after initVlc(). Without a playing event, it clears isSocketException
				// and sends message 12 to finish. Otherwise it hides the preview layout that
				// covers the stream.
				case 0:
					if(!isMediaPlayerPlaying){
						Httpthread.isSocketException=false;
						batteryhander.sendEmptyMessage(12);
					}else{
						preViewLayout.setVisibility(View.GONE);
					}
				    break;
				// The same record toggle as the buttomVideo tap, started by a camera notice, but
				// without the battery_on check.
				case 1:
					Log.i(TAG, "videoRecord.performClick");
                    if(isSDfull){
                    	batteryhander.sendEmptyMessage(sdfull);
                    	break;
                    }
					try {
						battery_on = false;
						batterylevel.interrupt();
						batterylevel = null;
						while (Httpthread.httpruning) {}
						if(!isRecording){
							mLibVLC.stop();
							executeHttpGet(START_RECORD);
							while (Httpthread.httpruning) {
								try {
									Thread.sleep(100);
									atimeout++;
									if (atimeout > 30) {
										break;
									}
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							}
							if (atimeout > 30) {
								batteryhander.sendEmptyMessage(12);
								atimeout = 0;
								// On timeout it returns without restarting the poller; message 12
								// then finishes the activity.
								return;
							}
							atimeout = 0;
							// Status 0 confirms the start. The indicator is turned on through the
							// videoRecording message, which checks isSDfull again.
							if(XMLPull.function.getStatus()==0) {
								Log.i(TAG, "------------\u5f55\u5f71\u6307\u4ee4\u53d1\u9001\u6210\u529f684");
								if(isSDfull) {
									batteryhander.sendEmptyMessage(sdfull);
								}else {
									batteryhander.sendEmptyMessage(videoRecording);
								}
							}
							XMLPull.function = null;
							executeHttpGet(START_LIVE_VIEW);
							while (Httpthread.httpruning) {
							}
							XMLPull.function = null;
							mLibVLC.play();
						}else{
							// Stopping clears Downloadservice.videostart before the command is
							// sent. A confirmed stop resets the indicator directly rather than
							// through stoprecord.
							Downloadservice.videostart = false;
							mLibVLC.stop();
							executeHttpGet(STOP_RECORD);
							while (Httpthread.httpruning) {
								try {
									Thread.sleep(100);
									atimeout++;
									if (atimeout > 30) {
										break;
									}
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							}
							
							if (atimeout > 30) {
								batteryhander.sendEmptyMessage(12);
								atimeout = 0;
								return;
							}
							atimeout = 0;
							if(XMLPull.function.getStatus()==0) {
								Shinning.stopFlick(redShin);
								redShin.setVisibility(View.GONE);
								videoRecord.setBackgroundResource(R.drawable.start_shap);
								isRecording = false;
							}
							XMLPull.function = null;
							executeHttpGet(START_LIVE_VIEW);
							while (Httpthread.httpruning) {
							}
							XMLPull.function = null;
							mLibVLC.play();
						}
						battery_on=true;
						batterylevel=new Batterylevelthread();
						batterylevel.start();
					} catch (Exception e) {
						Log.i(TAG, "myHandler.msg:" + 1 + e);
					}
					break;

				}
				super.handleMessage(msg);
			}

		};
	/**
	 * 0 routes the shared seek bar to changeVolume() and 1 to changeBrightness(). The sysvoice and
	 * syslight taps set it.
	 */
	public int voiceorlight=0; 
	
	/**
	 * Binds the views and registers this activity as their click listener. The middle panel with
	 * the seek bar starts hidden.
	 */
	private void findViewById() {
		preViewLayout = (RelativeLayout) findViewById(R.id.preViewLayout);
		buttonLayout = (FrameLayout) findViewById(R.id.video_player_overlay);
		downprogressbar = (ProgressBar) findViewById(R.id.downloadprogressbar);
		midlayout = (RelativeLayout) findViewById(R.id.midLayout);
		midsysvoice = (Button) findViewById(R.id.viewsysvoice);
		midsyslight = (Button) findViewById(R.id.viewsyslight);
		btnlight=(Button) findViewById(R.id.syslight);
		btnvoice=(Button) findViewById(R.id.sysvoice);
		btnlight.setOnClickListener(this);
		btnvoice.setOnClickListener(this);
		midseekbar = (SeekBar) findViewById(R.id.seekbar_self);
		midlayout.setVisibility(View.GONE);
		midsysvoice.setVisibility(View.GONE);
		midsyslight.setVisibility(View.GONE);
		midseekbar.setOnSeekBarChangeListener(new onseekbarchangelistner());
		
		leftLayout = (RelativeLayout) findViewById(R.id.leftLayout);
		data = (Button) findViewById(R.id.data);
		WDR = (Button) findViewById(R.id.leftWDR);
		timer = (Button) findViewById(R.id.lefttime);
		timer.setOnClickListener(this);
		picture = (Button) findViewById(R.id.leftPic);
		picture.setOnClickListener(this);
		video = (Button) findViewById(R.id.leftVid);
		live = (Button) findViewById(R.id.rightVid);
		gsen = (Button) findViewById(R.id.rightGSEN);
		gsen.setOnClickListener(this);
		rightLayout = (RelativeLayout) findViewById(R.id.rightLayout);
		cam_battery_level = (ImageView) findViewById(R.id.cam_battery);
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		clockText = (TextView) findViewById(R.id.charge);
		chargePercent = (TextView) findViewById(R.id.batteryPercent);
		battery_image = (ImageView) findViewById(R.id.battery_imageView);
		chargeLogo = (ImageView) findViewById(R.id.chargeLogo);
		back = (Button) findViewById(R.id.back);
		
		preview = (TextView) findViewById(R.id.preView);
		buttomLayout = (RelativeLayout) findViewById(R.id.buttomLayout);
		snapShot = (Button) findViewById(R.id.buttomPic);
		videoRecord = (Button) findViewById(R.id.buttomVideo);
		voice = (Button) findViewById(R.id.voice);

		redShin = (Button) findViewById(R.id.redShin);

		WDR.setOnClickListener(this);

		data.setOnClickListener(this);

		snapShot.setOnClickListener(this);

		videoRecord.setOnClickListener(this);

		video.setOnClickListener(this);
		live.setOnClickListener(this);
		voice.setOnClickListener(this);
		back.setOnClickListener(this);
		preview.setOnClickListener(this);

		mLayout = (FrameLayout) findViewById(R.id.video_player_overlay);
		mTextShowInfo = (TextView) findViewById(R.id.sizeText);
		
		ScreenBrightnessTool sb = ScreenBrightnessTool.Builder(getApplicationContext());
		 // The 0 to 255 system brightness becomes a percent, so 128 gives about 50.
		 mBrightness= sb.getSystemBrightness()*100/255;
		 Log.i(TAG, "\u5f53\u524d\u4eae\u5ea6\uff1a"+mBrightness);
	}

	/**
	 * The camera-setting cases broadly follow one order. They refuse with message 11 while
	 * recording and act only while battery_on is set. They then clear battery_on, interrupt the
	 * poller, wait for a request in flight, stop playback and send the command. The new state is
	 * applied only on a status 0 reply; afterwards live view and playback restart and a new poller
	 * starts. A timeout sends message 12 instead.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Ignored while a command sequence has battery_on cleared.
			if (battery_on) {
				finish();
			}
			break;
		case R.id.motion:
			try {
				if (battery_on) {
					if (ismotionon) {
						mLibVLC.stop();
						executeHttpGet(MOVIE_MOTION_OFF);
						while (Httpthread.httpruning) {
							try {
								Thread.sleep(100);
								atimeout++;
								if (atimeout > 30) {
									break;
								}
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
						
						if (atimeout > 30) {
							batteryhander.sendEmptyMessage(12);
							atimeout = 0;
							return;
						}
						atimeout = 0;
						if(XMLPull.function.getStatus()==0) {
							motion.setBackgroundResource(R.drawable.player_motion_det_btn_off);
							batteryhander.sendEmptyMessage(6);
						}
						XMLPull.function = null;

						ismotionon = false;

						executeHttpGet(STOP_RECORD);
						while (Httpthread.httpruning) {
						}
						XMLPull.function = null;

						mLibVLC.play();
					} else {
						mLibVLC.stop();
						executeHttpGet(START_RECORD);
						while (Httpthread.httpruning) {
							try {
								Thread.sleep(100);
								atimeout++;
								if (atimeout > 30) {
									break;
								}
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
						
						if (atimeout > 30) {
							batteryhander.sendEmptyMessage(12);
							atimeout = 0;
							return;
						}
						atimeout = 0;

						XMLPull.function = null;
						executeHttpGet(MOVIE_MOTION_ON);
						while (Httpthread.httpruning) {
						}
						if(XMLPull.function.getStatus()==0) {
							motion.setBackgroundResource(R.drawable.player_motion_det_btn_on);
							batteryhander.sendEmptyMessage(6);
						}
						XMLPull.function = null;
						ismotionon=true;

						mLibVLC.play();
					}
					XMLPull.function = null;
				}
			} catch (Exception e) {
			}
			break;
		case R.id.data:
			try {
				if(isRecording) {
					batteryhander.sendEmptyMessage(11);
					break;
				}
				if (battery_on) {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					SimpleDateFormat stimeFormat = new SimpleDateFormat(
							"HH:mm:ss");
					// Used only in the question. The OK handler reads the clock again, so the
					// camera gets the time at confirmation.
					final String date = sDateFormat.format(new java.util.Date());
					final String mtime = stimeFormat.format(new java.util.Date());
					new AlertDialog.Builder(this)
							.setTitle(datelan[language])
							.setMessage(getString(R.string.set_curtime)+ date + "/"
									+ mtime + "?")
							.setPositiveButton(yesstr[language],
									new DialogInterface.OnClickListener() {

										@SuppressLint("SimpleDateFormat")
										public void onClick(
												DialogInterface dialog, int i) {
											battery_on = false;
											batterylevel.interrupt();
											batterylevel = null;
											while (Httpthread.httpruning) {
												try {
													Thread.sleep(100);
													atimeout++;
													if (atimeout > 30) {
														break;
													}
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											if(atimeout<=30){

					 							XMLPull.function = null;
												SimpleDateFormat sDateFormat = new SimpleDateFormat(
														"yyyy-MM-dd");
												SimpleDateFormat stimeFormat = new SimpleDateFormat(
														"HH:mm:ss");
												String date = sDateFormat
														.format(new java.util.Date());
												String mtime = stimeFormat
														.format(new java.util.Date());
												// Live view is stopped around the clock change and
												// started again afterwards.
												mLibVLC.stop();
												executeHttpGet(STOP_LIVE_VIEW);
												while (Httpthread.httpruning) {
													try {
														Thread.sleep(100);
														atimeout++;
														if (atimeout > 40) {
															break;
														}
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
												
												if (atimeout > 30) {
													batteryhander.sendEmptyMessage(12);
													atimeout = 0;
													return;
												}
												atimeout = 0;

												XMLPull.function = null;
												executeHttpGet(SET_date + date);

												while (Httpthread.httpruning) {
												}
												XMLPull.function = null;
												executeHttpGet(SET_time + mtime);

												while (Httpthread.httpruning) {
												}
												// Success is judged only from the date status in the
												// SET_time reply.
												if(XMLPull.function.getDateStatus()==0){
													batteryhander.sendEmptyMessage(6);
												}
												XMLPull.function = null;


												executeHttpGet(START_LIVE_VIEW);
												while (Httpthread.httpruning) {
												}
												XMLPull.function = null;
												mLibVLC.play();
												battery_on = true;
												batterylevel=new Batterylevelthread();
												batterylevel.start();
											}else{
												batteryhander.sendEmptyMessage(12);
												atimeout = 0;
											}

										}
									})
							.setNegativeButton(nostr[language],
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create().show();

				}
			} catch (Exception e) {
			}
			break;
		case R.id.leftWDR:
			try {
				if(isRecording) {
					batteryhander.sendEmptyMessage(11);
					break;
				}
				if (battery_on) {

					battery_on = false;
					batterylevel.interrupt();
					batterylevel = null;
					while (Httpthread.httpruning) {
						try {
							Thread.sleep(100);
							atimeout++;
							if (atimeout > 30) {
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					if (atimeout > 30) {
						batteryhander.sendEmptyMessage(12);
						atimeout = 0;
						return;
					}

					XMLPull.function = null;
					mLibVLC.stop();
					executeHttpGet(STOP_LIVE_VIEW);
					while (Httpthread.httpruning) {
						try {
							Thread.sleep(100);
							atimeout++;
							if (atimeout > 30) {
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					if (atimeout > 30) {
						batteryhander.sendEmptyMessage(12);
						return;
					}

					XMLPull.function = null;
					// No dialog: the command sent is the opposite of isHDRon. The button image and
					// the flag change only when a reply is present with status 0.
					if (isHDRon) {
						executeHttpGet(MOVIE_HDR_off);
						while (Httpthread.httpruning) {
						}
						if(XMLPull.function != null && XMLPull.function.getWdrStatus()==0){
							batteryhander.sendEmptyMessage(6);
							WDR.setBackgroundResource(R.drawable.player_wdr_off);
							isHDRon = false;
						}
						XMLPull.function = null;
					} else {
						executeHttpGet(MOVIE_HDR_on);
						while (Httpthread.httpruning) {
						}
						if(XMLPull.function != null && XMLPull.function.getWdrStatus()==0){
							batteryhander.sendEmptyMessage(6);
							WDR.setBackgroundResource(R.drawable.player_wdr_on);
							isHDRon = true;
						}
						XMLPull.function = null;
					}
					XMLPull.function = null;
					executeHttpGet(START_LIVE_VIEW);
					while (Httpthread.httpruning) {
					}
					XMLPull.function = null;
					mLibVLC.play();
					battery_on = true;
					batterylevel=new Batterylevelthread();
					batterylevel.start();

				}
			} catch (Exception e) {
			}
			break;

		case R.id.leftPic:
			try {
				if(isRecording) {
					batteryhander.sendEmptyMessage(11);
					break;
				}
				if (battery_on) {

					int curChoice=0;
					// Raw codes 4, 3, 2 and 0 map to rows 0 to 3 (3M, 5M, 8M, 12M). Any other code
					// is logged and shown as row 0.
					if(picSizeStatus==4){
						curChoice=0;
					}else if(picSizeStatus==3){
						curChoice=1;
					}else if(picSizeStatus==2){
						curChoice=2;
					}else if(picSizeStatus==0){
						curChoice=3;
					}else{
						Log.i(TAG,"picSizeStatus\u57280\uff0c2\uff0c3\uff0c4\u4ee5\u5916");
					}
					// OK without a tap sends the row shown (row 0 for any other value).
					selectedIndex=curChoice;
					// Preset for an OK without a tap: row 0 stores code 4, and any other row keeps
					// the current code.
					selectedPicSize=curChoice==0?4:picSizeStatus;
						new AlertDialog.Builder(this)
					.setTitle(photosizestr[language])
					.setSingleChoiceItems(PIC, curChoice,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									selectedIndex = which;
									switch (which) {
									case 0:
										selectedPicSize = 4;
										break;
									case 1:
										selectedPicSize = 3;
										break;
									case 2:
										selectedPicSize = 2;
										break;
									case 3:
										selectedPicSize = 0;
										break;
									}
									Log.i(TAG,"selectedPicSize:"+selectedPicSize);
								}
							})
					.setPositiveButton(yesstr[language],
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int i) {
									battery_on = false;
									batterylevel.interrupt();
									batterylevel = null;
									mLibVLC.stop();
									while (Httpthread.httpruning) {
										try {
											Thread.sleep(100);
											atimeout++;
											if (atimeout > 30) {
												break;
											}
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									
									if(atimeout<=30){

										XMLPull.function = null;
										executeHttpGet(PIC_CMD[selectedIndex]);
										Log.i(TAG,"send CMD\uff1a"+PIC_CMD[selectedIndex]);
										while (Httpthread.httpruning) {
											try {
												Thread.sleep(100);
												atimeout++;
												if (atimeout > 40) {
													break;
												}
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
										
										if (atimeout > 30) {
											batteryhander.sendEmptyMessage(12);
											atimeout = 0;
											return;
										}
										atimeout=0;
										Log.i(TAG,"getPicSizeStatus:"+XMLPull.function.getPicSizeStatus());
										// Status 0 confirms the change, and picSizeStatus then
										// takes the code of the chosen row.
										if(XMLPull.function.getPicSizeStatus()==0) {
											batteryhander.sendEmptyMessage(6);
											picSizeStatus=selectedPicSize;
										}
										XMLPull.function = null;
										executeHttpGet(START_LIVE_VIEW);

										while (Httpthread.httpruning) {
										}
										XMLPull.function = null;
										mLibVLC.play();
										battery_on = true;
										batterylevel=new Batterylevelthread();
										batterylevel.start();
									}else{
										batteryhander.sendEmptyMessage(12);
										atimeout=0;
									}

								}
							})
					.setNegativeButton(nostr[language],
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();

				}
			} catch (Exception e) {
			}
			break;

		case R.id.leftVid:
			try {
				if(isRecording) {
					batteryhander.sendEmptyMessage(11);
					break;
				}
				if (battery_on) {
					// Row numbers equal the raw videoSizeStatus codes, so the current code both
					// marks the row and presets selectedIndex for an OK without a tap.
					selectedIndex=videoSizeStatus;
					new AlertDialog.Builder(this)
							.setTitle(videosizestr[language])
							.setSingleChoiceItems(VIDEO, videoSizeStatus,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											selectedIndex = which;
										}
									})

							.setPositiveButton(yesstr[language],
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog, int i) {
											battery_on = false;
											batterylevel.interrupt();
											batterylevel = null;
											mLibVLC.stop();
											while (Httpthread.httpruning) {
												try {
													Thread.sleep(100);
													atimeout++;
													if (atimeout > 30) {
														break;
													}
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											
											if(atimeout<=30){

												XMLPull.function = null;
												executeHttpGet(VIDEO_CMD[selectedIndex]);
												while (Httpthread.httpruning) {
													try {
														Thread.sleep(100);
														atimeout++;
														if (atimeout > 30) {
															break;
														}
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
												
												if (atimeout > 30) {
													batteryhander.sendEmptyMessage(12);
													atimeout = 0;
													return;
												}
												atimeout = 0;
												if(XMLPull.function.getVideoSizeStatus()==0) {
													batteryhander.sendEmptyMessage(6);
													videoSizeStatus = selectedIndex;
												}
												XMLPull.function = null;
												mLibVLC.play();
												battery_on = true;
												batterylevel=new Batterylevelthread();
												batterylevel.start();
											}else{
												batteryhander.sendEmptyMessage(12);
												atimeout = 0;
											}

										}
									})
							.setNegativeButton(nostr[language],
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create().show();
				}
			} catch (Exception e) {
			}
			break;

		case R.id.buttomVideo:
			try {


				// While the card is marked full, a tap only repeats the full-card notice, whether
				// or not recording is running.
				if (isSDfull) {
					batteryhander.sendEmptyMessage(sdfull);
					break;
				}
				if (battery_on) {
					battery_on = false;
					batterylevel.interrupt();
					batterylevel = null;
					// The poller may be in the middle of a request; this wait has no tick limit.
					while (Httpthread.httpruning) {}
					if(!isRecording){
						mLibVLC.stop();
						executeHttpGet(START_RECORD);
						while (Httpthread.httpruning) {
							try {
								Thread.sleep(100);
								atimeout++;
								if (atimeout > 30) {
									break;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						if (atimeout > 30) {
							batteryhander.sendEmptyMessage(12);
							atimeout = 0;
							return;
						}
						atimeout = 0;
						if(XMLPull.function.getStatus()==0) {
							if(isSDfull) {
								Log.i(TAG, "\u5b58\u50a8\u5361\u6ee12491");
								batteryhander.sendEmptyMessage(sdfull);
							}else {
								Log.i(TAG, "\u542f\u52a8\u5f55\u5f712491"+isSDfull);
								batteryhander.sendEmptyMessage(videoRecording);
							}
						}
						XMLPull.function = null;
						executeHttpGet(START_LIVE_VIEW);
						while (Httpthread.httpruning) {
						}
						XMLPull.function = null;
						mLibVLC.play();
					}else{
						Downloadservice.videostart = false;
						mLibVLC.stop();
						executeHttpGet(STOP_RECORD);
						while (Httpthread.httpruning) {
							try {
								Thread.sleep(100);
								atimeout++;
								if (atimeout > 30) {
									break;
								}
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
						
						if (atimeout > 30) {
							batteryhander.sendEmptyMessage(12);
							atimeout = 0;
							return;
						}
						atimeout = 0;
						if(XMLPull.function.getStatus()==0) {
							Shinning.stopFlick(redShin);
							redShin.setVisibility(View.GONE);
							videoRecord.setBackgroundResource(R.drawable.start_shap);
							isRecording = false;
						}
						XMLPull.function = null;
						executeHttpGet(START_LIVE_VIEW);
						while (Httpthread.httpruning) {
						}
						XMLPull.function = null;
						mLibVLC.play();
					}
					
					battery_on=true;
					batterylevel=new Batterylevelthread();
					batterylevel.start();
				}
			} catch (Exception e) {
			}
			break;

		case R.id.buttomPic:
			try {
				if (battery_on) {
					// The whole capture runs on a new thread, since it waits several times and
					// sleeps for 1 s. Its toasts go through batteryhander, and the isRecording
					// check is made inside the thread.
					new Thread() {
						public void run() {
							if (isRecording) {
								batteryhander.sendEmptyMessage(11);
								return;
							} else {
								mLibVLC.stop();
								log.log_str("ss", "\u5f00\u59cb\u62cd\u7167");
								battery_on = false;
								batterylevel.interrupt();
								batterylevel = null;
								while (Httpthread.httpruning) {
									try {
										Thread.sleep(100);
										atimeout++;
										if (atimeout > 30) {
											break;
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								
								if (atimeout > 30) {
									batteryhander.sendEmptyMessage(12);
									atimeout = 0;
									return;
								}
								XMLPull.function = null;

								log.log_str("paizhaochenggon", "\u5373\u5c06CAPTURE_MODE");
								// The camera is switched to capture mode and takes the picture. It
								// is then put back into movie mode with live view before playback
								// resumes.
								executeHttpGet(CAPTURE_MODE);
								while (Httpthread.httpruning) {
									try {
										Thread.sleep(100);
										atimeout++;
										if (atimeout > 30) {
											break;
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								
								if (atimeout > 30) {
									batteryhander.sendEmptyMessage(12);
									atimeout = 0;
									return;
								}
								atimeout = 0;
								XMLPull.function = null;

								log.log_str("paizhaochenggon", "\u5373\u5c06START_CAPTURE");
								executeHttpGet(START_CAPTURE);
								while (Httpthread.httpruning) {
								}
								if (XMLPull.function.getStatus() == 0) {
									try {
										String fpath = XMLPull.myxmlLists.get(0)
												.getFpathString();
										// The reply gives a device path. Backslashes become
										// slashes and the "A:" prefix is dropped before the path
										// is appended to WIFIAPP_DOWNLOAD, so A:\CARDV\PHOTO\x.JPG
										// becomes /CARDV/PHOTO/x.JPG.
										fpath = fpath.replaceAll("\\\\", "/");
										fpath = fpath.replaceAll("A:", "");
										log.log_str(fpath, fpath);
										photodownloadpath = WIFIAPP_DOWNLOAD
												+ fpath;
										photodownloadname = XMLPull.myxmlLists
												.get(0).getNameString();
										// downloadpro shows the progress dialog while the camera
										// returns to movie mode.
										new Thread(new downloadpro()).start();
										ispicturesucceed = true;
										log.log_str("fpath", XMLPull.myxmlLists
												.get(0).getFpathString());
									} catch (Exception e) {
									}
								} else {
									ispicturesucceed = false;
								}
								// Both reply fields are cleared, so the capture's file list is not
								// read as part of the next command's reply.
								XMLPull.myxmlLists = null;
								XMLPull.function = null;
								log.log_str("paizhaochenggon", "\u5373\u5c06MOVIE_MODE");
								executeHttpGet(MOVIE_MODE);
								while (Httpthread.httpruning) {
								}

								XMLPull.function = null;
								executeHttpGet(START_LIVE_VIEW);
								while (Httpthread.httpruning) {
								}

								XMLPull.function = null;
								log.log_str("paizhaochenggon", "\u7ed3\u675fSTART_LIVE_VIEW");
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								// Any failure above, including an exception while reading the file
								// entry, leaves ispicturesucceed false, and message 7 is sent.
								if (ispicturesucceed) {
									ispicturesucceed = false;
									new Thread(new downloadjpg(
											photodownloadpath, photodownloadname)).start();

								} else {
									ispicturesucceed = false;
									batteryhander.sendEmptyMessage(7);
								}
								battery_on = true;
								batterylevel=new Batterylevelthread();
								batterylevel.start();
								mLibVLC.play();
							}
						}
					}.start();

				}
			} catch (Exception e) {
			}
			break;

		case R.id.voice:
			try {
				if (battery_on) {
					battery_on = false;
					batterylevel.interrupt();
					batterylevel = null;
					while (Httpthread.httpruning) {
						try {
							Thread.sleep(100);
							atimeout++;
							if (atimeout > 30) {
								break;
							}
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					
					if (atimeout > 30) {
						batteryhander.sendEmptyMessage(12);
						atimeout = 0;
						return;
					}

					XMLPull.function = null;
					// Playback is not stopped and live view is not restarted here. The audio
					// command follows isVoice and is applied, with a toast, only on a status 0
					// reply.
					if (isVoice == true) {
						executeHttpGet(MOVIE_AUDIO_OFF);
						atimeout=0;
						while (Httpthread.httpruning) {
							try {
								Thread.sleep(100);
								atimeout++;
								if (atimeout > 40) {
									break;
								}
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
						
						if (atimeout > 30) {
							batteryhander.sendEmptyMessage(12);
							atimeout = 0;
							return;
						}
						atimeout=0;
						if(XMLPull.function.getAudioStatus()==0) {
							Toast.makeText(getApplicationContext(),setsuccesstr[language], Toast.LENGTH_SHORT).show();
							voice.setBackgroundResource(R.drawable.devicevoiceoff);
							isVoice = false;
						}
						XMLPull.function = null;
					} else {
						executeHttpGet(MOVIE_AUDIO_ON);
						atimeout=0;
						while (Httpthread.httpruning) {
							try {
								Thread.sleep(100);
								atimeout++;
								if (atimeout > 40) {
									break;
								}
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
						
						if (atimeout > 30) {
							batteryhander.sendEmptyMessage(12);
							atimeout = 0;
							return;
						}
						atimeout=0;
						if(XMLPull.function.getAudioStatus()==0) {
							Toast.makeText(getApplicationContext(),setsuccesstr[language], Toast.LENGTH_SHORT)
								.show();
						voice.setBackgroundResource(R.drawable.devicevoiceon);
						isVoice = true;
						}
						XMLPull.function = null;
					}
					battery_on=true;
					batterylevel=new Batterylevelthread();
					batterylevel.start();
				}
			} catch (Exception e) {
			}
			break;

		case R.id.lefttime:
			try {
				if(isRecording) {
					batteryhander.sendEmptyMessage(11);
					break;
				}
				if (battery_on) {
					int curChoice=0;
					// Raw cycle codes 0, 1, 3 and 5 map to rows 0 to 3. Any other code leaves row
					// 0.
					if(cirVideoStatus==0){
						curChoice=0;
					}else if(cirVideoStatus==1){
						curChoice=1;
					}else if(cirVideoStatus==3){
						curChoice=2;
					}else if(cirVideoStatus==5){
						curChoice=3;
					}
					// OK without a tap sends the row shown (row 0 for any other value).
					selectedIndex=curChoice;
					// Row 0 stores code 0; any other row keeps the current code for an OK without
					// a tap.
					SelectCirStatus=curChoice==0?0:cirVideoStatus;
					new AlertDialog.Builder(this)
							.setTitle(timesizestr[language])
							.setSingleChoiceItems(CYCL, curChoice,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											selectedIndex = which;
											switch (which) {
											case 0:
												SelectCirStatus=0;
												break;
											case 1:
												SelectCirStatus=1;
												break;
											case 2:
												SelectCirStatus=3;
												break;
											case 3:
												SelectCirStatus=5;
												break;
											}
										}

									})

							.setPositiveButton(yesstr[language],
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog, int i) {
											battery_on = false;
											batterylevel.interrupt();
											batterylevel = null;
											while (Httpthread.httpruning) {
												try {
													Thread.sleep(100);
													atimeout++;
													if (atimeout > 30) {
														break;
													}
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											if(atimeout<=30){

												XMLPull.function = null;
												executeHttpGet(CYCL_CMD[selectedIndex]);
												while (Httpthread.httpruning) {
													try {
														Thread.sleep(100);
														atimeout++;
														if (atimeout > 30) {
															break;
														}
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
												
												if (atimeout > 30) {
													batteryhander.sendEmptyMessage(12);
													atimeout = 0;
													return;
												}
												atimeout=0;
												// This case neither stops playback nor restarts live
												// view; only the poller is paused.
												if(XMLPull.function.getCirVideoStatus()==0) {
													batteryhander.sendEmptyMessage(6);
													cirVideoStatus=SelectCirStatus;
												}
												XMLPull.function = null;

												battery_on=true;
												batterylevel=new Batterylevelthread();
												batterylevel.start();
											}else{
												batteryhander.sendEmptyMessage(12);
												atimeout = 0;
											}

										}
									})
							.setNegativeButton(nostr[language],
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create().show();

				}
			} catch (Exception e) {
			}
			break;

		case R.id.rightVid:
			try {
				if(isRecording) {
					batteryhander.sendEmptyMessage(11);
					break;
				}
				if (battery_on) {
					int currenSize=0;
					// Live size codes 1, 3 and 4 map to rows 0 to 2. Any other code leaves row 0.
					if(liveSizeStatus==1){
						currenSize=0;
					}else if(liveSizeStatus==3){
						currenSize=1;
					}else if(liveSizeStatus==4){
						currenSize=2;
					}
					// OK without a tap sends the row shown (row 0 for any other value).
					selectedIndex=currenSize;
					SelectLiveStatus=currenSize==0?1:liveSizeStatus;
					new AlertDialog.Builder(this)
							.setTitle(previewsizestr[language])
							.setSingleChoiceItems(VIDEO_LIVE,
									currenSize,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											selectedIndex = which;
											switch (which) {
											case 0:
												SelectLiveStatus=1;
												break;
											case 1:
												SelectLiveStatus=3;
												break;
											case 2:
												SelectLiveStatus=4;
												break;
											}
										}

									})

							.setPositiveButton(yesstr[language],
									new DialogInterface.OnClickListener() {

										@SuppressLint("ShowToast")
										public void onClick(
												DialogInterface dialog, int i) {
											battery_on = false;
											try {
												batterylevel.interrupt();
											} catch (Exception e1) {
												e1.printStackTrace();
											}
											batterylevel = null;
											mLibVLC.stop();
											while (Httpthread.httpruning) {
												try {
													Thread.sleep(100);
													atimeout++;
													if (atimeout > 30) {
														break;
													}
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											if(atimeout<=30){

												XMLPull.function = null;
												// Live view is stopped before the size change and
												// started again after it. The new code is stored
												// only on status 0.
												executeHttpGet(STOP_LIVE_VIEW);
												while (Httpthread.httpruning) {
													try {
														Thread.sleep(100);
														atimeout++;
														if (atimeout > 40) {
															break;
														}
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
												
												if (atimeout > 30) {
													batteryhander.sendEmptyMessage(12);
													atimeout = 0;
													return;
												}
												atimeout=0;
												XMLPull.function = null;

												executeHttpGet(VIDEO_LIVE_CMD[selectedIndex]);
												while (Httpthread.httpruning) {
												}
												if(XMLPull.function.getLiveSizeStatus()==0){
													batteryhander.sendEmptyMessage(6);
													liveSizeStatus=SelectLiveStatus;
												}
												XMLPull.function = null;
												executeHttpGet(START_LIVE_VIEW);

												while (Httpthread.httpruning) {
												}
												XMLPull.function = null;
												mLibVLC.play();
												battery_on = true;
												batterylevel=new Batterylevelthread();
												batterylevel.start();
											}else{
												batteryhander.sendEmptyMessage(12);
												atimeout = 0;
											}

										}
									})
							.setNegativeButton(nostr[language],
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create().show();
				}
			} catch (Exception e) {
			}
			break;

		case R.id.player_overlay_play:

			// Copies the surface's drawing cache into a new bitmap and saves it as the current
			// millisecond count plus .jpg through saveMyBitmap(). A null cache ends the case.
			Bitmap bitmap = Bitmap.createBitmap(mSurface.getWidth(),
					mSurface.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas bitCanvas = new Canvas(bitmap);
			Bitmap mbitmap = mSurface.getDrawingCache(false);
			if (mbitmap == null) {
				log.log_str("wxw", "mbitmap == null");
				break;
			}
			bitCanvas.drawBitmap(mbitmap, 0, 0, null);
			try {
				saveMyBitmap(System.currentTimeMillis() + ".jpg", bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.rightGSEN:
			try {

				if(isRecording) {
					batteryhander.sendEmptyMessage(11);
					break;
				}
				if (battery_on) {
					// Before the dialog opens, this waits on the main thread for a request that is
					// already running.
					while (Httpthread.httpruning) {
						try {
							Thread.sleep(100);
							atimeout++;
							if (atimeout > 30) {
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					if (atimeout > 30) {
						batteryhander.sendEmptyMessage(12);
						atimeout = 0;
						return;
					}
					
					XMLPull.function = null;
					int senSorChoice=0;
					// Codes above 3 show as row 3, because row 3 sends par=4.
					if(sensorStatus>3){
						senSorChoice=3;
					}else{
						senSorChoice=sensorStatus;
					}
					// OK without a tap sends the row shown.
					selectedIndex=senSorChoice;
					new AlertDialog.Builder(this)
							.setTitle(gsensor[language])
							.setSingleChoiceItems(GSEN, senSorChoice,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											selectedIndex = which;
										}

									})

							.setPositiveButton(yesstr[language],
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog, int i) {
											battery_on = false;
											batterylevel.interrupt();
											batterylevel = null;
											// Unlike the timed loop after it, this first wait has
											// no tick limit.
											while (Httpthread.httpruning) {}
											XMLPull.function = null;
											mLibVLC.stop();
											executeHttpGet(GSENCMD[selectedIndex]);
											while (Httpthread.httpruning) {
												try {
													Thread.sleep(100);
													atimeout++;
													if (atimeout > 30) {
														break;
													}
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											
											if (atimeout > 30) {
												atimeout = 0;
												batteryhander.sendEmptyMessage(12);
											} else {
												atimeout = 0;
												if(XMLPull.function.getSensorStatus()==0) {
													batteryhander.sendEmptyMessage(6);
													if(selectedIndex==3){
														sensorStatus=4;
													}else{
														sensorStatus=selectedIndex;
													}
												}
												XMLPull.function = null;
												mLibVLC.play();
												battery_on = true;
												batterylevel=new Batterylevelthread();
												batterylevel.start();
											}
										}
									})
							.setNegativeButton(nostr[language],
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create().show();
				}
			} catch (Exception e) {
			}
			break;
			
		case R.id.syslight:
			// voiceorlight is set before setProgress(). setProgress() calls onProgressChanged when
			// the value changes, so that callback drives the right target. Message 15 hides the
			// panel after 3 s.
			voiceorlight=1;
			int pro=(int) mBrightness;
			midseekbar.setProgress(pro);
			midlayout.setVisibility(View.VISIBLE);
			midsysvoice.setVisibility(View.GONE);
			midsyslight.setVisibility(View.VISIBLE);
			batteryhander.sendEmptyMessageDelayed(15, 3000);
			break;
		case R.id.sysvoice:
			// Set before setProgress() for the same reason as in the syslight case.
			voiceorlight=0;
			int voi=LocUtil.getCurVolume(getApplicationContext());
			// Current volume as a percent: 7 of 15 gives 46 by integer division, which changeVolume()
			// rounds back to 7.
			int pros=voi*100/mMaxVolume;
			Log.i(TAG, "\u83b7\u53d6\u5f53\u524d\u5a92\u4f53\u97f3\u91cf\uff1a"+pros);
			midseekbar.setProgress(pros);
			midlayout.setVisibility(View.VISIBLE);
			midsysvoice.setVisibility(View.VISIBLE);
			midsyslight.setVisibility(View.GONE);
			batteryhander.sendEmptyMessageDelayed(15, 3000);
			break;
		}
	}

	private boolean isExit = false;

	/**
	 * Two calls within 2 s are needed. The first shows a toast and arms exitHandler to clear
	 * isExit. The second finishes the activity and sends a broadcast that carries only the extra
	 * "lan" set to 10.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, extit_toasttr[language], 500).show();
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			Intent i = new Intent();
			i.putExtra("lan", 10);
			sendBroadcast(i);
		}
	}

	@SuppressLint("HandlerLeak") Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isExit = false;
			super.handleMessage(msg);
		}
	};

	/**
	 * Loads a new instance of each animation, so a bar never shares a running animation from an
	 * earlier call.
	 */
	private void setAnimations() {
		in = AnimationUtils.loadAnimation(this, R.anim.in);
		out = AnimationUtils.loadAnimation(this, R.anim.out);
		leftin = AnimationUtils.loadAnimation(this, R.anim.leftin);
		leftout = AnimationUtils.loadAnimation(this, R.anim.leftout);
		rightin = AnimationUtils.loadAnimation(this, R.anim.rightin);
		rightout = AnimationUtils.loadAnimation(this, R.anim.rightout);
		topin = AnimationUtils.loadAnimation(this, R.anim.topin);
		topout = AnimationUtils.loadAnimation(this, R.anim.topout);
	}

	/**
	 * Shows the four overlay bars, each with a freshly loaded animation, and marks the overlay
	 * visible.
	 */
	public void fadein() {
		setAnimations();
		buttomLayout.setAnimation(out);
		leftLayout.setAnimation(leftout);
		rightLayout.setAnimation(rightout);
		topLayout.setAnimation(topout);
		buttomLayout.setVisibility(View.VISIBLE);
		leftLayout.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.VISIBLE);
		isVisible = true;
	}

	/**
	 * Hides the four overlay bars, each with a freshly loaded animation, and marks the overlay
	 * hidden.
	 */
	public void fadeout() {
		setAnimations();
		buttomLayout.setAnimation(topin);
		leftLayout.setAnimation(leftin);
		rightLayout.setAnimation(rightin);
		topLayout.setAnimation(in);
		buttomLayout.setVisibility(View.GONE);
		leftLayout.setVisibility(View.GONE);
		rightLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
		isVisible = false;
	}

	/**
	 * Polls the camera every 2 s and keeps the record indicator in step with it. Clearing
	 * battery_on and calling interrupt() ends the thread: the interrupted sleep throws, the catch
	 * continues, and the loop test then fails.
	 */
	public class Batterylevelthread extends Thread {
		@Override
		public void run() {
			outer: while (battery_on) {
				try {
					Thread.sleep(2000);
					// Waits for any request in flight, then asks for the recording time and reads
					// its reply. A null reply throws, the catch below absorbs it, and the thread
					// goes back to its 2 s sleep.
					while (Httpthread.httpruning) {
					}
					XMLPull.function = null;
					executeHttpGet(WIFIAPP_CMD_MOVIE_RECORDING_TIME);
					// Up to 51 checks 100 ms apart, about 5.1 s, are allowed for the reply. A
					// reply restarts the outer loop through continue outer.
					int j = 0;
					do {
						if (!Httpthread.httpruning) {
							// Value 0 means not recording. stoprecord is sent only while the
							// screen shows recording, and videoRecording only in the opposite
							// case, so a matching state sends nothing.
							if (XMLPull.function.getValue() == 0) {
								if (isRecording) {
									batteryhander.sendEmptyMessage(stoprecord);
								}
							} else {
								if (!isRecording) {
									Log.i(TAG, "Batterylevelthread--send batteryhander:" + 16);
									batteryhander.sendEmptyMessage(videoRecording);
								}
							}
							XMLPull.function = null;
							continue outer;
						}
						Thread.sleep(100);
						j++;
						log.log_int("j\u5927\u5c0f", j);
					} while (j <= 50);
					// no response in time: treat the device as disconnected
					batteryhander.sendEmptyMessage(12);
				} catch (Exception e) {
					continue;
				}
				// Reached only after message 12 has been sent, so polling ends once the camera is
				// treated as gone.
				break;
			}
		}
	}

	private ArrayList<String> mSubtitleSelectedFiles = new ArrayList<String>();
	public boolean isHDRon = false;
	private ScreenBean screenBean;
	public int language=0;
	/**
	 * Brightness percent from 0 to 100. findViewById() first sets it from the system value, and
	 * changeBrightness() updates it.
	 */
	private float mBrightness = 50;
	public int batteryvalue;
	/**
	 * Codes 0 to 5 pick the camera battery icon in batteryhander, while 16, 17 and 21 are
	 * recording-state messages. They share one switch with the literal codes 6 to 20, so a new
	 * code must not reuse any of them.
	 */
	final int BATTERY_FULL = 0;
	final int BATTERY_MED = 1;
	final int BATTERY_LOW = 2;
	final int BATTERY_FORMMED_CHARGING = 3;
	final int BATTERY_FORMMED_EMPTY = 4;
	final int BATTERY_CHARGING = 5;
	final int videoRecording = 16;
	final int stoprecord = 17;
	final int sdfull = 21;

	/**
	 * Main-thread handler for worker threads and dialogs. 6 is the success toast, 7 and 8 the
	 * picture toasts and 11 the stop-first toast. 12 is the disconnect path and 14 the timed stop.
	 * 15 hides the middle panel and 19 stops through the record button. 16 and 17 turn the
	 * indicator on and off, and 21 marks the card full.
	 */
	@SuppressLint("HandlerLeak") Handler batteryhander = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Sent by the timer runnable. It stops recording on the camera with the same steps as
			// the record button, but its waits have no tick limits.
			case 14:
				Downloadservice.videostart = false;
				battery_on = false;
				batterylevel = null;
				while (Httpthread.httpruning) {
				}
				mLibVLC.stop();
				executeHttpGet(STOP_RECORD);
				while (Httpthread.httpruning) {
				}
				if(XMLPull.function.getStatus()==0) {
					Shinning.stopFlick(redShin);
					redShin.setVisibility(View.GONE);
					videoRecord.setBackgroundResource(R.drawable.start_shap);
					isRecording = false;
				}	
				XMLPull.function = null;
				executeHttpGet(START_LIVE_VIEW);
				while (Httpthread.httpruning) {
				}
				XMLPull.function = null;
				mLibVLC.play();
				battery_on = true;
				batterylevel=new Batterylevelthread();
				batterylevel.start();
				break;
			case 19:

				// performClick() goes through the buttomVideo case of onClick(), which stops
				// recording because isRecording is true.
				if (isRecording) {
					videoRecord.performClick();
				}
				break;
			case 15:
				midlayout.setVisibility(View.GONE);
				midsyslight.setVisibility(View.GONE);
				midsysvoice.setVisibility(View.GONE);
				break;

			case BATTERY_FULL:
				cam_battery_level.setImageResource(R.drawable.cam_battery_full);
				log.log_int(BATTERY_FULL);
				break;
			case BATTERY_MED:
				cam_battery_level.setImageResource(R.drawable.cam_battery_med);
				log.log_int(BATTERY_MED);
				break;
			case BATTERY_LOW:
				cam_battery_level.setImageResource(R.drawable.cam_battery_low);
				log.log_int(BATTERY_LOW);
				break;
			case BATTERY_FORMMED_CHARGING:
				cam_battery_level
						.setImageResource(R.drawable.battery_level_1);
				log.log_int(BATTERY_FORMMED_CHARGING);
				break;
			case BATTERY_FORMMED_EMPTY:
				cam_battery_level
						.setImageResource(R.drawable.battery_level_0);
				log.log_int(BATTERY_FORMMED_EMPTY);
				break;
			case BATTERY_CHARGING:
				cam_battery_level
						.setImageResource(R.drawable.cam_battery_charge);
				log.log_int(BATTERY_CHARGING);
				break;
				
			case 6:
				Toast.makeText(getApplicationContext(), setsuccesstr[language],
					Toast.LENGTH_SHORT).show();
				break;
				
			case 7:
				Toast.makeText(getApplicationContext(), R.string.pic_failed,
						Toast.LENGTH_SHORT)
						.show();
				break;
			case 8:
				Toast.makeText(getApplicationContext(),
						R.string.pic_success,
						Toast.LENGTH_SHORT).show();
			
				break;
			case 9:
			log.log_int(9);
				break;
			case 10:
				Toast.makeText(getApplicationContext(),
						getString(R.string.convert), Toast.LENGTH_SHORT);
				break;
			case 11:
				Toast.makeText(getApplicationContext(),
						stopfirststr[language], Toast.LENGTH_SHORT).show();
				break;
			// The disconnect path: a toast, then playback stops, the record indicator resets and
			// the activity finishes. Any exception is caught.
			case 12:
				try {
					Toast.makeText(getApplicationContext(),
							R.string.deviceunconnected, Toast.LENGTH_SHORT).show();
					mLibVLC.stop();
					Shinning.stopFlick(redShin);
					redShin.setVisibility(View.GONE);
					videoRecord.setBackgroundResource(R.drawable.start_shap);
					isRecording = false;
					finish();
				} catch (Exception e) {
				}

				break;
			// Turns the indicator on, unless the card is marked full, in which case the sdfull
			// message runs instead.
			case videoRecording:
				if (isSDfull) {
					Log.i(TAG, "batteryhandler-16\u505c\u6b62\u5f55\u5f71");
					batteryhander.sendEmptyMessage(sdfull);
					break;
				}
				Log.i(TAG, "batteryhandler-16\u542f\u52a8\u5f55\u5f71");
				redShin.setVisibility(View.VISIBLE);
				Shinning.startFlick(redShin);
				videoRecord.setBackgroundResource(R.drawable.stop_shap);
				isRecording = true;
				break;
			case stoprecord:
				Log.i(TAG, "batteryHandler-17\u505c\u6b62\u5f55\u5f71");
				Shinning.stopFlick(redShin);
				redShin.setVisibility(View.GONE);
				videoRecord.setBackgroundResource(R.drawable.start_shap);
				isRecording = false;
				break;
			case 20:
				videoRecord.setClickable(true);
			case sdfull:
				// Marks the card full, shows the notice through ToastCommom and turns the
				// indicator off. isSDfull then blocks record taps until onStop().
				Log.i(TAG, "\u5b58\u50a8\u5361\u6ee1\uff0c\u505c\u6b62\u5f55\u5f71");
				toastCommon.ToastShow(getApplicationContext(), (ViewGroup) findViewById(R.id.toast_layout_root), "\u5b58\u50a8\u5361\u5df2\u6ee1");
				isSDfull = true;
				Shinning.stopFlick(redShin);
				redShin.setVisibility(View.GONE);
				videoRecord.setBackgroundResource(R.drawable.start_shap);
				isRecording = false;
				break;
			}
		}
	};

	/**
	 * Routes each progress change, whether from the user or from setProgress(), to volume or
	 * brightness according to voiceorlight.
	 */
	public class onseekbarchangelistner implements SeekBar.OnSeekBarChangeListener{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			switch (voiceorlight) {
			case 0:
				changeVolume(progress);
				break;
			case 1:
				changeBrightness(progress);
				break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
	}

	/**
	 * Downloads the captured photo. photoFile() checks the name first, so a name that leaves the
	 * photo folder throws before any network access. The data is written to temp.jpg in reads of
	 * up to 1000 bytes and then renamed into place. Errors are printed and dropped.
	 */
	public class downloadjpg implements Runnable {

		String url;
		String picname;

		public downloadjpg(String myurl, String name) {
			url = myurl;
			picname = name;
		}

		@Override
		public void run() {
			try {
				log.log_str(url, url);
				File dest = photoFile(picname);
				new File(myjpgPath).mkdirs();
				URL picUrl = new URL(url);
				InputStream is = picUrl.openStream();
				File f = new File(myjpgtempPath + "temp.jpg");
				if (f.exists()) {
					f.delete();
					f.createNewFile();
				} else {
					f.createNewFile();
				}
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(f);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				int byteread = 0;
				byte[] buffer = new byte[1000];
				while ((byteread = is.read(buffer, 0, buffer.length)) != -1) {
					fOut.write(buffer, 0, byteread);
					fOut.flush();
				}
				try {
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				f.renameTo(dest);
				is.close();
				ispicturedowned = false;
				is.close();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}

	/**
	 * Resolves the name under myjpgPath and requires the canonical result to lie inside that
	 * folder. "x.jpg" gives .../CARDV/PHOTO/x.jpg, while "../x.jpg" resolves to .../CARDV/x.jpg
	 * and throws IOException.
	 */
	private File photoFile(String name) throws IOException {
		File base = new File(myjpgPath).getCanonicalFile();
		File f = new File(myjpgPath + name).getCanonicalFile();
		if (!f.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return f;
	}

	/**
	 * Row chosen in the open dialog. It is preset before each dialog opens and read by the
	 * dialog's OK handler to index the command arrays.
	 */
	public int selectedIndex;
	public int video_index;

	/**
	 * Drives the progress dialog on a fixed timer, not from the bytes received. Message 0 opens
	 * it, 100 messages 1 about 40 ms apart advance it, and message 2 closes it, about 4 s in all.
	 */
	public class downloadpro implements Runnable {
		@Override
		public void run() {
			progressbarhandle.sendEmptyMessage(0);
			for (int i = 0; i < 100; i++) {
				try {
					progressbarhandle.sendEmptyMessage(1);
					Thread.sleep(8 * 5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			progressbarhandle.sendEmptyMessage(2);
		}
	}

	/**
	 * Waits the given number of minutes, one 60 s sleep each, then sends message 14 to stop
	 * recording.
	 */
	public class timer implements Runnable {
		public int time;

		public timer(Integer time) {
			this.time = time;
		}

		@Override
		public void run() {
			for (int i = 0; i < time; i++) {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			batteryhander.sendEmptyMessage(14);
		}
	}

	/**
	 * Messages sent from one thread arrive in order, so the dialog exists before message 1 uses
	 * it. Message 2 cancels it and resets progre for the next download.
	 */
	Handler progressbarhandle = new Handler() {

		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				dialog = new ProgressDialog(
						VideoPlayerActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setTitle("\u4e0b\u8f7d");
				dialog.setIcon(R.drawable.device_img_download_btn);
				dialog.setMax(100);
				dialog.show();
				break;

			case 1:
				dialog.setProgress(progre);
				progre++;
				break;

			case 2:
				dialog.cancel();
				progre=0;
				break;
			}
		}

	};

	/**
	 * Translated UI texts indexed by language. Each array holds 11 entries, so an entry added for
	 * a new language must be added to every array.
	 */
	public String[] videosizestr = {"\u8bbe\u7f6e\u5f55\u50cf\u8d28\u91cf", "\u8a2d\u7f6e\u9304\u5f71\u8cea\u91cf",
			"set video quality", "R\u00e9glez la qualit\u00e9 vid\u00e9o", "Ajuste la calidad de v\u00eddeo",
			"\u0636\u0628\u0637 \u062c\u0648\u062f\u0629 \u0627\u0644\u0641\u064a\u062f\u064a\u0648",
			"\ube44\ub514\uc624 \ud488\uc9c8\uc744 \uc124\uc815\ud560",
			"\u30d3\u30c7\u30aa\u54c1\u8cea\u3092\u8a2d\u5b9a\u3057\u307e\u3059\u3002",
			"Impostare la qualit\u00e0 video", "Stellen Sie die Videoqualit\u00e4t",
			"\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0430 \u043a\u0430\u0447\u0435\u0441\u0442\u0432\u0430 \u0437\u0430\u043f\u0438\u0441\u0438"};
	public String[] photosizestr = {"\u8bbe\u7f6e\u56fe\u7247\u8d28\u91cf", "\u8a2d\u7f6e\u7167\u7247\u8cea\u91cf",
			"Set picture quality", "D\u00e9finir la qualit\u00e9 de l'image", "Establecer la calidad de imagen",
			"\u062a\u0639\u064a\u064a\u0646 \u062c\u0648\u062f\u0629 \u0627\u0644\u0635\u0648\u0631\u0629",
			"\uc0ac\uc9c4 \ud488\uc9c8 \uc124\uc815", "\u8a2d\u5b9a\u753b\u8cea",
			"Impostare la qualit\u00e0 delle immagini", "Stellen Sie die Bildqualit\u00e4t",
			"\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u0435 \u043a\u0430\u0447\u0435\u0441\u0442\u0432\u043e \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f"};
	public String[] timesizestr = {"\u5f55\u5f71\u6587\u4ef6\u65f6\u957f", "\u9304\u5f71\u6587\u4ef6\u6642\u9577",
			"recording file size", "R\u00e9gler l'heure d'enregistrement", "Establezca el tiempo de grabaci\u00f3n",
			"\u062a\u0639\u064a\u064a\u0646 \u0648\u0642\u062a \u062a\u0633\u062c\u064a\u0644",
			"\uc124\uc815 \ub179\ud654 \uc2dc\uac04", "\u8a2d\u5b9a\u3055\u308c\u305f\u8a18\u9332\u6642\u9593",
			"Imposta tempo di registrazione", "Stellen Sie Aufnahmezeit",
			"\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u0435 \u0432\u0440\u0435\u043c\u044f \u0437\u0430\u043f\u0438\u0441\u0438"};
	public String[] previewsizestr = {"\u8bbe\u7f6e\u9884\u89c8\u8d28\u91cf", "\u8a2d\u7f6e\u9810\u89bd\u8cea\u91cf",
			"Set the preview quality", "R\u00e9glez la qualit\u00e9 de pr\u00e9visualisation",
			"Ajuste la calidad de vista previa",
			"\u0636\u0628\u0637 \u0627\u0644\u062c\u0648\u062f\u0629 \u0627\u0644\u0645\u0639\u0627\u064a\u0646\u0629",
			"\ubbf8\ub9ac\ubcf4\uae30 \ud488\uc9c8\uc744 \uc124\uc815",
			"\u30d7\u30ec\u30d3\u30e5\u30fc\u306e\u54c1\u8cea\u3092\u8a2d\u5b9a\u3057\u307e\u3059",
			"Impostare la qualit\u00e0 di anteprima", "Stellen Sie die Vorschauqualit\u00e4t",
			"\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u0435 \u043a\u0430\u0447\u0435\u0441\u0442\u0432\u043e \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430"};
	public String[] setsuccesstr = {"\u8bbe\u7f6e\u6210\u529f", "\u8a2d\u7f6e\u6210\u529f", "Setting Success",
			"succ\u00e8s R\u00e9glage", "\u00e9xito Configuraci\u00f3n",
			"\u0648\u0636\u0639 \u0627\u0644\u0646\u062c\u0627\u062d", "\uc124\uc815 \uc131\uacf5",
			"\u8a2d\u5b9a\u6210\u529f", "Impostazione Successo", "Einstellen Success",
			"\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0430 \u0423\u0441\u043f\u0435\u0445"};
	public String[] stopfirststr = {"\u8bf7\u5148\u505c\u6b62\u5f55\u5f71", "\u8acb\u5148\u505c\u6b62\u9304\u5f71",
			"Please stop recording", "S'il vous pla\u00eet arr\u00eater l'enregistrement", "Por favor, dejar de grabar",
			"\u064a\u0631\u062c\u0649 \u0627\u0644\u062a\u0648\u0642\u0641 \u0639\u0646 \u062a\u0633\u062c\u064a\u0644",
			"\ub179\ud654\ub97c \uc911\uc9c0\ud558\uc2ed\uc2dc\uc624",
			"\u9332\u753b\u3092\u505c\u6b62\u3057\u3066\u304f\u3060\u3055\u3044",
			"Si prega di interrompere la registrazione", "Bitte beenden Sie die Aufnahme",
			"\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u0440\u0435\u043a\u0440\u0430\u0442\u0438\u0442\u0435 \u0437\u0430\u043f\u0438\u0441\u044c"};
	public String[] yesstr = {"\u786e\u5b9a", "\u78ba\u5b9a", "Determine", "d\u00e9terminer", "determinar",
			"\u062a\u062d\u062f\u064a\u062f", "\uacb0\uc815", "\u6c7a\u5b9a", "determinare", "festzustellen,",
			"\u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0438\u0442\u044c"};
	public String[] nostr = {"\u53d6\u6d88", "\u53d6\u6d88", "Cancel", "annuler", "cancelar",
			"\u0625\u0644\u063a\u0627\u0621", "\ucde8\uc18c", "\u30ad\u30e3\u30f3\u30bb\u30eb", "annullare",
			"Abbrechen", "\u041e\u0442\u043c\u0435\u043d\u0430"};
	public String[] extit_toasttr = {"\u518d\u6309\u4e00\u6b21\u9000\u51fa", "\u518d\u6309\u4e00\u6b21\u9000\u51fa",
			"touch again back", "Appuyez \u00e0 nouveau pour quitter", "Pulse de nuevo para dejar de fumar",
			"\u0627\u0636\u063a\u0637 \u0645\u0631\u0629 \u0623\u062e\u0631\u0649 \u0644\u0625\u0646\u0647\u0627\u0621",
			"\ub2e4\uc2dc \ub20c\ub7ec \uc885\ub8cc\ud569\ub2c8\ub2e4",
			"\u3082\u3046\u4e00\u5ea6\u62bc\u3059\u3068\u7d42\u4e86\u3057\u307e\u3059", "Premere di nuovo per uscire",
			"Erneut dr\u00fccken, um zu beenden", "\u043e\u0442\u043c\u0435\u043d\u0438\u0442\u044c"};
	public String[] gsensor = {"\u91cd\u529b\u611f\u5e94\u7075\u654f\u5ea6",
			"\u91cd\u529b\u611f\u61c9\u9748\u654f\u5ea6", "Gravity sensor sensitivity",
			"La sensibilit\u00e9 du capteur de gravit\u00e9", "Gravedad sensibilidad del sensor",
			"\u062d\u0633\u0627\u0633\u064a\u0629 \u0645\u0633\u062a\u0634\u0639\u0631 \u0627\u0644\u062c\u0627\u0630\u0628\u064a\u0629",
			"\uc911\ub825 \uc13c\uc11c \uac10\ub3c4", "\u91cd\u529b\u30bb\u30f3\u30b5\u30fc\u611f\u5ea6",
			"Sensibilit\u00e0 del sensore di gravit\u00e0", "Schwerkraft-Sensor-Empfindlichkeit",
			"\u0413\u0440\u0430\u0432\u0438\u0442\u0430\u0446\u0438\u044f \u0447\u0443\u0432\u0441\u0442\u0432\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c \u0434\u0430\u0442\u0447\u0438\u043a\u0430"};
	public String[] datelan = {"\u65f6\u95f4\u540c\u6b65", "\u6642\u9593\u540c\u6b65", "Time Synchronization",
			"Synchronisation de l'heure", "sincronizaci\u00f3n de la hora",
			"\u0627\u0644\u0648\u0642\u062a \u0627\u0644\u062a\u0632\u0627\u0645\u0646",
			"\uc2dc\uac04 \ub3d9\uae30\ud654", "\u6642\u523b\u540c\u671f", "tempo di sincronizzazione",
			"Zeitsynchronisation",
			"\u0421\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u044f \u0432\u0440\u0435\u043c\u0435\u043d\u0438"};
	public String[] offstr = {"\u5173\u95ed", "\u95dc\u9589", "shut down", "Fermer", "Cerrar",
			"\u0642\u0631\u064a\u0628", "\uac00\uae4c\uc6b4", "\u30af\u30ed\u30fc\u30ba", "vicino", "in der N\u00e4he",
			"\u0431\u043b\u0438\u0437\u043a\u043e"};
	public String[] lowstr = {"1(\u4f4e)", "1(\u4f4e)", "1(Low)", "1(bas)", "1(baja)",
			"1(\u0645\u0646\u062e\u0641\u0636)", "1(\ub0ae\uc740)", "1(\u30ed\u30fc)", "1(basso)", "1(Low)",
			"1(\u043d\u0438\u0437\u043a\u0438\u0439)"};
	public String[] highstr = {"4(\u9ad8)", "4(\u9ad8)", "4(High)", "4(\u00e9lev\u00e9)", "4(alta)",
			"4(\u0627\u0631\u062a\u0641\u0627\u0639)", "4(\ub192\uc740)", "4(\u30cf\u30a4)", "4(alto)", "4(Hoch)",
			"4(\u0432\u044b\u0441\u043e\u043a\u0438\u0439)"};
	public String[] tip_title = {"\u63d0\u793a", "\u63d0\u793a", "tips", "tips", "tips", "tips", "tips", "tips", "tips",
			"tips", "tips"};
	public String[] tip_msg = {"\u6062\u590d\u5f55\u5f71\uff1f", "\u6062\u5fa9\u9304\u97f3\uff1f",
			"Recovery Recording\uff1f", "Recovery Recording\uff1f", "Recovery Recording\uff1f",
			"Recovery Recording\uff1f", "Recovery Recording\uff1f", "Recovery Recording\uff1f",
			"Recovery Recording\uff1f", "Recovery Recording\uff1f", "Recovery Recording\uff1f"};
	/**
	 * Created in onCreate() and used by the sdfull case of batteryhander for the full-card notice.
	 */
	private ToastCommom toastCommon;
}
