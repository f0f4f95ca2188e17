package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Told which footer button of a dialog was pressed: 11 for the positive button, 1 for the negative
 * one, 2 when the dialog was cancelled without a button.
 */
public interface IDefaultFooterListener {
    void onEvent(int eventID, Object obj);
}
