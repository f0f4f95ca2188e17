package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import com.torbedor.app.account.api.IAccountStatusListener
import com.torbedor.iReader.account.Account
import com.torbedor.app.view.block.Block
import java.lang.ref.WeakReference

/** A block that hears sign-in and sign-out of the account once registered. */
open class LoginBlock : Block() {

    /** [block] is told each account status change while it exists. */
    fun registerLoginListener(block: LoginBlock) {
        Account.getInstance().addStatusListener(LoginListener(block))
    }

    open fun onLoginStatusChanged(loginStatus: Boolean) {}

    private class LoginListener(block: LoginBlock) : IAccountStatusListener {
        private val blockRef = WeakReference(block)

        override fun onStatusChanged(event: IAccountStatusListener.StatusChangeEvent) {
            val block = blockRef.get()
            if (block == null) {
                Account.getInstance().removeStatusListener(this)
                return
            }
            block.onLoginStatusChanged(event == IAccountStatusListener.StatusChangeEvent.LOGIN)
        }
    }
}
