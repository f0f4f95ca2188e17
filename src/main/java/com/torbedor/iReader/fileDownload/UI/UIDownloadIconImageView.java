/*
 * Image view that shades itself while touched. Touch dispatch turns the pressed state on at
 * ACTION_DOWN and off at ACTION_UP. setPressed keeps its own copy of that flag and requests a
 * redraw, and dispatchDraw then lays a translucent black rectangle over the clip bounds while the
 * flag is set.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class UIDownloadIconImageView extends ImageView {

	private Paint paint;
	private boolean pressed;

	private void initPaint() {
		paint = new Paint();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pressed) {
			// Alpha 30 of 255 is about 12% black, and drawing after super puts the shade over the
			// image.
			paint.setARGB(30, 0, 0, 0);
			canvas.drawRect(canvas.getClipBounds(), paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean dispatch = super.dispatchTouchEvent(event);

		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			break;
		default:
			break;
		}

		return dispatch;
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		this.pressed = pressed;
		postInvalidate();
	}

	public UIDownloadIconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public UIDownloadIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public UIDownloadIconImageView(Context context) {
		super(context);
		initPaint();
	}
}
