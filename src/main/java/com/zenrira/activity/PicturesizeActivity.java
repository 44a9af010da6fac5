/*
 * Offers a picture-size setting screen: five fixed command URLs differ only in their par value, 0
 * to 4, and executeHttpGet sends one of them on a background Httpthread. findview looks up five
 * radio buttons and five row layouts and registers this activity as the rows' click listener. A
 * row click therefore arrives at onClick, which switches on the clicked view's id.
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

public class PicturesizeActivity extends Activity implements View.OnClickListener{
	
    /**
     * The five constants share one address and command and pick an option through par alone.
     */
    public  static final String SIEZ_12M="http://192.168.1.254/?custom=1&cmd=1002&par=0";
    public  static final String SIEZ_10M="http://192.168.1.254/?custom=1&cmd=1002&par=1";
    public  static final String SIEZ_8M ="http://192.168.1.254/?custom=1&cmd=1002&par=2";
    public  static final String SIEZ_5M="http://192.168.1.254/?custom=1&cmd=1002&par=3";
    public  static final String SIEZ_3M="http://192.168.1.254/?custom=1&cmd=1002&par=4";
    public RadioButton rb1,rb2,rb3,rb4,rb5;
    public RelativeLayout rl1,rl2,rl3,rl4,rl5; 
    public int selected;//选中第几项的记录变量 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picturesizesetting);
	}
   public void findview(){
	   rb1 = (RadioButton)findViewById(R.id.radioButton1); 
	   rb2 = (RadioButton)findViewById(R.id.radioButton2);
	   rb3 = (RadioButton)findViewById(R.id.radioButton3);
	   rb4 = (RadioButton)findViewById(R.id.radioButton4);
	   rb5 = (RadioButton)findViewById(R.id.radioButton5);
	   
	   rl1 = (RelativeLayout)findViewById(R.id.picturelayout1);
	   rl2 = (RelativeLayout)findViewById(R.id.picturelayout2);
	   rl3 = (RelativeLayout)findViewById(R.id.picturelayout3);
	   rl4 = (RelativeLayout)findViewById(R.id.picturelayout4);
	   rl5 = (RelativeLayout)findViewById(R.id.picturelayout5);
	   
	   rl1.setOnClickListener(this);
	   rl2.setOnClickListener(this);
	   rl3.setOnClickListener(this);
	   rl4.setOnClickListener(this);
	   rl5.setOnClickListener(this);
   }
   public void executeHttpGet(String murl) {
		URL url = null;
		try {
			url = new URL(murl);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The shared flag is set before the thread starts, so code polling Httpthread.httpruning
		// sees the request as running from its first check.
		Httpthread.httpruning = true;
		Httpthread myhttp = new Httpthread(url);
		myhttp.start();

	}
	@Override
	public void onClick(View v) {
    switch(v.getId()){
    
    }
	}
}
