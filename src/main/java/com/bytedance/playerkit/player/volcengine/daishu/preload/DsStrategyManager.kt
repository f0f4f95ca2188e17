/*
 * Keeps per-page preload and pre-render state for a video feed in one process-wide instance, where
 * each page name maps to its own source list, vid-to-position index, PreloadStrategy and
 * PreRenderManager. Most public calls register the page on the caller's thread through
 * initHashMap, then queue the rest of their work on one single-thread executor, so that work runs
 * in submission order. The queued tasks rebuild or extend the lists, renumber the indexes,
 * recompute the play index from the current vid and refresh the page's PreloadStrategy. When a
 * preload reports result 2 with a source, the page's PreRenderManager schedules pre-rendering for
 * it.
 */
package com.bytedance.playerkit.player.volcengine.daishu.preload

import android.content.Context
import android.text.TextUtils
import com.dorvadex.xianRead.prerender.PreRenderManager
import com.dorvadex.xianRead.preload.PreloadStrategy
import com.dorvadex.xianRead.strategy.StrategyStatic
import com.dorvadex.xianRead.listener.StrategyListener
import com.dorvadex.xianRead.source.PreRenderSource
import com.dorvadex.xianRead.buffer.BufferMonitor
import com.dorvadex.xianRead.prerender.PreRenderEngineCache
import com.ss.ttvideoengine.o00O
import com.torbedor.iReader.app.APP
import com.ss.ttvideoengine.o00OOO00
import com.ss.ttvideoengine.source.Source
import com.ss.ttvideoengine.utils.o00oO0o
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class DsStrategyManager {
    companion object {


        const val PLACE_HOLDER_URL = "place_holder_url"

        @JvmStatic
        fun instance(): DsStrategyManager {
            return Holder.instance
        }
    }

    /**
     * The holder object creates the instance on the first call to instance(), and JVM class
     * initialization makes sure only one is built across threads.
     */
    private object Holder {
        val instance: DsStrategyManager = DsStrategyManager()
    }

    /**
     * Created lazily by runOnWorkThread while it holds its lock.
     */
    var mExecutor: ScheduledExecutorService? = null

    private val TAG: String = "Strategy Manager"

    var mListener: StrategyListener? = null

    var mStrategyStatic: StrategyStatic? = null
    var renderSuccess: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()
    var pageStrategyPreload: ConcurrentHashMap<String, PreloadStrategy> = ConcurrentHashMap()

    var pageDsPreRenderManager: ConcurrentHashMap<String, PreRenderManager> = ConcurrentHashMap()

    /**
     * Empty until a page is registered. initHashMap and updatePage set it on the caller's thread,
     * and queued tasks and the fallback in getPreRenderManager read it.
     */
    @Volatile
    var currentPage:String = ""

    //每个页面的策略Sources
    @Volatile
    var pageStrategySources: ConcurrentHashMap<String, ArrayList<PreRenderSource>> = ConcurrentHashMap()

    //每个页面中视频的indexes
    @Volatile
    var pageSourcesIndexs: ConcurrentHashMap<String, ConcurrentHashMap<String, Int>> = ConcurrentHashMap()

    /**
     * Written only by updateEngineIndex. changePlay compares against it so that a repeated vid
     * does no work.
     */
    @Volatile
    var currentVid:String = ""
    /**
     * Switching from one non-empty page to another cancels the old page's preloads and releases
     * its pre-renders on the worker, while its maps and managers stay registered. The old name is
     * copied first because updatePage overwrites currentPage right after this call.
     */
    private fun checkPage(pageName:String){
        if(pageName != currentPage && currentPage != ""){
            val clearPage = currentPage
            runOnWorkThread {
                getStrategyPreload(clearPage)?.cancelAll()
                getPreRenderManager(clearPage)?.releaseAll()
            }
        }
    }
    /**
     * At most one manager is created per page. The index provider handed to it looks up vids in
     * currentPage's map at query time, not in the map of the page it was built for, and returns 0
     * for an unknown vid.
     */
    private fun initPreRender(pageName: String){
        if(pageDsPreRenderManager[pageName] !=null){
            return
        }else{
            val preRenderManager = PreRenderManager(this,pageName)
            pageDsPreRenderManager[pageName] = preRenderManager
            preRenderManager.init(APP.getAppContext(), object :
                PreRenderEngineCache.SourceIndexProvider {
                override fun getIndex(vid: String): Int {
                    return getSourcesIndex(currentPage)?.get(vid)?:0
                }
            })
        }
    }
    /**
     * Builds the strategy only once per page. enable calls initHashMap first, which passes scene
     * 0, so a page first registered through enable keeps scene 0 and ignores the later scene.
     */
    private fun initPreload(scene:Int,pageName: String){
        if(pageStrategyPreload[pageName]!=null){
            return
        }
        val strategyPreload = PreloadStrategy(
            pageName,
            this,
            scene,
            object : DsPreloadListener{
                override fun onResult(
                    result: Int,
                    vid: String,
                    source: Source?,
                    pageName: String,
                ) {
                    // Only result 2 with a non-null source leads to pre-rendering. Any exception
                    // from scheduling is discarded, so the callback always returns normally.
                    if (result == 2 && source != null) {
                        try {
                            getPreRenderManager(pageName)?.schedulePreRender(source)
                        } catch (re: Exception) {
                        }
                    }
                }

            })
        pageStrategyPreload[pageName] = strategyPreload
    }

    /**
     * Position of currentVid in its page's list. It is 0 when the vid is empty or has no index.
     */
    @Volatile
    var mPlayIndex = 0
    var mControlEngineRelease = true
    var mPreloadFirst: Boolean = true

    init {
        pageStrategySources.clear()
        pageSourcesIndexs.clear()
    }


    private fun startBufferCheck(pageName: String) {
    }

    private fun stopBufferCheck() {
        BufferMonitor.getInstance().stop()
    }

    /**
     * Also passes the vid to the page's PreRenderManager. For example, with the page list [a, b,
     * c] and vid b, mPlayIndex becomes 1; with an empty vid it becomes 0.
     */
    private fun updateEngineIndex(vid: String, pageName: String) {
        this.currentVid = vid
        getPreRenderManager(pageName)?.currentVid = vid
        if (TextUtils.isEmpty(vid)) {
            mPlayIndex = 0
        } else {
            mPlayIndex = pageSourcesIndexs[pageName]?.get(vid)?:0
        }
    }

    /**
     * 添加一些策略source，接在listdata的后面，同setStrategySources其他逻辑一致
     */
    fun addStrategySources(strategySources: List<PreRenderSource>?, page: String) {
        // Appends after the existing entries and renumbers the whole list from 0, so vids already
        // present keep their positions and a duplicate vid ends up at its last position. The play
        // index is recomputed against currentPage, not against page.
        runOnWorkThread {
            o00oO0o.OooO0O0(TAG, "addStrategySources")
            if (strategySources != null) {
                getStrategySources(page)?.addAll(strategySources)
                var cur = 0
                getStrategySources(page)?.forEach {
                    getSourcesIndex(page)?.put(it.vid(), cur)
                    cur++
                }
                updateEngineIndex(currentVid, currentPage)
                getStrategyPreload(page)?.refresh()
            }
        }
    }

    /**
     * Unlike clearAll, this keeps the page's lists, indexes and manager objects registered.
     */
    fun cancelPreLoad(pageName: String){
        runOnWorkThread {
            o00oO0o.OooO0O0(TAG, "clearAll")
            getStrategyPreload(pageName)?.cancelAll()
            getPreRenderManager(pageName)?.releaseAll()
        }
    }

    /**
     * initHashMap runs synchronously, so currentPage and the page's maps exist before the queued
     * vid comparison runs.
     */
    fun changePlay(vid: String, pageName: String) {
        initHashMap(pageName)
        runOnWorkThread {
            if (!TextUtils.equals(vid, currentVid)) {
                updateEngineIndex(vid, pageName)
                getStrategyPreload(pageName)?.refresh()
            }
        }
    }

    /**
     * Stops the page and then removes it from every map. A later call for the same page rebuilds
     * empty state through initHashMap.
     */
    fun clearAll(pageName: String) {
        runOnWorkThread {
            o00oO0o.OooO0O0(TAG, "clearAll")
            getStrategyPreload(pageName)?.let {
                it.cancelAll()
                pageStrategyPreload.remove(pageName)
            }
            pageStrategySources.remove(pageName)?.clear()
            pageSourcesIndexs.remove(pageName)?.clear()
            getPreRenderManager(pageName)?.releaseAll()
            pageDsPreRenderManager.remove(pageName)
        }
    }

    fun controlEngineRelease(enable: Boolean) {
        runOnWorkThread {
            this.mControlEngineRelease = enable
        }
    }

    /**
     * Only type 1 starts the strategy; other types only make sure the objects exist.
     * StrategyStatic is shared by all pages and created on the first enable.
     */
    fun enable(type: Int, scene: Int, context: Context, pageName: String) {
        initHashMap(pageName)
        runOnWorkThread {
            o00oO0o.OooO0O0(TAG, "enable type:$type, scene:$scene")
            initPreRender(pageName)
            initPreload(scene, pageName)
            if (mStrategyStatic == null) {
                mStrategyStatic = StrategyStatic(0)
            }
            if (type == 1) {
                if (getStrategyPreload(pageName) != null) {
                    getStrategyPreload(pageName)?.start()
                    startBufferCheck(pageName)
                }
            }
        }
    }

    fun getPlayEngine(): o00O? {
            return null
    }

    fun getPlayIndex():Int{
        return mPlayIndex
    }

    fun getPreRenderManager(pageName: String = ""): PreRenderManager? {
        // With neither a page argument nor a current page, this falls back to the manager
        // registered under the feed page name. Otherwise it returns the named page's manager, or
        // the current page's when no page is named.
        if (pageName == "" &&  currentPage == "") {
            return pageDsPreRenderManager["推荐feed页"]
        }
        return pageDsPreRenderManager[if (pageName == "") currentPage else pageName]
    }

    fun getSource(): List<PreRenderSource>? {
        return pageStrategySources[currentPage]
    }

    fun getSourceIndex(vid: String, page: String): Int {
        // Returns -1 when the vid has no index in the given page.
        return pageSourcesIndexs[page]?.get(vid) ?: -1
    }

    fun getSourcesIndex(page: String):ConcurrentHashMap<String, Int>?{
        return pageSourcesIndexs[page]
    }

    fun getStrategyPreload(pageName: String): PreloadStrategy? {
        return pageStrategyPreload[pageName]
    }

    fun getStrategySources(page: String): ArrayList<PreRenderSource>? {
        return pageStrategySources[page]
    }

    /**
     * Runs on the caller's thread and sets currentPage before any task queued by the same call
     * runs. Tasks still queued from earlier calls therefore see this page as current.
     */
    fun initHashMap(pageName: String) {
        currentPage=pageName
        if (pageStrategySources[pageName] == null) {
            pageStrategySources[pageName] = ArrayList<PreRenderSource>()
        }
        if (pageSourcesIndexs[pageName] == null) {
            pageSourcesIndexs[pageName] = ConcurrentHashMap<String, Int>()
        }
        initPreRender(pageName)
        initPreload(0,pageName)
    }

    /**
     * An engine that arrives before any enable task has created StrategyStatic is ignored.
     */
    fun onPrepared(engine: o00OOO00?) {
        runOnWorkThread {
            if(mStrategyStatic != null){
                mStrategyStatic?.onPrepared(engine)
            }
        }
    }

    /**
     * 请求的视频可由此交于预加载
     */
    fun preLoad(source: PreRenderSource?, pageName: String, nextPlayDuration: Int = 800) {
        if (source == null)
            return
        initHashMap(pageName)
        // Appended on the worker thread with its list position as index, then preloaded.
        runOnWorkThread {
            pageStrategySources[pageName]?.let {
                it.add(source)
                pageSourcesIndexs[pageName]?.put(source.vid(), it.size - 1)
            }
            getStrategyPreload(pageName)?.preload(source, nextPlayDuration)
        }
    }

    fun preloadFirst(enable: Boolean) {
        runOnWorkThread {
            this.mPreloadFirst = enable
        }
    }

    /**
     * Synchronized so that concurrent first callers create only one executor. Because the executor
     * has a single thread, tasks from all pages run one at a time.
     */
    @Synchronized
    fun runOnWorkThread(task: Runnable?) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor()
        }
        mExecutor!!.execute(task)
    }

    fun setListener(listener: StrategyListener?) {
        this.mListener = listener
    }

    /**
     * 设置页面的策略Sources并重建索引
     *
     * @param strategySources 视频的model
     * @param vid             当前的vid
     */
    fun setStrategySources(
        strategySources: List<PreRenderSource>?,
        vid: String = "",
        pageName: String,
    ) {
        // Null or empty input returns early, so an empty list cannot clear a page. The map entries
        // are created here and again inside the task in case clearAll removed them in between.
        if (strategySources == null || strategySources.isEmpty())
            return
        if (pageStrategySources[pageName]==null){
            pageStrategySources[pageName] = ArrayList()
        }
        if(pageSourcesIndexs[pageName]==null){
            pageSourcesIndexs[pageName] =  ConcurrentHashMap()
        }
        runOnWorkThread {
                       val sources = pageStrategySources[pageName] ?:  ArrayList<PreRenderSource>().also { pageStrategySources[pageName] =it }
            val indexes = pageSourcesIndexs[pageName] ?:  ConcurrentHashMap<String,Int>().also { pageSourcesIndexs[pageName] =it }
            if (strategySources != null) {
                // Replaces the list wholesale and renumbers it from 0. For example, [x, y] gives
                // x→0 and y→1.
                sources.clear()
                sources.addAll(strategySources)
                indexes.clear()

                var cur = 0
                sources.forEach { source->
                    indexes.put(source.vid(),cur)
                    cur++
                }

                updateEngineIndex(vid, pageName)

                // The refresh is skipped while no vid is current, for example when vid was left
                // empty.
                if (getStrategyPreload(pageName) != null && !TextUtils.isEmpty(currentVid)) {
                    getStrategyPreload(pageName)?.refresh()
                }
            }
        }
    }

    /**
     * Unlike initHashMap, this creates no maps or managers for the new page.
     */
    fun updatePage(pageName: String){
        if(currentPage == ""){
        }
        checkPage(pageName)
        currentPage = pageName
    }
    /**
     * Runs on the caller's thread and swaps the entry at the vid's indexed position without
     * updating the indexes, so a source with a different vid stays reachable only under the old
     * vid. An unindexed vid gives -1, set throws, and the catch leaves the list unchanged.
     */
    fun updateUrl(source: PreRenderSource?, vid: String?, pageName: String?) {
        if (vid == null) {
            return
        }
        if(pageName==null){
            return
        }
        try {
            val index = getSourceIndex(vid, pageName);
            if (source != null) {
                getStrategySources(pageName)?.let {
                    it.set(index, source)
                }
            }
        } catch (e: Exception) {
        }
    }
}
