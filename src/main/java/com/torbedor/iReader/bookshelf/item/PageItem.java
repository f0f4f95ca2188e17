package com.torbedor.iReader.bookshelf.item;

import com.alibaba.fastjson.annotation.JSONField;

/** One entry of a paged shelf list: a book, by id, type and name. */
public class PageItem {

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "name")
    public String name;
}
