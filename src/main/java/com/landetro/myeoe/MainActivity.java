package com.landetro.myeoe;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.dv.weimaer.R;
import com.landetro.fragments.MenuFragment;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of ContentActivity. It puts MenuFragment (About, Settings) into the sliding menu, shows the
 * action bar's home button (ContentActivity toggles the menu with it) and puts the add item into
 * the action bar.
 */
public class MainActivity extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBehindContentView(R.layout.menu_frame);
		// After recreation the fragment manager restores the menu fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new MenuFragment()).commit();
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
