/*
 * A fragment that forwards its own lifecycle callbacks to each registered BlockManager, so the
 * managers follow the host screen. Managers are registered through addBlockManager and kept in a
 * hash set, which nothing here ever empties. On the way up (activity created, start, resume),
 * super runs first and the managers are told afterwards. On the way down (pause, stop, destroy
 * view, destroy), the managers are told before super runs. Activity results reach the managers
 * after super.
 */
package com.torbedor.app.view.block

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/*
基础模块Fragment  通知监听组件生命周期
 */
internal class LifecycleFragment: Fragment() {

    /*
    管理的所有模块
     */
    private val blockManagers = HashSet<BlockManager?>()

    /**
     * A HashSet keeps one entry per manager, so registering the same instance twice still gives
     * one callback per event. A null is stored, but the safe calls in every callback skip it.
     */
    fun addBlockManager(blockManager: BlockManager?) {
        blockManagers.add(blockManager)
    }



    /*
  维护 模块状态
   */
    enum class State {
        Idle,
        Create,
        Start,
        Resume,
        Pause,
        Stop,
        Destroy;

        /**
         * Every state except Destroy counts as alive, Idle included.
         */
        fun isAlive(): Boolean {
            return this !== Destroy
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        for (blockManager in blockManagers) {
            blockManager?.onActivityCreated(savedInstanceState)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (blockManager in blockManagers) {
            blockManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        for (blockManager in blockManagers) {
            blockManager?.onDestroy()
        }
        super.onDestroy()
    }

    /**
     *通知所有manager 视图销毁
     */
    override fun onDestroyView() {

        for (blockGroup in blockManagers) {
            blockGroup?.onDestroyView()
        }

        super.onDestroyView()
    }

    override fun onPause() {
        for (blockManager in blockManagers) {
            blockManager?.onPause()
        }

        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        for (blockManager in blockManagers) {
            blockManager?.onResume()
        }

    }

    override fun onStart() {
        super.onStart()
        for (blockManager in blockManagers) {
            blockManager?.onStart()
        }

    }

    override fun onStop() {
        for (blockManager in blockManagers) {
            blockManager?.onStop()
        }
        super.onStop()

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }
}
