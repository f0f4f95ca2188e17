package com.torbedor.app.contentstore.view.delegate.threen

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The holder of a row with an inner grid. */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
