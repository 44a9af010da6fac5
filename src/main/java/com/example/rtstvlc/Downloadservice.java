/*
 * Queues video downloads and saves them one at a time into a MOVIE folder on external storage,
 * running as both a bound and a started Android service. The queue is four parallel lists
 * (address, file name, position, size) that are mirrored into SharedPreferences. onStartCommand
 * restores, clears or toggles queue entries and then starts the worker thread if none is running.
 * The worker streams the head item into a temp file, renames it, and removes the head under the
 * service lock. When the queue empties, or a video starts, it posts a delayed message that stops
 * the service if no download has restarted.
 */
package com.example.rtstvlc;

import XML.log;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class Downloadservice extends Service {

	//wifi
	public static String WIFIAPP_DOWNLOAD = "http://192.168.1.254";
	/**
	 * Progress of the head item in percent, reset to 0 after each item.
	 */
	public int downloadpercent ;
	public String fileaddr;
	public String filename;
	/**
	 * Index i in all four lists describes the same item, and index 0 is the item being downloaded.
	 */
	public ArrayList<String> fileaddr_list = new ArrayList<String>();
	public ArrayList<String> filename_list = new ArrayList<String>();
	public ArrayList<Integer> size_list = new ArrayList<Integer>();
	public ArrayList<Integer> downloadposition_list = new ArrayList<Integer>();
	public boolean servicerunning = true;
	/**
	 * Position of the last item that was saved, -1 until one is.
	 */
	public int downloadcompleted = -1;
	/**
	 * Cancelled positions go into the first free slot; once all three slots are used, further
	 * cancels are not recorded.
	 */
	public int[] canceldownloadposition  = {-1,-1,-1};
	/**
	 * The percent formula treats this as thousands of bytes, while currentsize counts whole
	 * megabytes of 1,000,000 bytes.
	 */
	public long totolsize;
	public long currentsize;
	/**
	 * Set from outside to make the worker abort at its next read.
	 */
	public static boolean videostart = false;
	/**
	 * Prevents a second worker from starting while one is draining the queue.
	 */
	public static boolean downloadthreadrunning = false;
	
	String mymovPath = Environment.getExternalStorageDirectory() + "/CARDV/MOVIE/";

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	public class MyBinder extends Binder {

		Downloadservice getService() {
			return Downloadservice.this;
		}
	}
	private MyBinder mBinder = new MyBinder();

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent.getIntExtra("oncreate", -1)==1) {
				SharedPreferences readPreferences = getSharedPreferences("downloaditem", MODE_PRIVATE);
				int num = readPreferences.getInt("itemnum", 0);
				if (num != 0) {
					log.log_int("fromoncreatestartserviceandnum!=0", num);
					fileaddr_list.clear();
					filename_list.clear();
					downloadposition_list.clear();
					size_list.clear();
					for (int i = 0; i < num; i++) {
						// Missing keys fill in as "wxw" or -1.
						fileaddr_list.add(readPreferences.getString("fileaddr"+Integer.toString(i), "wxw"));
						filename_list.add(readPreferences.getString("filename"+Integer.toString(i),"wxw"));
						downloadposition_list.add(readPreferences.getInt("position"+Integer.toString(i), -1));
						size_list.add(readPreferences.getInt("size"+Integer.toString(i), -1));
					}
				}
			} else if(intent.getIntExtra("oncreate", -1)==0){
				fileaddr_list.clear();
				filename_list.clear();
				downloadposition_list.clear();
				size_list.clear();
				refreshqueue();
			}else {
				fileaddr = intent.getStringExtra("fileaddr");
				if (fileaddr_list.contains(fileaddr)) {
					// already queued: remove it
					if (fileaddr_list.get(0).equals(fileaddr)) {// the item currently downloading is left alone
					} else {
						// Cancelling a queued item: its position is recorded, all four lists drop
						// that index together, and the shortened queue is persisted.
						int posi = fileaddr_list.indexOf(fileaddr);
						for (int i = 0; i < 3; i++) {
							if (canceldownloadposition[i] == -1) {
								canceldownloadposition[i] = downloadposition_list.get(posi);
								log.log_int("canceldownloadposition[i]", downloadposition_list.get(posi));
								break;
							}
						}
						fileaddr_list.remove(posi);
						filename_list.remove(posi);
						downloadposition_list.remove(posi);
						size_list.remove(posi);
						refreshqueue();
					}
				} else {
					// An address not yet queued is appended with its name, position and size.
					fileaddr_list.add(intent.getStringExtra("fileaddr"));
					filename_list.add(intent.getStringExtra("filename"));
					downloadposition_list.add(intent.getIntExtra("position", 0));
					size_list.add(intent.getIntExtra("totalsize", 0));
					refreshqueue();
				}
			}
		
			// Only one worker runs at a time; it exits on its own once the lists are empty.
			if (!downloadthreadrunning && fileaddr_list.size() != 0) {
				downloadthreadrunning = true;
				new Thread(new downloadmov()).start();
			}

		} catch (Exception e) {
		};
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Although it extends Thread, it is run by wrapping it in a new Thread.
	 */
	public class downloadmov extends Thread {
		public int readBytes;
		@Override
		public void run() {
			while (fileaddr_list.size() != 0) {
				boolean saved = false;
				try {
					totolsize = size_list.get(0);
					currentsize = 0;
					readBytes = 0;

					// The head is read without the lock; this relies on the cancel branch never
					// removing index 0.
					InputStream is = new URL(fileaddr_list.get(0)).openStream();
					InputStreamReader isr = new InputStreamReader(is);

					File file = new File(mymovPath);
					if (!file.exists())
						file.mkdirs();
					// Data goes to a fixed "temp" file so that a partial download never carries
					// the final name; each item starts from an empty temp file.
					file = new File(mymovPath + "temp");
					if (file.exists()) {
						file.delete();
						file.createNewFile();
					} else {
						file.createNewFile();
					}
					FileOutputStream fout = null;
					try {
						fout = new FileOutputStream(file);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}

					int len = 0;
					byte[] buffer = new byte[1000];
					while ((len = is.read(buffer, 0, buffer.length)) != -1) {
						readBytes = readBytes + len;

						// Aborting leaves the head item queued and persisted, so a later run
						// downloads it again from the start.
						if (videostart) {
							fout.close();
							is.close();
							downloadthreadrunning = false;
							stopservice.sendEmptyMessageDelayed(0, 1500);
							return;
						}
						// Each full 1,000,000 bytes counts one megabyte. For example, with
						// totolsize 20000, after 5 MB the percent is 5*100*1000/20000 = 25.
						if (readBytes > 1000 * 1000) {
							readBytes = readBytes - 1000 * 1000;
							currentsize++;
							downloadpercent = (int) (currentsize * 100 * 1000 / totolsize);
							log.log_str("downloadservice \u83b7\u53d6\u6570\u636e\u4e2ddownloadpercent="+ Integer.toString(downloadpercent));
						}
						fout.write(buffer, 0, len);
						fout.flush();

					}
					try {
						File target = new File(mymovPath + filename_list.get(0));
						// A name that resolves outside the folder, such as one containing "..", is
						// not renamed and stays in "temp". The rename result is not checked, so
						// saved is still set.
						if (isInsideFolder(target, new File(mymovPath))) {
							file.renameTo(target);
						}
						fout.flush();
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					is.close();
					saved = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// This runs after failures too, so an item that fails is dropped rather than
				// retried; only a saved one is reported as completed. The lock keeps a cancel
				// in onStartCommand from removing at the same time.
				synchronized (Downloadservice.this) {
					if (saved)
						downloadcompleted = downloadposition_list.get(0);
					fileaddr_list.remove(0);
					filename_list.remove(0);
					downloadposition_list.remove(0);
					size_list.remove(0);
					downloadpercent = 0;
					refreshqueue();
				}
			}
			downloadthreadrunning = false;
			stopservice.sendEmptyMessageDelayed(0, 2000 + 1500);

		}
	}

	/**
	 * The trailing separator stops a sibling like "/MOVIE2/x" from matching the base "/MOVIE".
	 */
	private static boolean isInsideFolder(File target, File folder) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}

	/**
	 * Writes every item under indexed keys together with itemnum. Keys left over from an earlier,
	 * longer queue remain, but readers stop at itemnum.
	 */
	public void refreshqueue() {
		SharedPreferences.Editor editor = getSharedPreferences("downloaditem", MODE_PRIVATE).edit();
		int num = fileaddr_list.size();
		if (num != 0) {
			for (int i = 0; i < num; i++) {
				editor.putString("fileaddr" + Integer.toString(i),fileaddr_list.get(i));
				editor.putString("filename" + Integer.toString(i),filename_list.get(i));
				editor.putInt("position" + Integer.toString(i),downloadposition_list.get(i));
				editor.putInt("size" + Integer.toString(i), size_list.get(i));
				editor.putInt("itemnum", num);
				log.log_int("itemnum", num);
				editor.commit();	  
			}
		} else {
			editor.putInt("itemnum", num);
			editor.commit();
			log.log_int("itemnum(else)", num);
		}
	}

	/**
	 * The re-check lets a download that started during the delay keep the service alive.
	 */
	Handler stopservice = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checked after a pause (the senders delay the message by 1500 ms more), so a
			// download started during it keeps the service alive.
			if (!downloadthreadrunning) {
				servicerunning = false;
				Downloadservice.this.stopSelf();
			}
			log.log_str("Uploadservice.this.stopSelf();");
		}
	};
}
