/*
 * Inflates one cell and fills its cover, collect text, title and tag from the ShortPlay found on
 * the block. A tap posts ON_ITEM_CLICK with that ShortPlay. onCreateView caches the child views,
 * and onBind subscribes to VIEW_HOLDER_BIND_EVENT. Each such event runs bindData again, so the
 * views follow the current data when a holder is reused.
 */
package com.torbedor.app.contentstore.view.delegate.threen

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorvadex.xianRead.model.ShortPlay
import com.torbedor.app.contentstore.R
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.view.block.Block

/**
 * Another layout can be passed, but it needs the same view ids; any missing id leaves that view
 * null, and its update is skipped.
 */
open class ThreeNInnerItemBlock(private val layoutId:Int = R.layout.content_item_threen_item) : Block(){
    var coverView:ImageView? = null
    var collectView:TextView? = null
    var titleView:TextView? = null
    var tagView:TextView? = null
    var rootView:View? = null
    override fun onCreateView(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
    ): View? {
        // A null inflater leaves rootView and all child views null, and bindData then changes
        // nothing.
        rootView = inflater?.inflate(layoutId, viewGroup, false)
        coverView = rootView?.findViewById(R.id.iv_cover)
        collectView = rootView?.findViewById(R.id.tv_collect)
        titleView = rootView?.findViewById(R.id.tv_title)
        tagView = rootView?.findViewById(R.id.tv_tag)
        return rootView
    }

    @SuppressLint("CheckResult")
    override fun onBind() {
        super.onBind()
        // Refresh the views each time the view holder is bound
        observeEvent("VIEW_HOLDER_BIND_EVENT", Boolean::class.java)
            .subscribe {
                bindData()
            }
    }

    @SuppressLint("SetTextI18n")
    open fun bindData() {
        // With no ShortPlay found, the views keep what the last bind set.
        val book = findByType(ShortPlay::class.java)?:return
        coverView?.loadImage(book.coverUrl)
        collectView?.text = book.getCollectText()
        // Hidden collect text is set to GONE, so it takes no space in the layout.
        collectView?.visibility = if(book.isCollectHidden()) View.GONE else View.VISIBLE
        titleView?.text = book.title
        tagView?.text = book.tag
        // The listener is replaced on each bind, so a click posts the ShortPlay from the latest
        // bind.
        rootView?.setOnClickListener {
            postEvent("ON_ITEM_CLICK", book)
        }
    }

}
