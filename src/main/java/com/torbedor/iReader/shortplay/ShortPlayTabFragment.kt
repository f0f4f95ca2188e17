package com.torbedor.iReader.shortplay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.torbedor.app.contentstore.view.contentview.ContentStoreTabView
import com.torbedor.iReader.tools.LOG

/**
 * The short-drama tab of the main screen: the content store with the server's channels (nav v2) as pager tabs and
 * each channel's paged list (channel list v2). A tap on a drama opens the player, its follow button follows it.
 */
class ShortPlayTabFragment : Fragment() {

    companion object {
        private const val TAG = "ShortPlayTab_fragment"

        fun log(msg: String) {
            LOG.D(TAG, msg)
        }
    }

    private lateinit var viewModel: ShortPlayTabViewModel
    internal val follows by lazy { ShortPlayFollows(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ContentStoreTabView(inflater.context).apply {
            setEventBlock { addBlock(ShortPlayEventBlock(follows)) }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(ShortPlayTabViewModel::class.java)
        (view as ContentStoreTabView).bind(
            viewLifecycleOwner,
            childFragmentManager,
            lifecycle,
            ShortPlayNavDataSource(viewModel),
            ShortPlayContentDataSource(view.context, { key -> ViewModelProvider(this).get("channel:$key", ShortPlayTabViewModel::class.java) }, viewLifecycleOwner, follows)
        )
    }
}
