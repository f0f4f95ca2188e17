package com.dorvadex.xianRead.repository;

import androidx.lifecycle.MutableLiveData;

import com.dorvadex.xianRead.datasource.DataSource2;
import com.dorvadex.xianRead.data.DataItem;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class ListDataSource implements DataSource2<DataItem> {
    /**
     * Starts with an empty list, so the first value observers read is never null.
     */
    @NotNull
    private final MutableLiveData<List<DataItem>> liveData =
            new MutableLiveData<>(CollectionsKt.emptyList());

    @Override
    @NotNull
    public MutableLiveData<List<DataItem>> getDataSource() {
        return liveData;
    }
}
