package com.torbedor.app.contentstore.view.delegate.threen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.contentstore.R

/**
 * A row that is only a 3-column grid of G cells: [onCreateView] makes a cell, [onBindViewHolder] binds one,
 * [addBillBoardDecoration] spaces the grid once and [bindItem] fills it with the row's cells.
 */
abstract class ItemBinder<T, G> : ThreadNBaseDelegate<T, G>() {

    abstract fun onCreateView(parent: ViewGroup, viewType: Int): View

    abstract fun addBillBoardDecoration(recyclerView: RecyclerView)

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: G?)

    open fun bindItem(adapter: ThreeNInnerAdapter<G>?, item: T) {}

    override fun createItemView(inflater: LayoutInflater, parent: ViewGroup): View =
        RecyclerView(parent.context).apply {
            id = R.id.billboard_rv
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }

    override fun findRecyclerView(holder: ViewHolder): RecyclerView = holder.itemView as RecyclerView

    override fun createInnerView(parent: ViewGroup, viewType: Int): View = onCreateView(parent, viewType)

    override fun setupRecyclerView(recyclerView: RecyclerView) = addBillBoardDecoration(recyclerView)

    override fun bindInnerItem(holder: RecyclerView.ViewHolder, position: Int, item: G?) = onBindViewHolder(holder, position, item)

    override fun onAdapterReady(adapter: ThreeNInnerAdapter<G>?, item: T) = bindItem(adapter, item)
}
