/*
 * Gives one shared AbsTable instance the name and SQL column definitions of the downloaded
 * emoticon pack table.
 */
package com.dorvadex.xianRead.editor;

import com.torbedor.iReader.DB.AbsTable;

/** The emoticon packs the note editor has downloaded. */
public class PackTable extends AbsTable {

    private static final PackTable INSTANCE = new PackTable();

    public static PackTable getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "editor_pack";
    }

    @Override
    protected String getColumns() {
        // pack_id is UNIQUE and NOT NULL, so each pack has at most one row.
        return "id INTEGER PRIMARY KEY AUTOINCREMENT, pack_id TEXT UNIQUE NOT NULL, name TEXT, version INTEGER";
    }
}
