/*
 * FrameLayout that implements JNIGLRender and reports its size to a RenderListener, either at once
 * or through the view's message queue once the book-open flag is set. wakeWaiters calls notifyAll
 * on a private lock, releasing any thread waiting on it.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Region;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.torbedor.iReader.JNI.ui.JNIGLRender;

public class BookView extends FrameLayout implements JNIGLRender {
    private SurfaceHolder.Callback surfaceCallback;
    private SurfaceHolder surfaceHolder;
    private RenderListener renderListener;
    private boolean isSurfaceValid;
    private boolean isRendering;
    private boolean hasSetRender;
    private boolean callOnJNIEventBookOpenSuccess;
    /**
     * Monitor used by wakeWaiters; notifyAll must run while holding it, which is why that call
     * sits inside a synchronized block.
     */
    private Object lock = new Object();

    public BookView(Context context) {
        super(context);
        initView();
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

    }

    public void setSurfaceCallback(SurfaceHolder.Callback callback) {

    }

    public void wakeWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void requestRender() {

    }


    public void setRenderer(GLSurfaceView.Renderer renderer) {

    }

    public void setDirtyRect(RectF rect) {

    }

    public void clearSurface() {

    }

    public void setViewRect(RectF rect) {

    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public boolean gatherTransparentRegion(Region region) {
        return true;
    }


    public interface RenderListener {
        void onSurfaceCreated();

        void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed();
    }

    /**
     * Passing null turns size reporting off, since onSizeChanged checks for a listener first.
     */
    public void setRenderListener(RenderListener listener) {
        renderListener = listener;
    }

    public boolean getHasSetRender() {
        return hasSetRender;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    protected void onSizeChanged(final int width, final int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        if (renderListener != null) {
            // While the flag is false, the listener runs synchronously inside the layout pass. The
            // holder is always passed as null and the format as 0, so listeners can rely only on
            // width and height.
            if (!callOnJNIEventBookOpenSuccess) {
                renderListener.onSurfaceChanged(null, 0, width, height);
            } else {
                // after the book has opened, defer the callback to the message queue
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs later on the UI thread with the size captured when it was posted,
                        // even if the view has been resized again by then.
                        renderListener.onSurfaceChanged(null, 0, width, height);
                    }
                });
            }
        }
    }

    /**
     * Selects between the immediate and the posted path in onSizeChanged; it has no effect on a
     * size change that has already been reported.
     */
    public void setCallOnJNIEventBookOpenSuccess(boolean callOnJNIEventBookOpenSuccess) {
        this.callOnJNIEventBookOpenSuccess = callOnJNIEventBookOpenSuccess;
    }
}
