package Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dv.weimaer.R;
import com.zenrira.activity.fragment;

/**
 * A page of GuideViewpageActivity on the common guide page. The text is set after the page is
 * built, because it comes from the resources.
 */
public class Guid6 extends fragment {

	public Guid6() {
		super(R.drawable.guid6_back, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = super.onCreateView(inflater, container, savedInstanceState);
		textView.setText(R.string.guid6_text);
		return rootview;
	}
}
