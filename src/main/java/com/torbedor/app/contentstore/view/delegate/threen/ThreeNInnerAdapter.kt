/*
 * Keeps its own list of items and leaves view creation and binding to the two lambdas it is given,
 * so the adapter only stores and counts items of type G.
 */
package com.torbedor.app.contentstore.view.delegate.threen

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ThreeNInnerAdapter<G>(
    val block:(parent:ViewGroup,viewType:Int)->View,
    val bindInnerViewHolder:(viewHolder: RecyclerView.ViewHolder,
                              position:Int)->Unit,
):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Items are copied into this list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private val items = arrayListOf<G>()

    /**
     * Returns the backing list typed as read-only, not a copy.
     */
    fun getItems(): List<G> = items

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(books:List<G>?){
        items.clear()
        // Null or empty input leaves the list empty, and the whole list is redrawn either way.
        if(!books.isNullOrEmpty()){
            items.addAll(books)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the holder and position are passed, so the lambda must fetch the item itself, such
        // as from getItems().
        bindInnerViewHolder(holder,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(block(parent, viewType))
    }
}
