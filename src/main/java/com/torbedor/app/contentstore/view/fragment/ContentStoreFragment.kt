/*
 * Shows a view and a BlockManager that are built elsewhere. onCreateView returns that prebuilt
 * view and does not inflate a layout, and onPause and onResume pass the lifecycle on to the
 * manager as named events. With no constructor arguments, the fragment shows no view and posts no
 * events.
 */
package com.torbedor.app.contentstore.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.torbedor.app.view.block.BlockManager

class ContentStoreFragment(private val contentView: View? = null, private val blockManager: BlockManager? = null) :
    Fragment() {

    companion object {
        /**
         * The view and manager go in through the constructor, and the optional bundle is set as
         * arguments afterwards.
         */
        fun newInstance(view:View,blockManager: BlockManager,bundle: Bundle?=null):ContentStoreFragment{
            return ContentStoreFragment(view,blockManager).apply {
                arguments=bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return contentView
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume both post true as the second argument, and nothing is posted when the
        // manager is null.
        blockManager?.postEvent("ON_VIEW_PAUSE_EVENT", true)
    }

    override fun onResume() {
        super.onResume()
        blockManager?.postEvent("ON_VIEW_RESUME_EVENT", true)
    }
}
