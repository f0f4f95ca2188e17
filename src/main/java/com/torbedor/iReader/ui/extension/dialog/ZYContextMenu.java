/*
 * Shows a system-style list dialog built from Aliquot items and hands the chosen item back through
 * a ListenerSlideText. Each build overload fills in defaults and delegates until the six-argument
 * build does the work. That build maps item ids to text for ListDialogHelper, shows the resulting
 * AlertDialog and keeps it so that dismiss can close it later.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ZYContextMenu {

    private Context mContext;
    /**
     * Holds the dialog from the most recent build; each build replaces it, and it stays null until
     * the first build with a non-null list.
     */
    private AlertDialog mAlertDialog;

    public ZYContextMenu(Context context) {
        mContext = context;
    }


    /**
     * Delegates with an empty title.
     */
    public void build(ArrayList<Aliquot> list, int selectedId, int checkIndex, ListenerSlideText listener) {
        build("", list, selectedId, checkIndex, listener);
    }


    /**
     * Only a dialog that is currently showing is dismissed, so calling this before any build or
     * twice in a row does nothing.
     */
    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Delegates with an empty title and check index 0.
     */
    public void build(ArrayList<Aliquot> list, int checkId, ListenerSlideText listener) {
        build("", list, checkId, 0, listener);
    }

    public void build(String title, final ArrayList<Aliquot> list, int selectedId, int checkIndex, ListenerSlideText listener) {
        // The default padding is 20 dp, converted to pixels for the application context.
        build(title, list, selectedId, checkIndex, Util.dipToPixel(APP.getAppContext(), 20), listener);
    }

    public void build(String title, final ArrayList<Aliquot> list, int selectedId, int checkIndex, int padding, final ListenerSlideText listener) {
        // A null list shows no dialog and leaves any earlier mAlertDialog in place.
        if (list != null) {
            // LinkedHashMap keeps insertion order, so with distinct ids the dialog rows follow the
            // list order and the click position indexes the same list.
            Map<Integer, String> content = new LinkedHashMap<>();
            for (int i = 0; i < list.size(); i++) {
                content.put(list.get(i).mAliquotId, list.get(i).mContent);
            }
            OnZYItemClickListener itemClickListener = new OnZYItemClickListener() {
                @Override
                public void onItemClick(ZYDialog zyDialog, AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // The listener receives the clicked Aliquot through the view's tag rather
                        // than as an argument.
                        view.setTag(list.get(position));
                        listener.onSlideClick(view);
                    }
                }
            };

            ListDialogHelper helper = new ListDialogHelper(mContext, content);
            mAlertDialog = helper.buildDialogSys(mContext, itemClickListener, null);
            mAlertDialog.show();
        }
    }
}
