/*
 * Shows four image buttons. Two open the picture and video browsing screens directly. The two
 * download buttons first pause VideoFragment's device listener, wait for the static
 * Httpthread.httpruning flag to clear, and send a mode request on a new Httpthread through
 * executeHttpGet. They then poll the same flag on the calling thread and open the download screen
 * only if it clears in time. A receiver registered by setReceiver swaps the picture button's image
 * when its broadcast action arrives.
 */
package Fragment;

import XML.XMLPull;
import XML.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dv.weimaer.R;
import com.example.rtstvlc.DlpictureActivity;
import com.example.rtstvlc.DlvideoActivity;
import com.example.rtstvlc.Httpthread;
import com.zenrira.activity.PicturesAcy;
import com.zenrira.activity.VideoAcy;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class PictureFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * 调出拍照mode
	 */
	public static final String CAPTURE_MODE="http://192.168.1.254/?custom=1&cmd=3001&par=0";
	/**
	 * 调出录像mode
	 */
	public static final String MOVIE_MODE = "http://192.168.1.254/?custom=1&cmd=3001&par=1";
	
	private View picLayout = null;
	/**
	 * 相片按钮
	 */
	private ImageView pictureImage = null;
	/**
	 * 视频按钮
	 */
	private ImageView videoImage = null;
	/**
	 * 下载相片按钮
	 */
	private ImageView download_picture = null;
	/**
	 * 下载视频按钮
	 */
	private ImageView download_video=null;
	
	private ArrayList<String> piclist = new ArrayList<String>();
	private ArrayList<String> videolist = new ArrayList<String>();
	
	/**
	 * Set by executeHttpGet and handed to the thread. If the new string is malformed, it keeps its
	 * previous value, which is null before the first successful call.
	 */
	public URL url = null;
	/**
	 * Counts 100 ms sleeps in the first wait loop. Both download branches reset it to zero before
	 * use.
	 */
	public int timeout = 0;
	public String HEARTBEAT = "http://192.168.1.254/?custom=1&cmd=3016";//心跳包
	private BroadcastReceiver receiver;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		picLayout = inflater.inflate(R.layout.picture_fragment, container, false);
		pictureImage = (ImageView) picLayout.findViewById(R.id.picture_image);
		videoImage = (ImageView) picLayout.findViewById(R.id.video_image);
		download_picture = (ImageView) picLayout.findViewById(R.id.dlpic_image);
		download_video=(ImageView) picLayout.findViewById(R.id.dlvideo_image);
		// Must run after the four findViewById calls, since it uses those fields.
		setListener();
		picLayout.setBackgroundResource(R.drawable.back);
		return picLayout;
	}
	
	public void setListener(){
		pictureImage.setOnClickListener(this);
		videoImage.setOnClickListener(this);
		download_picture.setOnClickListener(this);
		download_video.setOnClickListener(this);
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture_image:
			getActivity().startActivity(new Intent(getActivity(), PicturesAcy.class));
			break;
		case R.id.video_image:
			getActivity().startActivity(new Intent(getActivity(), VideoAcy.class));
			break;
		case R.id.dlpic_image:
			try{
			// The empty catch lets the click go on even if devicelistenthread is null or the
			// interrupt throws.
			VideoFragment.isstopdevicelisten=true;//暂停接收设备反复改变模式的广播响应	
			VideoFragment.devicelistenthread.interrupt();
			}catch(Exception e){}
			// Blocks the UI thread in 100 ms steps, about 2 s at most, while an earlier request
			// runs.
			timeout=0;
			while(Httpthread.httpruning){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				timeout++;
				if(timeout>20){break;}
			}
			XMLPull.function=null;
			this.executeHttpGet(CAPTURE_MODE);
			// j is incremented before the check, so the 21st pass, after 20 sleeps of about 2 s in
			// total, shows the toast and returns without opening the download screen.
			int j=0;
			 while(Httpthread.httpruning){
				j++;
				try {
					if(j>20){
						Toast.makeText(getActivity().getApplicationContext(), getString(R.string.deviceunconnect), Toast.LENGTH_SHORT).show();
						return;
					}
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			 // Reached only when the flag cleared within the wait above.
			 getActivity().startActivity(new Intent(getActivity(), DlpictureActivity.class));
			break;
			
		case R.id.dlvideo_image:	
			try{
			VideoFragment.isstopdevicelisten=true;//暂停接收设备反复改变模式的广播响应	
			VideoFragment.devicelistenthread.interrupt();
			}catch(Exception e){}
			timeout=0;
			while(Httpthread.httpruning){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				timeout++;
				if(timeout>20){break;}
			}
			XMLPull.function=null;
			this.executeHttpGet(MOVIE_MODE);
			 int i=0;
			 // This loop allows i up to 30, so the video request gets about 3 s instead of 2 s
			 // before the unconnected toast.
			 while(Httpthread.httpruning){
				 i++;
				 try {
					log.log_int("j大小", i);
					if(i>30){
							Toast.makeText(getActivity().getApplicationContext(), getString(R.string.deviceunconnect), Toast.LENGTH_SHORT).show();
							return;
						}
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			 }
			 getActivity().startActivity(new Intent(getActivity(), DlvideoActivity.class));	    	     
			break;
		default:
			break;
		}
	}


	/**
	 * Registered on the activity until the next call or onDestroy, which unregister it.
	 */
	public void setReceiver() {
		// Unregisters the earlier receiver first, so repeated calls leave at most one registered.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		receiver = new nullReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenrira.null");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		// The field is not cleared afterwards. It is only checked for null here.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * A non-static inner class, so onReceive can reach the fragment's pictureImage field.
	 */
	public class nullReceiver  extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("接收到删空广播");	
			// pictureImage is assigned in onCreateView, so this needs the view to have been
			// created.
			pictureImage.setImageResource(R.drawable.picff);
		}
		
		
	}
	
	 public void executeHttpGet(String url){
	    	try {
				this.url = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
	    	// The flag is set before start so that a poll right after this call sees true, even if
	    	// the thread has not run yet.
	    	Httpthread.httpruning=true;
				Httpthread myhttp=new Httpthread(this.url);
				myhttp.start();			
	    }

}
