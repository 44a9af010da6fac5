package com.zenrira.wifilist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dv.weimaer.R;

/**
 * Pull-to-refresh container around one ListView (declared as its child in the layout). Dragging
 * down while the list is at its top pulls a header into view; releasing once the header is fully
 * shown calls onRefresh() on a new thread, and the header stays until finishRefreshing().
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {
	private static final int STATUS_DONE = 0;//空闲
	private static final int STATUS_PULL_TO_REFRESH = 1;//下拉中
	private static final int STATUS_RELEASE_TO_REFRESH = 2;//释放即可刷新
	private static final int STATUS_REFRESHING = 3;//正在刷新

	public interface PullToRefreshListener {
		/**
		 * Runs on a background thread; it must end with finishRefreshing().
		 */
		void onRefresh();
	}

	private PullToRefreshListener mListener;
	private TextView header;
	private int headerHeight;
	private ListView listView;
	private int touchSlop;
	/** Raw y where the current pull started; -1 when none. */
	private float yDown = -1;
	private int currentStatus = STATUS_DONE;
	private Handler handler = new Handler(Looper.getMainLooper());

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText(R.string.refresh_pull);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// Hidden above the list until pulled.
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header is child 0, the layout's ListView child 1.
		listView = (ListView) getChildAt(1);
		listView.setOnTouchListener(this);
	}

	/**
	 * id tells several pull-to-refresh lists apart; this app has one, so it is not used.
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
	}

	/**
	 * Callable from any thread: hides the header on the UI thread.
	 */
	public void finishRefreshing() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				currentStatus = STATUS_DONE;
				header.setText(R.string.refresh_pull);
				setHeaderTop(-headerHeight);
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mListener == null || currentStatus == STATUS_REFRESHING || !isListAtTop()) {
			yDown = -1;
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (yDown == -1) {
				// The list has just scrolled back to its top: the pull starts here.
				yDown = event.getRawY();
			}
			int distance = (int) (event.getRawY() - yDown);
			if (currentStatus == STATUS_DONE) {
				// Taps and upward moves stay the list's own.
				if (distance <= touchSlop)
					return false;
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancel);
				cancel.recycle();
			}
			// Half the finger's travel, so the header follows with some resistance.
			int top = Math.max(distance / 2 - headerHeight, -headerHeight);
			setHeaderTop(top);
			if (top > 0) {
				currentStatus = STATUS_RELEASE_TO_REFRESH;
				header.setText(R.string.refresh_release);
			} else {
				currentStatus = STATUS_PULL_TO_REFRESH;
				header.setText(R.string.refresh_pull);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			yDown = -1;
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				startRefreshing();
			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
				currentStatus = STATUS_DONE;
				setHeaderTop(-headerHeight);
			} else {
				return false;
			}
			return true;
		}
		return false;
	}

	private void startRefreshing() {
		currentStatus = STATUS_REFRESHING;
		header.setText(R.string.refresh_ing);
		setHeaderTop(0);
		final PullToRefreshListener listener = mListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.onRefresh();
			}
		}).start();
	}

	private boolean isListAtTop() {
		View first = listView.getChildAt(0);
		if (first == null)
			return true;//空列表
		return listView.getFirstVisiblePosition() == 0
				&& first.getTop() >= listView.getPaddingTop();
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		header.setLayoutParams(lp);
	}
}
