package com.torbedor.iReader.View.box.listener;

import android.view.View;

import com.torbedor.iReader.View.box.Aliquot;

public interface AliquotClickListener {
    void onAliquotClick(View v, Aliquot aliquot);
}
