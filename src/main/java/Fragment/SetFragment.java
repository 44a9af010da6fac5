/*
 * Builds the settings screen from five row layouts and sends each tap to its screen. The storage
 * and general rows first pause VideoFragment's device listener. The general row also waits on the
 * shared Httpthread.httpruning flag, then opens its screen only when VideoFragment.isconnected is
 * true and shows a toast otherwise. The views sit in static fields, so every instance shares them
 * and they point at the most recently inflated layout.
 */
package Fragment;

import XML.XMLPull;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dv.weimaer.R;
import com.example.rtstvlc.Httpthread;
import com.zenrira.activity.Aboutacy;
import com.zenrira.activity.GeneralActivity;
import com.zenrira.activity.GuideViewpageActivity;
import com.zenrira.activity.LanguageAcy;
import com.zenrira.activity.StorageAcy;

import java.net.MalformedURLException;
import java.net.URL;

public class SetFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Each onCreateView overwrites these static fields.
	 */
	public static View setLayout = null;
	public static LinearLayout stoLayout = null;
	public static LinearLayout generallayout = null;
	public static LinearLayout aboutLayout = null;
	public static LinearLayout guidelayout = null;
	public static LinearLayout lanLayout = null;
	
	public String HEARTBEAT = "http://192.168.1.254/?custom=1&cmd=3016";
	/**
	 * Counts 100 ms sleeps in the general row's wait loop and is reset before each use.
	 */
	public int timeout=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		setLayout = inflater.inflate(R.layout.setting_fragment, container, false);
		stoLayout = (LinearLayout) setLayout.findViewById(R.id.sdcard_layout);
		generallayout = (LinearLayout) setLayout.findViewById(R.id.general_layout);
		aboutLayout = (LinearLayout) setLayout.findViewById(R.id.about_layout);
		lanLayout = (LinearLayout) setLayout.findViewById(R.id.language_layout);
		guidelayout = (LinearLayout) setLayout.findViewById(R.id.userhelp_layout);
		// Must follow the lookups, since it uses the layout fields.
		setListener();
		setLayout.setBackgroundResource(R.drawable.back);
		return setLayout;
	}
	
	public void setListener(){
		stoLayout.setOnClickListener(this);
		lanLayout.setOnClickListener(this);
		generallayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		guidelayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sdcard_layout:
			// The empty catch lets the storage screen open even if devicelistenthread is null.
			try{
				VideoFragment.isstopdevicelisten=true;//暂停接收设备反复改变模式的广播响应	
				VideoFragment.devicelistenthread.interrupt();
				}catch(Exception e){}
			getActivity().startActivity(new Intent(getActivity(), StorageAcy.class));
			break;
		case R.id.general_layout:
			try{
				VideoFragment.isstopdevicelisten=true;//暂停接收设备反复改变模式的广播响应	
				VideoFragment.devicelistenthread.interrupt();
				}catch(Exception e){}
			// Waits about 2 s at most, 20 steps of 100 ms, on the UI thread.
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
			// Cleared whether the wait ended because the flag dropped or because the 21 passes ran
			// out.
			XMLPull.function=null;
			// Only the current value of the static flag is read. No request is sent here to
			// refresh it.
			if(VideoFragment.isconnected){
			getActivity().startActivity(new Intent(getActivity(), GeneralActivity.class));
			}else{
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.deviceunconnect), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.about_layout:
			getActivity().startActivity(new Intent(getActivity(), Aboutacy.class));
			break;
		case R.id.userhelp_layout:
			getActivity().startActivity(new Intent(getActivity(), GuideViewpageActivity.class));
			break;
		case R.id.language_layout:
			getActivity().startActivity(new Intent(getActivity(), LanguageAcy.class));
			break;
		default:
			break;
		}
	}

	
	 /**
	  * Uses a local URL instead of a field. If the string is malformed, the thread is built with
	  * null. The flag is set before start for the same polling reason as in PictureFragment.
	  */
	 public void executeHttpGet(String url){
	    	URL myurl = null;
			try {
				myurl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
	    	Httpthread.httpruning=true;
				Httpthread myhttp=new Httpthread(myurl);
				myhttp.start();			
	    }


}
