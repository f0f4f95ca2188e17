package com.dorvadex.xianRead.pager

/** One page of items fetched for [pageIndex]; [hasMore] tells whether a next page exists. */
class Page<Item>(val pageIndex: Int, val items: List<Item>, val hasMore: Boolean)
