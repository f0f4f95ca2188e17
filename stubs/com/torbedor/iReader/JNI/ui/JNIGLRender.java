// Stand-in for the reader's native renderer contract, which can't be had here.
package com.torbedor.iReader.JNI.ui;

/** Stand-in for the native renderer's view contract: the core asks the view to draw again. */
public interface JNIGLRender {
    void requestRender();
}
