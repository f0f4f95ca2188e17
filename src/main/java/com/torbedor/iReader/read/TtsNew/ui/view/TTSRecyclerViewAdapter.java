/*
 * Wraps another RecyclerView adapter and passes count, view types, holder creation and binding
 * straight through to it, so the wrapped adapter decides everything shown. With no inner adapter,
 * the count is 0 and onCreateViewHolder returns null.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTSRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter mInnerAdapter;

    public TTSRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter == null ? 0 : mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mInnerAdapter != null) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The payload overload is forwarded too, so partial updates reach the inner adapter's own
        // payload handling rather than a full rebind.
        if (mInnerAdapter != null) {
            mInnerAdapter.onBindViewHolder(holder, position, payloads);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInnerAdapter != null) {
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
        return null;
    }

    /**
     * A concrete ViewHolder that adds nothing, usable wherever a plain holder around a given view
     * is needed.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder{
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
