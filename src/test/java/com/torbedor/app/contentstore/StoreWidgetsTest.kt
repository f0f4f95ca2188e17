/*
 * Tests three store widgets under Robolectric on a real FragmentActivity. A tab navigator carries
 * two flipping titles and is driven by page scroll offsets. The nested scroll host gets intercept
 * calls directly and is checked through the disallow requests it sends its parent. A round image
 * is drawn into a bitmap whose pixels are read back. Each test builds its widget, gives it a size
 * with the layout fixture, drives it and asserts the visible result.
 */
package com.torbedor.app.contentstore

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import androidx.fragment.app.FragmentActivity
import com.dorvadex.xianRead.navigator.TabNavigator
import com.dorvadex.xianRead.tabadapter.TabTitleView
import com.torbedor.app.contentstore.view.contentview.TabNavigatorAdapter
import com.torbedor.app.contentstore.widget.ColorFlipPagerTitleView
import com.torbedor.app.contentstore.widget.NestedScrollableHost
import com.torbedor.app.contentstore.widget.RoundImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The store's widgets: flipping tab titles, the nested horizontal scroller, the round image. */
@RunWith(RobolectricTestRunner::class)
class StoreWidgetsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun titlesFlipColourAndSizeHalfwayThroughASwipe() {
        // Both titles share the same colours and sizes, so only the scroll offset decides which
        // one shows the selected style.
        val titles = List(2) { i ->
            ColorFlipPagerTitleView(activity).apply {
                text = "T$i"
                selectedColor = Color.RED
                normalColor = Color.GRAY
                selectedSize = 18f
                normalSize = 14f
            }
        }
        val navigator = TabNavigator(activity).apply {
            adapter = object : TabNavigatorAdapter() {
                override fun getCount() = 2
                override fun getTitleView(context: Context?, index: Int): TabTitleView = titles[index]
                override fun getIndicator(context: Context?): View? = null
            }
        }
        // The navigator gets a size before scrolling so that its title views are laid out when the
        // offsets arrive.
        layout(navigator, 1080, 120)
        // An offset of 0.4 from page 0 is still short of halfway, so title 0 keeps red and title 1
        // stays gray.
        navigator.onPageScrolled(0, 0.4f, 0)
        assertEquals(Color.RED, titles[0].currentTextColor)
        assertEquals(Color.GRAY, titles[1].currentTextColor)
        // At 0.6 the swipe is past halfway and the styles swap. textSize is in pixels, so 18
        // scaled sp is checked as 18 times scaledDensity.
        navigator.onPageScrolled(0, 0.6f, 0)
        assertEquals(Color.GRAY, titles[0].currentTextColor)
        assertEquals(Color.RED, titles[1].currentTextColor)
        assertEquals(18f * activity.resources.displayMetrics.scaledDensity, titles[1].textSize, 0.01f)
    }

    @Test
    fun hostKeepsHorizontalDragsFromTheParentAndGivesUpVerticalOnes() {
        // Records every disallow request the host sends up, in order.
        val disallowed = ArrayList<Boolean>()
        val parent = object : FrameLayout(activity) {
            override fun requestDisallowInterceptTouchEvent(disallow: Boolean) {
                disallowed.add(disallow)
            }
        }
        val host = NestedScrollableHost(activity)
        // A 3000 px child inside a 1000 px wide strip leaves room to scroll horizontally from the
        // start position.
        val strip = HorizontalScrollView(activity).apply { addView(View(activity).apply { minimumWidth = 3000 }, FrameLayout.LayoutParams(3000, 100)) }
        host.addView(strip, FrameLayout.LayoutParams(1000, 100))
        parent.addView(host)
        layout(parent, 1000, 100)
        // Calls onInterceptTouchEvent directly, so only the host's own decision runs and normal
        // dispatch does not.
        fun intercept(action: Int, x: Float, y: Float) = host.onInterceptTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        // Each DOWN asks the parent to keep out (true). A move of dx -200, dy 5 is horizontal and
        // keeps it out (true). A move of dx 5, dy 100 is vertical and gives the drag back (false),
        // which yields true, true, true, false.
        intercept(MotionEvent.ACTION_DOWN, 500f, 50f)
        intercept(MotionEvent.ACTION_MOVE, 300f, 55f)
        intercept(MotionEvent.ACTION_DOWN, 500f, 50f)
        intercept(MotionEvent.ACTION_MOVE, 505f, 150f)
        assertEquals(listOf(true, true, true, false), disallowed.take(4))
    }

    /**
     * Native graphics are needed so drawing produces real pixels to read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun roundImageClipsItsCornersAndDrawsItsBorder() {
        // The values are given in px so no density scaling changes the 20 px radius or the 4 px
        // border.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.round, "20px")
            .addAttribute(R.attr.strokeWidth, "4px")
            .addAttribute(R.attr.strokeColor, "#FF0000FF")
            .build()
        val image = RoundImageView(activity, attrs).apply { setImageDrawable(ColorDrawable(Color.GREEN)) }
        layout(image, 100, 100)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        image.draw(Canvas(bitmap))
        // (1,1) lies outside the 20 px corner arc and so is transparent. The centre shows the
        // green drawable, and (50,0) falls inside the 4 px blue border.
        assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)))
        assertEquals(Color.GREEN, bitmap.getPixel(50, 50))
        assertTrue(Color.blue(bitmap.getPixel(50, 0)) > 200)
    }
}
