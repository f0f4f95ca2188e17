package com.dorvadex.xianRead.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dorvadex.xianRead.R;

/** Offers to unlock the next episodes by watching an ad; the button closes the dialog and tells the listener. */
public class UnlockDialog extends Dialog {
    private DialogActions.ButtonClickListener listener;

    public UnlockDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_unlock);
        findViewById(R.id.btn_unlock).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onButtonClick();
        });
    }

    public void setButtonClickListener(DialogActions.ButtonClickListener listener) {
        this.listener = listener;
    }
}
