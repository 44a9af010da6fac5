/*
 * Fills two text views with storage figures. setTx reads free space on the phone's external
 * storage through StatFs. A worker thread asks the device for its free space over HTTP, waits for
 * the reply and posts the result to handler. freesize carries the device figure from the worker
 * thread to the main thread, and message 0 or 1 picks between showing it and showing a fixed text.
 */
package com.zenrira.activity;

import XML.XMLPull;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dv.weimaer.R;
import com.example.rtstvlc.Httpthread;

import java.io.File;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows free space on the phone's external storage. It also shows free space reported by the
 * device in reply to GET_FREE_SPACE.
 */
public class StorageAcy extends Activity {

	public long freesize = 0;
	public  static final String GET_FREE_SPACE="http://192.168.1.254/?custom=1&cmd=3017";
	public URL url;
	private TextView usedTx, restTx;
private static final String TAG="StorageAcy";//用于LOG
Handler handler=new Handler(){
	
	
	@Override
	@SuppressLint("HandlerLeak")
	public void handleMessage(android.os.Message msg) {
		Log.i(TAG, "-------------"+freesize+"----------"+formate(freesize));
		// Message 0 shows freesize in gigabytes with two decimals; message 1 is sent when reading
		// the reply failed.
		switch(msg.what){
		case 0:
			restTx.setText(formate(freesize)+"G");
			break;
			
		case 1:
			restTx.setText("未获取");
			break;
		}
		
	};
};
	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storage_acy);

		initView();
		// The request runs off the main thread because devicefreespace sleeps while it polls.
		new Thread(new devicefreespace()).start();
		setTx();
	}
	private void initView() {
		usedTx = (TextView) findViewById(R.id.storage_used);
		restTx = (TextView) findViewById(R.id.storage_rest);
		back = (Button) findViewById(R.id.storage_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
//*****************************获取购买的内存容量和用的内存**************************************************//
	public void setTx() {
		// 获取可用存储控件->获得路径->获取SD卡的状态
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// 资源文件布置好之后，可以获取SD卡的路径
			File path = android.os.Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(path.getPath());// 获取SD卡的信息
			long blockSize = statfs.getBlockSize();
			long totalBlocks = statfs.getBlockCount();
			long availaBlock = statfs.getAvailableBlocks();
			// Free bytes are available blocks times block size, so 2,621,440 blocks of 4096 bytes
			// is 10,737,418,240 bytes, which formate shows as 10.0.
			double rest = availaBlock * blockSize;
			double used = totalBlocks * blockSize - availaBlock * blockSize;
			usedTx.setText(formate(rest)+ "G");
			System.out.println(used + "++++" + rest);

		}

	}
	public String formate(double size) {

		// Divides by 1024^3 and rounds half up to two places; the result is a double, so trailing
		// zeros drop, and 1,610,612,736 bytes gives "1.5".
		double gigaBytes = size / (1024 * 1024 * 1024);
		Log.i(TAG, "-------"+gigaBytes);
		BigDecimal dGigaBytes = new BigDecimal(gigaBytes);
		double roundedGigaBytes = dGigaBytes.setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		return "" + roundedGigaBytes;
	}
	public void  executeHttpGet(String murl){
		
		
		try {
			url = new URL(murl);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Httpthread.httpruning = true;
		Httpthread myhttp = new Httpthread(url);
		myhttp.start();
		
	}
	/**************************************************************
	 * 
	 * 设备剩余空间
	 *******************/
	public class devicefreespace implements Runnable {
		@Override
		public void run() {
			int i = 0;
			try {
				executeHttpGet(GET_FREE_SPACE);
				
					// Polls every 100 ms and breaks out on the thirty-first poll, so the reply has
					// about 3 s to clear the flag.
					while (Httpthread.httpruning) {
						try {
							
							Thread.sleep(100);
							i++;
							if (i > 30) {
								break;
							}
						} catch (Exception e) {
							continue;
						}
					}
					// After a timeout i is 31, so nothing is posted and the text keeps its old
					// value.
					if(i<=30){
					freesize = XMLPull.function.getValue();
					handler.sendEmptyMessage(0);
					}
					// The parsed result is cleared after each attempt so a later request cannot
					// reuse this reply.
					XMLPull.function =null;
					
		

			} catch (Exception e) {
				// Any failure, such as a missing parsed result, resets freesize to 0 and posts
				// message 1.
				freesize=0;
				handler.sendEmptyMessage(1);
			
			}
		}
	}

}
