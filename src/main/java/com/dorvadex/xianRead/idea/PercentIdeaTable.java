package com.dorvadex.xianRead.idea;

import com.torbedor.iReader.DB.AbsTable;

/** The user's ideas on a book placed by reading percent (books without paragraphs). */
public class PercentIdeaTable extends AbsTable {

    private static final PercentIdeaTable INSTANCE = new PercentIdeaTable();

    public static PercentIdeaTable getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "percentIdea";
    }

    @Override
    protected String getColumns() {
        return "id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER NOT NULL, percent REAL, content TEXT, server_id TEXT, create_time INTEGER";
    }
}
