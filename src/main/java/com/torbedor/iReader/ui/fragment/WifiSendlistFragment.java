/*
 * Shows the Wi-Fi upload list and keeps it current from the presenter that the constructor
 * attaches. The presenter feeds data in through three calls: updateList swaps between the empty
 * view and the list, updateProgress sets a row's progress text, and updateStatus sets a row's
 * status. The progress and status calls change only rows now on screen, which are found by their
 * tag. The toolbar's clear item is enabled only while the list has items. It logs a click event
 * and asks for confirmation before calling clearAll on the presenter. Back navigation asks the
 * presenter whether items are still pending before it finishes the activity.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.batch.ui.view.EmptyView;
import com.torbedor.iReader.batch.ui.view.UploadStatusView;
import com.torbedor.iReader.local.fileindex.UploadItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.WifiSendAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.WifiSendPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.List;

public class WifiSendlistFragment extends BaseFragment<WifiSendPresenter>
{

    private RecyclerView recyclerView;
    private EmptyView emptyView;
    /**
     * Created on the first non-empty list, so it stays null while only empty or null lists arrive.
     */
    private WifiSendAdapter adapter;

    public WifiSendlistFragment()
    {
        // The presenter is attached before any lifecycle callback, since the back callback, the
        // clear dialog and the adapter all query it.
        setPresenter(new WifiSendPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Back closes the screen (and stops its server) at once, unless files are still expected: then it asks first.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed()
            {
                if(mPresenter.isSendListEmpty()){
                    requireActivity().finish();
                }else{
                    // The method reference is bound to the current activity here; finish runs only
                    // when the dialog reports the confirming event.
                    showTipDialog("还有文件等待传输，确定退出吗？", R.array.alert_btn_d, requireActivity()::finish);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the XML root's layout params are not resolved against
        // container.
        View result = inflater.inflate(R.layout.wifi_sendlist, null);
        recyclerView = (RecyclerView) result.findViewById(R.id.wifi_send_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = (EmptyView) result.findViewById(R.id.wifi_send_empty);
        emptyView.setEmptyText("暂无上传内容");
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    private void showClearDialog()
    {
        String title = getResources().getString(R.string.wifi_client_upload_clear_title);
        String content = getResources().getString(R.string.wifi_client_upload_clear_content);
        // Buttons come from the alert_btn_d array; only event 11 calls clearAll, and any other
        // event does nothing here.
        APP.showDialog(title, content, R.array.alert_btn_d, new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object obj)
            {
                if(which == 11){
                    mPresenter.clearAll();
                }
            }
        }, null);
    }


    @Override
    protected void initToolbar(View view)
    {
        super.initToolbar(view);
        mToolbar.setTitle("传输列表");
        mToolbar.inflateMenu(R.menu.menu_wifi_sendlist);
        mToolbar.getMenu().findItem(R.id.menu_wifisend_id)
        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // The click is logged as an analytics event first; the clearing itself waits for
                // the confirmation dialog.
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("page_type", "upload_list");
                map.put("page_name", "上传列表");
                map.put("cli_res_type", "clear");
                BEvent.clickEvent(map, true, null);
                showClearDialog();
                return true;
            }
        });
    }

    public void updateList(List<UploadItem> items)
    {
        // The clear item is enabled only with at least one item; the null checks skip this when
        // the menu lacks that item.
        if(mToolbar.getMenu() != null && mToolbar.getMenu().findItem(R.id.menu_wifisend_id) != null){
            mToolbar.getMenu().findItem(R.id.menu_wifisend_id).setEnabled(items != null && items.size() > 0);
        }

        // Null and empty lists are handled alike: the empty view is shown, the list is hidden, and
        // an existing adapter still gets notifyDataSetChanged.
        if(items == null || items.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
            return;
        }else{
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Only the first non-empty list is handed to the adapter through setData; later calls just
        // call notifyDataSetChanged without passing items again.
        if(adapter == null){
            adapter = new WifiSendAdapter(getActivity(), mPresenter);
            adapter.setData(items);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    // Item views are tagged with the upload item they show.
    private View findItemView(UploadItem item)
    {
        // Only attached children are searched, so for an item scrolled off screen this returns
        // null and the caller skips the update; the tag is matched by reference, not equals.
        if(recyclerView != null){
           for(int i = 0; i < recyclerView.getChildCount(); i++){
                View itemView = recyclerView.getChildAt(i);
                if(itemView.getTag() == item){
                    return itemView;
                }
            }
        }
        return null;
    }

    public void updateProgress(UploadItem item)
    {
        View itemView = findItemView(item);
        if(itemView != null && itemView.findViewById(R.id.progress) != null){
            // Both sizes are formatted by Util and joined with a slash, so the text reads as
            // current size, a slash, then total size.
            String str = String.format("%s/%s", Util.getFileSizeFormatStr(item.currentSize), Util.getFileSizeFormatStr(item.totalSize));
            ((TextView) itemView.findViewById(R.id.progress)).setText(str);
        }
    }

    public void updateStatus(UploadItem item)
    {
        // The status view gets the raw status code, then the progress text is overwritten with a
        // fixed label, replacing any size text updateProgress wrote.
        View itemView = findItemView(item);
        if(itemView != null && itemView.findViewById(R.id.status) != null){
            ((UploadStatusView) itemView.findViewById(R.id.status)).setStatus(item.status);
        }
        if(itemView != null && itemView.findViewById(R.id.progress) != null){
            TextView progress = (TextView) itemView.findViewById(R.id.progress);
            int status = item.status;
            // Code 4 shows the failure label, 5 the success label, and every other code the
            // waiting label.
            if(status != 4){
                if(status != 5){
                    progress.setText("等待传输");
                }else{
                    progress.setText("传输成功");
                }
            }else{
                progress.setText("传输失败");
            }
        }
    }

    /**
     * The host must be an ActivityBase because of the cast; if its dialog controller is null, no
     * dialog is shown and onConfirm never runs.
     */
    public void showTipDialog(String msg, int buttons, final Runnable onConfirm){
        String title = getResources().getString(R.string.ask_tital);
        AlertDialogController controller = (((ActivityBase) getActivity()).getAlertDialogController());
        if (controller != null) {
            controller.showDialog(getActivity(), msg, title, buttons, false);
            controller.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object obj) {
                    // Only a footer event of 11 confirms.
                    if(which == 11){
                        onConfirm.run();
                    }
                }
            });
        }
    }
}
