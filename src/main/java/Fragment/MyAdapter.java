/*
 * Supplies list rows from four parallel lists handed in by the caller. getCount and getItem read
 * only the title list, and getView fills a recycled or freshly inflated row with the title and
 * text at the requested position.
 */
package Fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dv.weimaer.R;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {
    private boolean setnative;
	private Context context;
	/**
	 * The adapter keeps the caller's own list references. getView reads itemtitles and itemtexts
	 * at the same index, so itemtexts must hold at least as many entries as itemtitles.
	 */
	public ArrayList<Integer> itemimage=null;
	public ArrayList<Integer>itemimagebtn=null;
	public ArrayList<String> itemtitles=null;
	public ArrayList<String> itemtexts=null;
		
		

	public MyAdapter(Context context,ArrayList<Integer>itemimage,ArrayList<Integer>itemimagebtn,ArrayList<String> itemtitles,ArrayList<String> itemtexts){
		this.context=context;
		this.itemimage=itemimage;
		this.itemimagebtn=itemimagebtn;
		this.itemtitles=itemtitles;
		this.itemtexts=itemtexts;
	}


	/**
	 * The count comes only from itemtitles, so the two image lists do not affect how many rows are
	 * shown.
	 */
	@Override
	public int getCount() {
		return itemtitles.size();
	}

	/**
	 * Returns the title string, not an object that holds the whole row.
	 */
	@Override
	public Object getItem(int position) {
		return itemtitles.get(position);
		
	}

	/**
	 * The row id is the position itself, so ids are not stable if the lists are reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		// A null convertView means there is no row to reuse and one must be inflated. Otherwise
		// the passed row is refilled for the new position.
		if(convertView==null){
   			
			LayoutInflater minflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		    // A null parent means the root's layout params from the XML are not applied to the
		    // row.
		    convertView=minflater.inflate(R.layout.item, null);
			
	    	ImageView imageView=(ImageView) convertView.findViewById(R.id.item_imageview);
	    
	    	ImageButton imageButton=(ImageButton) convertView.findViewById(R.id.item_imagebtn);
	    	
	    	TextView tv_title=(TextView) convertView.findViewById(R.id.item_title);
	    	tv_title.setText(itemtitles.get(position));

	    	TextView tv_content=(TextView) convertView.findViewById(R.id.item_content);
	        tv_content.setText(itemtexts.get(position));
   		}
   		else{
   			// No holder is kept on the row, so every reuse looks the child views up again by id.
   			ImageView imageView=(ImageView) convertView.findViewById(R.id.item_imageview);
   	    	
	    	TextView tv_title=(TextView) convertView.findViewById(R.id.item_title);
	    	tv_title.setText(itemtitles.get(position));

	    	TextView tv_content=(TextView) convertView.findViewById(R.id.item_content);
	        tv_content.setText(itemtexts.get(position));
	        
			ImageButton imageButton=(ImageButton) convertView.findViewById(R.id.item_imagebtn);
			
	        
   		}
		return convertView;
   	
   }


}
