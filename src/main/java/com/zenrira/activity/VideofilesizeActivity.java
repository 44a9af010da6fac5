/*
 * Settings screen that sends one of four par values for the same device command over HTTP and
 * reports the reply. Each of four rows maps to a URL constant; onClick starts an Httpthread
 * through executeHttpGet, waits until Httpthread.httpruning reads false, then reads the circular
 * video status from XMLPull.function, where 0 means success. XMLPull.function is set to null after
 * each check.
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

public class VideofilesizeActivity extends Activity implements View.OnClickListener {
	/**
	 * All four constants send the same command and differ only in par (1, 3, 5, 0); onClick picks
	 * one by row index.
	 */
	public static final String CIRVIDEO1 = "http://192.168.1.254/?custom=1&cmd=2003&par=1";
	public static final String CIRVIDEO3 = "http://192.168.1.254/?custom=1&cmd=2003&par=3";
	public static final String CIRVIDEO5 = "http://192.168.1.254/?custom=1&cmd=2003&par=5";
	public static final String CIRVIDEOOFF = "http://192.168.1.254/?custom=1&cmd=2003&par=0";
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
	 * Index 0 to 3 of the tapped row among rl1 to rl4.
	 */
	public int selected;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videofilesetting);
		findview();
	}

	public void findview() {
		this.rb1 = ((RadioButton) findViewById(R.id.radioButton14));
		this.rb2 = ((RadioButton) findViewById(R.id.radioButton24));
		this.rb3 = ((RadioButton) findViewById(R.id.radioButton34));
		this.rb4 = ((RadioButton) findViewById(R.id.radioButton44));
		this.rl1 = ((RelativeLayout) findViewById(R.id.videofilelayout1));
		this.rl2 = ((RelativeLayout) findViewById(R.id.videofilelayout2));
		this.rl3 = ((RelativeLayout) findViewById(R.id.videofilelayout3));
		this.rl4 = ((RelativeLayout) findViewById(R.id.videofilelayout4));
		this.rl1.setOnClickListener(this);
		this.rl2.setOnClickListener(this);
		this.rl3.setOnClickListener(this);
		this.rl4.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videofilelayout1:
		case R.id.videofilelayout2:
		case R.id.videofilelayout3:
		case R.id.videofilelayout4:
			// The rows show off, 1, 3 and 5 minutes.
			this.selected = Arrays.asList(this.rl1, this.rl2, this.rl3, this.rl4).indexOf(v);
			// The array order, not the constant order above, fixes the mapping: index 0 sends par
			// 0 and index 2 sends par 3.
			executeHttpGet(new String[] { CIRVIDEOOFF, CIRVIDEO1, CIRVIDEO3, CIRVIDEO5 }[this.selected]);
			// Spins on the UI thread until Httpthread.httpruning reads false; the status is read
			// only after that.
			while (Httpthread.httpruning) {
			}
			// A status of 0 is shown as success, any other value as failure.
			if (XMLPull.function.getCirVideoStatus() == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.setsuccessful), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.setfailed), Toast.LENGTH_SHORT).show();
			}
			// Cleared after use; WaitAcy also sets it to null before its own request.
			XMLPull.function = null;
			break;
		}
	}

	/**
	 * A malformed URL only prints a stack trace and hands Httpthread a null URL. httpruning is set
	 * true before start so the wait loop in onClick cannot read false before the thread runs.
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
