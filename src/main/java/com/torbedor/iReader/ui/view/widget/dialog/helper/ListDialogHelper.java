/*
 * Builds a ZYDialog that holds a ListView with one row per value of the map, in the map's
 * iteration order. Tapping a row hands the dialog, the row and its position to the listener and
 * then dismisses the dialog. The context given to the constructor feeds the adapter, while the one
 * passed to buildDialogSys builds the dialog and the list.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.ArrayList;
import java.util.Map;

/** Builds a list dialog of texts by id, in the map's order; a tapped row tells the listener and closes the dialog. */
public class ListDialogHelper {

    private final Context mContext;
    private final Map<Integer, String> mItems;

    public ListDialogHelper(Context context, Map<Integer, String> items) {
        mContext = context;
        mItems = items;
    }

    public AlertDialog buildDialogSys(Context context, final OnZYItemClickListener listener, Object title) {
        final ZYDialog dialog = new ZYDialog(context);
        if (title != null) {
            dialog.setTitle(String.valueOf(title));
        }
        ListView list = new ListView(context);
        // Only the map's values become rows, so a tapped position is an index into the map's
        // iteration order, not a key; finding the id means walking mItems in that same order.
        list.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<>(mItems.values())));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(dialog, parent, view, position, id);
                }
                // The dialog is dismissed after the listener returns, and also when no listener
                // was given.
                dialog.dismiss();
            }
        });
        dialog.setView(list);
        return dialog;
    }
}
