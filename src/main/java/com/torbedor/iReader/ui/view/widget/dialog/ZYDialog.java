package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;

/** The app's dialog: a list or alert dialog in the app's theme. */
public class ZYDialog extends AlertDialog {

    public ZYDialog(Context context) {
        super(context);
    }
}
