/*
 * Shows a waiting screen while a worker thread sends the MOVIE_MODE request, then opens
 * VideoPlayerActivity on success or closes on failure. The worker first waits for any earlier
 * Httpthread, clears XMLPull.function, sends the request and waits again, writing the outcome into
 * isconnected. A main-thread handler polls isconnected, first after 500 ms and then every 100 ms,
 * and acts once it is no longer 2.
 */
package com.zenrira.activity;

import XML.XMLPull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dv.weimaer.R;
import com.example.rtstvlc.Httpthread;
import com.example.rtstvlc.VideoPlayerActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class WaitAcy extends Activity {
	private String curssid;
	private String curpass;
	private URL url;
	public static final String MOVIE_MODE = "http://192.168.1.254/?custom=1&cmd=3001&par=1";
	/**
	 * Counts 100 ms sleeps in the worker's wait loops and is reset between them.
	 */
	public int timeout;
	/**
	 * volatile so the worker's writes are seen by the handler on the main thread.
	 */
	public volatile int isconnected = 2; // 0成功1失败2等待
	/**
	 * Polls made while still waiting; above 52 the handler forces failure.
	 */
	public int checks = 0;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (isconnected == 0) {
					Log.i("WaitAcy", "准备跳转");
					// The screen finishes before starting the player, so it is not left on the
					// back stack behind it.
					finish();
					Intent playIntent = new Intent();
					playIntent.setClass(WaitAcy.this, VideoPlayerActivity.class);
					startActivity(playIntent);
				} else {
					// The first check comes at 500 ms, then every 100 ms. checks reaches 53 at about 5.7
					// s, so the screen gives up near 5.8 s, after the worker's own limits (2.1 s and
					// 3.1 s).
					if (isconnected == 2) {
						checks += 1;
						if (checks > 52) {
							isconnected = 1;
						}
						handler.sendEmptyMessageDelayed(0, 100);
					} else {
						// isconnected is 1 here, set by the worker's timeout or by the poll limit,
						// so the screen just closes.
						finish();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_acy);
		curssid = getIntent().getStringExtra("curssid_o");
		curpass = getIntent().getStringExtra("curpass_o");
		new Thread() {
			public void run() {
				// Waits for a request still in flight; once timeout passes 20 it proceeds anyway.
				while (Httpthread.httpruning) {
					Log.i("WaitAcy", "httprunning = true");
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					timeout += 1;
					if (timeout > 20) {
						break;
					}
				}
				XMLPull.function = null;
				executeHttpGet(MOVIE_MODE);
				timeout = 0;
				// Waits for this request; on timeout it reports failure and returns before
				// isconnected can be set to 0.
				while (Httpthread.httpruning) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					timeout += 1;
					if (timeout > 30) {
						timeout = 0;
						// Message 1 reaches the handler's default case, so failure is carried only
						// by isconnected.
						handler.sendEmptyMessage(1);
						isconnected = 1;
						return;
					}
				}
				// Reached once httpruning reads false; no reply status is read here.
				isconnected = 0;
				super.run();
			};
		}.start();
		// Starts the polling chain that the handler continues by rescheduling itself.
		handler.sendEmptyMessageDelayed(0, 500);
	}

	public void executeHttpGet(String murl) {
		try {
			// Stored in the field; a malformed string leaves the previous value in place and
			// prints a stack trace.
			url = new URL(murl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Httpthread.httpruning = true;
		Httpthread myhttp = new Httpthread(url);
		myhttp.start();
	}
}
