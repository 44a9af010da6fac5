/*
 * Shows a language picker in which each row pairs a label with a flag drawable of the same index,
 * and the saved choice carries a check image. onCreate must initialise PreferenceUtil before it
 * reads "chinaorusa" (default 0), and only then builds the list. Tapping a row updates
 * languageselect, redraws the list, saves the index, finishes the screen and sends the broadcast.
 */
package com.zenrira.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dv.weimaer.R;

import java.util.ArrayList;

import ui_method.PreferenceUtil;

/**
 * Lists eleven languages. A tap saves the row index under "chinaorusa" and broadcasts it as the
 * "lan" extra on the action "com.zenrira.close".
 */
public class LanguageAcy extends Activity implements View.OnClickListener {
	public TextView tvlanguagselect;
	public Spinner spilan;
	public  boolean isfirstcomein = true;
	public final static String action = "com.zenrira.close";
	private ListView languageList;
	public static final int CHINA = 0;
	public static final int USA = 1;
	/**
	 * Index of the checked row. CHINA and USA are just the indexes 0 and 1, so the default points
	 * at the first row.
	 */
	public int languageselect = CHINA;
	private int choiceposition;
	private ArrayList<String> countryList = null;
	private int[] countryDrawableId = null;
	private MyAdapter myAdapter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_acy);
		// PreferenceUtil has to be initialised with this context before the getInt and commitInt
		// calls below.
		PreferenceUtil.init(this);
		languageselect = PreferenceUtil.getInt("chinaorusa", 0);
		setLanguageList();
		Button back = (Button) findViewById(R.id.language_back);
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent i = new Intent(action);
		switch (v.getId()) {
		case R.id.language_back:{
			finish();
			break;
		}
		default:
			break;
		}
	}
	private void setLanguageList() {
		countryList = new ArrayList<String>();
		countryList.add("简体中文");
		countryList.add("繁體中文");
		countryList.add("English");
		countryList.add("Français");
		countryList.add("español");
		countryList.add("العربية");
		countryList.add("한국의");
		countryList.add("日本語");
		countryList.add("Italiana");
		countryList.add("Deutsch");
		countryList.add("русский");
		// Must match countryList in order and length, since getView reads both arrays with the
		// same position; a shorter array would throw on the last rows.
		countryDrawableId = new int[] {R.drawable.china,R.drawable.taiwan,
				R.drawable.english,R.drawable.franch,R.drawable.xibanya,R.drawable.alabo,R.drawable.hanyu,
				R.drawable.riyu,R.drawable.yidali,R.drawable.deyu,
				R.drawable.russia};
		languageList = (ListView) findViewById(R.id.languageList);
		myAdapter = new MyAdapter();
		// Taken from the saved index before the adapter is attached.
		choiceposition = languageselect;
		languageList.setAdapter(myAdapter);
		languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("---------------------------------");
				// notifyDataSetChanged makes getView run again, which moves the check image to the
				// tapped row.
				languageselect = position;
				myAdapter.notifyDataSetChanged();
				
				Intent i = new Intent(LanguageAcy.action);
				// The index is saved before the broadcast goes out, so a receiver that reads the
				// preference sees the new value.
				PreferenceUtil.commitInt("chinaorusa", languageselect);
				// finish() only asks for the activity to close, so the putExtra and sendBroadcast
				// calls below still run.
				LanguageAcy.this.finish();
				i.putExtra("lan", languageselect);
				LanguageAcy.this.sendBroadcast(i);	
			}
		});
	}
	/**
	 * Builds one row per entry in countryList and shows the check image only on the row whose
	 * position equals languageselect.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return countryList.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the boxed position rather than the label.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A fresh row takes the check image's visibility from the inflated layout.
			if(null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.language_list_item, null);
				viewHolder.countryTx = (TextView) convertView.findViewById(R.id.countryTx);
				viewHolder.countryImg = (ImageView) convertView.findViewById(R.id.countryImg);
				viewHolder.choiceImg = convertView.findViewById(R.id.choiceImg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// A recycled row may still show the check from its earlier position, so it is
				// hidden first and then shown again only if this position matches.
				viewHolder.choiceImg.setVisibility(View.INVISIBLE);
			}
			viewHolder.countryTx.setText(countryList.get(position));
			viewHolder.countryImg.setImageResource(countryDrawableId[position]);
			if(position == languageselect)	{
				viewHolder.choiceImg.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	/**
	 * Caches the three child views on the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView countryTx;
		ImageView countryImg;
		View choiceImg;
	}
}
