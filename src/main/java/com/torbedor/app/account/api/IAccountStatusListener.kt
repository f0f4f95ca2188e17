/*
 * Callback contract for account status changes, which carry only a LOGIN or LOGOUT event.
 */
package com.torbedor.app.account.api

interface IAccountStatusListener {

    /**
     * 状态改变事件
     */
    enum class StatusChangeEvent {
        LOGIN, LOGOUT
    }

    /**
     * 状态改变回调
     */
    fun onStatusChanged(event: StatusChangeEvent): Unit

}
