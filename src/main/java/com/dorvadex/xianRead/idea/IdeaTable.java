/*
 * Defines the one shared table of paragraph ideas by giving AbsTable its name and column list.
 * book_id is required, while the chapter, paragraph and server ids may be null.
 */
package com.dorvadex.xianRead.idea;

import com.torbedor.iReader.DB.AbsTable;

/** The user's paragraph ideas (notes on a paragraph of a book). */
public class IdeaTable extends AbsTable {

    private static final IdeaTable INSTANCE = new IdeaTable();

    public static IdeaTable getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "paragrahIdea";
    }

    @Override
    protected String getColumns() {
        return "id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER NOT NULL, chapter_id INTEGER, paragraph_id INTEGER, content TEXT, server_id TEXT, create_time INTEGER";
    }
}
