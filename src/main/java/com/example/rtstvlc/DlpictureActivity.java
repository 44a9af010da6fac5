/*
 * Fetches the device's file list over HTTP, shows its JPG entries in a list, and lets the user
 * download photos to local storage or delete them on the device. load_thread sends the list
 * command and waits for the request thread to clear Httpthread.httpruning. It then reads
 * XMLPull.myxmlLists, and get_listdata fills parallel per-row lists, sorts them and marks rows
 * already present locally. The list is attached through listview_refresh on the main thread, and
 * downloadnail then swaps in thumbnails. Taps feed the position_list queue, which downloadarray
 * works through one row at a time, handing each row to a downloadjpg or downloadmov worker. Worker
 * and queue coordinate only through the isdownloading, isinterrupt and isreturn flags.
 */
package com.example.rtstvlc;

import XML.XMLPull;
import XML.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every row index is shared by many parallel lists, so each insert, swap or removal must touch all
 * of them in step or rows will show mixed data.
 */
public class DlpictureActivity extends Activity {
	
	
	 /**
	  * name_list, time_list, cardv_fullpath, downloaditem_status, image_list, size_list,
	  * width_list and bitmap_list all hold one entry per row, in the same order.
	  */
	 public ArrayList<String> name_list=new ArrayList<String>();                       //文件名称表。
	 public ArrayList<String> time_list=new ArrayList<String>();                       //时间表。
	 public ArrayList<String> cardv_fullpath=new ArrayList<String>();                  //文件在卡上的全路径表。
	 public ArrayList<String> downloaditem_status = new ArrayList<String>();           //下载项目的状态。
	 public ArrayList<Integer> image_list=new ArrayList<Integer>();                   //文件类型表，1为视频，2为图片。
	 /**
	  * Holds the byte size divided by 1000 with integer division, and serves as totolsize for the
	  * progress arithmetic in the download threads.
	  */
	 public ArrayList<Integer> size_list=new ArrayList<Integer>();                     //大小表，单位KB。有下载时使用。
	 /**
	  * Pixel width of each row's progress bar, from 0 up to screenwidth when the download
	  * completes.
	  */
	 public ArrayList<Integer> width_list=new ArrayList<Integer>();                    //Download_progress的宽度 。
	 ArrayList<Bitmap> bitmap_list=new ArrayList<Bitmap>();                            //缩略图表。
	 /**
	  * Download queue of row indices; the head is the row being downloaded, and only downloadarray
	  * removes it.
	  */
	 public ArrayList<Integer> position_list=new ArrayList<Integer>();                //下载位置列表。
	 /**
	  * Row indices whose file exists locally; such rows are drawn green and open in a viewer when
	  * tapped.
	  */
	 public ArrayList<Integer> itemstatus_list=new ArrayList<Integer>();               //下载完成后的文件存储 位置，如果在一个listview上其他的信息，则代表了背景变绿色。
	public ListView lv;
	public MyAdapter adapter;
	public Button backBt;
	public TextView textview;
 	//获取列表命令
	public final static String START_MOVIE_PREVIEW="http://192.168.1.254/?custom=1&cmd=2015&par=1";       //进入录像模式并且进入录像预览。
  	public final static String WIFIAPP_CMD_FILELIST="http://192.168.1.254/?custom=1&cmd=3015";
    public static ArrayList<String> picturepath_list=new ArrayList<String>();   //已下载图片的全路径名称表。
    public static ArrayList<String> moviepath_list=new ArrayList<String>();     //已下载视频的全路径名称表。
 	//下载命令 
    public static String WIFIAPP_DOWNLOAD="http://192.168.1.254";
    public static String WIFIAPP_GETNAIL = "?custom=1&cmd=4001";
    /**
     * Set true by downloadarray just before it starts a worker, and cleared by that worker as its
     * last step; downloadarray waits on it.
     */
    private static volatile boolean isdownloading=false; //is download is been downloading? This is for download thread function.
    public Thread downlaodnailthread;          //缩略图下载线程。  
    public String myname;
    public int wherecome;
    /**
     * Set by onDestroy and checked by downloadnail before each row; the thread clears it again
     * when it stops.
     */
    private boolean stopdownloadnail = false;
    public int screenwidth;
	public int screenheight;
	/**
	 * Progress counters shared by the download workers; currentsize counts fixed-size byte steps,
	 * and totolsize is the size in KB.
	 */
	public long currentsize;
	public long totolsize;
	
	//delete命令
	public static String DELETE_CMD="http://192.168.1.254/?custom=1&cmd=4003&str=";
	public static String DELETE_PHOTOPATH="A:/CARDV/PHOTO/";
	public static String DELETE_MOVIEPATH="A:/CARDV/MOVIE/";
	
