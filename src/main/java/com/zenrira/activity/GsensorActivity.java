package com.zenrira.activity;

import XML.XMLPull;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

public class GsensorActivity extends Activity implements View.OnClickListener{
	public final static String GSEN0 = "http://192.168.1.254/?custom=1&cmd=2011&par=0";
	public final static String GSEN1 = "http://192.168.1.254/?custom=1&cmd=2011&par=1";
	public final static String GSEN2 = "http://192.168.1.254/?custom=1&cmd=2011&par=2";
	public final static String GSEN3 = "http://192.168.1.254/?custom=1&cmd=2011&par=3";
	public final static String GSEN4 = "http://192.168.1.254/?custom=1&cmd=2011&par=4";
	public RadioButton rb1,rb2,rb3,rb4,rb5;
	public RelativeLayout rl1,rl2,rl3,rl4,rl5;
	/**
	 * Row index (0 to 3) of the last level the camera confirmed; this is the value stored under
	 * "currentsensor".
	 */
	public int currentsensor;
	public int selected;
	/**
	 * Indexed by row position, so row 3 sends GSEN4 (par=4); GSEN3 is not in this table.
	 */
	private String[] GSENCMD = {
		GSEN0,GSEN1,GSEN2,GSEN4,
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gsensorsetting);
		findview();
		SharedPreferences sp = getSharedPreferences("SP_camone",  
                Context.MODE_PRIVATE);
		// With nothing saved yet the default of 2 checks the third button; a stored value outside
		// 0 to 3 leaves every button unchecked.
		currentsensor=sp.getInt("currentsensor", 2);
		switch(currentsensor){
			case 0:	rb1.setChecked(true);break;
			case 1:	rb2.setChecked(true);break;
			case 2:	rb3.setChecked(true);break;
			case 3:	rb4.setChecked(true);break;
	}
	}
	public void findview(){
		rb1 = (RadioButton) findViewById(R.id.radioButton12);
		rb2 = (RadioButton) findViewById(R.id.radioButton22);
		rb3 = (RadioButton) findViewById(R.id.radioButton32);
		rb4 = (RadioButton) findViewById(R.id.radioButton42);
		
		rl1 = (RelativeLayout) findViewById(R.id.gsensorlayout1);
		rl2 = (RelativeLayout) findViewById(R.id.gsensorlayout2);
		rl3 = (RelativeLayout) findViewById(R.id.gsensorlayout3);
		rl4 = (RelativeLayout) findViewById(R.id.gsensorlayout4);
		
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.gsensorlayout1:
			case R.id.gsensorlayout2:
			case R.id.gsensorlayout3:
			case R.id.gsensorlayout4:{
				// The tapped row's position is its index in GSENCMD.
				selected = Arrays.asList(rl1, rl2, rl3, rl4).indexOf(v);
				executeHttpGet(GSENCMD[selected]);
				// wait for the request thread to finish
				while (Httpthread.httpruning) {}
				// A status of 0 counts as success, so a failed request leaves both the field and
				// the saved preference at the previous level.
				if (XMLPull.function.getSensorStatus() == 0) {
					currentsensor = selected;
					Toast.makeText(getApplicationContext(),getString(R.string.setsuccessful), Toast.LENGTH_SHORT)
							.show();
					SharedPreferences sp = getSharedPreferences("SP_camone",  
	                        Context.MODE_PRIVATE);  
	                SharedPreferences.Editor editor = sp.edit();  
	                editor.putInt("currentsensor", currentsensor);
	                editor.commit();  
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.setfailed), Toast.LENGTH_SHORT)
							.show();
				}
				// Reset on both outcomes, after the status has been read.
				XMLPull.function = null;
				break;	
			}
		}
	}
	/**
	 * The flag is set to true before start(), so the wait loop in onClick sees it set even if the
	 * thread has not begun running yet.
	 */
	public void executeHttpGet(String murl) {
		URL url = null;
		try {
			// If the URL is malformed, url stays null and is still handed to Httpthread.
			url = new URL(murl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Httpthread.httpruning = true;
		Httpthread myhttp = new Httpthread(url);
		myhttp.start();
	}
}
