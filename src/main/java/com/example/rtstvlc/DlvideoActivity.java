/*
 * Lists the movie files on a Wi‑Fi camera and shows them with thumbnails and download progress,
 * and lets the user play, download or delete each one. onCreate starts load_thread, which stops
 * recording and fetches the file list through executeHttpGet and XMLPull. It then fills the
 * parallel row lists in get_listdata, posts the adapter to listview_refresh and starts
 * downloadnail for thumbnails. Downloads go to Downloadservice, and the downloadservice runnable
 * polls the bound service every 500 ms, copying its progress into downloaditem_status, width_list
 * and itemstatus_list. Worker threads only change the shared lists and post to listview_refresh or
 * handler, which run on the UI thread.
 */
package com.example.rtstvlc;

import XML.XMLPull;
import XML.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dv.weimaer.R;
import com.zenrira.activity.PlayAcy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DlvideoActivity extends Activity
{

	/**
	 * Each command string is fetched as an HTTP GET by executeHttpGet; callers wait while
	 * Httpthread.httpruning is true and then read XMLPull fields.
	 */
	public static final String WIFIAPP_CMD_FILELIST="http://192.168.1.254/?custom=1&cmd=3015";
	/**
	 * Base for file URLs. A camera path such as A:\CARDV\MOVIE\x.MOV has its backslashes turned
	 * into slashes and A: removed, and the result, /CARDV/MOVIE/x.MOV, is appended here.
	 */
	public static String WIFIAPP_DOWNLOAD="http://192.168.1.254";

	/**
	 * downloadnail appends this query after a file's URL and decodes the reply as a bitmap.
	 */
	public static String WIFIAPP_GETNAIL="?custom=1&cmd=4001";
	/**
	 * The camera path is appended exactly as listed, with backslashes and drive prefix, unlike the
	 * download URLs.
	 */
	public static String DELETE_CMD="http://192.168.1.254/?custom=1&cmd=4003&str=";

	public static String DELETE_PHOTOPATH="A:/CARDV/PHOTO/";
	public static String DELETE_MOVIEPATH="A:/CARDV/MOVIE/";

	public static final String START_MOVIE_PREVIEW="http://192.168.1.254/?custom=1&cmd=2015&par=1";
	public static final String MOVIE_MODE="http://192.168.1.254/?custom=1&cmd=3001&par=1";
	public static final String MOVIE_RECORED_RATE14="http://192.168.1.254/?custom=1&cmd=2013&str=1450";
	public static final String STOP_RECORD="http://192.168.1.254/?custom=1&cmd=2001&par=0";
	public static final String CAPTURE_MODE="http://192.168.1.254/?custom=1&cmd=3001&par=0";
	public static final String PLAYBACK_MODE="http://192.168.1.254/?custom=1&cmd=3001&par=2";
	/**
	 * These row lists run in parallel: index i in each describes the same list row, so removing a
	 * row must touch all of them alike. MyAdapter reads five of them by the same index.
	 */
	public ArrayList<String> name_list = new ArrayList<String>();//显示在listview上的照片名及时间大小
	public ArrayList<String> time_list = new ArrayList<String>();
	public ArrayList<String> cardv_fullpath = new ArrayList<String>();//视频图片存放的全路径
	public ArrayList<String> downloaditem_status = new ArrayList<String>();//数字百分比或者completed预下载
	public ArrayList<Integer> image_list = new ArrayList<Integer>();//为1时视频数据,否则就是照片
	public ArrayList<Integer> size_list = new ArrayList<Integer>();//表示照片或者视频的大小
	public  ArrayList<Bitmap> bitmap_list = new ArrayList<Bitmap>();//照片缩略图的集合

	public  ArrayList<Integer> width_list = new ArrayList<Integer>();//进度条的显示长度大小 0-screenwidth
	/**
	 * Queue that downloadarray consumes head first; each entry is a row index.
	 */
	public ArrayList<Integer> position_list = new ArrayList<Integer>();//用于列出需要下载的视频
	/**
	 * Rows are added with no duplicate check, and the download monitor adds the completed row on
	 * each poll, so one row can appear many times.
	 */
	public ArrayList<Integer> itemstatus_list = new ArrayList<Integer>();//用于存储已经下载的视频

	public MyAdapter adapter;
	public downloadjpg dljpg;
	public downloadmov dlmov;
	public Thread downloadnailthread;
	/**
	 * Handshake with the current download thread. downloadarray sets it before start() so its spin
	 * loop cannot see false before the thread runs, and downloadjpg or downloadmov clears it at
	 * the end, whether the download failed or not.
	 */
	private boolean isdownloading=false;
	/**
	 * Checked by downloadnail before each row; the thread resets it to false when it stops.
	 */
	private boolean stopdownloadnail=false;
	/**
	 * Set by onDestroy. Worker threads then skip posting list refreshes, and the monitor loop
	 * exits.
	 */
	public boolean isreturn=false;
	/**
	 * True while a downloadservice monitor should run; item clicks check it so they start no
	 * second monitor.
	 */
	public boolean isdln=false;
	public  URL url = null;
	public ListView lv;
	public int screenwidth;
	public int screenheight;
	private boolean isrecording=false;
	public String WIFIAPP_CMD_MOVIE_RECORDING_TIME="http://192.168.1.254/?custom=1&cmd=2016";
	public String START_RECORD="http://192.168.1.254/?custom=1&cmd=2001&par=1";
	Bitmap bitmap_movie;
	Bitmap bitmap_photo;
	public Button backBt;
	public TextView textview;
	/**
	 * Tick counter for the 100 ms wait loops. executeHttpGet resets it, so each command gets its
	 * own budget; 40 ticks is about 4 s.
	 */
	public int atimeout=0;

	/**
	 * totolsize is the file size in kilobytes taken from size_list; currentsize counts the
	 * 1,000,000-byte steps read so far in downloadmov.
	 */
	public long totolsize,currentsize;

	/**
	 * Used both as the local subfolder under external storage and as the camera path in photo
	 * URLs.
	 */
	public String PATH_JPG = "/CARDV/PHOTO/";
	public String PATH_MOV = "/CARDV/MOVIE/";

    /**
     * Each local folder string ends in a slash, which fileInFolder relies on because it joins
     * folder and name by plain concatenation.
     */
    String myjpgnailPath=Environment.getExternalStorageDirectory()+"/"+"CARDV/NAIL/";
	String myjpgPath=Environment.getExternalStorageDirectory()+PATH_JPG;
    String mymovPath=Environment.getExternalStorageDirectory()+PATH_MOV;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dlvideoacy);


		WindowManager wm = this.getWindowManager();
		// The screen width is the full length of a row's progress bar; width_list values run from
		// 0 up to it.
		this.screenwidth = wm.getDefaultDisplay().getWidth();
		this.screenheight = wm.getDefaultDisplay().getHeight();
		// Placeholder icon: every movie row starts with bitmap_movie until downloadnail replaces
		// it.
		bitmap_movie = BitmapFactory.decodeResource(getResources(), R.drawable.item_video);
		bitmap_photo = BitmapFactory.decodeResource(getResources(), R.drawable.item_photo);

		backBt=(Button) findViewById(R.id.dlvideo_back);
		backBt.setOnClickListener(new buttonListener());




		textview=(TextView) findViewById(R.id.dlvideo_tv);
		lv=(ListView) findViewById(R.id.dlvideo_listview);

		try {

			// Loading runs off the UI thread because it waits in sleep loops for camera replies;
			// it reports back only through the two handlers.
			new load_thread().start();

		} catch (Exception e) {
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK )
		{

			//查询摄像机是否正在录像，如果没有，则询问是否开启录像后返回
			executeHttpGet(WIFIAPP_CMD_MOVIE_RECORDING_TIME);
			// Waits up to 40 ticks of 100 ms for the recording-state reply. On a timeout atimeout
			// ends at 41, which the check below reads as no answer.
			while(Httpthread.httpruning)
			{
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				atimeout++;
				if(atimeout>40)
					break;
			}
			if(atimeout<=40)
			{
				try {
					// If XMLPull.function is null this throws, and the catch leaves the key to the
					// default handling. A value of 0 is read as not recording.
					if(XMLPull.function.getValue()==0)
					{
						isrecording=false;
					}
					else
					{
						isrecording=true;
					}

					// Cleared so that a later reader does not see this reply.
					XMLPull.function=null;
					if(!isrecording)
					{
						new AlertDialog.Builder(DlvideoActivity.this).setTitle(getString(R.string.tip_title)).setMessage(getString(R.string.tip_reback)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								//开启视频录制并退出
								while(Httpthread.httpruning){}
								// Spins without sleeping until any request still in flight ends,
								// so the mode command is not started on top of it.
								XMLPull.function=null;

								// Switches mode before recording starts. executeHttpGet resets
								// atimeout, so each of the two waits allows about 20 ticks, 2 s.
								executeHttpGet(MOVIE_MODE);
								while(Httpthread.httpruning)
								{
									try {
										Thread.sleep(100);
										atimeout++;
										if(atimeout>20)
											break;
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
						

								executeHttpGet(START_RECORD);
								while(Httpthread.httpruning)
								{
									try {
										Thread.sleep(100);
										atimeout++;
										if(atimeout>20)
											break;
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								finish();
							}
						}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								finish();
							}
						}).create().show();	
						// The answer closes the screen; the default back handling must not.
						return true;
					}
				} catch (Exception e) {
				}
			}
		}
			return super.onKeyDown(keyCode, event);
		}
	/**
	 * Scales a bitmap to exactly newWidth by newHeight with a matrix; for a 300×240 image and
	 * 150×120 the factors are 0.5 and 0.5. The aspect ratio is not kept: 200×200 gets 0.75 and
	 * 0.6. A null input throws when its size is read, and the too_beauty drawable is scaled
	 * instead, so a failed thumbnail decode still yields a bitmap.
	 */
	public  Bitmap zoomImage(Bitmap bgimage,double newWidth,double newHeight)
	{
		boolean exceiption_yes=false;

		float width=1;
		float height=1;
        try {
        	width = bgimage.getWidth();
    		height = bgimage.getHeight();
		} catch (Exception e) {
			exceiption_yes=true;
		}
		Bitmap bitmap;
		if(exceiption_yes)
		{
			Bitmap fallbackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.too_beauty);
			width = fallbackBitmap.getWidth();
			height = fallbackBitmap.getHeight();
			Matrix matrix = new Matrix();
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			matrix.postScale(scaleWidth, scaleHeight);
			bitmap = Bitmap.createBitmap(fallbackBitmap, 0, 0, (int) width,
					(int) height, matrix, true);
		}
		else
		{
			Matrix matrix = new Matrix();
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			matrix.postScale(scaleWidth, scaleHeight);
			bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
					(int) height, matrix, true);	
		}


		return bitmap;
	}
	//适配器

		public class MyAdapter extends BaseAdapter 
		{
			/**
			 * The adapter holds the activity's own lists, passed in by load_thread, so updates
			 * from worker threads show after notifyDataSetChanged.
			 */
			ArrayList<Bitmap> mbitmap;
			ArrayList<String> name;
			ArrayList<String> time;
			ArrayList<String> download_status;
			ArrayList<Integer> width_list;
			public MyAdapter(ArrayList<Bitmap> bitmaps,ArrayList<String> names,
					ArrayList<String> times,ArrayList<String> downloadStatus,ArrayList<Integer> widths)
			{
				mbitmap=bitmaps;
				name=names;
				time=times;
				download_status=downloadStatus;
				width_list=widths;
				}

			public int getCount()
			{
				return name.size();
			}

			public Object getItem(int position)
			{
				return name.get(position);
			}

			public long getItemId(int position)
			{
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent)
			{
				// 装载listview-item定义的布局文件
				LayoutInflater inflater = (LayoutInflater) DlvideoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A fresh view is inflated on every call and convertView is not reused, so no
				// colour or width from another row carries over.
				View itemView = inflater.inflate(R.layout.copyofdownload_item,null);

				//显示字符串
				TextView title = (TextView) itemView.findViewById(R.id.name);
				title.setText(name.get(position));
				//设置进度条
				LinearLayout linearlayout_background=(LinearLayout) itemView.findViewById(R.id.download_progress);
				// The progress strip's width comes from width_list, and its height is fixed at 140
				// pixels.
				FrameLayout.LayoutParams layoutParams_set = new  FrameLayout.LayoutParams(width_list.get(position),140);
				linearlayout_background.setLayoutParams(layoutParams_set);
				//显示日期及大小
				TextView  text = (TextView) itemView.findViewById(R.id.time_size);
				text.setText(time.get(position));
				//下载进度百分比
				TextView status = (TextView) itemView.findViewById(R.id.downloaditem_downloadstatus);
				status.setText(download_status.get(position));		
				//照片视频缩略图
				ImageView imageview=(ImageView) itemView.findViewById(R.id.item_leftimageview);
				imageview.setImageBitmap(mbitmap.get(position));

				Button infologo=(Button) itemView.findViewById(R.id.datainfo_logo);
				// Reads the activity's itemstatus_list and image_list directly rather than through
				// the constructor; only downloaded rows turn green.
				if(itemstatus_list.contains(position))
				{
					itemView.setBackgroundColor(Color.GREEN);
				}			
				if(image_list.get(position)==1)
				{
					infologo.setBackgroundResource(R.drawable.download_tag_video);	
				}
				else
				{
					infologo.setBackgroundResource(R.drawable.download_tag_image);	
				}
				return itemView;
			}
		}
		/**
		 * Mirrors the back-key handling for the on-screen back button, so the two copies must be
		 * changed together.
		 */
		public class buttonListener implements View.OnClickListener
		{

			public void onClick(View v) 
			{
				//查询摄像机是否正在录像，如果没有，则询问是否开启录像后返回
				executeHttpGet(WIFIAPP_CMD_MOVIE_RECORDING_TIME);
				// Up to 40 ticks of 100 ms, about 4 s, for the recording-state reply.
				while(Httpthread.httpruning)
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					atimeout++;
					if(atimeout>40)
						break;
				}
				if(atimeout<=40)
				{
					try {
						// Throws if XMLPull.function is null, and the catch then leads to the
						// plain finish below.
						if(XMLPull.function.getValue()==0)
						{
							isrecording=false;
						}
						else
						{
							isrecording=true;
						}

						XMLPull.function=null;
						if(!isrecording)
						{
							new AlertDialog.Builder(DlvideoActivity.this).setTitle(getString(R.string.tip_title)).setMessage(getString(R.string.tip_reback)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									//开启视频录制并退出
									while(Httpthread.httpruning){}
									XMLPull.function=null;

									// Same sequence as the back key: wait for any request, switch
									// mode, then start recording, each wait capped at 20 ticks.
									executeHttpGet(MOVIE_MODE);
									while(Httpthread.httpruning)
									{
										try {
											Thread.sleep(100);
											atimeout++;
											if(atimeout>20)
												break;
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
							

									executeHttpGet(START_RECORD);
									while(Httpthread.httpruning)
									{
										try {
											Thread.sleep(100);
											atimeout++;
											if(atimeout>20)
												break;
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									finish();
								}
							}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									finish();
								}
							}).create().show();	
							// Returns without finishing, because the dialog's buttons finish the
							// screen.
							return;
						}
					} catch (Exception e) {
					}
				}
				// Recording, or no answer: the screen closes as the back key closes it.
				finish();
			}

		}

		//保存图片
		public  void saveMyBitmap(String bitName,Bitmap mBitmap,int posi) throws IOException
		  {


			// Writes the bitmap as a JPEG at quality 100 into the local photo folder under the
			// row's listed name, after creating the folder if it is missing.
			File folder =new File(myjpgPath);
			if(!folder.exists())
				folder.mkdirs();

			// fileInFolder throws IOException for a name that resolves outside the folder; the
			// exception reaches downloadjpg, which logs it.
			File f = fileInFolder(myjpgPath, name_list.get(posi));
			f.createNewFile();
			FileOutputStream fOut = null;
			try
			{
			  fOut = new FileOutputStream(f);
			 }
			catch (FileNotFoundException e) 
			{
			  e.printStackTrace();
			 }
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

			 try
			 {
			   fOut.flush();
			   fOut.close();
			 }
			  catch (IOException e)
			  {
			   e.printStackTrace();
			  }

	      }	
		public  void save_itmap(String bitName,Bitmap mBitmap,int posi) throws IOException
		  {


			// Thumbnail cache under CARDV/NAIL, named as the row name plus .JPG. The file is
			// written only when it does not yet exist, so an earlier copy is kept.
			File folder =new File(myjpgnailPath);
			if(!folder.exists())
				folder.mkdirs();
			File f = fileInFolder(myjpgnailPath, name_list.get(posi)+".JPG");
			if(!f.exists())
			{
				f.createNewFile();
				FileOutputStream fOut = null;
				try
				{
				  fOut = new FileOutputStream(f);
				 }
				catch (FileNotFoundException e) 
				{
				  e.printStackTrace();
				 }
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	
				 try
				 {
				   fOut.flush();
				   fOut.close();
				 }
				  catch (IOException e)
				  {
				   e.printStackTrace();
				  }
			}

	      }	


		/**
		 * Joins folder and name and rejects any result whose canonical path is not strictly inside
		 * the folder. With folder /sdcard/CARDV/MOVIE/ and name a.MOV the path passes. ../x
		 * resolves to /sdcard/CARDV/x, and an empty name resolves to the folder itself, so both
		 * throw.
		 */
		private File fileInFolder(String folder, String name) throws IOException
		{
			String base = new File(folder).getCanonicalPath();
			File f = new File(folder + name);
			if (!f.getCanonicalPath().startsWith(base + File.separator))
				throw new IOException("Invalid file name: " + name);
			return f;
		}

		/**
		 * Runs on the UI thread for load_thread's outcomes. 0 (timeout) and 1 (no list) both show
		 * a toast and close the screen; 2 asks whether to resume downloads when the itemnum
		 * preference is non-zero.
		 */
		Handler handler =new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 0:
					Toast.makeText(getApplicationContext(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 1:
					Toast.makeText(getApplicationContext(),getString(R.string.no_res), Toast.LENGTH_SHORT).show();
					finish();
					break;

				case 2:
					new AlertDialog.Builder(DlvideoActivity.this).setTitle(getString(R.string.tip_title)).setMessage(getString(R.string.tip_continuedownload))
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) 
						{
						
								try {
									// Yes starts the service with oncreate 1, waits a second on
									// this UI thread, then binds; only a successful bind starts
									// the progress monitor.
									Intent downloadintent = new Intent();
									downloadintent.putExtra("oncreate", 1);
									downloadintent.setClass(DlvideoActivity.this,Downloadservice.class);
									startService(downloadintent);
								
									Thread.sleep(1000);
									Intent mintent = new Intent();
									mintent.setClass(DlvideoActivity.this,Downloadservice.class);
									boolean bindresult = bindService(mintent, mServiceConnection,
									Service.BIND_AUTO_CREATE);	

											
									if (bindresult) 
									 {
										isdln=true;
										new Thread(new downloadservice()).start();
									}
									} catch (Exception e) {
								}
								

						}
					}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) 
						{
						
								// No still starts the service, with oncreate 0, but starts no
								// monitor thread.
								Intent downloadintent = new Intent();
								downloadintent.putExtra("oncreate", 0);
								downloadintent.setClass(DlvideoActivity.this,Downloadservice.class);
								startService(downloadintent);
						}
					}).create().show();
					break;
				}
			}		
		};

		/**
		 * 0 redraws rows from the shared lists. 1 swaps the loading text for the list and attaches
		 * the adapter and click handlers, after load_thread has built the adapter.
		 */
		Handler listview_refresh =new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 0:adapter.notifyDataSetChanged();break;
				case 1:
					{
						textview.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						lv.setAdapter(adapter);	
						lv.setOnItemClickListener(new myitemclick());
						lv.setOnItemLongClickListener(new onitemlongclicklistener());

					}break;
				}
				super.handleMessage(msg);
			}		
		};

		@Override
		protected void onDestroy() 
		{
			// isreturn stops worker threads from posting redraws to a closing screen, and
			// stopdownloadnail the thumbnail thread. Interrupting a thread never started or
			// unbinding a service never bound throws, and the catch absorbs it.
			try {
				isreturn=true;
				stopdownloadnail=true;
				downloadnailthread.interrupt();

				Intent mintent = new Intent(DlvideoActivity.this,Downloadservice.class);

				unbindService(mServiceConnection);
				finish();
			} catch (Exception e) {
			}

			// Kept outside the try so the framework's teardown runs even when a step above threw.
			super.onDestroy();	
		}
		/**
		 * Set by mServiceConnection once the bind completes. While it is null, the monitor binds
		 * again on each poll.
		 */
		private  Downloadservice myservice;
		
		/**
		 * Polls the bound service every 500 ms while isdln holds and until isreturn is set, and
		 * mirrors the service's state into the row lists.
		 */
		public class downloadservice implements Runnable
		{
			public void run() 
			{
				while(isdln)
				{
					if(isreturn)
						break;
					try {
						Thread.sleep(500);
						if(myservice==null)
						{
							log.log_str("绑定失败了");
							Intent mintent = new Intent();
							mintent.setClass(DlvideoActivity.this,Downloadservice.class);
							bindService(mintent, mServiceConnection,
									Service.BIND_AUTO_CREATE);	
						}
						else
						{
							log.log_str("获取数据");
							// Active download: the head of downloadposition_list is the row in
							// progress. At 45 % on a 1080-pixel screen, the bar is 1080*45/100 =
							// 486 pixels.
							if(myservice.downloadthreadrunning==true)
							{
								try {
									int po=myservice.downloadposition_list.get(0);
									width_list.set(po,screenwidth*myservice.downloadpercent/100);
									downloaditem_status.set(po, Integer.toString(myservice.downloadpercent)+"%  ");

									// Entries after the head are shown as waiting. The loop length
									// comes from fileaddr_list, so both service lists are taken to
									// be the same length.
									for(int i=1;i<myservice.fileaddr_list.size();i++)
									{
										downloaditem_status.set(myservice.downloadposition_list.get(i),getString(R.string.download_wait));
									} 
									// Three cancel slots, where -1 means empty. Each cancelled row
									// is shown as not downloaded again, and its slot is cleared so
									// it is reported once.
									for(int i=0;i<3;i++)
									{
										if(myservice.canceldownloadposition[i]!=-1)
										{
											downloaditem_status.set(myservice.canceldownloadposition[i], getString(R.string.download_pre));
											myservice.canceldownloadposition[i]=-1;
										}
									}	
									// Runs on every poll while downloadcompleted stays set, which
									// adds the same row to itemstatus_list again and again.
									if(myservice.downloadcompleted!=-1)
									{
										downloaditem_status.set(myservice.downloadcompleted, getString(R.string.download_ed));
										itemstatus_list.add(myservice.downloadcompleted);
									}
									if(!isreturn)
									listview_refresh.sendEmptyMessage(0);

								} catch (Exception e) {
								}
							}
							else
							{
								// Idle service: marks its last completed row. When
								// downloadcompleted is -1 the set throws, and the catch skips this
								// poll's update.
								try {
									downloaditem_status.set(myservice.downloadcompleted, getString(R.string.download_ed));
									itemstatus_list.add(myservice.downloadcompleted);
						
									if(!isreturn)
									listview_refresh.sendEmptyMessage(0);
								} catch (Exception e) {
								}						
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		/**
		 * Works through position_list one row at a time. It starts a download thread for the head
		 * row, spins until that thread clears isdownloading, marks the row done at full width,
		 * then drops the head. An empty queue clears isdln.
		 */
		public class downloadarray extends Thread
		{
			int position;
			String urlPath;
			public void run()
			{
				try {
				while(!position_list.isEmpty())
				{
					position=position_list.get(0);

					//保存在本地
					if(image_list.get(position)==1)
					{
						// Movies use the listed camera path, converted as described for
						// WIFIAPP_DOWNLOAD; photos are built from PATH_JPG and the row name
						// instead.
						urlPath = cardv_fullpath.get(position).replaceAll("\\\\", "/");
						urlPath = urlPath.replaceAll("A:", "");
						dlmov=new downloadmov(WIFIAPP_DOWNLOAD+urlPath,position);
						log.log_str(urlPath, "wxw");
						isdownloading=true;
						dlmov.start();					

					}
					else
					{
						dljpg=new downloadjpg(WIFIAPP_DOWNLOAD+PATH_JPG+name_list.get(position),position);
						isdownloading=true;
						dljpg.start();
					}
					downloaditem_status.set(position,getString(R.string.download_ing) + " ");
					if(!isreturn)
					listview_refresh.sendEmptyMessage(0);

					while(isdownloading)
					{
					}
					// The row is marked downloaded even when the thread failed, since the thread
					// clears isdownloading either way.
					itemstatus_list.add(position);

					isdownloading=false;
					downloaditem_status.set(position,getString(R.string.download_ed) + " ");
					width_list.set(position, screenwidth);
					if(!isreturn)
					listview_refresh.sendEmptyMessage(0);


					
					
					
					position_list.remove(0);	
				}

				isdln=false;
				} catch (Exception e) {
				}
			}
		}
		/**
		 * Fetches a photo, decodes it and saves it through saveMyBitmap. isdownloading is cleared
		 * after the catch, so downloadarray stops waiting on success or failure.
		 */
		public class downloadjpg extends Thread
		{
			String url;
			int po;
			public downloadjpg(String myurl,int posi)
			{
				url=myurl;
				po=posi;
			}
			public void run()
			{
				try {
					InputStream is=new URL(url).openStream();
					Bitmap tmpBitmap=BitmapFactory.decodeStream(is);
					saveMyBitmap("myBitmap", tmpBitmap, po);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				isdownloading=false;

			}

		}

		/**
		 * Streams the file in reads of up to 1000 bytes into the local movie folder, replacing any
		 * existing file of the same name.
		 */
		public class downloadmov extends Thread
		{
			String url;
			int po;
			public int readBytes;
			public downloadmov(String myurl,int posi)
			{
				url=myurl;
				po=posi;
			}
			public void run()
			{
				try {
					totolsize=size_list.get(po);
					currentsize=0;
					readBytes=0;
					InputStream is=new URL(url).openStream();
					InputStreamReader isr=new InputStreamReader(is);
					
					File folder =new File(mymovPath);
					if(!folder.exists())
						folder.mkdirs();

					File f = fileInFolder(mymovPath, name_list.get(po));

					if(f.exists())
					{
						f.delete();
						f.createNewFile();
					}
					else
					{
						f.createNewFile();
					}
					FileOutputStream fOut = null;

					try 
					{
					  fOut = new FileOutputStream(f);
					 }
					catch (FileNotFoundException e) 
					{
					  e.printStackTrace();
					 }
					byte [] buffer = new byte[1000]; 
					int len;
					while (true)
					{  
				            len = is.read(buffer, 0, buffer.length);
				            if( len == -1)
				            {
								break;
				            }
				            readBytes+=len;
				            // readBytes holds bytes, not kilobytes. Only the amount above 1,000,000
				            // is subtracted, so leftover bytes carry into the next progress step.
				            if(readBytes>1000000)
				            {
				            	currentsize++;
								readBytes=readBytes-1000000;

								// The percent is currentsize*100000/totolsize because each step is
								// about 1000 KB and totolsize is in KB. For example, 10 steps of a
								// 50,000 KB file give 10*100000/50000 = 20 %, which on a
								// 1080-pixel screen is a bar of 216.
								width_list.set(po,(int) (screenwidth*(currentsize*100000/totolsize)/100));
								downloaditem_status.set(po, Long.toString(currentsize*100000/totolsize)+"%  ");
								if(!isreturn)
								listview_refresh.sendEmptyMessage(0);
				            }

				            fOut.write(buffer,0 ,len); 
				            fOut.flush();	           
				     }	
					try {
						fOut.flush();
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					is.close();
					}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				// Cleared after the catch, so downloadarray's wait ends after a failure too.
				isdownloading=false;

			}

		}
		/**
		 * Keeps only entries whose name contains MOV anywhere (case-sensitive), so photos and
		 * other files get no row. For 12,345,678 bytes the label shows 12.35Mb, and size_list
		 * stores 12345, whole kilobytes after integer division.
		 */
		public void get_listdata()
		{
			Pattern pmov =Pattern.compile("MOV");
			Pattern pjpg =Pattern.compile("JPG");
			
			DecimalFormat df = new DecimalFormat();
			df.applyPattern("0.00");
			for(int i=0;i<XMLPull.myxmlLists.size();i++)
			{
				log.log_int(222222);
				String namestr=XMLPull.myxmlLists.get(i).getNameString();
				Matcher m=pmov.matcher(namestr);
				if(m.find())
				{
					double sizeMb=(double) XMLPull.myxmlLists.get(i).getSize()/1000/1000;
					size_list.add(XMLPull.myxmlLists.get(i).getSize()/1000);
					String sizeText = df.format(sizeMb);
					name_list.add(XMLPull.myxmlLists.get(i).getNameString());
					time_list.add(XMLPull.myxmlLists.get(i).getTimeString()+"  "+sizeText+"Mb");
					cardv_fullpath.add(XMLPull.myxmlLists.get(i).getFpathString());
					image_list.add(1);
					width_list.add(0);
					bitmap_list.add(bitmap_movie);
					downloaditem_status.add(getString(R.string.download_pre) + " ");
				}
			}
			// Sort first, then match local files, because get_nativedata stores row indexes that a
			// later sort would invalidate.
			paixu();
			//比较在已经一下载的文件列表中是否存在，如果存在，则将其设置为download_ed
			get_nativedata(Environment.getExternalStorageDirectory()+"/CARDV/MOVIE");
			// Cleared so a later file-list request starts from null, which load_thread reads as no
			// reply.
			XMLPull.myxmlLists=null;
		}
		/**
		 * Exchange sort into descending name order, e.g. B before A. Only four lists are swapped.
		 * When get_listdata calls it, the other lists hold the same value in every row (movie
		 * type, width 0, the same icon and status), so they need no swap.
		 */
		public void paixu()
		{
			for(int i=0;i<name_list.size();i++)
			{
				for(int j=i+1;j<name_list.size();j++)
				{
					if(name_list.get(i).compareTo(name_list.get(j))<0)
					{
						String tempName=name_list.get(i);
						name_list.set(i, name_list.get(j));
						name_list.set(j, tempName);

						String tempTime=time_list.get(i);
						time_list.set(i, time_list.get(j));
						time_list.set(j, tempTime);

						String tempPath=cardv_fullpath.get(i);
						cardv_fullpath.set(i, cardv_fullpath.get(j));
						cardv_fullpath.set(j, tempPath);

						int tempSize=size_list.get(i);
						size_list.set(i, size_list.get(j));
						size_list.set(j, tempSize);
					}
				}
			}
		}
		

		/**
		 * Marks rows whose name matches a file in the given folder as downloaded. A missing folder
		 * makes listFiles return null and changes nothing, and indexOf picks the first row with
		 * that name.
		 */
		public void get_nativedata(String path)
		{


			File[] files = new File(path).listFiles();

			if(files!=null)
			{
				for(int i=0;i<files.length;i++)
				{
					File f=files[i];
					String name=f.getName();
					if(name_list.contains(name))
					{
						itemstatus_list.add(name_list.indexOf(name));
						downloaditem_status.set(
								name_list.indexOf(name), getString(R.string.download_ed) + " ");
					}
				}
			} 

			
		
		}
		public class load_thread extends Thread{

			private int time=0;

			@Override
			public void run() {
				try
				{
					
					Downloadservice.videostart=false;

					//向摄像机发送停止录像命令
					executeHttpGet(STOP_RECORD);
					// Up to 30 ticks for the stop command. A timeout posts 0, which closes the
					// screen, but this thread still goes on to request the list.
					while(Httpthread.httpruning)
					{
						try 
						{
						Thread.sleep(100);
						time++;
						if(time>30)
						{
							time=0;
							handler.sendEmptyMessage(0);
							break;
						}
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}		


					// Both are cleared so that a null list after the wait means no reply came.
					XMLPull.function=null;								
					XMLPull.myxmlLists=null;
					executeHttpGet(WIFIAPP_CMD_FILELIST);
					// time is not reset after a successful first wait, so both waits share one
					// budget of about 40 ticks, roughly 4 s in all.
					while(Httpthread.httpruning)
						{
							try 
							{
							Thread.sleep(100);
							time++;
							if(time>40)
							{
								time=0;
								handler.sendEmptyMessage(0);
								break;
							}
							} catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
						}

					// Returning here also skips the resume check below.
					if (XMLPull.myxmlLists == null) 
					{
						handler.sendEmptyMessage(1);
						return;
					} 
					else 
					{
						get_listdata();
						adapter=new MyAdapter(bitmap_list, name_list, time_list,downloaditem_status,width_list);
						listview_refresh.sendEmptyMessage(1);						
						// Thumbnails are fetched only after the adapter is posted, so rows show
						// placeholders first.
						downloadnailthread=new downloadnail();
						downloadnailthread.start();	
						isreturn=false;
					}

				} 
				catch (Exception e)
				{
				  handler.sendEmptyMessage(0);
				}
				// Runs after a failure too, though not after the empty-list return. If the
				// service's thread is still running, it is only monitored; otherwise the user is
				// asked.
				SharedPreferences itemnum_sharedpreferences=getSharedPreferences("downloaditem", Context.MODE_PRIVATE);
				if(itemnum_sharedpreferences.getInt("itemnum", 0)!=0)
				{
					//判断后台服务是否在运行？
					if(Downloadservice.downloadthreadrunning)
					{
						isdln=true;
						new Thread(new downloadservice()).start();
					}
					else
					{
						handler.sendEmptyMessage(2);
					}
				}
				super.run();
			}
		}
		/**
		 * Fetches each row's thumbnail in order, scales it to 150×120 and swaps it into
		 * bitmap_list. A failed request leaves the placeholder, and a failed decode gives
		 * zoomImage's fallback. The list is redrawn once at the end, not after each row.
		 */
		public class downloadnail extends Thread
		{
			String urlPath;
			String url;
			Bitmap thumbnail;
			public void run()
			{
				for(int i=0;i<name_list.size();i++)
				{
					if(stopdownloadnail)
					{
						stopdownloadnail=false;
						return;
					}
					if(image_list.get(i)==1)
					{
						urlPath = cardv_fullpath.get(i).replaceAll("\\\\", "/");
						urlPath = urlPath.replaceAll("A:", "");									
						url=WIFIAPP_DOWNLOAD+urlPath+WIFIAPP_GETNAIL;
						try {
							InputStream is=new URL(url).openStream();
							thumbnail=BitmapFactory.decodeStream(is);
							bitmap_list.set(i, zoomImage(thumbnail, 150, 120));
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}				
					}
					else
					{
						urlPath = cardv_fullpath.get(i).replaceAll("\\\\", "/");
						urlPath = urlPath.replaceAll("A:", "");									
						url=WIFIAPP_DOWNLOAD+urlPath+WIFIAPP_GETNAIL;
						try {
							// Extra stop check right before the request, as the network call can
							// take long.
							if(stopdownloadnail)
							{
								stopdownloadnail=false;
								return;
							}
							InputStream is=new URL(url).openStream();
							thumbnail=BitmapFactory.decodeStream(is);
							bitmap_list.set(i, zoomImage(thumbnail, 150, 120));
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} 
				listview_refresh.sendEmptyMessage(0);
			}
		}

		/**
		 * A downloaded row plays the local file at once in PlayAcy, passed as a one-item playlist.
		 * Any other row is handed to Downloadservice with its URL, name, row index and size in KB.
		 */
		public class myitemclick implements   AdapterView.OnItemClickListener
		{
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				//判断该视频是否已经下载到本地，如果有，则直接播放无须操作。否则要把视频的服务器路径发送给视频服务进行下载。
				if(itemstatus_list.contains(position))
				{
					String abspath=mymovPath+name_list.get(position);
		              Intent intent = new Intent(DlvideoActivity.this, PlayAcy.class);
		              ArrayList<String> lstfile = new ArrayList<String>();
		              lstfile.add(abspath);
		              ArrayList<String> lstname = new ArrayList<String>();
		              lstname.add(name_list.get(position));
		              intent.putExtra("position", 0);
		              intent.putExtra("string", abspath);
		              intent.putExtra("name", name_list.get(position));
		              intent.putExtra("videos", lstfile);
		              intent.putExtra("names", lstname);
					startActivity(intent);
				}
				else 
				{
					String urlPath = cardv_fullpath.get(position).replaceAll("\\\\", "/");
					urlPath = urlPath.replaceAll("A:", "");
					Intent mintent = new Intent(DlvideoActivity.this,Downloadservice.class);
					mintent.putExtra("fileaddr", WIFIAPP_DOWNLOAD + urlPath);
					mintent.putExtra("filename", name_list.get(position));	
					mintent.putExtra("position",position);	
				    mintent.putExtra("totalsize", size_list.get(position));
					startService(mintent);
					// The isdln check keeps a second monitor thread from starting while one is
					// polling.
					if(!isdln)
					{
						isdln=true;
						new Thread(new downloadservice()).start();
					}					
				}
			}
		}
		public  class onitemlongclicklistener implements AdapterView.OnItemLongClickListener
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) 
			{
				// A long press asks before deleting the file on the camera; the list changes only
				// after the camera answers.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DlvideoActivity.this);
				builder.setTitle(DlvideoActivity.this
						.getString(R.string.device_videos));
				builder.setMessage(DlvideoActivity.this
						.getString(R.string.delete_device));
				builder.setPositiveButton(
						DlvideoActivity.this.getString(R.string.yes),
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{

								// The delete command takes the camera path as listed. Afterwards
								// the row is removed from every parallel list at the same index,
								// so all lists keep equal length and order. With no answer in
								// about 4 s the row stays.
								executeHttpGet(DELETE_CMD+cardv_fullpath.get(position));
								while(Httpthread.httpruning)
								{
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									atimeout++;
									// The timeout returns before any list changes, leaving
									// XMLPull.function as it was.
									if(atimeout>40)
										return;
								}
								XMLPull.function=null;
								name_list.remove(position);
								bitmap_list.remove(position);
								time_list.remove(position);
								cardv_fullpath.remove(position);
								size_list.remove(position);
								image_list.remove(position);
								// The monitor may have added this row many times, so every copy is
								// removed.
								while(itemstatus_list.contains(position))
								{
									itemstatus_list.remove(itemstatus_list.indexOf(position));
								}
								// Rows after the removed one move up by one; 5 becomes 4 when row
								// 3 goes.
								for(int i=0;i<itemstatus_list.size();i++)
								{
									if(itemstatus_list.get(i)>position)
										itemstatus_list.set(i,itemstatus_list.get(i)-1);
								}
								// The bound service's row numbers follow their rows the same way,
								// under the lock its download thread removes finished items with.
								if(myservice!=null) synchronized(myservice)
								{
									// The completed row was the deleted one, so nothing is left to
									// mark.
									if(myservice.downloadcompleted==position)
										myservice.downloadcompleted=-1;
									else if(myservice.downloadcompleted>position)
										myservice.downloadcompleted--;
									for(int i=0;i<myservice.downloadposition_list.size();i++)
									{
										if(myservice.downloadposition_list.get(i)>position)
											myservice.downloadposition_list.set(i,myservice.downloadposition_list.get(i)-1);
									}
									myservice.refreshqueue();
								}
								downloaditem_status.remove(position);
								width_list.remove(position);

								listview_refresh.sendEmptyMessage(0);
							}
						});
				builder.setNegativeButton(
						DlvideoActivity.this.getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) 
							{
							}
						});
				builder.create().show();
				return true;
			}
		}
		/**
		 * onServiceDisconnected leaves myservice set, so the monitor keeps reading the last
		 * service object.
		 */
		private  ServiceConnection mServiceConnection = new ServiceConnection()
		{
			public void onServiceConnected(ComponentName name, IBinder service) 
			{
				myservice = ((Downloadservice.MyBinder) service).getService();
			}

			public void onServiceDisconnected(ComponentName name) 
			{
			}

		};
		
			
			/**
			 * Starts one request on an Httpthread and returns at once. httpruning is raised before
			 * start so a caller's wait loop cannot pass before the thread begins, and atimeout is
			 * reset for that caller's wait.
			 */
			public void executeHttpGet(String murl)
			{
				atimeout=0;
				try {
					url = new URL(murl);
				} catch (MalformedURLException e) 
				{
					e.printStackTrace();
				}
				Httpthread.httpruning=true;
				Httpthread myhttp=new Httpthread(url);
				myhttp.start();

			}
	}
