package com.dorvadex.xianRead.datasource

import androidx.lifecycle.MutableLiveData

/** Holds a list of items as live data. */
interface DataSource2<Item> {
    val dataSource: MutableLiveData<List<Item>>
}
