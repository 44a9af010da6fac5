/*
 * Shows the about layout and closes the screen when its back button is tapped; onCreate binds the
 * button before attaching the listener, so the private findViewById() must run before
 * setOnClickListener().
 */
package com.zenrira.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dv.weimaer.R;

public class Aboutacy extends Activity{
	private Button back;
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about);
		super.onCreate(savedInstanceState);
		findViewById();
		setOnClickListener();
	}
	private void findViewById() {
		back = (Button) findViewById(R.id.about_back);
	}
	private void setOnClickListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
