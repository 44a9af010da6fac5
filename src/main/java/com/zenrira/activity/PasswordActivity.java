/*
 * Shows the password settings layout with old and new password fields plus confirm, cancel and
 * back buttons. onCreate only inflates the layout. findview() binds the views to the public
 * fields, and onClick has no case, so no view triggers any action.
 */
package com.zenrira.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dv.weimaer.R;

public class PasswordActivity extends Activity implements View.OnClickListener {
	public Button btnqueding,btnquxiao,back;
	public EditText etold,etnew;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordsetting);
	}
	public void findview(){
		etold = (EditText) findViewById(R.id.etoldpassword);
		etnew = (EditText) findViewById(R.id.etnewpassword);
		
		btnqueding = (Button) findViewById(R.id.passwordsetqueding);
		btnquxiao = (Button) findViewById(R.id.passwordsetquxiao);
		back = (Button) findViewById(R.id.passwordsetting_back);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}
	}
}
