package com.torbedor.app.view.block

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Holds one page of blocks: builds their views, carries the page's bound data, services and keyed
 * events, and follows the host's lifecycle through a headless [LifecycleFragment] (the activity
 * of [context], or the fragment given).
 */
class BlockManager private constructor(val context: Context?, host: FragmentManager?) {

    constructor(context: Context?) : this(context, context.hostActivity()?.supportFragmentManager)

    constructor(fragment: Fragment) : this(fragment.context, fragment.childFragmentManager)

    internal class Observer(val owner: Block, val bindScoped: Boolean, val type: Class<*>, val callback: (Any) -> Unit)

    private val blocks = ArrayList<Block>()
    private val services = ArrayList<Any>()
    private val values = HashMap<String, Any>()
    private val observers = HashMap<String, MutableList<Observer>>()
    private var data: Any? = null
    private var root: ViewGroup? = null
    private var state = LifecycleFragment.State.Idle

    init {
        if (host != null && !host.isDestroyed) {
            val relay = relays[host]?.get() ?: host.findFragmentByTag(RELAY_TAG) as? LifecycleFragment
                ?: LifecycleFragment().also { host.beginTransaction().add(it, RELAY_TAG).commitAllowingStateLoss() }
            relays[host] = WeakReference(relay)
            relay.addBlockManager(this)
        }
    }

    fun addBlock(block: Block): BlockManager {
        blocks.add(block)
        block.attach(this, null)
        root?.let {
            block.buildView(LayoutInflater.from(it.context), it)
            start(block)
        }
        return this
    }

    fun registerService(service: Any) {
        if (services.none { it === service }) services.add(service)
    }

    /** Builds every block's view into [parent], tags [parent] with this manager and returns it. */
    fun createView(parent: ViewGroup): View {
        parent.tag = this
        root = parent
        val inflater = LayoutInflater.from(parent.context)
        blocks.forEach { it.buildView(inflater, parent) }
        blocks.toList().forEach { start(it) }
        return parent
    }

    /** Builds the page in a new FrameLayout that gets the view id [id]. */
    fun createView(id: Int): View = createView(FrameLayout(context!!).also { it.id = id })

    /** Makes [data] the page's data (found by type) and binds every block to it again. */
    fun bindData(data: Any) {
        this.data = data
        if (root != null) forEachBlock { bind(it) }
    }

    /** Keeps [value] under [key] and hands it to that key's observers of its type. */
    fun postEvent(key: String, value: Any) {
        if (!state.isAlive()) return
        values[key] = value
        observers[key]?.toList()?.forEach { if (it.type.isInstance(value)) it.callback(value) }
    }

    fun getData(key: String, defaultValue: String): String = values[key] as? String ?: defaultValue

    @Suppress("UNCHECKED_CAST")
    internal fun <T> getEventValue(key: String, clazz: Class<T>): T? =
        values[key]?.takeIf { boxed(clazz).isInstance(it) } as T?

    @Suppress("UNCHECKED_CAST")
    internal fun <T> findByType(clazz: Class<T>): T? {
        val type = boxed(clazz)
        return (data?.takeIf { type.isInstance(it) } ?: services.lastOrNull { type.isInstance(it) }) as T?
    }

    internal fun addObserver(key: String, observer: Observer) {
        if (state.isAlive()) observers.getOrPut(key) { ArrayList() }.add(observer)
    }

    /** Creates [block] and its children, then binds them when the page has data. */
    internal fun start(block: Block) {
        block.forEachBlock {
            if (!it.created) {
                it.created = true
                it.onCreate()
            }
        }
        if (data != null) block.forEachBlock { bind(it) }
    }

    private fun bind(block: Block) {
        unbind(block)
        block.binding = true
        block.onBind()
        block.binding = false
        block.bound = true
    }

    private fun unbind(block: Block) {
        if (!block.bound) return
        block.bound = false
        observers.values.forEach { list -> list.removeAll { it.owner === block && it.bindScoped } }
        block.onUnbind()
    }

    private fun forEachBlock(action: (Block) -> Unit) = blocks.toList().forEach { it.forEachBlock(action) }

    fun onActivityCreated(savedInstanceState: Bundle?) {
        state = LifecycleFragment.State.Create
    }

    /** No block takes activity results. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun onStart() {
        state = LifecycleFragment.State.Start
    }

    fun onResume() {
        state = LifecycleFragment.State.Resume
    }

    fun onPause() {
        state = LifecycleFragment.State.Pause
    }

    fun onStop() {
        state = LifecycleFragment.State.Stop
    }

    /** The host's views go: every block is unbound. */
    fun onDestroyView() {
        forEachBlock { unbind(it) }
    }

    /** Unbinds every block and drops all observers; later posts reach nobody. */
    fun onDestroy() {
        onDestroyView()
        observers.clear()
        state = LifecycleFragment.State.Destroy
    }

    private companion object {
        const val RELAY_TAG = "block_lifecycle_relay"
        val relays = WeakHashMap<FragmentManager, WeakReference<LifecycleFragment>>()
    }
}

private fun Context?.hostActivity(): FragmentActivity? =
    generateSequence(this) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is FragmentActivity } as FragmentActivity?
