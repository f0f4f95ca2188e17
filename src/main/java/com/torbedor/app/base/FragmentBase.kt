/*
 * Base fragment that takes over the system back action and sends it to an overridable
 * handleBackPressed hook.
 */
package com.torbedor.app.base

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import com.torbedor.iReader.ui.fragment.base.BaseFragment
import com.torbedor.iReader.ui.presenter.FragmentPresenter

open class FragmentBase : BaseFragment<FragmentPresenter<*>>() {

    //拦截返回键，交由 handleBackPressed 处理
    protected val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBackPressed()
        }
    }

    open fun handleBackPressed() {
        // The callback is switched off before calling onBackPressed, so the dispatcher skips it
        // and passes the back press to the next handler instead of looping back here. It is then
        // switched on again.
        backPressedCallback.isEnabled = false
        activity?.onBackPressed()
        backPressedCallback.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is registered with this fragment as lifecycle owner, so the dispatcher uses
        // it only while the fragment is started.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
    }

}
