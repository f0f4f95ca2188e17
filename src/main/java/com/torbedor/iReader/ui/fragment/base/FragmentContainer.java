/*
 * Abstract frame layout base for fragment content that keeps a queue of pre-draw callbacks and
 * runs them inside its own draw pass rather than through the ViewTreeObserver. It also declares
 * hooks that subclasses implement for edit mode, refreshing content, scroll locking and reporting
 * content height.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;

public abstract class FragmentContainer extends FrameLayout {
	/**
	 * Queued listeners stay until the next dispatchDraw, which empties the list.
	 */
	ArrayList<ViewTreeObserver.OnPreDrawListener> preDrawListeners = new ArrayList<ViewTreeObserver.OnPreDrawListener>();
	
	public FragmentContainer(Context context) {
		super(context);
	}
	
	public FragmentContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FragmentContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
			boolean preventRequestLayout) {
		return super.addViewInLayout(child, index, params, preventRequestLayout);
	}
	
	// Pending pre-draw listeners run once, last added first, before the children are drawn.
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Each listener is removed before it runs, so one queued during onPreDraw still runs in
		// this same loop, and the return value of onPreDraw is ignored.
		while (preDrawListeners.size() > 0) {
			ViewTreeObserver.OnPreDrawListener listener = preDrawListeners
					.remove(preDrawListeners.size() - 1);
			listener.onPreDraw();
		}
		super.dispatchDraw(canvas);
	}
	
	public void addPreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
		preDrawListeners.add(listener);
	}
	
	public void removePreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
		// Removing a listener before the next draw keeps it from running.
		preDrawListeners.remove(listener);
	}
	public abstract void setEditMode(boolean isEdit);
	
	public abstract void refreshContent();
	
	public abstract void setScrollable(boolean isScrollable);

	public abstract boolean isScrollable();
	
	public abstract int getContentHeight();
}