	ImageView img;
	Bitmap bitmap_movie;
	Bitmap bitmap_photo;
	 private boolean isreturn = false; //是否退出，杀死下载列表的进程。
	 private boolean isinterrupt = false; //是否中断当前进程的下载。
	 private boolean isdln = false;//是否下载过，如果没有下载过，则只启动下载线程，否则不启动。 
	 /**
	  * Counts 100 ms waits on a request; executeHttpGet resets it to 0, so each request gets its
	  * own limit.
	  */
	 public int atimeout = 0;
	 private boolean isrecording = false; //是否录像标志。
	 public String WIFIAPP_CMD_MOVIE_RECORDING_TIME="http://192.168.1.254/?custom=1&cmd=2016";
	 private URL url = null;
	 public String START_RECORD = "http://192.168.1.254/?custom=1&cmd=2001&par=1";
	 public final static String CAPTURE_MODE="http://192.168.1.254/?custom=1&cmd=3001&par=0";  //进入拍照模式。
	 public final static String MOVIE_MODE="http://192.168.1.254/?custom=1&cmd=3001&par=1";  //进入视频模式。
	 public final static String PLAYBACK_MODE="http://192.168.1.254/?custom=1&cmd=3001&par=2";  //进入播放模式。
	 public downloadjpg dljpg = null;
	 public downloadmov dlmov = null;
	 public String PATH_JPG = "/CARDV/PHOTO/";
	 public String PATH_MOV = "/CARDV/MOVIE/";
	 /**
	  * Local folders under external storage; each ends in a slash because fileInside appends file
	  * names directly.
	  */
	 String myjpgnailPath=Environment.getExternalStorageDirectory()+ "/CARDV/NAIL/";                            //手机 缩略图的img存放路径。
     String myjpgPath=Environment.getExternalStorageDirectory()+ PATH_JPG;            //手机存放照片的路径。
     String mymovPath=Environment.getExternalStorageDirectory()+ PATH_MOV;
	/**
	 * Records the screen width, which is later the full length of a progress bar, and starts
	 * load_thread so the 100 ms wait loop runs off the main thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlpictureacy);
		 //获取屏幕大小。
	    WindowManager wm = getWindowManager();
	    screenwidth = wm.getDefaultDisplay().getWidth();      //屏幕宽度。
	    screenheight = wm.getDefaultDisplay().getHeight();    //屏幕高度。
	    // bitmap_photo is the placeholder thumbnail every row starts with, until downloadnail
	    // replaces it.
	    bitmap_movie = BitmapFactory.decodeResource(getResources(), R.drawable.item_video);//读取bitmap_video图片
		bitmap_photo = BitmapFactory.decodeResource(getResources(), R.drawable.item_photo);
		
		backBt = (Button) findViewById(R.id.dlpicture_back);
		backBt.setOnClickListener(new buttonListener());
		textview = (TextView) findViewById(R.id.dlpicture_tv);
		lv = (ListView) findViewById(R.id.dlpicture_listview);
		 try {
			 
      	   new load_thread().start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Loads the file list once. On timeout or an empty answer it ends through handler; otherwise
	 * it fills the lists and starts the thumbnail thread.
	 */
	public class load_thread extends Thread{
  	    
  	  /**
  	   * Counts 100 ms sleeps while the list request is still running.
  	   */
  	  private int time = 0;

		@Override
		public void run() {
				// Cleared first so a list left from an earlier request cannot pass for this
				// answer; if it is still null after the wait, no list was parsed.
				XMLPull.myxmlLists = null;
				executeHttpGet(WIFIAPP_CMD_FILELIST);//发送命令
				
				// Waits until the request thread clears httpruning; with no answer in about 4 s,
				// message 0 shows the timeout and closes the activity.
				while(Httpthread.httpruning==true)
					
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(++time>40) {
						handler.sendEmptyMessage(0);
						return;
					}
				}
			
