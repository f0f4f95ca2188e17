package com.torbedor.app.view.block

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One part of a page held by a [BlockManager]. A block makes its own view, posts and observes keyed
 * events on its manager, and finds the page's data, services and registered blocks by type.
 *
 * Order of the hooks: [onCreateView] when the manager builds the page, [onCreate] once the whole
 * page view exists, [onBind] each time the manager binds data ([onUnbind] before the next bind and
 * when the manager is destroyed). Observers subscribed inside [onBind] end at [onUnbind]; the others
 * live until the manager is destroyed.
 */
open class Block {

    internal var manager: BlockManager? = null
    internal var parent: BlockGroup? = null
    internal var blockView: View? = null
    internal var created = false
    internal var bound = false
    internal var binding = false

    val context: Context?
        get() = manager?.context

    fun getContentView(): View? = blockView

    fun getParentGroup(): BlockGroup? = parent

    /** The manager of this page, e.g. to tag a view with it so nested pages find it. */
    fun getBlockManagerTag(): BlockManager? = manager

    open fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View? = null

    open fun onCreate() {}

    open fun onBind() {}

    open fun onUnbind() {}

    /** Values posted under [key] from now on whose type is [clazz]; earlier posts are not replayed. */
    fun <T> observeEvent(key: String, clazz: Class<T>): EventStream<T> = EventStream(this, key, clazz)

    fun postEvent(key: String, value: Any) {
        manager?.postEvent(key, value)
    }

    /** The last value posted under [key], or null when there is none of type [clazz]. */
    fun <T> getEventValue(key: String, clazz: Class<T>): T? = manager?.getEventValue(key, clazz)

    /** The page's bound data or a registered service or block of type [clazz]. */
    fun <T> findByType(clazz: Class<T>): T? = manager?.findByType(clazz)

    /** Makes [service] (often the block itself) findable by type for every block of the page. */
    fun registerService(service: Any) {
        manager?.registerService(service)
    }

    internal open fun attach(manager: BlockManager, parent: BlockGroup?) {
        this.manager = manager
        this.parent = parent
    }

    internal open fun buildView(inflater: LayoutInflater, container: ViewGroup) {
        blockView = onCreateView(inflater, container)?.also { if (it.parent == null) container.addView(it) }
    }

    internal open fun forEachBlock(action: (Block) -> Unit) = action(this)
}

/** What [Block.observeEvent] gives; [subscribe] adds the observer for the block's page. */
class EventStream<T> internal constructor(
    private val block: Block,
    private val key: String,
    private val clazz: Class<T>
) {
    @Suppress("UNCHECKED_CAST")
    fun subscribe(observer: (T) -> Unit) {
        block.manager?.addObserver(key, BlockManager.Observer(block, block.binding, boxed(clazz), observer as (Any) -> Unit))
    }
}

/** Boolean::class.java is the primitive class; values arrive boxed. */
@Suppress("UNCHECKED_CAST")
internal fun boxed(clazz: Class<*>): Class<*> = (clazz as Class<Any>).kotlin.javaObjectType
