package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dorvadex.xianRead.R;

/** A row of the download lists (layout download_item): select box, cover, title, name, count, status, more. */
public class DownloadItemLayout extends FrameLayout {

    public DownloadItemLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.download_item, this, true);
    }
}
