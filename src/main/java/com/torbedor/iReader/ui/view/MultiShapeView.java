package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.adThird.BookEvent;
import com.torbedor.iReader.adThird.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cover image. A new bitmap may fade in (setBitmap). A view given a book's exposure event reports it once ("book_expose")
 * the first time it is drawn with more than the fix height of it on screen, and its left edge within the list item width.
 */
public class MultiShapeView extends ImageView {

    private static final long FADE_MS = 200;

    private BookEvent mExposeEvent;
    private int mExposeFixY;
    private int mListItemWidth = Integer.MAX_VALUE;
    private final Rect mVisible = new Rect();

    public MultiShapeView(Context context) {
        super(context);
    }

    public MultiShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the bitmap, fading it in when fadeIn is true. */
    public void setBitmap(Bitmap bitmap, boolean fadeIn) {
        setImageBitmap(bitmap);
        if (fadeIn) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_MS).start();
        }
    }

    public void setmEventExposeFixY(int fixY) {
        mExposeFixY = fixY;
    }

    public void setEventListItemWidth(int width) {
        mListItemWidth = width;
    }

    /** The book this cover shows; its exposure is reported once per event set. */
    public void setExposeEvent(BookEvent event) {
        mExposeEvent = event;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BookEvent event = mExposeEvent;
        if (event != null && event.getLastExposeTime() == 0 && getGlobalVisibleRect(mVisible)
                && mVisible.height() > mExposeFixY && mVisible.left < mListItemWidth) {
            event.setLastExposeTime(System.currentTimeMillis());
            try {
                EventTracker.track("book_expose", new JSONObject().put("item_id", event.getItemId())
                        .put("res_id", event.getResId()).put("res_style", event.getResStyle()));
            } catch (JSONException ignored) {
            }
        }
    }
}
