/*
 * Binds ContentStoreTabView to a fresh FragmentActivity with fake channel and content sources,
 * then drives it by setting their live values. On bind the view asks nav for channels once and
 * shows the loading view; an empty list shows an error view whose tap loads again. A non-empty
 * list becomes one tab and one pager page per channel. Only the resumed page asks content to load,
 * and it draws each group with a binder chosen by the group's template.
 */
package com.torbedor.app.contentstore

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.app.contentstore.view.contentview.ContentStoreTabView
import com.torbedor.app.contentstore.view.contentview.ContentStoreView
import com.torbedor.app.contentstore.view.fragment.ContentStoreFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The channel-tabbed store screen with its pager of channel pages. */
@RunWith(RobolectricTestRunner::class)
class ContentStoreTabViewTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val nav = FakeNav()
    private val content = FakeContent()
    /**
     * bind runs while the fields are set up, so nav.loads is already 1 when each test starts.
     */
    private val tabView = ContentStoreTabView(activity).also {
        activity.setContentView(it)
        it.bind(activity, activity.supportFragmentManager, activity.lifecycle, nav, content)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun failedChannelsShowTheErrorViewWhoseTapRetries() {
        assertEquals(1, nav.loads)
        assertEquals(View.VISIBLE, tabView.findViewById<View>(R.id.loadingView).visibility)
        // An empty channel list counts as a failed load and shows the error view.
        nav.live.value = emptyList()
        val error = tabView.findViewById<View>(R.id.errorView)
        assertEquals(View.VISIBLE, error.visibility)
        error.performClick()
        // The tap asks for channels again, hides the error view and goes back to loading.
        assertEquals(2, nav.loads)
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.VISIBLE, tabView.findViewById<View>(R.id.loadingView).visibility)
    }

    @Test
    fun channelsBecomeTabsAndPagesThatLoadWhenShownAndShowTheThreeTemplates() {
        nav.live.value = listOf(Channel("a", "甲"), Channel("b", "乙"))
        // Idling lets the pager create its pages and resume the first one.
        idle()
        val pager = tabView.getViewPager()!!
        assertEquals(2, pager.adapter!!.itemCount)
        assertTrue(texts(tabView.getMagicIndicator()!!).containsAll(listOf("甲", "乙")))
        // only the page shown is resumed, and so loads
        assertEquals(listOf("a:first"), content.loads)
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ContentStoreFragment>().first { it.isResumed }
        // The resumed page's root view carries the id -3.
        assertEquals(-3, page.requireView().id)

        content.lives["a"]!!.value = listOf(group("billboard_one_feed", 1), group("billboard_3_2", 2, 3, 4), group("billboard_3_N", 5, 6, 7))
        idle()
        val list = (page.requireView() as android.view.ViewGroup).getChildAt(0) as ContentStoreView
        // Maps each position to the class name of its binder, then to its index in this list:
        // billboard_one_feed gives SingleImplBinder (0), billboard_3_2 ThreeNCardImplBinder (1),
        // billboard_3_N ThreeNImplBinder (2).
        assertEquals(listOf(0, 1, 2), (0..2).map { list.adapter.getItemViewType(it) }.map { list.adapter.types.getType<Any>(it).delegate.javaClass.simpleName }.map {
            listOf("SingleImplBinder", "ThreeNCardImplBinder", "ThreeNImplBinder").indexOf(it)
        })

        // a tap on a tab jumps to its page, which is resumed and loads; the first page pauses
        tabView.getMagicIndicator()!!.let { indicator -> findText(indicator, "乙")!!.performClick() }
        idle()
        assertEquals(1, pager.currentItem)
        // The second page loads on its first resume, and the first page does not load a second
        // time.
        assertEquals(listOf("a:first", "b:first"), content.loads)
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text; null if none
     * matches.
     */
    private fun findText(view: View, text: String): View? = when {
        view is android.widget.TextView && view.text == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
