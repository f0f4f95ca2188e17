package com.dorvadex.xianRead.storage

import android.content.Context
import com.torbedor.iReader.app.IreaderApplication

/** Small string values kept across starts (the app's shared preferences "key_value_store"). */
class KeyValueStore private constructor() {
    companion object Instance {
        private val prefs
            get() = IreaderApplication.getInstance().getSharedPreferences("key_value_store", Context.MODE_PRIVATE)

        fun getValue(key: String): String? = prefs.getString(key, null)

        fun saveValue(key: String, value: String) {
            prefs.edit().putString(key, value).apply()
        }

        /** The value kept under [key]; when there is none, [create] makes it and it is kept. */
        @Synchronized
        fun getStringOrPut(key: String, create: () -> String): String =
            getValue(key) ?: create().also { saveValue(key, it) }
    }
}
