package com.torbedor.iReader.account

import android.content.Context
import com.torbedor.app.account.api.IAccount
import com.torbedor.app.account.api.IAccount.AccountLoginBy
import com.torbedor.app.account.api.IAccount.AccountStatus
import com.torbedor.app.account.api.IAccountStatusListener
import com.torbedor.app.account.api.IAccountStatusListener.StatusChangeEvent
import com.torbedor.iReader.app.IreaderApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's account. Until a sign-in result is loaded (loadFromJson) it is this device's visitor, whose name is made
 * once and kept; after logout it is that visitor again. The state lives in the "account" shared preferences. Each
 * switch of user is told to the change callbacks (before and after) and then to the status listeners.
 */
class Account private constructor() : IAccount {

    companion object {
        private val account by lazy { Account() }

        @JvmStatic
        fun getInstance(): Account = account
    }

    private var signedIn: JSONObject? = null
    private var visitorName = ""
    private var state = AccountStatus.NONE
    private val extras = HashMap<String, Any?>()

    // held weakly: callers (fragments) add themselves and do not remove themselves
    private val changeCallbacks = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<IAccountChangeCallback, Boolean>()))
    private val statusListeners = CopyOnWriteArrayList<IAccountStatusListener>()

    private val prefs
        get() = IreaderApplication.getInstance().getSharedPreferences(IAccount.ACCOUNT_NAME, Context.MODE_PRIVATE)

    init {
        init()
    }

    override val status: AccountStatus get() = state

    override val loginBy: AccountLoginBy
        get() = AccountLoginBy.values().firstOrNull { it.name == signedIn?.optString("loginBy") } ?: AccountLoginBy.NONE

    /** Setting false logs out; a user is signed in only by a sign-in result (loadFromJson). */
    override var isLoggedIn: Boolean
        get() = state == AccountStatus.LOGIN
        set(value) {
            if (!value) logout()
        }

    override val uid: String get() = signedIn?.optString("uid") ?: ""

    override val token: String get() = signedIn?.optString("token") ?: ""

    override val name: String get() = signedIn?.optString("name") ?: visitorName

    override val avatar: String get() = signedIn?.optString("avatar") ?: ""

    override val nick: String get() = signedIn?.optString("nick") ?: ""

    override val bindPlatforms: List<IAccount.BindPlatform>
        get() {
            val platforms = signedIn?.optJSONArray("bindPlatforms") ?: return emptyList()
            return (0 until platforms.length()).map {
                val platform = platforms.getJSONObject(it)
                IAccount.BindPlatform(platform.optString("platform"), platform.optString("platformID"))
            }
        }

    override fun <T> putExtra(key: String, value: T) {
        extras[key] = value
    }

    override fun putExtras(extras: Map<String, String>) {
        this.extras.putAll(extras)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getExtra(key: String): T = extras[key] as T

    /** Signs in the user that the sign-in result describes (uid, token, name, avatar, nick, loginBy, bindPlatforms). */
    override fun loadFromJson(json: JSONObject) {
        switchTo(json, AccountStatus.LOGIN)
    }

    fun logout() {
        if (signedIn != null) switchTo(null, AccountStatus.LOGOUT)
    }

    fun addAccountChangeCallback(callback: IAccountChangeCallback) {
        changeCallbacks.add(callback)
    }

    fun removeAccountChangeCallback(callback: IAccountChangeCallback) {
        changeCallbacks.remove(callback)
    }

    override fun addStatusListener(listener: IAccountStatusListener) {
        statusListeners.addIfAbsent(listener)
    }

    override fun removeStatusListener(listener: IAccountStatusListener) {
        statusListeners.remove(listener)
    }

    /** Reads the kept state, making the visitor on first use; answers the user name. */
    override fun init(): String? {
        visitorName = prefs.getString("visitor", null)
            ?: ("v" + UUID.randomUUID().toString().replace("-", "").substring(0, 12)).also {
                prefs.edit().putString("visitor", it).apply()
            }
        signedIn = prefs.getString("account", null)?.let { JSONObject(it) }
        state = AccountStatus.values().firstOrNull { it.name == prefs.getString("status", null) } ?: AccountStatus.VISIT
        return name
    }

    override suspend fun refresh() {
        withContext(Dispatchers.IO) { init() }
    }

    private fun switchTo(account: JSONObject?, next: AccountStatus) {
        val oldName = name
        val newName = account?.optString("name") ?: visitorName
        val callbacks = synchronized(changeCallbacks) { changeCallbacks.toList() }
        callbacks.forEach { it.onBeforeAccountChange(oldName, newName) }
        signedIn = account
        state = next
        prefs.edit().putString("status", next.name).apply {
            if (account == null) remove("account") else putString("account", account.toString())
        }.apply()
        AccountRequestSigner.updateSign()
        callbacks.forEach { it.onAfterAccountChange(oldName, newName) }
        val event = if (next == AccountStatus.LOGIN) StatusChangeEvent.LOGIN else StatusChangeEvent.LOGOUT
        statusListeners.forEach { it.onStatusChanged(event) }
    }
}
