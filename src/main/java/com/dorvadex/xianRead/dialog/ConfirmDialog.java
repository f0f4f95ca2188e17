package com.dorvadex.xianRead.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dorvadex.xianRead.R;

/** Asks whether to follow the series: "追剧" answers positive, "以后再说" negative; either closes the dialog. */
public class ConfirmDialog extends Dialog {
    private DialogActions.Listener listener;

    public ConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        findViewById(R.id.btn_positive).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onPositive();
        });
        findViewById(R.id.btn_negative).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onNegative();
        });
    }

    public void setListener(DialogActions.Listener listener) {
        this.listener = listener;
    }
}
