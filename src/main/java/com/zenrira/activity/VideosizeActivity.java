/*
 * Settings screen that sends one of four video size choices to the device over HTTP and shows
 * whether it accepted. Rows rl1 to rl4 map to URL constants; onClick starts an Httpthread through
 * executeHttpGet, spins until Httpthread.httpruning reads false, then checks XMLPull.function's
 * video size status, where 0 means success, and finally sets XMLPull.function to null.
 */
package com.zenrira.activity;

import XML.XMLPull;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dv.weimaer.R;
import com.example.rtstvlc.Httpthread;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class VideosizeActivity extends Activity implements View.OnClickListener {
	/**
	 * The par values do not follow declaration order: 1080P is 0, 720P is 1, WVGA is 2 and VGA is
	 * 3.
	 */
	public static final String MOVIE_SIZE_1080P_FULLRES = "http://192.168.1.254/?custom=1&cmd=2002&par=0";
	public static final String MOVIE_SIZE_720P = "http://192.168.1.254/?custom=1&cmd=2002&par=1";
	public static final String MOVIE_SIZE_VGA = "http://192.168.1.254/?custom=1&cmd=2002&par=3";
	public static final String MOVIE_SIZE_WVGA = "http://192.168.1.254/?custom=1&cmd=2002&par=2";
	public RelativeLayout rl1;
	public RelativeLayout rl2;
	public RelativeLayout rl3;
	public RelativeLayout rl4;
	public RelativeLayout rl5;
	public RadioButton rb1;
	public RadioButton rb2;
	public RadioButton rb3;
	public RadioButton rb4;
	public RadioButton rb5;
	/**
	 * Row index 0 to 3 of the last tapped layout.
	 */
	public int selected;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videosizesetting);
		findview();
	}

	public void findview() {
		this.rb1 = ((RadioButton) findViewById(R.id.radioButton13));
		this.rb2 = ((RadioButton) findViewById(R.id.radioButton23));
		this.rb3 = ((RadioButton) findViewById(R.id.radioButton33));
		this.rb4 = ((RadioButton) findViewById(R.id.radioButton43));
		this.rl1 = ((RelativeLayout) findViewById(R.id.videosizelayout1));
		this.rl2 = ((RelativeLayout) findViewById(R.id.videosizelayout2));
		this.rl3 = ((RelativeLayout) findViewById(R.id.videosizelayout3));
		this.rl4 = ((RelativeLayout) findViewById(R.id.videosizelayout4));
		this.rl1.setOnClickListener(this);
		this.rl2.setOnClickListener(this);
		this.rl3.setOnClickListener(this);
		this.rl4.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videosizelayout1:
		case R.id.videosizelayout2:
		case R.id.videosizelayout3:
		case R.id.videosizelayout4:
			// The rows show 1080P, 720P, WVGA and VGA, so row n sends par n - 1.
			this.selected = Arrays.asList(this.rl1, this.rl2, this.rl3, this.rl4).indexOf(v);
			// The array lists WVGA before VGA so that row 3 sends par 2 and row 4 sends par 3.
			executeHttpGet(new String[] { MOVIE_SIZE_1080P_FULLRES, MOVIE_SIZE_720P, MOVIE_SIZE_WVGA, MOVIE_SIZE_VGA }[this.selected]);
			// Blocks the UI thread until Httpthread.httpruning reads false, then reads the reply
			// status.
			while (Httpthread.httpruning) {
			}
			// Any nonzero status is shown as failure.
			if (XMLPull.function.getVideoSizeStatus() == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.setsuccessful), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.setfailed), Toast.LENGTH_SHORT).show();
			}
			// Cleared after each check, as in the other settings screen and in WaitAcy.
			XMLPull.function = null;
			break;
		}
	}

	/**
	 * httpruning must be set before the thread starts so the wait in onClick covers the whole
	 * request; a malformed URL only prints a stack trace.
	 */
	public void executeHttpGet(String murl) {
		URL url = null;
		try {
			url = new URL(murl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Httpthread.httpruning = true;
		Httpthread myhttp = new Httpthread(url);
		myhttp.start();
	}
}
