/*
 * Adapts two parallel arrays to a list: data gives each row's label and size gives whether that
 * row's radio button is checked. The row count comes from data alone, so size must be at least as
 * long as data or getView fails on later rows. Each getView call inflates a new row layout instead
 * of reusing convertView.
 */
package Method;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dv.weimaer.R;

import java.util.HashMap;

public class MyListAdapter extends BaseAdapter {

    private Context mContext;
    private String[] data;
    private boolean size[];
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    public MyListAdapter(Context context, String[] data, boolean[] size)
    {
        mContext = context;
        this.data = data;
        this.size = size;
    }

    @Override
    public int getCount()
    {

        return data.length;
    }

    @Override
    public Object getItem(int position)
    {

        return data[position];
    }

    @Override
    public long getItemId(int position)
    {

        // The row position doubles as the item id, so an id stays tied to an item only while data
        // keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.videolist, null);
        TextView videoname = (TextView) convertView.findViewById(R.id.video_selectName);
        String name = data[position];
        videoname.setText(name);

        RadioButton radiobutton = (RadioButton) convertView.findViewById(R.id.video_selectButton) ;
        radiobutton.setChecked(size[position]);

        return convertView;
    }

    private class ViewHolder
    {
        RelativeLayout layout;
        RadioButton radioButton;
        TextView text;
    }

}
