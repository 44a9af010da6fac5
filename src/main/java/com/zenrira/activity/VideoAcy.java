/*
 * Lists every entry of the CARDV/MOVIE folder on external storage with its size and a thumbnail,
 * and lets the user play, share or delete it. onCreate fills three parallel lists (names,
 * video_sizelist, video_imagelist) with a placeholder picture, sorts them together, then starts a
 * getnail thread that swaps in real thumbnails and signals the UI through listview_refresh. A
 * separate recursive scan fills lstFile with .MOV paths, which PlayAcy receives together with
 * names. Every change to the three lists must keep their indexes aligned, because VideoAdapter
 * reads the same position from each.
 */
package com.zenrira.activity;

import XML.log;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dv.weimaer.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoAcy extends Activity {
	
	private ListView video_listview;
	
	private TextView tv_res;
	
	private Button back;
	
	private Dialog dialog;
	
	public VideoAdapter videoadapter;
	
	/**
	 * Size labels, one per entry of names at the same index, built in init_data and removed
	 * alongside names on delete.
	 */
	public ArrayList<String> video_sizelist = new ArrayList<String>();
	/**
	 * Each slot starts as the shared item_video placeholder; getnail overwrites slots by index
	 * from its worker thread.
	 */
	public ArrayList<Bitmap> video_imagelist = new ArrayList<Bitmap>(); //视频缩略图
	
	/**
	 * Root joined with an entry name to build the path for play, share and delete; setVector
	 * builds the same path separately.
	 */
	public String filepath = Environment.getExternalStorageDirectory()+"/CARDV/MOVIE";
	public double filesize;
	/**
	 * lstFile receives only paths ending in ".MOV", while names receives the name of every entry of
	 * the folder, in init_data with its size and picture.
	 */
	private ArrayList<String> lstFile = new ArrayList<String>();
    private ArrayList<String> names = new ArrayList<String>();
    
    String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.video_acy);
		super.onCreate(savedInstanceState);
		// init_data runs before setVector creates the folder, so on a first run listFiles returns
		// null, the lists stay empty and setListView shows the empty-result text.
		init_data(filepath);
		setVector();
		setListView();
		// The dialog is built after setListView, but the long-click listener only reads it when a
		// row is pressed, so it exists by then.
		dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.share_dialog);
	}
	
	/** 辅助程序，更新listview的内容 **/
	Handler listview_updata = new Handler(){
		// Sent after a deletion; the adapter holds the activity's own lists, so a notify is enough
		// to redraw.
		public void handleMessage(android.os.Message msg) {
			videoadapter.notifyDataSetChanged();
			super.handleMessage(msg);
		};
	};
	Handler listview_refresh = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			// what 0 redraws once thumbnails are in; what 1 swaps the list for the empty-result
			// text view.
			switch (msg.what) {
			case 0:
				videoadapter.notifyDataSetChanged();
				break;
			case 1:
				tv_res.setVisibility(View.VISIBLE);
				video_listview.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
    public void setVector() {
    	isFolderExists(Environment.getExternalStorageDirectory()+"/CARDV/MOVIE");//判断文件夹是否存在 
        // Walks subfolders, skipping paths containing "/.", and keeps only paths ending in the
        // case-sensitive suffix ".MOV".
        GetFiles(Environment.getExternalStorageDirectory()+"/CARDV/MOVIE", ".MOV", true);
        for (int i = 0; i < lstFile.size(); i++) {
            System.out.println(lstFile.get(i));
        }
    }
	
	public void setListView(){
		video_listview = (ListView) findViewById(R.id.videoacy_listview);
		videoadapter = new VideoAdapter(names, video_sizelist, video_imagelist);
		video_listview.setAdapter(videoadapter);
		tv_res = (TextView) findViewById(R.id.video_ressize);
		// With no entries no item-click listener is attached, and message 1 hides the list.
		if(0 == names.size()){
			listview_refresh.sendEmptyMessage(1);
		}else{
			video_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				String path;
				String name;
				Uri uri;
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final Intent intent = new Intent(VideoAcy.this,PlayAcy.class);
					// The path is rebuilt from filepath and the name at the clicked row, so it
					// follows the sorted order on screen.
					path = filepath + "/" + names.get(position);
					name = names.get(position);
					intent.putExtra("position", position);
					intent.putExtra("string", path);
					intent.putExtra("name", name);
					// lstFile holds .MOV paths from every subfolder while names holds every
					// top-level entry; PlayAcy gets both as extras.
					intent.putExtra("videos", lstFile);
					intent.putExtra("names", names);
					startActivity(intent);
					uri = Uri.parse(path);
			}});
		}
		
		back = (Button) findViewById(R.id.video_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		video_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// Listeners are rebound on each long press so they capture the position just
				// pressed; the dialog and its views are reused.
				RelativeLayout share = (RelativeLayout) dialog.findViewById(R.id.share);
				RelativeLayout del = (RelativeLayout) dialog.findViewById(R.id.del);
				RelativeLayout cancel = (RelativeLayout) dialog.findViewById(R.id.cancel);
				share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Intent intent = new Intent(Intent.ACTION_SEND);  
						intent.setType("video/*");  
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath + "/" + names.get(position))));  
						intent.putExtra(Intent.EXTRA_SUBJECT, "share"); 
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(intent, getTitle()));
					}
				});
				del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The file is removed from disk, then the row at position is dropped from
						// all three lists and from lstFile by full path, keeping the lists aligned
						// before the redraw.
						File f = new File(filepath + "/" + names.get(position));
						if(f.exists()){
							f.delete();
							names.remove(position);
							lstFile.remove(f.getPath());
							video_imagelist.remove(position);
							video_sizelist.remove(position);
							listview_updata.sendEmptyMessage(0);
						}else{
							Toast.makeText(getApplicationContext(), "文件删除失败", Toast.LENGTH_SHORT).show();
						}
						// Dismissed whether or not the file existed.
						dialog.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				return true;
			}
		});
	}
	
	public void init_data(String Path) {
		File[] files = new File(Path).listFiles();
		// One decoded placeholder bitmap is shared by every row until getnail replaces it.
		Bitmap temp_bitmap = BitmapFactory.decodeResource(VideoAcy.this.getResources(), R.drawable.item_video); 
		// listFiles is not recursive and also returns subfolders; it gives null for a missing
		// folder, which leaves every list empty.
		if(files != null){
			DecimalFormat df = new DecimalFormat();
			df.applyPattern("0.00");
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				// Bytes to megabytes, e.g. 5,242,880 / 1024 / 1024 = 5.0, shown as "5.00 Mb"
				// through the 0.00 pattern.
				filesize = (double) f.length()/1024/1024;
				// Each entry is inserted at index 0, so the lists end up in reverse listFiles
				// order.
				names.add(0, f.getName());
				video_sizelist.add(0, "大小："+df.format(filesize)+" Mb");
				video_imagelist.add(0, temp_bitmap);
			}
			// Sorting must finish before getnail starts, because the thread finds each row by name
			// in the sorted list.
			paixu();
			new getnail(files).start();
		}
	}	
	/** 按文件名降序排列，大小和缩略图随之交换 **/
	public void paixu(){
		// For each i, every later j with a larger name is swapped into i, so i ends with the
		// largest remaining name; e.g. [a, c, b] becomes [c, a, b] at i=0, then [c, b, a] at i=1.
		// String.compareTo makes the order case-sensitive.
		for(int i = 0; i < names.size(); i++){
			for(int j = i+1; j <names.size(); j++){
				if(names.get(i).compareTo(names.get(j))<0){
					String name = names.get(i);
					names.set(i, names.get(j));
					names.set(j, name);
					
					String size = video_sizelist.get(i);
					video_sizelist.set(i, video_sizelist.get(j));
					video_sizelist.set(j, size);
					
					Bitmap bitmap = video_imagelist.get(i);
					video_imagelist.set(i, video_imagelist.get(j));
					video_imagelist.set(j, bitmap);
				}
			}
		}
	}
	/**
	 * Worker that replaces placeholders with 150x120 micro thumbnails, then reports to
	 * listview_refresh. An entry named "temp" is dropped on the main thread; if it is the only
	 * entry, the empty-result text is shown instead.
	 */
	public class getnail extends Thread{
		File[] files;
		public getnail(File[] fs){
			this.files = fs;
		}
		@Override
		public void run() {
			log.log_str("getnail运行");
			for (int i = 0; i < files.length; i++) {
				// paixu reordered the rows, so the index comes from names.indexOf rather than i;
				// file names within one folder are unique, so each file maps to one row.
				video_imagelist.set(names.indexOf(files[i].getName()), getVideoThumbnail(files[i].getAbsolutePath(), 150, 120,MediaStore.Images.Thumbnails.MICRO_KIND));
				log.log_str("set video_imagelist");
			}
			if(names.contains("temp")){
				if(1 == names.size()){
					listview_refresh.sendEmptyMessage(1);
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The index is looked up again on the UI thread just before removal,
							// and that same index is removed from all three lists.
							int posi = names.indexOf("temp");
							names.remove(posi);
							video_sizelist.remove(posi);
							video_imagelist.remove(posi);
							videoadapter.notifyDataSetChanged();
						}
					});
				}	
			}else{
				listview_refresh.sendEmptyMessage(0);
			}
			super.run();
		}
	}
	/**
     * 获取视频缩略图
     */
	private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind){
		Bitmap bitmap = null;
		// Takes a full-size frame from the file; ThumbnailUtils returns null when it cannot get
		// one.
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// Scales and center-crops to width x height; OPTIONS_RECYCLE_INPUT recycles the full-size
		// frame once the small one is made.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	return bitmap;
	}
	
	/**
	 * Adds to lstFile, at index 0, the path of each file ending with Extension, descending into
	 * subfolders whose path has no "/." part. With IsIterative false the loop in each folder stops
	 * at the first file met, matched or not.
	 */
	public void GetFiles(String Path, String Extension, boolean IsIterative) {
		File[] files = new File(Path).listFiles();
		// A missing or unreadable folder gives null and ends this branch.
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension)) {
					lstFile.add(0,f.getPath());
				}	
				if (!IsIterative) {
					break;
				}
			} else if (f.isDirectory() && f.getPath().indexOf("/.") == -1) {
				GetFiles(f.getPath(), Extension, IsIterative);
			}
		}
	} 
	
	/**
	 * Creates the folder and any missing parents when absent, printing which case happened to
	 * standard output.
	 */
	public void isFolderExists(String strFolder) {    
		File file = new File(strFolder);
		if (!file.exists()) {    
			file.mkdirs();
			System.out.println("新建文件夹成功");
		} else {    	
			System.out.println("文件夹已存在"); 
		}    
	}
	
	/**
	 * Reads rows from the very lists the activity edits, so changes appear after
	 * notifyDataSetChanged without handing over new data; all three lists must stay the same
	 * length.
	 */
	public class VideoAdapter extends BaseAdapter{
		ArrayList<String> name;
		ArrayList<String> size;
		ArrayList<Bitmap> mbitmap;
						
		public VideoAdapter(ArrayList<String> name, ArrayList<String> size, ArrayList<Bitmap> mbitmap) {
			this.name = name;
			this.size = size;
			this.mbitmap = mbitmap;
		}
		@Override
		public int getCount() {
			return name.size();
		}
		@Override
		public Object getItem(int position) {
			return name.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The id is the position, so ids shift after a delete.
			return (long)position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is given; both branches then bind name,
			// size and picture for position.
			if(null == convertView){
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.videoacylistview_item, null);
				TextView title = (TextView) convertView.findViewById(R.id.videoitem_name);
				title.setText(name.get(position));
				TextView text = (TextView) convertView.findViewById(R.id.videoitem_size);
				text.setText(size.get(position));
				ImageView imageview = (ImageView) convertView.findViewById(R.id.videoitem_leftimageview);
				imageview.setImageBitmap(mbitmap.get(position));
			}else{
				TextView title = (TextView) convertView.findViewById(R.id.videoitem_name);
				title.setText(name.get(position));
				TextView text = (TextView) convertView.findViewById(R.id.videoitem_size);
				text.setText(size.get(position));
				ImageView imageview = (ImageView) convertView.findViewById(R.id.videoitem_leftimageview);
				imageview.setImageBitmap(mbitmap.get(position));
			}
			return convertView;
		}
	}	
}
