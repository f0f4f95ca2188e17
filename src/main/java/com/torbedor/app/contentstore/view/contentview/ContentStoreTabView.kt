/*
 * Hosts a tabbed content store. Once bind is called, it observes the channel list from a
 * NavDataSource and shows a loading view until the first result. A null or empty list shows an
 * error view, and tapping it requests the channels again. The first non-empty list builds a
 * ContentStoreVPAdapter with one page per channel, plus a TabNavigator whose titles
 * ViewPager2Helper ties to the ViewPager2. The page configuration lambdas can be replaced through
 * setters, but they are read only when the adapter and navigator are built, so they must be set
 * before the channels arrive.
 */
package com.torbedor.app.contentstore.view.contentview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dorvadex.xianRead.model.ContentItem as ChannelBean
import com.dorvadex.xianRead.model.ShortPlayGroup
import com.dorvadex.xianRead.datasource.ContentDataSource
import com.dorvadex.xianRead.datasource.NavDataSource
import com.dorvadex.xianRead.footer.LoadMoreFooter
import com.dorvadex.xianRead.navigator.TabNavigator
import com.torbedor.app.contentstore.view.contentview.TabNavigatorAdapter
import com.dorvadex.xianRead.tabadapter.TabTitleView
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.contentstore.R
import com.torbedor.app.contentstore.view.adpter.ContentStoreVPAdapter
import com.torbedor.app.contentstore.view.decoration.BillBoardItemDecoration
import com.torbedor.app.contentstore.view.delegate.single.SingleImplBinder
import com.torbedor.app.contentstore.view.delegate.single.SingleItemBlock
import com.torbedor.app.contentstore.view.delegate.threen.ThreeNCardImplBinder
import com.torbedor.app.contentstore.view.delegate.threen.ThreeNCardInnerItemBlock
import com.torbedor.app.contentstore.view.delegate.threen.ThreeNCardItemBlock
import com.torbedor.app.contentstore.view.delegate.threen.ThreeNImplBinder
import com.torbedor.app.contentstore.view.delegate.threen.ThreeNInnerItemBlock
import com.torbedor.app.contentstore.widget.TabItemView
import com.torbedor.app.view.block.BlockManager
import com.torbedor.ui.smartrefresh.SmartRefreshLayout
import com.torbedor.ui.smartrefresh.header.material.MaterialHeader
import com.torbedor.ui.widget.magicindicator.MagicIndicator
import com.torbedor.ui.widget.magicindicator.ViewPager2Helper

// dp 转 px，并转换为目标数字类型
private inline fun <reified T : Any> Float.dp(): T {
    // Converts the receiver from dp to pixels through DensityUtil, then returns the type asked for
    // at the call site, for example 16f.dp<Int>() for padding and 16f.dp<Float>() for the
    // decoration spacing.
    val px = DensityUtil.dp2px(this)
    return when (T::class) {
        Double::class -> px.toDouble() as T
        Float::class -> px as T
        Long::class -> px.toLong() as T
        Int::class -> px.toInt() as T
        // Char, Short and Byte are narrowed from the Int value; any type argument not listed here
        // falls to the else branch and throws IllegalAccessException.
        Char::class -> px.toInt().toChar() as T
        Short::class -> px.toInt().toShort() as T
        Byte::class -> px.toInt().toByte() as T
        else -> throw IllegalAccessException("\u4e0d\u652f\u6301\u7684\u7c7b\u578b")
    }
}

/**
 * The layout is inflated in init, so the child views exist right after construction, but nothing
 * loads until bind supplies the lifecycle owner and data sources.
 */
class ContentStoreTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // 根布局view
    private var rootView: View? = null

    // 切换落位view
    private var magicIndicator: MagicIndicator? = null

    // 页面viewPager2
    private var viewPager: ViewPager2? = null

    // viewPager的adapter
    private var adapter: ContentStoreVPAdapter? = null

    // 页面请求失败时展示view
    private var errorView: View? = null
    /**
     * Kept from bind so the error view's click handler can call loadChannels again; it is null
     * until bind runs.
     */
    private var navDataSource: NavDataSource? = null

    // 页面请求时展示的loadingView
    private var loadingView: View? = null

    // 内容view
    private var contentView: View? = null

    // 注册分发关系
    private var registerBlock: (ContentStoreView.() -> Unit) = {
        registerDelegates(
            ShortPlayGroup::class.java,
            arrayOf(
                SingleImplBinder(this@ContentStoreTabView.eventBlock, { SingleItemBlock() }),
                ThreeNCardImplBinder(this@ContentStoreTabView.eventBlock, { ThreeNCardItemBlock() }, { ThreeNCardInnerItemBlock() }),
                ThreeNImplBinder(this@ContentStoreTabView.eventBlock, { ThreeNInnerItemBlock() }),
            )
        ) { _, item ->
            when (item.template()) {
                "billboard_one_feed" -> 0
                "billboard_3_2" -> 1
                "billboard_3_N" -> 2
                else -> 2
            }
        }
    }

    // 内容页相关配置，除注册关系外
    private var recyclerSetter: (RecyclerView.() -> Unit) = {
        setPadding(16f.dp<Int>(), 0, 16f.dp<Int>(), 16f.dp<Int>())
        clipToPadding = false
        addItemDecoration(
            BillBoardItemDecoration(
                1, 16f.dp<Float>(), 0f
            )
        )
    }

    // 内容页相关事件
    private var eventBlock: BlockManager.() -> Unit = {}

    // 内容页刷新相关
    private var refreshSetter: SmartRefreshLayout.() -> Unit = {
        setRefreshHeader(MaterialHeader(this.context))
        setRefreshFooter(LoadMoreFooter(this.context))
    }

    // 切换navigator
    private var navigatorCreator: (
        List<ChannelBean>,
        pager: ViewPager2?
    ) -> TabNavigator = { list, pager ->
        // 初始化导航 navigator
        TabNavigator(context).apply {
            isSkimOver = false
            scrollPivotX = 0.65f
            // Title views are built per index from the channel list captured when this navigator
            // is created, and getCount follows that list's size.
            adapter = object : TabNavigatorAdapter() {
                override fun getCount(): Int = list.size

                override fun getTitleView(
                    context: Context?, index: Int
                ): TabTitleView {
                    val name = list[index].name
                    // The selected state is read from the pager's page at the moment the title
                    // view is created.
                    val isSelected = pager?.currentItem == index
                    val titleView =
                        TabItemView(this@apply.context, tabTxt = name, isSelect = isSelected)
                    titleView.setOnClickListener {
                        // Tapping the tab that is already current does nothing; any other tab
                        // jumps straight to its page, without smooth scrolling.
                        if (pager?.currentItem == index) {
                            return@setOnClickListener
                        }
                        pager?.setCurrentItem(
                            index, false
                        )
                    }
                    return titleView
                }

                override fun getIndicator(context: Context?): Nothing? {
                    return null
                }
            }
        }
    }

    init {
        // Passing this as the parent attaches content_tab_view directly to this FrameLayout and
        // returns this view, which findViews then searches.
        rootView = LayoutInflater.from(context).inflate(R.layout.content_tab_view, this)
        findViews()
    }

    private fun findViews() {
        val rootView = this.rootView ?: return
        this.contentView = rootView.findViewById<View>(R.id.content_view)
        this.magicIndicator = rootView.findViewById<MagicIndicator>(R.id.tab)
        this.viewPager = rootView.findViewById<ViewPager2>(R.id.viewpager)
        this.errorView = rootView.findViewById<View>(R.id.errorView)
        this.loadingView = rootView.findViewById<View>(R.id.loadingView)
        // The retry shows the loading view and hides the error view. The observer from bind is
        // still attached after an empty result, so it handles the newly loaded list.
        this.errorView?.setOnClickListener {
            loadingView?.visibility = VISIBLE
            errorView?.visibility = GONE
            navDataSource?.loadChannels()
        }
    }

    private fun setupAdapter(
        owner: LifecycleOwner,
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        navDataSource: NavDataSource,
        contentDataSource: ContentDataSource,
        list: List<ChannelBean>
    ) {
        // The adapter field is assigned only through setAdapter; otherwise a new adapter is built
        // here with the current lambdas. The default registerBlock maps templates to binder
        // indexes: billboard_one_feed to 0 (SingleImplBinder), billboard_3_2 to 1
        // (ThreeNCardImplBinder), and billboard_3_N or any unknown template to 2
        // (ThreeNImplBinder).
        val adapter = this.adapter ?: ContentStoreVPAdapter(
            context,
            owner,
            fragmentManager,
            lifecycle,
            eventBlock,
            registerBlock,
            recyclerSetter,
            refreshSetter
        )

        // 直接设置完整数据源
        adapter.navDataSource = navDataSource
        adapter.contentDataSource = contentDataSource
        adapter.list = list

        // Both data sources and the list are set on the adapter before it is attached to the
        // pager.
        this.viewPager?.adapter = adapter
        // The limit equals the channel count, so every page is kept alive once created; with 5
        // channels the limit is 5. The list is never empty here, so the value is at least 1.
        this.viewPager?.offscreenPageLimit = list.size
    }

    private fun bindNavigator(list: List<ChannelBean>) {
        // Without the indicator view, no navigator is built and the tabs stay unbound from the
        // pager.
        val indicator = this.magicIndicator ?: return

        // The navigator gets the same list as the adapter, so tab index i matches page i.
        indicator.setNavigator(

            navigatorCreator(list, viewPager)
        )
        // Ties the indicator to the pager's page changes so the selected tab follows swipes.
        ViewPager2Helper.bind(indicator, viewPager)
    }


    /**
     * The owner scopes the channel observer and, together with fragmentManager and lifecycle, is
     * passed into the page adapter.
     */
    fun bind(
        owner: LifecycleOwner,
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        navDataSource: NavDataSource,
        contentDataSource: ContentDataSource
    ) {
        this.navDataSource = navDataSource

        navDataSource.channelLiveData().observe(
            owner
        ) { list ->
            loadingView?.visibility = GONE
            // On a null or empty list, the loading view stays hidden and the error view appears;
            // the observer is kept so that a retry can deliver again.
            if (list == null || list.isEmpty()) {
                errorView?.visibility = VISIBLE
                return@observe
            }
            //移除观察者
            navDataSource.channelLiveData().removeObservers(owner)
            // Observers for this owner were removed just above, so only the first non-empty list
            // builds the pages and tabs, and later emissions are ignored.
            setupAdapter(
                owner,
                fragmentManager,
                lifecycle,
                navDataSource,
                contentDataSource,
                list
            )
            bindNavigator(list)
        }

        // The elvis operator binds tighter than ==, so a null value and an empty list both count
        // as 0 and trigger a load. An already-loaded list reaches the new observer through
        // LiveData instead.
        if (navDataSource.channelLiveData().value?.size ?: 0 == 0) navDataSource.loadChannels()
    }

    /**
     * These accessors return the child views found in the inflated layout; each is null if the
     * layout lacks its id.
     */
    fun getMagicIndicator(): MagicIndicator? = magicIndicator

    fun getContentView(): View? = contentView

    fun getViewPager(): ViewPager2? = viewPager

    /**
     * These setters only replace the stored lambdas, which take effect for the adapter and
     * navigator built after the next non-empty channel list, not for ones already built.
     */
    fun setRegisterBlock(registerBlock: ContentStoreView.() -> Unit) {
        this.registerBlock = registerBlock
    }

    fun setRecyclerSetter(recyclerSetter: RecyclerView.() -> Unit) {
        this.recyclerSetter = recyclerSetter
    }

    fun setEventBlock(eventBlock: BlockManager.() -> Unit) {
        this.eventBlock = eventBlock
    }

    fun setRefreshSetter(refreshSetter: SmartRefreshLayout.() -> Unit) {
        this.refreshSetter = refreshSetter
    }

    fun setNavigatorCreator(navigatorCreator: (List<ChannelBean>, ViewPager2?) -> TabNavigator) {
        this.navigatorCreator = navigatorCreator
    }

    /**
     * 注入adapter
     */
    private fun setAdapter(result: ContentStoreVPAdapter) {
        // A pre-set adapter is reused by setupAdapter instead of building a new one.
        this.adapter = result
    }
}
