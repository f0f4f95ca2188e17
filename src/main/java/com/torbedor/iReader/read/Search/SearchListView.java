/*
 * ListView that reports over-scroll past either end to a registered listener, so more search
 * results can be loaded in that direction. It tracks the finger's vertical positions to decide the
 * direction when the over-scroll offset is zero.
 */
package com.torbedor.iReader.read.Search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SearchListView extends ListView {
	private OnLoadListener listener = null;
	private float downY = 0;
	private float lastY = 0;
	private boolean loading = false;
	private Object selection = null;

	public SearchListView(Context context) {
		super(context);
	}

	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * True when the last visible child's bottom reaches the view's measured height; with no
	 * children it is false.
	 */
	public boolean hasReachedBottom() {
		int count = getChildCount();
		if (count == 0)
			return false;
		else {
			View lastView = getChildAt(count - 1);
			return lastView.getBottom() >= getMeasuredHeight();
		}
	}

	public Object getSelection() {
		return selection;
	}

	public void setSelection(Object value) {
		selection = value;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		if (listener != null) {// 设置了加载监听器
			if (scrollY > 0)// 总是前进加载
				listener.onLoadForward();
			else if (scrollY < 0)// 总是后退加载
				listener.onLoadBack();
			else if (scrollY == 0) {
				// With no offset, the direction comes from the last drag. A finger moving from 100
				// down to 300 gives 200, so the list was pulled down and the earlier page loads.
				float y = lastY - downY;
				if (y > 0)
					listener.onLoadBack();
				else if (y < 0)
					listener.onLoadForward();
			}
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Records positions without consuming the event, so normal scrolling still runs in super.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			lastY = ev.getY();
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setSearchListViewListener(OnLoadListener l) {
		listener = l;
	}

	/** 加载更多时回调的接口 */
	public interface OnLoadListener {
		public void onLoadForward();

		public void onLoadBack();
	}
}
