/*
 * Shows the first ShortPlay of a bound ShortPlayGroup in an inflated layout and turns taps into
 * events. onCreateView must run first to fill the view fields. A VIEW_HOLDER_BIND_EVENT refreshes
 * every view and then posts ON_GET_ITEM_COLLECT_STATUS with the first play. The matching
 * ON_GET_ITEM_COLLECT_STATUS_RESULT carries a ShortPlay that restyles only the collect button and
 * the hot tag. Taps on the row and on the collect button post ON_ITEM_CLICK and
 * ON_ITEM_COLLECT_CLICK with the play shown.
 */
package com.torbedor.app.contentstore.view.delegate.single

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorvadex.xianRead.model.ShortPlay
import com.dorvadex.xianRead.model.ShortPlayGroup
import com.torbedor.analytics.SensorsDataAutoTrackHelper
import com.torbedor.app.contentstore.R
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.view.block.Block

open class SingleItemBlock(
    private val layoutId: Int = R.layout.content_item_single,
) : Block() {

    /**
     * All view fields stay null until onCreateView runs, and they stay null if the inflater or a
     * view id is missing, so every use is null-safe.
     */
    var rootView: View? = null

    var coverImage: ImageView? = null
    var episodesText: TextView? = null
    var titleText: TextView? = null

    var hotTag: TextView? = null
    var likeTag: TextView? = null
    var tagsText: TextView? = null
    var introText: TextView? = null

    var collectButton: TextView? = null


    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        // On bind: refresh the views, then ask for the collect status of the first item
        observeEvent("VIEW_HOLDER_BIND_EVENT", Boolean::class.java)
            .subscribe {
                refreshViews()
                // Only the first play is used. A missing group or an empty list posts no status
                // request.
                findByType(ShortPlayGroup::class.java)?.shortPlays?.firstOrNull()?.let { data ->
                    postEvent("ON_GET_ITEM_COLLECT_STATUS", data)
                }
            }

        // The result updates only the button and the hot tag, and leaves the title, cover and the
        // other views as they are.
        observeEvent("ON_GET_ITEM_COLLECT_STATUS_RESULT", ShortPlay::class.java)
            .subscribe { data ->
                bindShortPlay(data)
            }

    }


    @SuppressLint("SetTextI18n")
    open fun refreshViews() {
        // With no group or an empty list, nothing is touched, so a recycled view keeps the
        // previous item's content.
        findByType(ShortPlayGroup::class.java)?.shortPlays?.firstOrNull()?.let { data ->
            coverImage?.loadImage(data.coverUrl)
            episodesText?.text = data.episodes
            titleText?.text = data.title
            hotTag?.text = data.hotText
            hotTag?.visibility = if (data.hotTagHidden) View.GONE else View.VISIBLE
            likeTag?.text = data.likeText
            likeTag?.visibility = if(data.likeHidden) View.GONE else View.VISIBLE
            introText?.text = data.intro
            tagsText?.text = data.tags
            bindShortPlay(data)

            // The listeners are set again on every refresh, so each tap reports the play currently
            // bound, not the one from an earlier bind.
            rootView?.setOnClickListener {
                postEvent("ON_ITEM_CLICK", data)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            collectButton?.setOnClickListener {
                postEvent("ON_ITEM_COLLECT_CLICK", data)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

        }
    }

    @SuppressLint("SetTextI18n")
    open fun bindShortPlay(data: ShortPlay){
        // finished selects the collected text, colour and background. Otherwise the default look
        // is restored, which clears styling left over from a recycled item.
        if (data.finished){
            collectButton?.text = "已追剧"
            collectButton?.setTextColor(Color.parseColor("#4D333333"))
            collectButton?.setBackgroundResource(R.drawable.content_shape_bg_select_btn)
        }else{
            collectButton?.text = "追剧"
            collectButton?.setTextColor(Color.parseColor("#222222"))
            collectButton?.setBackgroundResource(R.drawable.content_shape_bg_btn)
        }

        // This repeats refreshViews' hot-tag logic so that a status result can also change the hot
        // tag.
        hotTag?.text = data.hotText
        hotTag?.visibility = if(data.hotTagHidden) View.GONE else View.VISIBLE


    }

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
        // The layout is inflated with attachToRoot false. The parent only supplies layout params,
        // and the view is returned to the caller.
        rootView = inflater?.inflate(layoutId, parent, false)
        coverImage = rootView?.findViewById(R.id.iv_cover)
        episodesText = rootView?.findViewById(R.id.tv_episodes)
        titleText = rootView?.findViewById(R.id.tv_title)
        hotTag = rootView?.findViewById(R.id.tv_tag_hot)
        likeTag = rootView?.findViewById(R.id.tv_tag_like)
        tagsText = rootView?.findViewById(R.id.tv_tags)
        introText = rootView?.findViewById(R.id.tv_introduce)
        collectButton = rootView?.findViewById(R.id.tv_collect)
        return rootView
    }

}
