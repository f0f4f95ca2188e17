package com.dorvadex.xianRead.paging;

/** One page of a paged answer. */
public interface PageData<T> {

    boolean hasNextPage();

    boolean isEmpty();

    T getData();
}
