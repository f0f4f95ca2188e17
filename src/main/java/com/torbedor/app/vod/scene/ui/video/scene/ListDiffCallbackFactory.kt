/*
 * Supplies the DiffUtil callback used to compare two item lists, through a swappable process-wide
 * factory that starts as a default equals-based implementation.
 */
package com.torbedor.app.vod.scene.ui.video.scene

import androidx.recyclerview.widget.DiffUtil

interface ListDiffCallbackFactory {

    /**
     * Items and contents are both compared with ==, so DiffUtil sees no change events: an item
     * unequal to its old form is dispatched as a removal plus an insertion.
     */
    open class DefDiffCallback(val oldList: List<Any>, val newList: List<Any>) :
        DiffUtil.Callback() {
        private fun contentsEqual(oldItem: Any?, newItem: Any?): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return contentsEqual(
                oldList[oldItemPosition],
                newList[newItemPosition]
            )
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }
    }

    object DefaultFactory : ListDiffCallbackFactory {
        override fun createCallback(oldList: List<Any>, newList: List<Any>): DiffUtil.Callback {
            return DefDiffCallback(oldList, newList)
        }

    }

    fun createCallback(oldList: List<Any>, newList: List<Any>): DiffUtil.Callback

    /**
     * Replacing the factory affects every later createCallback made through FactoryHolder.factory;
     * the property is also publicly writable.
     */
    companion object FactoryHolder {
        var factory: ListDiffCallbackFactory = DefaultFactory

        fun replaceFactory(factory: ListDiffCallbackFactory) {
            this.factory = factory
        }
    }

}
