/*
 * Supplies a UUID string stored under eva_key_install_id, generating and logging a new random one
 * only when getStringOrPut runs its block.
 */
package com.torbedor.app.did.provider

import android.content.Context
import com.dorvadex.xianRead.storage.KeyValueStore
import com.torbedor.app.did.DidLogger
import java.util.UUID

/**
 * 安装级 UUID，首次读取时生成并持久化。
 */
object InstallIdProvider : IdProvider {

    override val key: String = "install_id"

    /**
     * The lazy delegate calls the store once per process and then returns the held string.
     */
    private val installIdLazy: String by lazy {
        KeyValueStore.Instance.getStringOrPut("eva_key_install_id") {
            val created = generateUuid()
            DidLogger.i(msg = "【InstallId】新建：$created")
            created
        }
    }

    /**
     * Never returns null, and ignores context.
     */
    override suspend fun getId(context: Context): String? = getInstallId()

    private fun generateUuid(): String = UUID.randomUUID().toString()

    fun getInstallId(): String = installIdLazy
}
