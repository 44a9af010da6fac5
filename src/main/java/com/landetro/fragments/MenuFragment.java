/*
 * Builds the sliding-menu panel from a layout with two entries and handles their clicks itself.
 * The about entry starts another activity, and the settings entry asks the host to switch to
 * content 2 and then toggles the sliding menu. The host activity has to be both a ContentActivity
 * and a SlidingFragmentActivity, because the settings branch casts getActivity() to each.
 */
package com.landetro.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dv.weimaer.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.zenrira.activity.Aboutacy;
import com.landetro.myeoe.ContentActivity;

public class MenuFragment extends Fragment implements View.OnClickListener {

	private View menu;
	private LinearLayout about;
	private LinearLayout settings;

	private ViewPagerContainerFrag viewFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		menu = inflater.inflate(R.layout.menulayout, container, false);
		about = (LinearLayout) menu.findViewById(R.id.menu_about);
		settings = (LinearLayout) menu.findViewById(R.id.menu_set);
		viewFragment = new ViewPagerContainerFrag(2);
		setListener();
		return menu;
	}

	/**
	 * Must run after onCreateView has looked up both entries, or these calls reach null fields.
	 */
	public void setListener() {
		about.setOnClickListener(this);
		settings.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_about:
			getActivity().startActivity(
					new Intent(getActivity(), Aboutacy.class));
			break;
		case R.id.menu_set:
			((ContentActivity) getActivity()).switchContent(2);
			SlidingMenu sl = ((SlidingFragmentActivity) getActivity()).getSlidingMenu();
			sl.toggle();
			
			break;

		default:
			break;
		}
	}
}
