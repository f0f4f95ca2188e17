/*
 * Builds a bottom-anchored dialog that shows a series' episodes in a ViewPager2, with a row of
 * text tabs that match its pages. The view model and callback are set only in newInstance, and
 * without a view model nothing is drawn. showEpisode rebuilds the tabs and the adapter from
 * episodeInfo. refreshPages keeps the adapter and hands the refilled list to the pages already
 * created whenever the view model's data source emits. The pager and tabs stay in step through
 * onPageSelected and selectTab.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailViewModel

/**
 * The episode chooser of a series: its episodes in pages of 30 (PageUtil), one tab per page, the playing one marked.
 * A page not loaded yet asks the view model for its episodes and fills in when they come. Tapping an episode, a
 * page and closing go to the [Callback2] given.
 */
class ChooseEpisodeFragment : DialogFragment() {

    /**
     * When a view model is set, episodeInfo always holds what its describe returned. Otherwise it
     * holds the info as given.
     */
    var episodeInfo: EpisodeInfo? = null
        private set
    private var viewModel: ShortPlayDetailViewModel? = null
    private var callback: Callback2? = null
    /**
     * One list is reused across rebuilds and refreshes. It is cleared and refilled from
     * chooserEpisodes before being handed to the pages.
     */
    private val episodes = ArrayList<Episode>()
    private var pagerAdapter: ViewPagerAdapter? = null
    private var pager: ViewPager2? = null
    private var tabs: LinearLayout? = null
    private var title: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_choose_episode, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = view.findViewById(R.id.tv_choose_title)
        tabs = view.findViewById(R.id.ll_choose_pages)
        pager = view.findViewById(R.id.vp_choose_episodes)
        // The close button tells the callback and then dismisses. Dismissing a DialogFragment does
        // not call onCancel, so this path must report the close itself.
        view.findViewById<View>(R.id.tv_choose_close).setOnClickListener {
            callback?.dismiss()
            dismiss()
        }
        // Swipes and tab taps both arrive here. Each recolours the tabs and reports the page to
        // the callback.
        pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
                callback?.onPageChosen(position)
            }
        })
        showEpisode()
        // The first draw uses the info set at creation. Later emissions of the data source only
        // refill the pages that exist, without rebuilding the tabs.
        viewModel?.dataSource?.observe(viewLifecycleOwner) { refreshPages() }
    }

    override fun onStart() {
        super.onStart()
        // This is done in onStart because the dialog's window exists by then. The dialog spans the
        // full width, sits at the bottom, and is as tall as its content.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    /** Closed by back or a tap outside. */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback?.dismiss()
    }

    /** Another episode plays: the chooser shows its series and marks it. */
    fun updateEpisode(info: EpisodeInfo) {
        episodeInfo = viewModel?.describe(info) ?: info
        // Before the view exists only the field changes, and onViewCreated draws it later.
        if (view != null) showEpisode()
    }

    private fun showEpisode() {
        val info = episodeInfo ?: return
        val viewModel = viewModel ?: return
        episodes.clear()
        episodes.addAll(viewModel.chooserEpisodes(info.albumId))
        title?.text = getString(R.string.choose_episode_title, info.totalCount)
        tabs?.removeAllViews()
        // Each tab shows a range from first to the smaller of first + PAGE_SIZE - 1 and the total.
        // With pages of 30 and 75 episodes, page 2 has first = 2 * 30 + 1 = 61 and last = min(90,
        // 75) = 75.
        for (page in 0 until PageUtil.pageCount(info.totalCount)) {
            tabs?.addView(TextView(requireContext()).apply {
                val first = page * PageUtil.PAGE_SIZE + 1
                text = getString(R.string.choose_episode_page, first, minOf(first + PageUtil.PAGE_SIZE - 1, info.totalCount))
                textSize = 14f
                // These paddings are raw pixels, not dp.
                setPadding(0, 8, 48, 8)
                setOnClickListener { pager?.currentItem = page }
            })
        }
        // Each call makes a new adapter. Every page it creates is given the shared episode list at
        // once, so a page made after a refresh starts from the latest list.
        pagerAdapter = object : ViewPagerAdapter(this, info, callback, episodes, viewModel) {
            override fun createFragment(position: Int): Fragment =
                super.createFragment(position).also { (it as ItemFragment).loadEpisodes(position, this@ChooseEpisodeFragment.episodes) }
        }
        pager?.adapter = pagerAdapter
        // This picks the page that holds the playing episode. Order 31 with pages of 30 gives (31
        // - 1) / 30 = 1, the second page. Orders below 1 give 0 or less and are clamped to page 0.
        val current = ((info.currentOrder - 1) / PageUtil.PAGE_SIZE).coerceAtLeast(0)
        pager?.setCurrentItem(current, false)
        // The tabs are coloured here directly, so they are right without relying on a page-change
        // callback from the jump above.
        selectTab(current)
    }

    /** Episodes came in: the pages shown take those they were waiting for. */
    private fun refreshPages() {
        val info = episodeInfo ?: return
        val viewModel = viewModel ?: return
        episodes.clear()
        episodes.addAll(viewModel.chooserEpisodes(info.albumId))
        // Only the pages the adapter has already created are refreshed. Each is keyed by its page
        // position, which is converted back to an Int.
        val fragments = pagerAdapter?.fragments ?: return
        for (i in 0 until fragments.size()) {
            fragments.valueAt(i).refreshEpisodes(fragments.keyAt(i).toInt(), episodes)
        }
    }

    /**
     * The chosen page's tab is orange and the rest are grey. An index outside the tabs leaves
     * every tab grey.
     */
    private fun selectTab(page: Int) {
        val tabs = tabs ?: return
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).setTextColor(if (i == page) Color.parseColor("#FF6A00") else Color.parseColor("#666666"))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(viewModel: ShortPlayDetailViewModel, info: EpisodeInfo, callback: Callback2): ChooseEpisodeFragment =
            ChooseEpisodeFragment().apply {
                this.viewModel = viewModel
                this.callback = callback
                // The info is described at once, so episodeInfo holds the described form before
                // the view is first drawn.
                episodeInfo = viewModel.describe(info)
            }
    }
}
