/*
 * Supplies AbsTable with the relation table's name and column definitions, reached through one
 * shared instance.
 */
package com.dorvadex.xianRead.relation;

import com.torbedor.iReader.DB.AbsTable;

/** Books related to a book (same series, other formats). */
public class RelationTable extends AbsTable {

    private static final RelationTable INSTANCE = new RelationTable();

    public static RelationTable getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "relation";
    }

    @Override
    protected String getColumns() {
        // Each row pairs book_id with related_id; type may be null, and SQLite assigns id itself.
        return "id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER NOT NULL, related_id INTEGER NOT NULL, type INTEGER";
    }
}