			    // No parsed list: message 1 shows the no-files toast and closes the screen.
			    if(XMLPull.myxmlLists==null)
			    {
			    	handler.sendEmptyMessage(1);
			    }
			    else 
			    {
				    get_listdata();                                                        //解析数据并赋值给相关变量。
	          		// The adapter keeps the same list objects, so later edits to them appear once
	          		// notifyDataSetChanged runs.
	          		adapter=new MyAdapter(bitmap_list, name_list, time_list,downloaditem_status,width_list);
	          		// Views may only be touched on the main thread, so attaching the adapter goes
	          		// through listview_refresh message 1.
	          		listview_refresh.sendEmptyMessage(1);
				    // Started only after get_listdata, because the thumbnail loop walks the filled
				    // and sorted lists.
				    downlaodnailthread = new downloadnail();
				    downlaodnailthread.start();
					super.run();
				    }
		   }
		}
	
	 /**zoom a pic
     * @param bgimage image to zoom
     * @param newWidth width for zoomed
     * @param newHeight height for zoomed
     * @return Bitmap by zoomed
     */
    public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
    	boolean exceiption_yes=false;
    	// Start values for the size; if reading bgimage throws, for instance when a decode gave
    	// null, the too_beauty drawable is scaled in its place.
    	float width=1;
    	float height=1;
    	try {
    		width = bgimage.getWidth();
            height = bgimage.getHeight();
		} catch (Exception e) {
			exceiption_yes=true;
			log.log_int("width", 111111111);
		}
    	 // 创建操作图片是用的matrix对象
    	Bitmap bitmap;
        if(exceiption_yes)
        {
        	 Bitmap fallbackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.too_beauty);
        	 width = fallbackBitmap.getWidth();
             height = fallbackBitmap.getHeight();
        	 Matrix matrix = new Matrix();
        	 // 计算宽高缩放率
             float scaleWidth = ((float) newWidth) / width;
             float scaleHeight = ((float) newHeight) / height;
             matrix.postScale(scaleWidth, scaleHeight);
        	// 缩放图片 动作
        	 bitmap = Bitmap.createBitmap(fallbackBitmap, 0, 0,
                          (int) width, (int) height, matrix, true);
        }
        else
        {
        	 Matrix matrix = new Matrix();
            // 计算宽高缩放率
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            matrix.postScale(scaleWidth, scaleHeight);
            // 缩放图片 动作
            bitmap = Bitmap.createBitmap(bgimage, 0, 0,
                            (int) width, (int) height, matrix, true);
        	
        }
        return bitmap;
    }
	    
	 /**
	  * Re-encodes a decoded photo as a quality-100 JPEG at myjpgPath plus the row's name,
	  * replacing any older file, and records the path in picturepath_list before writing.
	  */
	 public void saveMyBitmap(String bitName, Bitmap mBitmap,int posi) throws IOException {   
	  
		   File folder = new File(myjpgPath); 
		   if(!folder.exists()) {  
		     folder.mkdirs();   
		      }
		   picturepath_list.add(myjpgPath+name_list.get(posi)); 
	       File f = fileInside(myjpgPath, name_list.get(posi));     
	       // An existing file is deleted and recreated, so the new bytes never mix with an older
	       // file's tail.
	       if(f.exists()) {   
	    	   f.delete();   
	    	   f.createNewFile();
	       }else{
    	 
    	   f.createNewFile();     
    	   }
	       FileOutputStream fOut =null;     
	       try {      
	    	   fOut = new FileOutputStream(f);   }
	       catch (FileNotFoundException e) {
	    	   e.printStackTrace();   
	   }    
	       mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);  

	       try {    
	    	   fOut.flush();   
	    	   fOut.close();   
	    	   } catch (IOException e) {   
	    	   e.printStackTrace();   
	    	   }    
	      } 
	 /**
	  * Writes a thumbnail as the row's name plus ".JPG" in the nail folder, but only when no such
	  * file exists; an existing one is left untouched.
	  */
	 public void save_itmap(String bitName, Bitmap mBitmap,int posi) throws IOException {   
		  
		   File folder = new File(myjpgnailPath); 
		   if(!folder.exists()) {  
		     folder.mkdirs();   
		      }
	       File f = fileInside(myjpgnailPath, name_list.get(posi)+".JPG");     
	       if(!f.exists()) {   
	     	 f.createNewFile();   
	     	FileOutputStream fOut =null;     
		       try {      
		    	   fOut = new FileOutputStream(f); 
		    	   }
		       catch (FileNotFoundException e) {
		    	   e.printStackTrace();   
		   }    
		       mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);  

		       try {    
		    	   fOut.flush();   
		    	   fOut.close();   
		    	   } catch (IOException e) {   
		    	   e.printStackTrace();   
		    	   } 
	    	   }
	      } 
	 
	 /**
	  * Joins base and name, then requires the canonical result to lie strictly inside the
	  * canonical base. For example, base ".../CARDV/PHOTO/" with name "../x.JPG" resolves to
	  * ".../CARDV/x.JPG" and throws IOException.
	  */
	 private static File fileInside(String base, String name) throws IOException {
		 File f = new File(base + name);
		 String basePath = new File(base).getCanonicalPath();
		 if (!f.getCanonicalPath().startsWith(basePath + File.separator)) {
			 throw new IOException("Invalid file name: " + name);
		 }
		 return f;
	 }
	 
	 //再次拍摄
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// On back, asks the device for its recording time. Only an answer within about 4 s
			// with value 0 opens the dialog; recording, a timeout or a missing answer fall through
			// to the default back handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				executeHttpGet(WIFIAPP_CMD_MOVIE_RECORDING_TIME);
				while (Httpthread.httpruning == true){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					atimeout++;
					if (atimeout > 40)break;
				}
				// atimeout stays at 40 or below only when the request thread finished before the
				// limit.
				if (atimeout <= 40) {
					try {
						// XMLPull.function is filled by the request thread; if it is null, the
						// NullPointerException goes to the empty catch and back behaves as usual.
						if(XMLPull.function.getValue() == 0)isrecording = false;
						else isrecording = true;
						XMLPull.function=null;
						if(!isrecording) {
							new AlertDialog.Builder(this)
							.setTitle(getString(R.string.tip_title))
							.setMessage(getString(R.string.tip_reback)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {		
									while (Httpthread.httpruning == true) {};
									XMLPull.function=null;
									//进入摄像模式。
			          				executeHttpGet(MOVIE_MODE);
			          				while(Httpthread.httpruning==true)
									{
										try {
											Thread.sleep(100);
											 atimeout++;
										 	if(atimeout > 20)break;
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										
									}
									//开始录像
					          		executeHttpGet(START_RECORD);
					          	    while(Httpthread.httpruning==true)
									{
										try {
											Thread.sleep(100);
											 atimeout++;
										 	if(atimeout > 20)break;
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}								
					          		finish();
								}
							}).setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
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

		public class buttonListener implements View.OnClickListener{
			/**
			 * Same check and dialog as the back key, but it calls finish itself because a button
			 * has no default handling to fall back on.
			 */
			public void onClick(View v) {
				
					executeHttpGet(WIFIAPP_CMD_MOVIE_RECORDING_TIME);
					while (Httpthread.httpruning == true){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						atimeout++;
						if (atimeout > 40)break;
					}
					// Only a timely answer gets past here; otherwise the flow skips to the finish
					// below.
					if (atimeout <= 40) {
						try {
							if(XMLPull.function.getValue() == 0)isrecording = false;
							else isrecording = true;
							XMLPull.function=null;
							if(!isrecording) {
								new AlertDialog.Builder(DlpictureActivity.this)
								.setTitle(getString(R.string.tip_title))
								.setMessage(getString(R.string.tip_reback)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {		
										while (Httpthread.httpruning == true) {};
										XMLPull.function=null;
										//进入摄像模式。
				          				executeHttpGet(MOVIE_MODE);
				          				while(Httpthread.httpruning==true)
										{
											try {
												Thread.sleep(100);
												 atimeout++;
											 	if(atimeout > 20)break;
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											
										}
										//开始录像
						          		executeHttpGet(START_RECORD);
						          	    while(Httpthread.httpruning==true)
										{
											try {
												Thread.sleep(100);
												 atimeout++;
											 	if(atimeout > 20)break;
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}								
						          		finish();
									}
								}).setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
									
								}).create().show();
								// Returns so the finish at the end does not close the screen while
								// the dialog waits for an answer.
								return;
							}
						} catch (Exception e) {
						}
					}
					// Recording, or no answer: the screen closes as the back key closes it.
					finish();
			}
		}
		
	     @Override
		 protected void onDestroy() {
	     	log.log_str("退出照片下载");
	    		try {
	    			// isreturn stops the download queue and a running picture download,
	    			// stopdownloadnail the thumbnail thread. If the list never loaded,
	    			// downlaodnailthread is null and the empty catch absorbs the exception.
	    			isreturn = true;
	    			stopdownloadnail = true;
	    			downlaodnailthread.interrupt();
	    			DlpictureActivity.this.finish();
		   		} catch (Exception e) {
		   		}
			super.onDestroy();
		}
		 
	      
	   

		 
		/**
		 * Keeps only names containing "JPG" anywhere (find, not a full match). For a size of
		 * 2,345,678 bytes, sizeMb is 2.345678, shown as "2.35Mb", and size_list gets 2345.
		 */
		public void get_listdata()                                                //读取列表数据并存入相应文件中。
		 {
			
	        Pattern movp=Pattern.compile("MOV");
	        Pattern pjpg=Pattern.compile("JPG");
	        DecimalFormat df=new DecimalFormat();
	        df.applyPattern("0.00");
			 for(int i=0;i<XMLPull.myxmlLists.size();i++)
		        	 {
		        	    String namestr=XMLPull.myxmlLists.get(i).getNameString();
		        	    Matcher m=pjpg.matcher(namestr);
		        	    if(m.find())
		        	    {		        	    	
		        	    	double sizeMb = ((double)XMLPull.myxmlLists.get(i).getSize()/1000/1000);
		        	    	size_list.add(XMLPull.myxmlLists.get(i).getSize()/1000);
		        	    	String sizeText=df.format(sizeMb);
		        	    	name_list.add(XMLPull.myxmlLists.get(i).getNameString());
		        	    	time_list.add(XMLPull.myxmlLists.get(i).getTimeString()+"  "+sizeText+"Mb");
		        	    	cardv_fullpath.add(XMLPull.myxmlLists.get(i).getFpathString()); 
		        	    	image_list.add(2);
		        	    	width_list.add(0);
		        	    	bitmap_list.add(bitmap_photo);
		        	    	downloaditem_status.add(getString(R.string.download_pre)+" ");                    //初始化preparedDownload.
		        	   }
		        	   
		        	}
		            	//开始排序，排序函数分别对照name_list、size_list、time_list、cardv_fullpath。
		            	paixu();
		            	get_nativedata(Environment.getExternalStorageDirectory()+"/CARDV/PHOTO");
		            	log.log_int("name_list_size",name_list.size());
		            	log.log_int("bitmap_list",bitmap_list.size());
		            	// Cleared so the next request starts from null and load_thread can tell
		            	// whether an answer arrived.
		            	XMLPull.myxmlLists=null;
		 }
		
		/**
		 * Exchange sort that puts names in descending string order: "B.JPG" compareTo "C.JPG" is
		 * negative, so C moves ahead. Only four lists are swapped, because the others hold the
		 * same value in every row when this runs.
		 */
		public void paixu(){
			for(int i=0;i<name_list.size();i++)
	        {
	        	for(int j=i+1;j<name_list.size();j++)
	        	{if(name_list.get(i).compareTo(name_list.get(j))<0)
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
		 * For each local file whose name equals a row name, marks that row downloaded. A missing
		 * folder makes listFiles return null and marks nothing; with duplicate names, indexOf
		 * picks the first row.
		 */
		public void get_nativedata(String Path)//遍历虚拟卡内文件。
		 {
			 File[] files=new File(Path).listFiles();
			 if(files!=null)
			 {
			   for(int i=0;i<files.length;i++)
			   {
				   File f=files[i];
				   String name=f.getName();   //获取文件名。
				   if(name_list.contains(name))
				   {				
					   itemstatus_list.add(name_list.indexOf(name));
					   downloaditem_status.set(name_list.indexOf(name), getString(R.string.download_ed)+" ");      //这里的listview不仅起到了 重新较正颜色的功能，还起到了重新赋值下载态的功能。
				   }				  	
			   }    
			 }
		 }
		
		//http命令执行的地方。	
		public void executeHttpGet(String murl)
		{
			 atimeout = 0;
			try {
				url = new URL(murl);
				
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
				
			}
			// Set before the thread starts, so a caller's wait loop cannot see false before the
			// request has begun.
			Httpthread.httpruning  =true;
       	 
       	Httpthread myhttp=new Httpthread(url);
         myhttp.start();
			
			
		}
		
		
		public class myitemclick implements AdapterView.OnItemClickListener{
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					if(itemstatus_list.contains(position)){
						log.log_str("照片名称",name_list.get(position));
						File picFile=new File(myjpgPath+name_list.get(position));
						log.log_str("照片路径",picFile.getAbsolutePath());
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setDataAndType(Uri.fromFile(picFile), "image/*");
				        startActivity(intent);
						Toast.makeText(getApplicationContext(), getString(R.string.download_ed_info), Toast.LENGTH_SHORT).show();
					}
					else{
						// isdln is true while a downloadarray thread is running; only then are
						// queue edits made in place.
						if(isdln) {
							if(position_list.contains(position)){                   //如果列表中包含了这个位置。
								// Tapping the head row sets isinterrupt, which the running worker
								// sees on its next read and stops.
								if(position_list.get(0)==position) {
									isinterrupt=true;
								}
								else{
									// remove(int) removes by index, so the value's index is looked
									// up first; passing position would remove the wrong entry.
									position_list.remove(position_list.indexOf(position));
	        		              downloaditem_status.set(position, getString(R.string.download_pre)+" "); 
								}
							}
							else{
								position_list.add(position);
								downloaditem_status.set(position, getString(R.string.download_wait)+" "); 
								listview_refresh.sendEmptyMessage(0);
							}
						}
						else{
							// No queue thread is running, so this row becomes the head and a new
							// downloadarray starts.
							position_list.add(position);
	        		        isdln = true;
		        		    downloadarray downloader= new downloadarray();
	        		        downloader.start();
						}
					}
			}
	 }
	  
	 public class MyAdapter extends BaseAdapter {
	     
	     ArrayList<Bitmap> mbitmap;
	     ArrayList<String> name;
	     ArrayList<String> time;
	     ArrayList<String> download_status;
	     ArrayList<Integer> width;
	     
	     /**
	      * Stores the activity's list objects themselves, so the adapter and the threads see the
	      * same data.
	      */
	     public MyAdapter(ArrayList<Bitmap> bitmapList,ArrayList<String> nameList,ArrayList<String> timeList,ArrayList<String> statusList,ArrayList<Integer> widthList)//用于转移 activity的变量至本地。
	     {
	    	 	    mbitmap = bitmapList;
	    	 	    name = nameList;
		            time = timeList;
		            download_status=statusList;
		            width=widthList;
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
	         return position;
	     }

	     public View getView(int position, View convertView, ViewGroup parent) {
	        // Inflates a fresh row on every call; convertView is not reused.
	        View itemView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.copyofdownload_item, null);
         	TextView title = (TextView)itemView.findViewById(R.id.name);
         	title.setText(name.get(position));
         	
         	LinearLayout ll=(LinearLayout)itemView.findViewById(R.id.download_progress);
         	// The progress strip's width comes from width_list, so 0 hides it and screenwidth
         	// fills the row; its height is 140 px.
         	FrameLayout.LayoutParams ll_params =new FrameLayout.LayoutParams(width.get(position),140);
         	ll.setLayoutParams(ll_params);
         	
         
            TextView text = (TextView)itemView.findViewById(R.id.time_size);
         	text.setText(time.get(position));
         	
         	TextView status = (TextView)itemView.findViewById(R.id.downloaditem_downloadstatus);
         	status.setText(download_status.get(position));
             
         	ImageView imageview = (ImageView) itemView.findViewById(R.id.item_leftimageview);
         	imageview.setImageBitmap(mbitmap.get(position));
         	
         	Button infologo = (Button) itemView.findViewById(R.id.datainfo_logo);
         	
	         // Downloaded rows get a green background.
	         if(itemstatus_list.contains(position))itemView.setBackgroundColor(Color.GREEN);
            
	         
	         // Value 1 in image_list takes the video tag; every other value takes the image tag.
	         if(image_list.get(position)==1) infologo.setBackgroundResource(R.drawable.download_tag_video);
	         else infologo.setBackgroundResource(R.drawable.download_tag_image);
	            return itemView;
	     }
	 }
	 
	 
	 /**
	  * Works through position_list from its head until the list is empty or isreturn is set. It
	  * runs one worker at a time and marks the row downloaded unless isinterrupt was raised.
	  */
	 public class downloadarray extends Thread{
		 
		 int position;
		 String urlPath;
		 public void run() {
			 while(!position_list.isEmpty()&&!isreturn){
				 position = position_list.get(0);
				 // Set before the download starts, so a download that stops at once shows its own state.
			    downloaditem_status.set(position, getString(R.string.download_ing)+" ");
			    if(image_list.get(position)==1) {
			    	// Turns a card path into a URL path, for example "A:\CARDV\PHOTO\IMG.JPG" to
			    	// "/CARDV/PHOTO/IMG.JPG", which is appended to WIFIAPP_DOWNLOAD; "\\\\" is the
			    	// regex for one backslash.
			    	urlPath = cardv_fullpath.get(position).replaceAll("\\\\", "/");
		            urlPath = urlPath.replaceAll("A:", "");
					dlmov = new downloadmov(WIFIAPP_DOWNLOAD+urlPath,position);
					isdownloading=true;
					dlmov.start();
			    }
			    else{
			    	urlPath = cardv_fullpath.get(position).replaceAll("\\\\", "/");
		            urlPath = urlPath.replaceAll("A:", "");
					dljpg = new downloadjpg(WIFIAPP_DOWNLOAD+urlPath,position);
					isdownloading=true;
					dljpg.start();
			    }
        		// Redraws so the row shows the downloading status set above.
        		listview_refresh.sendEmptyMessage(0);
			    // Waits until the worker clears isdownloading at the end of its run.
			    while (isdownloading) {
			    	
				}
			    // An interrupted or failed head entry is dropped without being marked downloaded.
			    if(isinterrupt){
			    	isinterrupt=false;
			    	position_list.remove(0);
			    	continue;
			    }
			    else {
			    	itemstatus_list.add(position);  //用于存储下载好的位置，如果完成标题颜色为绿色，设置 完成按钮可以用.
					isdownloading=false;
					downloaditem_status.set(position, getString(R.string.download_ed)+" ");
	        		// A full-width bar marks the finished row.
	        		width_list.set(position, screenwidth);
	        		listview_refresh.sendEmptyMessage(0);
		        	position_list.remove(0);
			    }
			 }
			 // Lets the next tap on a row start a new queue thread.
			 isdln = false;
		 }
		 
	 }
	 
	 /**
	  * Created on the main thread as a field, so its messages run there. Message 0 reports a list
	  * timeout and message 1 an empty answer; both close the screen.
	  */
	 Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						Toast.makeText(getApplicationContext(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
						finish();
						break;
					case 1:
						Toast.makeText(getApplicationContext(), getString(R.string.no_res), Toast.LENGTH_SHORT).show();
						finish();
						break;
				}
			};
		};
	 
	 /**
	  * Message 0 redraws rows from the shared lists. Message 1 does the one-time switch from the
	  * text view to the list and attaches the click handlers.
	  */
	 Handler listview_refresh = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 0:
						adapter.notifyDataSetChanged();
						break;
					case 1:
						textview.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						lv.setAdapter(adapter);
						lv.setOnItemClickListener(new myitemclick());
						lv.setOnItemLongClickListener(new onitemlongclicklistener());
						break;
				}
				super.handleMessage(msg);
			};
		};
	 
	 //jpg文件下载。
	 public class downloadjpg extends Thread {
			/**
			 * Row index whose name, size and progress entries this worker updates.
			 */
			int po;
			String url;
			public int readBytes;
			public downloadjpg (String myurl,int posi){
				this.url = myurl;
				this.po = posi;
			}

			@Override
			public void run() {
				 // Size in KB, used in the percent formula below.
				 totolsize = size_list.get(po);
				 currentsize = 0;
				 readBytes=0;
				 try {
				   InputStream is = new URL(url).openStream();
				   File folder = new File(myjpgPath); 
				   if(!folder.exists()) {  
				     folder.mkdirs();   
				      }   
				   
			       // Streams into name plus ".temp", then decodes and re-saves the image under the
			       // real name, so the listed file only appears once the whole image has been
			       // read.
			       File f = fileInside(myjpgPath, name_list.get(po)+".temp");     
			       if(f.exists()) {   
			    	   f.delete();   
			    	   f.createNewFile();
			       }else{
		    	 
		    	   f.createNewFile();     
		    	   }

			       log.log_str("wxw", f.getAbsolutePath());
				   FileOutputStream fOut =null;     
				       try {      
				    	   fOut = new FileOutputStream(f);   }
				       catch (FileNotFoundException e) {
				    	   e.printStackTrace();   
				   }  

				       byte[] buffer = new byte[1000];
				       int len = 0;
				       while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                                 //手点击列表自动刷新中断。
				    	   if(isinterrupt){
					    		   fOut.close();
					    		   is.close();
					    		   f.delete();
					    		   width_list.set(po,0);
					    		   downloaditem_status.set(po,getString(R.string.download_pre)+" ");
					    		   listview_refresh.sendEmptyMessage(0);
					    		   isdownloading=false;
					    		   return;
					    	   }
					    //手点击返回中断。
					    if(isreturn) {
					        	fOut.close();
					        	is.close();
					        	f.delete();
					        	isinterrupt=true;
					        	isdownloading=false;
					        	return;
					    }
					    
					    readBytes+=len;
					    // Every 10,000 bytes adds one step. Steps against a KB total give the
					    // percent as currentsize*1000/totolsize: 117 steps of a 2345 KB file give
					    // 49%, and with screenwidth 1080 the bar width is 529. A totolsize of 0
					    // throws ArithmeticException and ends in the catch.
					    if(readBytes>10000)
					    {
					    	// Subtracting keeps the leftover bytes, so they count toward the next
					    	// step.
					    	readBytes=readBytes-10000;
					    	currentsize++;
					    	width_list.set(po, (int)((screenwidth*(((currentsize*1000)/totolsize))/100)));
					    	downloaditem_status.set(po, Long.toString(((currentsize*1000)/totolsize))+"%  ");
			        		listview_refresh.sendEmptyMessage(0);
					    }
					
				    fOut.write(buffer, 0, len);
				    fOut.flush();
				       }    
				       try {    
				 	 		fOut.flush();   
				 	 		fOut.close();   
				    	   } catch (IOException e) {   
				    		   e.printStackTrace();   
				    	  }
				       // Decodes the temp file. A null result makes the compress call in
				       // saveMyBitmap throw, which lands in the catch below.
				       FileInputStream fin = new FileInputStream(f);
				       Bitmap tmpBitmap = BitmapFactory.decodeStream(fin);
				       saveMyBitmap("myBitmap",tmpBitmap,po);
				       is.close();
				       fin.close();
				       f.delete();
				       
				 	 	
				 } catch (Exception e) {
					 e.printStackTrace();
					 // A failed download is dropped as an interrupted one, not marked downloaded.
					 width_list.set(po,0);
					 downloaditem_status.set(po,getString(R.string.download_pre)+" ");
					 listview_refresh.sendEmptyMessage(0);
					 isinterrupt=true;
				 }
				 // Cleared last so that any isinterrupt set above is already visible when
				 // downloadarray resumes.
				 isdownloading=false;
			}

		}
	 
	//mov文件下载。
		public class downloadmov extends Thread {
			/**
			 * Row index whose name, size and progress entries this worker updates.
			 */
			int po;
			String url;
			public int readBytes;
			public downloadmov (String myurl,int posi){
				this.url = myurl;
				this.po = posi;
			}

			@Override
			public void run() {
				 totolsize = size_list.get(po);
				 currentsize = 0;
				 readBytes=0;
				 try {
				   InputStream is = new URL(url).openStream();
				   File folder = new File(mymovPath); 
				   if(!folder.exists()) {  
				     folder.mkdirs();   
				      }   
				   
			       // Unlike the JPG worker, this writes straight to the final file name and
			       // re-encodes nothing.
			       File f = fileInside(mymovPath, name_list.get(po));     
			   
			       // The path is recorded before any bytes arrive.
			       moviepath_list.add(mymovPath+name_list.get(po));

			       f.createNewFile();     
			    	   

				   FileOutputStream fOut =null;     
				       try {      
				    	   fOut = new FileOutputStream(f);   }
				       catch (FileNotFoundException e) {
				    	   e.printStackTrace();   
				   }  

				       byte[] buffer = new byte[1000];
				       int len = 0;
				       while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                                 

				    	    readBytes+=len;
					        // Steps here are 100,000 bytes, so the percent is
					        // currentsize*10000/totolsize: 12 steps of a 24,000 KB file give 5%.
					        if(readBytes>100000)
					    {
					    	    readBytes=readBytes-100000;
					    	    currentsize++;
					    	    width_list.set(po, (int)((screenwidth*(((currentsize*100000)/totolsize))/100)));
					            downloaditem_status.set(po, Long.toString(((currentsize*10000)/totolsize))+"%  ");
			        		    listview_refresh.sendEmptyMessage(0);
					         }				  
				    fOut.write(buffer, 0, len);
				    fOut.flush();
				       }    
				       try {    
				 	 		fOut.flush();   
				 	 		fOut.close();   
				    	   } catch (IOException e) {   
				    		   e.printStackTrace();   
				    	  }
				         is.close();
				} catch (Exception e) {
					 e.printStackTrace();
				}
				 // Releases downloadarray after the copy ends or fails.
				 isdownloading=false;
			}

	 }	 
	
	 /**
	  * Long-press asks for confirmation and then deletes the row's file on the device.
	  */
	 public class onitemlongclicklistener implements AdapterView.OnItemLongClickListener {
		  public boolean onItemLongClick(AdapterView<?> parent, View view,
		    final int position, long id) {

		   AlertDialog.Builder builder = new AlertDialog.Builder(
		     DlpictureActivity.this);
		   builder.setTitle(getString(R.string.device_pictures));
		   builder.setMessage(getString(R.string.delete_device));
		   builder.setPositiveButton(getString(R.string.yes),
		     new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) { 
		    	  // The camera deletes by the row's full card path. Afterwards the row is removed
		    	  // from every parallel list so they keep the same length. With no answer in about
		    	  // 4 s the row stays.
		    	  executeHttpGet(DELETE_CMD+cardv_fullpath.get(position));
		    	  while (Httpthread.httpruning == true) {
		    		  try {
		    			  Thread.sleep(100);
		    		  } catch (InterruptedException e) {
		    			  e.printStackTrace();
		    		  }
		    		  atimeout++;
		    		  // Returning here leaves all lists unchanged.
		    		  if (atimeout > 40)return;
		    	  }
		    	  XMLPull.function=null;
		      		
						name_list.remove(position);
					    bitmap_list.remove(position);
					    time_list.remove(position);
					    cardv_fullpath.remove(position);
					    size_list.remove(position);
					    image_list.remove(position);
					    // Removes the entry holding this row index, by its position in
					    // itemstatus_list, and from the queue unless it is downloading now, and
					    // moves the later rows' entries up one row.
					    if(itemstatus_list.contains(position))itemstatus_list.remove(itemstatus_list.indexOf(position));
					    if(position_list.indexOf(position)>0)position_list.remove(position_list.indexOf(position));
					    // Rows after the removed one moved up by one, so stored indices above it
					    // drop by one: deleting row 3 turns [1, 5] into [1, 4].
					    for(int i=0;i<itemstatus_list.size();i++)if(itemstatus_list.get(i)>position)itemstatus_list.set(i,itemstatus_list.get(i)-1);
					    for(int i=0;i<position_list.size();i++)if(position_list.get(i)>position)position_list.set(i,position_list.get(i)-1);
   						downloaditem_status.remove(position);
   						width_list.remove(position);
   						// Redraws after every parallel list has lost the same index.
   						listview_refresh.sendEmptyMessage(0);
		      
		      }
		     });
		   builder.setNegativeButton(getString(R.string.no),
		     new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {

		      }
		     });
		   builder.create().show();
		   // Returning true consumes the long-press, so the tap handler does not also run.
		   return true;
		  }
		 }
	
	
	 	/**
	 	 * For each row, fetches the thumbnail URL (the card path plus WIFIAPP_GETNAIL), decodes
	 	 * it, scales it to 150x120 and stores it in bitmap_list. A failed fetch keeps the
	 	 * placeholder.
	 	 */
	 	public class downloadnail extends Thread {
		String url;
		String urlPath;
		Bitmap thumbnail;
		
		@Override
		public void run() {
		    for(int i=0;i<name_list.size();i++) 
		       {
		    	// Checked once per row, so stopping takes effect before the next fetch.
		    	if(stopdownloadnail) {
					stopdownloadnail = false;
					return;    
				}
		    	//视频缩略图下载。
		    	if(image_list.get(i)==1)
		    	{
		    		urlPath =cardv_fullpath.get(i).replaceAll("\\\\", "/");
		            urlPath = urlPath.replaceAll("A:", "");
		            url=WIFIAPP_DOWNLOAD+urlPath+WIFIAPP_GETNAIL;
		            
		    	 try {      		
		 			InputStream is = new URL(url).openStream();
		 		    thumbnail = BitmapFactory.decodeStream(is);
		 		    // A null thumbnail from a failed decode makes zoomImage fall back to its
		 		    // default drawable.
		 		    bitmap_list.set(i, zoomImage(thumbnail,150,120));
		 		   is.close();
		 		  
		 		 } catch (Exception e) {
		 			 e.printStackTrace();
		 		 } 
		        
		       }
		    //图片缩略图下载。
		    else
		    {
		    	urlPath =cardv_fullpath.get(i).replaceAll("\\\\", "/");
	            urlPath = urlPath.replaceAll("A:", "");
	            url=WIFIAPP_DOWNLOAD+urlPath+WIFIAPP_GETNAIL;
		        try {
		        	// Checked again inside the photo branch before the network call.
		        	if(stopdownloadnail)
		        		{
		        		stopdownloadnail = false;
		        		return;
		        	}
		 			InputStream is = new URL(url).openStream();
		 		    thumbnail = BitmapFactory.decodeStream(is);
		 		    bitmap_list.set(i, zoomImage(thumbnail,150,120));
		 		   is.close();
		 		  } catch (Exception e) {
		 			 e.printStackTrace();
		 		  }

		       }
		 }
		    // A single redraw after all rows, so new thumbnails appear together rather than one by
		    // one.
		    listview_refresh.sendEmptyMessage(0);
		    
		}
	 }
	

}
