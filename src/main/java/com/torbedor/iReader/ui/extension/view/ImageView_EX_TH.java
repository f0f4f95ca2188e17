/*
 * Image view whose image and background resource ids can be swapped for skin-specific drawables.
 * The ids come from the themeBackGround styleable at construction and are remembered whenever they
 * are set, so setTheme can reapply both after the reader skin changes. Each setter asks the theme
 * for a drawable only when the current skin is not the default, and otherwise falls back to the
 * plain resource.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class ImageView_EX_TH extends ImageView
{
	private int mBackgroundResId;
	private int mImageResId;

	public ImageView_EX_TH(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadAttributes(context, attrs);
	}

	public ImageView_EX_TH(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}
	
	public ImageView_EX_TH(Context context)
    {
        super(context);
		loadAttributes(context, null);
    }
	
	private void loadAttributes(Context context, AttributeSet attrs)
	{
		try {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.themeBackGround);
			// Index 3 holds the background and index 2 the image; a missing attribute leaves the
			// id at 0, which the setters then ignore.
			if (a.hasValue(3))
				mBackgroundResId = a.getResourceId(3, 0);
			if (a.hasValue(2))
				mImageResId = a.getResourceId(2, 0);
			a.recycle();  
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.setImageResource(mImageResId);
		this.setBackgroundResource(mBackgroundResId);
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Zero means no resource, so it is skipped without clearing the current background or the
		// remembered id.
		if(resid == 0)
			return;
		
		mBackgroundResId = resid;
		boolean setted = false;
		// Any exception in the theme lookup, like a null drawable, falls through to the ordinary
		// resource below.
		try {
			if(!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin))
			{
				Drawable drawable = APP.mITheme.theme(resid);				
				if(drawable != null)
				{
					super.setBackgroundDrawable(drawable);
					setted = true;
				}
			}
		} catch (Exception e) {
		}
		
		if(!setted)
		{
			super.setBackgroundResource(resid);
		}
	}

	@Override
	public void setImageResource(int resId) {
		if(resId == 0)
			return;
		
		mImageResId = resId;
		boolean setted = false;
		try {
			if(!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin))
			{
				Drawable drawable = APP.mITheme.theme(resId);
				if(drawable != null)
				{
					super.setImageDrawable(drawable);
					setted = true;
				}
			}
		} catch (Exception e) {
		}
		
		if(!setted)
		{
			super.setImageResource(resId);
		}
	}
	
	public void setTheme(){
		setBackgroundResource(mBackgroundResId);
		setImageResource(mImageResId);
	}

}
