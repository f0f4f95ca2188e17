package com.dorvadex.xianRead.editor;

import com.torbedor.iReader.DB.AbsTable;

/** The emoticons of the note editor's packs, with their image files. */
public class EmotTable extends AbsTable {

    private static final EmotTable INSTANCE = new EmotTable();

    public static EmotTable getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "editor_emot";
    }

    @Override
    protected String getColumns() {
        return "id INTEGER PRIMARY KEY AUTOINCREMENT, pack_id TEXT NOT NULL, emot_id TEXT NOT NULL, name TEXT, path TEXT";
    }
}
