/*
 * Renders one grid cell with a cover image, rank badge, collect text and title. onCreateView looks
 * up the child views once. On each VIEW_HOLDER_BIND_EVENT, bindData reads the ShortPlay bound to
 * the block and the posted position, then fills in the views. A click posts ON_ITEM_CLICK with
 * that ShortPlay and reports the view click to SensorsDataAutoTrackHelper.
 */
package com.torbedor.app.contentstore.view.delegate.threen

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorvadex.xianRead.model.PositionValue
import com.dorvadex.xianRead.model.ShortPlay
import com.torbedor.analytics.SensorsDataAutoTrackHelper
import com.torbedor.app.contentstore.R
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.view.block.Block

@SuppressLint("CheckResult")
open class ThreeNCardInnerItemBlock @JvmOverloads constructor(
    private val layoutId: Int = R.layout.content_item_threencard_item,
) : Block() {


    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
        itemView = inflater?.inflate(layoutId, parent, false)
        coverView = itemView?.findViewById(R.id.iv_cover)
        rankView = itemView?.findViewById(R.id.tv_rank)
        collectView = itemView?.findViewById(R.id.tv_collect)
        titleView = itemView?.findViewById(R.id.tv_title)
        return  itemView
    }

    override fun onCreate() {
        super.onCreate()
        // Every bind event posted by the binder re-runs bindData.
        observeEvent("VIEW_HOLDER_BIND_EVENT", Boolean::class.java).subscribe {
            bindData()
        }
    }

    var itemView : View? = null
    var coverView : ImageView? = null
    var rankView : TextView? = null
    var collectView : TextView? = null
    var titleView : TextView? = null

    /**
     * index is the zero-based position: 0, 1 and 2 get their own badges, and any other index, such
     * as 5, gets the common one.
     */
    open fun getRankBackground(index: Int): Int {
        return when (index) {
            0 -> R.drawable.content_shape_bg_threen_rank_1
            1 -> R.drawable.content_shape_bg_threen_rank_2
            2 -> R.drawable.content_shape_bg_threen_rank_3
            else -> R.drawable.content_shape_bg_rank_common
        }
    }
    @SuppressLint("SetTextI18n")
    open fun bindData() {
        // If either the ShortPlay or the position is missing, the views keep whatever they showed
        // before.
        val data = findByType(ShortPlay::class.java) ?: return
        val index = getEventValue("VIEW_HOLDER_POSITION", PositionValue::class.java)?.getValue() ?: return
        // Ranks are shown one-based, so index 2 shows "3".
        rankView?.text = "${index + 1}"
        rankView?.setBackgroundResource(getRankBackground(index))

        coverView?.loadImage(data.coverUrl)
        collectView?.text = data.collectText
        // isCollectHidden removes the collect text from layout with GONE rather than just hiding
        // it.
        collectView?.visibility = if (data.isCollectHidden) View.GONE else View.VISIBLE
        titleView?.text = data.title
        // The listener is replaced on each bind and captures the current data, so a click reports
        // the item bound last.
        itemView?.setOnClickListener { v ->
            postEvent("ON_ITEM_CLICK", data)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }


}
