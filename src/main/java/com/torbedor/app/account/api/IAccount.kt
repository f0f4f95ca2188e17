/*
 * Declares the contract for an account holder: its login state and login channel, profile fields,
 * bound platform IDs, a key-value extras store, loading from a JSONObject, status-listener
 * registration, and init and suspending refresh steps. Status changes reach IAccountStatusListener
 * objects registered through addStatusListener.
 */
package com.torbedor.app.account.api

import org.json.JSONObject

interface IAccount {

    /**
     * The companion is named AccountDefaults, so these constants can be read as
     * IAccount.ACCOUNT_NAME or IAccount.AccountDefaults.ACCOUNT_NAME.
     */
    companion object AccountDefaults {
        const val ACCOUNT_NAME = "account"

        const val ACCOUNT_PATH = "/main/account/account/"
    }

    /**
     * 账号状态
     */
    enum class AccountStatus {
        /**
         * Only status and loginBy are read-only here; isLoggedIn is declared var, so
         * implementations must also accept writes to it.
         */
        NONE, VISIT, LOGIN, LOGOUT
    }

    /**
     * 登录类型
     */
    enum class AccountLoginBy {
        NONE, PHONE, WX, QQ, DY
    }

    /**
     * 绑定平台信息
     */
    data class BindPlatform(
        val platform: String,
        val platformID: String
    )

    /**
     * 账号状态
     */
    val status: AccountStatus

    /**
     * 登录类型
     */
    val loginBy: AccountLoginBy

    /**
     * 是否登陆
     */
    var isLoggedIn: Boolean

    /**
     * uid
     */
    val uid: String

    /**
     * token
     */
    val token: String

    /**
     * name
     */
    val name: String

    /**
     * 头像
     */
    val avatar: String

    /**
     * 昵称
     */
    val nick: String

    /**
     * 绑定的其他平台
     */
    val bindPlatforms: List<BindPlatform>

    /**
     * 扩展-存
     */
    fun <T> putExtra(key: String, value: T): Unit

    /**
     * 扩展-存
     */
    fun putExtras(extras: Map<String, String>): Unit

    /**
     * 扩展-取
     */
    fun <T> getExtra(key: String): T


    /**
     * 通过JSON加载账号信息
     */
    fun loadFromJson(json: JSONObject): Unit

    /**
     * 注册状态监听
     */
    fun addStatusListener(listener: IAccountStatusListener)

    /**
     * 反注册状态监听
     */
    fun removeStatusListener(listener: IAccountStatusListener)

    /**
     * 初始化
     */
    fun init(): String?

    /**
     * 刷新
     */
    suspend fun refresh(): Unit

}
