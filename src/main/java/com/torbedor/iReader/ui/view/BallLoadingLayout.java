/*
 * Centres a BallProgressBar across the full width of a FrameLayout and forwards start and stop
 * requests to it. Each constructor chains to the three-argument one, which builds the bar, so it
 * exists once construction ends.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;

public class BallLoadingLayout extends FrameLayout {
	private BallProgressBar progressBar;
	public BallLoadingLayout(@NonNull Context context) {
		this(context, null);
	}

	public BallLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BallLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
			progressBar = new BallProgressBar(context);
			// Full width, with a height taken from Util.dipToPixel2(15), and centred by gravity
			// within this layout.
			LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel2(15));
			p.gravity = Gravity.CENTER;
			progressBar.setLayoutParams(p);
			addView(progressBar);
	}

	public void startLoading(){
		// Guards against calls made before the bar has been created.
		if (progressBar != null){

			progressBar.startBallAnimation();
		}
	}

	public void stopLoading(){
		if (progressBar != null){

			progressBar.stopBallAnimation();
		}
	}
}
