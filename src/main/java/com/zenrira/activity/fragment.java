/*
 * Fragment for one page with a background drawable and a text, both given to the two-argument
 * constructor and applied to the inflated layout.
 */
package com.zenrira.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dv.weimaer.R;

@SuppressLint("ValidFragment")
public class fragment extends Fragment {
    public TextView textView;
    public LinearLayout layout;
    private String page = "";
    /**
     * Drawable resource id; the default 0 makes setBackgroundResource clear the background.
     */
    public int pageback = 0;

    /**
     * Leaves page empty and pageback 0; the system calls this constructor when recreating the
     * fragment, so constructor arguments are not restored.
     */
    public fragment() {

    }
    public fragment(int pageback, String page) {
        this.pageback = pageback;
        this.page = page;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied against the
        // container.
        View rootview = inflater.inflate(R.layout.fragement, null);
        layout = (LinearLayout) rootview.findViewById(R.id.guide_layout1);
        layout.setBackgroundResource(pageback);
        textView = (TextView) rootview.findViewById(R.id.guidea);
        textView.setText(page);
        return rootview;
    }
}
