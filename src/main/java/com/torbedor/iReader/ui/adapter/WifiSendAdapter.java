/*
 * Binds a list of upload items to rows of the transfer list. setData swaps in the list and redraws
 * every row. Binding puts the item in the row's tag and fills the name, progress text and status
 * view. The click listener reads the tag back, so a tap hands the item bound at that moment to the
 * presenter's onItemClick.
 */
package com.torbedor.iReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.batch.ui.view.UploadStatusView;
import com.torbedor.iReader.local.fileindex.UploadItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.WifiSendPresenter;

import java.util.List;

/**
 * The rows of the Wi-Fi transfer list: file name, progress text and state mark; each row is tagged with its item and
 * a tap on it goes to the presenter.
 */
public class WifiSendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final WifiSendPresenter mPresenter;
    /**
     * Held by reference, not copied; null until setData, which getItemCount reads as zero rows.
     */
    private List<UploadItem> mItems;

    public WifiSendAdapter(Context context, WifiSendPresenter presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    public void setData(List<UploadItem> items) {
        mItems = items;
        // A full refresh, so every visible row is rebound after any change to the list.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; row views are
        // looked up by id at bind time rather than kept in the holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.wifi_send_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UploadItem item = mItems.get(position);
        View row = holder.itemView;
        row.setTag(item);
        ((TextView) row.findViewById(R.id.wifi_send_name)).setText(item.fileName);
        ((TextView) row.findViewById(R.id.progress)).setText(progressText(item));
        ((UploadStatusView) row.findViewById(R.id.status)).setStatus(item.status);
        // A new listener on each bind; it reads the tag, not the bound position, so a recycled row
        // always reports its current item.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onItemClick((UploadItem) v.getTag());
            }
        });
    }

    private static String progressText(UploadItem item) {
        switch (item.status) {
            case UploadItem.STATUS_FAILED:
                return "传输失败";
            case UploadItem.STATUS_SUCCESS:
                return "传输成功";
            case UploadItem.STATUS_TRANSFERRING:
                // Only a transferring item shows sizes, as current over total, each formatted by
                // Util.getFileSizeFormatStr.
                return Util.getFileSizeFormatStr(item.currentSize) + "/" + Util.getFileSizeFormatStr(item.totalSize);
            default:
                // Any status other than the three named ones, unknown values included, shows the
                // waiting text.
                return "等待传输";
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }
}
