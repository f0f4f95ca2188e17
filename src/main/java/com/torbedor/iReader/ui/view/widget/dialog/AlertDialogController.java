package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows one alert dialog at a time for an activity and reports its footer buttons to the listener
 * set last. A new dialog replaces the one still showing.
 */
public class AlertDialogController {
    private static final int EVENT_NEGATIVE = 1;
    private static final int EVENT_CANCEL = 2;
    private static final int EVENT_POSITIVE = 11;

    private AlertDialog mDialog;
    private IDefaultFooterListener mListener;

    public void setListenerResult(IDefaultFooterListener listener) {
        mListener = listener;
    }

    /**
     * The buttons come from a string array: one item gives only the positive button; two give
     * the negative button first and then the positive one.
     */
    public void showDialog(Context context, String msg, String title, int buttonsRes, boolean cancelable) {
        String[] buttons = context.getResources().getStringArray(buttonsRes);
        String negative = buttons.length > 1 ? buttons[0] : null;
        show(context, title, msg, negative, buttons[buttons.length - 1], cancelable, false);
    }

    /** A dialog without title: content text and buttons; singleButton leaves out the negative one. */
    public void showBaseContentTxtAndBtnDialog(Context context, String content, String negativeText,
            String positiveText, boolean cancelable, boolean canceledOnTouchOutside, boolean singleButton) {
        show(context, null, content, singleButton ? null : negativeText, positiveText, cancelable, canceledOnTouchOutside);
    }

    private void show(Context context, String title, String msg, String negative, String positive,
            boolean cancelable, boolean canceledOnTouchOutside) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(positive, (d, which) -> onEvent(EVENT_POSITIVE))
                .setOnCancelListener(d -> onEvent(EVENT_CANCEL));
        if (negative != null) {
            builder.setNegativeButton(negative, (d, which) -> onEvent(EVENT_NEGATIVE));
        }
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
    }

    private void onEvent(int event) {
        if (mListener != null) {
            mListener.onEvent(event, mDialog);
        }
    }
}
