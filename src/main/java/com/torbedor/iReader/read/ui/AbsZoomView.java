/*
 * Abstract ImageView base that declares Runnable but leaves run, path conversion and the canHandle
 * check to concrete subclasses, which also read the listener set through setListener_Zoom.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

public abstract class AbsZoomView extends ImageView implements Runnable {
    public final static byte	STATE_NONE = 0;
    public final static byte	STATE_ZOOM = 2;
    
    /**
     * Protected so subclasses can notify it directly; it stays null until setListener_Zoom is
     * called.
     */
    protected ZoomListener	zoomListener;
    
    public AbsZoomView(Context context) {
        super(context);
    }
    
    public void setListener_Zoom(ZoomListener listener) {
        zoomListener = listener;
    }
    
    public static AbsZoomView createZoomView(Context context, Point pageSize) {
        return null;
    }
    
    /**
     * 转换路径
     */
    public abstract String convertPath(String path);
    
    public abstract boolean canHandle(String path);
}
