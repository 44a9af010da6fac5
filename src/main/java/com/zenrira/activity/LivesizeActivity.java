/*
 * Holds five command URLs for the camera's live-view size and a helper that sends one of them on a
 * background Httpthread. onCreate only inflates the layout. findview() binds three radio buttons
 * and three rows and makes this activity their click listener, and onClick has an empty branch for
 * the first row only.
 */
package com.zenrira.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dv.weimaer.R;
import com.example.rtstvlc.Httpthread;

import java.net.MalformedURLException;
import java.net.URL;

public class LivesizeActivity extends Activity implements View.OnClickListener{
	/**
	 * The par value from 0 to 4 picks the size, in the same query format the other camera settings
	 * use with a different cmd.
	 */
	public final static String MOVIE_LIVE_720P = "http://192.168.1.254/?custom=1&cmd=2010&par=0";
	public final static String MOVIE_LIVE_WVGA = "http://192.168.1.254/?custom=1&cmd=2010&par=1";
	public final static String MOVIE_LIVE_VGA4_3 = "http://192.168.1.254/?custom=1&cmd=2010&par=2";
	public final static String MOVIE_LIVE_VGA16_9 = "http://192.168.1.254/?custom=1&cmd=2010&par=3";
	public final static String MOVIE_LIVE_QVGA = "http://192.168.1.254/?custom=1&cmd=2010&par=4";
	public RadioButton rb1,rb2,rb3,rb4,rb5;
	public RelativeLayout rl1,rl2,rl3,rl4,rl5;
	public int selected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livesizesetting);
	}
	public void findview(){
		rb1 = (RadioButton) findViewById(R.id.radioButton11);
		rb2 = (RadioButton) findViewById(R.id.radioButton21);
		rb3 = (RadioButton) findViewById(R.id.radioButton31);
		
		rl1 = (RelativeLayout) findViewById(R.id.livesizelayout1);
		rl2 = (RelativeLayout) findViewById(R.id.livesizelayout2);
		rl3 = (RelativeLayout) findViewById(R.id.livesizelayout3);
		
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);	
		rl3.setOnClickListener(this);	
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.livesizelayout1:
			
				break;
		}
	}
	/**
	 * Sets Httpthread.httpruning to true before start(), so a caller can wait on the flag right
	 * away. A malformed URL reaches the thread as null.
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
