package com.torbedor.iReader.cloud3.vo;

import android.view.View;

/** Hears a tap on a cloud book's status button; the view's tag holds the book. */
public interface ICloudBookStatus {
    void onEventChangeStatus(View view);
}
