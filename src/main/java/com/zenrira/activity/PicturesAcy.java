/*
 * Scans a fixed photo folder on external storage for .JPG files on a background thread, builds
 * square thumbnails one at a time and shows them in a four-column grid that refreshes as each
 * thumbnail arrives. lstFile and bitmaplist are index-aligned, so a grid position names both a
 * path and its thumbnail. A long press opens a multi-choice action mode in which checked positions
 * are tracked in selectMap and their paths in delPaths. Confirming the delete dialog removes those
 * files and their list entries, then resets the grid. A broadcast can close or relaunch the
 * screen.
 */
package com.zenrira.activity;

import Method.GridItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dv.weimaer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PicturesAcy extends Activity implements
		AbsListView.MultiChoiceModeListener {

	/**
	 * Thumbnails in the same order as lstFile; the grid's item count is this list's size, so only
	 * thumbnails already built appear.
	 */
	public ArrayList<Bitmap> bitmaplist = new ArrayList<Bitmap>();
	/**
	 * Full paths of every matching image found by GetFiles, filled before any thumbnail is built.
	 */
	public ArrayList<String> lstFile = new ArrayList<String>();
	public PicGridviewAdapter adapter;
	private GridView gridView;
	/**
	 * Side length in pixels of each square thumbnail, set in onCreate.
	 */
	public int w;
	private TextView textview;
	private Button back;

	private LinearLayout titleLayout;
	/**
	 * Maps a grid position to its checked flag and is read by getView to draw each cell; a missing
	 * key counts as unchecked.
	 */
	private Map<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();
	private TextView countTx;
	/**
	 * Paths of the currently checked items, kept free of repeats by add2List.
	 */
	public ArrayList<String> delPaths = new ArrayList<String>();
	private Dialog delDialog;

	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pictures_acy);
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		adapter = new PicGridviewAdapter(bitmaplist, this);
		width = dm.widthPixels;

		// Subtracts a fixed 20 px margin and splits the rest into four columns, so a 1080 px wide
		// screen gives (1080 - 20) / 4 = 265 px thumbnails.
		w = (width - 20) / 4;
		setReceiver();
		initView();
		setView();
		// Started only after w and the adapter exist, since the thread uses both to build
		// thumbnails.
		new load_thread().start();
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.pic_gridview);
		textview = (TextView) findViewById(R.id.pictureacy_tv1);
		back = (Button) findViewById(R.id.pic_back);

		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);

	}

	/**
	 * Created on the main thread, so the loader thread can post here and have the grid redrawn on
	 * the main thread after each thumbnail.
	 */
	Handler listview_refresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			super.handleMessage(msg);
		}
	};

	public void setView() {
		// Modal multi-choice mode makes a long press start the action mode whose callbacks are the
		// methods of this class below.
		gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
		gridView.setMultiChoiceModeListener(this);
		// This adapter, not the one built in onCreate, is bound to the grid; both wrap the same
		// bitmaplist, so thumbnails added by the loader show up here.
		adapter = new PicGridviewAdapter(bitmaplist, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(PicturesAcy.this, ShowPicAcy.class);
			// The viewer gets only the grid position, which is also the path's index in lstFile.
			intent.putExtra("position", position);
			startActivity(intent);
		}
	};

	public void setReceiver() {
		receiver = new PicReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action reach PicReceiver, which stays registered until
		// onDestroy.
		filter.addAction("com.zenrira.pictureacy");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public class PicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, so a bare broadcast relaunches the screen; 1 only closes
			// it, and any other value is ignored.
			int restart = intent.getIntExtra("restart", 0);
			switch (restart) {
			case 0:
				// Finishing and then starting a fresh instance makes onCreate rescan the folder
				// from scratch.
				finish();
				startActivity(new Intent(getApplicationContext(),
						PicturesAcy.class));
				break;
			case 1:
				finish();
				break;
			}
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// The custom bar view with the selection count takes the place of the title row while the
		// action mode is open.
		titleLayout.setVisibility(View.GONE);
		View v = LayoutInflater.from(this).inflate(R.layout.bar_layout, null);
		countTx = (TextView) v.findViewById(R.id.action_text);
		countTx.setText(formatString(gridView.getCheckedItemCount()));
		mode.setCustomView(v);
		getMenuInflater().inflate(R.menu.action_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// The second menu item is enabled only while some item is unchecked; mode.invalidate in
		// onItemCheckedStateChanged makes this run again after every change.
		menu.getItem(1).setEnabled(
				gridView.getCheckedItemCount() != gridView.getCount());
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_delete:
			// The count comes from the grid's checked state and picks the dialog text, while the
			// OK handler acts on delPaths.
			final int count = gridView.getCheckedItemCount();
			delDialog = new Dialog(this, R.style.Dialog);
			delDialog.setContentView(R.layout.del_dialog);
			TextView delTx, okTx;
			TextView cancelTx;
			delTx = (TextView) delDialog.findViewById(R.id.delTx);
			cancelTx = (TextView) delDialog.findViewById(R.id.cancelTx);
			okTx = (TextView) delDialog.findViewById(R.id.okTx);
			String delTxStr;
			// One item gets the singular text; otherwise count fills the plural format string, so
			// 3 checked items show that text with 3.
			if (count == 1) {
				delTxStr = getString(R.string.deldialog_str);
			} else {
				delTxStr = String.format(getString(R.string.deldialog_strs),
						count);
			}

			delTx.setText(delTxStr);

			cancelTx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delDialog.dismiss();
				}
			});
			okTx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When only some files are checked, each is removed from disk and from both
					// lists at the same index, keeping lstFile and bitmaplist aligned.
					if (delPaths.size()!=lstFile.size()) {
						for (int i = 0; i < delPaths.size(); i++) {
							String path=delPaths.get(i);
							File file=new File(path);
							file.delete();
							int index=lstFile.indexOf(path);
							lstFile.remove(path);
							bitmaplist.remove(index);
						}
					}else {
						// When every file is checked, all are deleted from disk and the three
						// lists are emptied outright.
						for (int i = 0; i < delPaths.size(); i++) {
							for (String path:delPaths) {
								File file=new File(path);
								file.delete();
							}
						}
						delPaths.clear();
						lstFile.clear();
						bitmaplist.clear();
					}
					// The grid's selection is reset through updateHandler only after the lists
					// have changed.
					updateHandler.sendEmptyMessage(0);
					delDialog.dismiss();
				}
			});
			delDialog.show();
			break;
		case R.id.menu_select:
			// Checks every position and records each path; setItemChecked also triggers
			// onItemCheckedStateChanged here, and add2List keeps delPaths from holding repeats.
			for (int i = 0; i < gridView.getCount(); i++) {
				gridView.setItemChecked(i, true);
				selectMap.put(i, true);
				add2List(delPaths, lstFile.get(i));
			}
			break;
		case R.id.menu_unselect:
			for (int i = 0; i < gridView.getCount(); i++) {
				gridView.setItemChecked(i, false);
			}
			selectMap.clear();
			delPaths.clear();
			break;
		default:
			break;
		}
		return true;
	}
	/**
	 * Switching the choice mode away and back clears the grid's checked positions and ends the
	 * open action mode, whose onDestroyActionMode clears selectMap; the data change then redraws
	 * the shortened grid.
	 */
	Handler updateHandler=new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			delPaths.clear();
			gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
			gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
			adapter.notifyDataSetChanged();
			super.handleMessage(msg);
		};
	};

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Both selection records are cleared so the next action mode starts empty and getView
		// draws every cell unchecked.
		selectMap.clear();
		delPaths.clear();
		adapter.notifyDataSetChanged();
		titleLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		countTx.setText(formatString(gridView.getCheckedItemCount()));
		// Records by position, so selectMap and delPaths both rely on positions still matching
		// lstFile indexes.
		selectMap.put(position, checked);
		if (checked) {
			add2List(delPaths, lstFile.get(position));
		} else {
			if (delPaths.contains(lstFile.get(position))) {
				delPaths.remove(lstFile.get(position));
			}
		}
		mode.invalidate();
	}

	/**
	 * Fills the selection format string with the count, for example 2 when two items are checked.
	 */
	private String formatString(int count) {
		return String.format(getString(R.string.selection), count);
	}

	// 判断是否创建文件夹
	public void isFolderExists(String strFolder) {
		// Creates the folder and any missing parents when it is absent, so the scan that follows
		// has a folder to list.
		File file = new File(strFolder);
		if (!file.exists()) {
			file.mkdirs();
			System.out.println("新建文件夹成功");
		} else {
			System.out.println("文件夹已存在");
		}

	}

	/**
	 * Screen width in pixels from onCreate, used to derive w.
	 */
	public int width;

	public void GetFiles(String Path, String Extension, boolean IsIterative) { // 搜索目录，扩展名，是否进入子文件夹
		// listFiles returns null for a path that is missing or not a folder, which ends this call
		// with nothing added.
		File[] files = new File(Path).listFiles();
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				// The last Extension.length() characters must equal Extension exactly, so case
				// matters: with ".JPG", "a.JPG" matches and "a.jpg" does not.
				if (f.getPath()
						.substring(f.getPath().length() - Extension.length())
						.equals(Extension)) {
					lstFile.add(f.getPath());
				}

				// With IsIterative false, the scan of this folder stops at its first file.
				if (!IsIterative)
					break;
			} else if (f.isDirectory() && f.getPath().indexOf("/.") == -1)
				GetFiles(f.getPath(), Extension, IsIterative);
		}
	}

	public class PicGridviewAdapter extends BaseAdapter {

		/**
		 * Holds the list passed to the constructor, so thumbnails added by the loader thread are
		 * seen here.
		 */
		private ArrayList<Bitmap> bitmaplist = new ArrayList<Bitmap>();
		private Context mContext;

		public PicGridviewAdapter(ArrayList<Bitmap> bitmaplist, Context context) {
			this.bitmaplist = bitmaplist;
			mContext = context;
		}

		@Override
		public int getCount() {
			// The count follows thumbnails, not paths, so cells appear as their thumbnails are
			// built.
			return bitmaplist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItem picture;
			// A recycled GridItem is reused when the grid offers one; otherwise a new one is made
			// to fill its cell.
			if (convertView == null) {
				picture = new GridItem(mContext);
				picture.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
			} else {
				picture = (GridItem) convertView;
			}
			picture.setImgBitmap(bitmaplist.get(position));
			selectMap.get(position);
			// A position with no entry in selectMap is drawn unchecked.
			picture.setChecked(selectMap.get(position) == null ? false : selectMap.get(position));
			return picture;
		}

		/***
		 * 获取图片缩放图
		 * 
		 * @param imagePath
		 *            图像的路径
		 * @param width
		 *            指定输出图像的宽度
		 * @param height
		 *            指定输出图像的高度
		 * @return 生成的缩放图
		 */
		public Bitmap getImageThumbnail(String imagePath, int width, int height) {
			// The first decode reads only the image size; the sample size is the smaller of the
			// two size ratios. A 4000 x 3000 image with a 265 x 265 target gives 15 and 11, so 11;
			// BitmapFactory uses a power of two at or below it, here 8. extractThumbnail then
			// center-crops the result to exactly 265 x 265 and recycles the larger bitmap.
			Bitmap bitmap;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 获取这个图片的宽和高，注意此处的bitmap为null
			options.inJustDecodeBounds = true; // 设为 true
			BitmapFactory.decodeFile(imagePath, options);

			options.inJustDecodeBounds = false;
			int h = options.outHeight;
			int w = options.outWidth;
			int beWidth = w / width;
			int beHeight = h / height;
			int be;
			if (beWidth < beHeight) {
				be = beWidth;
			} else {
				be = beHeight;
			}
			// An image smaller than the target gives a ratio of 0, which is raised to 1 so it is
			// decoded at full size.
			if (be <= 0) {
				be = 1;
			}
			options.inSampleSize = be;
			// 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false !
			bitmap = BitmapFactory.decodeFile(imagePath, options);
			return ThumbnailUtils.extractThumbnail(bitmap, width,
					height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
	}

	public class load_thread extends Thread {

		@Override
		public void run() {
			// The folder is created before scanning; if the scan finds nothing, the empty-state
			// text replaces the grid.
			isFolderExists(Environment.getExternalStorageDirectory()
					+ "/CARDV/PHOTO");
			GetFiles(Environment.getExternalStorageDirectory() + "/CARDV/PHOTO",
					".JPG", true);
			if (lstFile.size() == 0) {
				// View changes are posted with runOnUiThread because this code runs off the main
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						textview.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
					}
				});
			}
			// The next path is the first without a thumbnail: a delete during loading removes
			// from both lists.
			for (int i = 0; i < lstFile.size(); i = bitmaplist.size()) {
				bitmaplist.add(adapter
						.getImageThumbnail(lstFile.get(i), w,
								w));
				// One refresh per thumbnail, so the grid grows one cell at a time.
				listview_refresh.sendEmptyMessage(0);
			}
			super.run();
		}
	}

	/**
	 * Adds only when absent, so a path checked twice appears once.
	 */
	public void add2List(ArrayList<String> list, String addStr) {
		if (!list.contains(addStr)) {
			list.add(addStr);
		}
	}
}
