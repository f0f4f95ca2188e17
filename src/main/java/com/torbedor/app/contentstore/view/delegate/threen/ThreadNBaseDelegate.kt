/*
 * Shows each row item as a card holding a nested three-column grid of inner items. On every row
 * bind, onBindViewHolder finds the nested RecyclerView and gives it a GridLayoutManager with 3
 * columns and one-time setup on its first bind. It then builds a new ThreeNInnerAdapter, lets the
 * subclass fill it in onAdapterReady and attaches it. The adapter calls back into createInnerView
 * and bindInnerItem, so subclasses supply only views and binding.
 */
package com.torbedor.app.contentstore.view.delegate.threen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder

abstract class ThreadNBaseDelegate<T, G> : ItemViewBinder<T, ViewHolder>() {

    /**
     * A single field on the binder that is overwritten on every row bind, so it only refers to the
     * adapter of the row bound last.
     */
    private var innerAdapter: ThreeNInnerAdapter<G>? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(createItemView(inflater, parent))
    }

    abstract fun createItemView(inflater: LayoutInflater, parent: ViewGroup): View

    abstract fun createInnerView(parent: ViewGroup, viewType: Int): View

    open fun setupRecyclerView(recyclerView: RecyclerView) {
        // no-op
    }

    open fun onAdapterReady(adapter: ThreeNInnerAdapter<G>?, item: T) {
        // no-op
    }

    abstract fun findRecyclerView(holder: ViewHolder): RecyclerView

    abstract fun bindInnerItem(holder: RecyclerView.ViewHolder, position: Int, item: G?)


    fun bindAdapterItem(holder: RecyclerView.ViewHolder, position: Int, adapter: ThreeNInnerAdapter<G>?) {
        // The item comes from the adapter's current list at position; with no adapter the item is
        // null, so bindInnerItem must accept null.
        val item = adapter?.getItems()?.get(position)
        bindInnerItem(holder, position, item)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: T) {
        val rv = findRecyclerView(holder)
        // layout manager
        if (rv.layoutManager == null) {
            // This runs only while the view has no layout manager, so a recycled row view does not
            // get a second grid or repeated setupRecyclerView work such as stacked decorations.
            rv.layoutManager = GridLayoutManager(holder.itemView.context, 3)
            setupRecyclerView(rv)
        }
        // adapter; a cell binds from the adapter its own list holds now, not from the row bound last
        innerAdapter = ThreeNInnerAdapter(
            block = { parent, viewType ->
                createInnerView(parent, viewType)
            },
            bindInnerViewHolder = { holder, position ->
                bindAdapterItem(holder, position, rv.adapter as? ThreeNInnerAdapter<G>)
            }
        )
        // The adapter is filled before it is attached, so its items are present for the first
        // layout.
        onAdapterReady(innerAdapter, item)
        // Attaching replaces whatever adapter a recycled row view held before.
        rv.adapter = innerAdapter
    }

}
