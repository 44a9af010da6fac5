package com.zenrira.wifilist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dv.weimaer.R;

import java.util.ArrayList;

/**
 * One row per scanned SSID. It keeps the caller's list, so the caller changes that list and calls
 * notifyDataSetChanged().
 */
public class WifiListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> names;

	public WifiListAdapter(Context context, ArrayList<String> names) {
		mContext = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.videolist, parent, false);
			// The row's radio button means nothing in this list.
			convertView.findViewById(R.id.video_selectButton).setVisibility(View.GONE);
		}
		TextView name = (TextView) convertView.findViewById(R.id.video_selectName);
		name.setText(names.get(position));
		return convertView;
	}
}
