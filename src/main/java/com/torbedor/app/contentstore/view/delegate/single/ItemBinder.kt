package com.torbedor.app.contentstore.view.delegate.single

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder

/** A list delegate that shows each item of type T in the view [onCreateView] makes. */
abstract class ItemBinder<T> : ItemViewBinder<T, RecyclerView.ViewHolder>() {

    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(onCreateView(inflater, parent)) {}
}
