/*
 * One page of a paged list, mapped from JSON by fastjson under the names list, total, page and
 * totalPages. It serves as its own PageData payload, and the page-state helpers are excluded from
 * serialization.
 */
package com.torbedor.iReader.bookshelf.item;

import com.alibaba.fastjson.annotation.JSONField;
import com.dorvadex.xianRead.paging.PageData;

import java.util.List;

public class PagedResult implements PageData<PagedResult> {
    @JSONField(name = "list")
    public List<PageItem> list;

    @JSONField(name = "total")
    public int total;

    @JSONField(name = "page")
    public int page;

    @JSONField(name = "totalPages")
    public int totalPages;

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Example: page 2 with totalPages 3 gives true, and page 3 with totalPages 3 gives false.
     */
    @Override
    public boolean hasNextPage() {
        return page < totalPages;
    }

    /**
     * Returns 0 for a null list. With serialize false, the value is not written out as a JSON
     * field.
     */
    @JSONField(serialize = false)
    public int getListSize() {
        return list == null ? 0 : list.size();
    }

    public List<PageItem> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public int getPage() {
        return page;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setList(List<PageItem> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * Null-safe: a missing list counts as empty.
     */
    @Override
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    @Override
    @JSONField(serialize = false)
    public PagedResult getData() {
        return this;
    }
}
