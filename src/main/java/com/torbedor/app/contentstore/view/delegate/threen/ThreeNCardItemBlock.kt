/*
 * Header block for the row card: it inflates the row layout, keeps its description TextView and,
 * on each VIEW_HOLDER_BIND_EVENT, sets that text from the bound ShortPlayGroup's desc.
 */
package com.torbedor.app.contentstore.view.delegate.threen

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dorvadex.xianRead.model.ShortPlayGroup
import com.torbedor.app.contentstore.R
import com.torbedor.app.view.block.Block

@SuppressLint("CheckResult")
open class ThreeNCardItemBlock @JvmOverloads constructor(
    private val layoutId: Int = R.layout.content_item_threencard,
) : Block() {

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
        itemView = inflater?.inflate(layoutId, parent, false)
        descView = itemView?.findViewById(R.id.billboard_desc)
        return itemView
    }

    override fun onCreate() {
        super.onCreate()
        observeEvent("VIEW_HOLDER_BIND_EVENT", Boolean::class.java).subscribe {
            updateDesc()
        }
    }
    var itemView: View? = null
    var descView: TextView? = null
    open fun updateDesc() {
        // With no group bound, the description keeps its previous text.
        val data = findByType(ShortPlayGroup::class.java) ?: return
        descView?.text = data.desc
    }
}
