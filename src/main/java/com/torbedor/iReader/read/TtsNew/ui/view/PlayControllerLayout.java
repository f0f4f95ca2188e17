package com.torbedor.iReader.read.TtsNew.ui.view;

/** The listen page's player controls: what their listeners are. */
public final class PlayControllerLayout {

    /** Hears the control buttons. */
    public interface OnPlayControlClickedListener {
    }

    /** Hears the progress bar let go. */
    public interface OnStopTrackingThumbListener {
    }

    private PlayControllerLayout() {
    }
}
