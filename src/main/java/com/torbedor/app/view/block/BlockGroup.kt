package com.torbedor.app.view.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A block holding child blocks. The children's views go into the group's view when it is a
 * ViewGroup, else into the container the group itself was built in.
 */
open class BlockGroup : Block() {

    private val children = ArrayList<Block>()
    private var childContainer: ViewGroup? = null

    /** The group's own view; by default the one [onCreateView] makes. */
    open fun inflate(inflater: LayoutInflater?, container: ViewGroup?): View? =
        onCreateView(inflater, container)

    /** Adds [block]; once the page is built, its view is made and it is created and bound at once. */
    fun addBlock(block: Block): BlockGroup {
        children.add(block)
        val manager = manager ?: return this
        block.attach(manager, this)
        val container = childContainer ?: return this
        block.buildView(LayoutInflater.from(container.context), container)
        manager.start(block)
        return this
    }

    override fun attach(manager: BlockManager, parent: BlockGroup?) {
        super.attach(manager, parent)
        children.forEach { it.attach(manager, this) }
    }

    override fun buildView(inflater: LayoutInflater, container: ViewGroup) {
        blockView = inflate(inflater, container)?.also { if (it.parent == null) container.addView(it) }
        val target = blockView as? ViewGroup ?: container
        childContainer = target
        children.forEach { it.buildView(inflater, target) }
    }

    override fun forEachBlock(action: (Block) -> Unit) {
        action(this)
        children.toList().forEach { it.forEachBlock(action) }
    }
}
