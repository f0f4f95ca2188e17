package com.torbedor.iReader.bookshelf.coldread

import android.content.Context
import com.torbedor.iReader.app.IreaderApplication
import org.json.JSONObject

/** A drama (or book) kept on the shelf. */
data class BookInfo(val bookId: String, val name: String, val cover: String)

/** The shelf of followed dramas, kept on this device by book id. */
class ShelfManager private constructor() {

    private val prefs
        get() = IreaderApplication.getInstance().getSharedPreferences("cold_read_shelf", Context.MODE_PRIVATE)

    fun contains(bookId: String): Boolean = prefs.contains(bookId)

    fun add(book: BookInfo?) {
        book ?: return
        prefs.edit().putString(book.bookId, JSONObject().put("name", book.name).put("cover", book.cover).toString()).apply()
    }

    fun remove(bookId: String) {
        prefs.edit().remove(bookId).apply()
    }

    companion object {
        @JvmStatic
        val instance = ShelfManager()
    }
}
