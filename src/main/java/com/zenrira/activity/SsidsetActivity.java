/*
 * Shows the SSID setting layout; findview looks up one text field and three buttons by id, and
 * onClick is the single click handler, dispatching on the clicked view's id.
 */
package com.zenrira.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dv.weimaer.R;

public class SsidsetActivity extends Activity implements View.OnClickListener{
      public EditText etssid,etnew;
      public Button btnqueding,btnquxiao,back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssidsetting);
	}
     public void findview(){
    	 etssid = (EditText)findViewById(R.id.etsetssid);
    	 btnqueding = (Button)findViewById(R.id.ssidsetqueding);
    	 btnquxiao = (Button)findViewById(R.id.ssidsetquxiao);
    	 back = (Button)findViewById(R.id.ssidsetting_back);
     }
	@Override
	public void onClick(View v) {
       switch(v.getId()){
       }
		
	}
}
