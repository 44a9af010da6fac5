package com.zenrira.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.dv.weimaer.R;

/**
 * Plays one downloaded video. VideoAcy and DlvideoActivity pass its path as "string" and its file
 * name as "name", which is shown above the video.
 */
public class PlayAcy extends Activity {

	private VideoView videoView;
	private TextView nameTx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_acy);
		videoView = (VideoView) findViewById(R.id.playacy_video);
		nameTx = (TextView) findViewById(R.id.playacy_name);

		nameTx.setText(getIntent().getStringExtra("name"));
		videoView.setVideoPath(getIntent().getStringExtra("string"));
		videoView.start();
	}
}
