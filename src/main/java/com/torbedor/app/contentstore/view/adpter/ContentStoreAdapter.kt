package com.torbedor.app.contentstore.view.adpter

import com.drakeet.multitype.MultiTypeAdapter

/** The list adapter of a store page: each item type shown by the delegates registered for it. */
class ContentStoreAdapter : MultiTypeAdapter()
