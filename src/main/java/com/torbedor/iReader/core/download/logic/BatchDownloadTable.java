/*
 * Describes the batch_download table for AbsTable as a singleton that gives the table's name and
 * its column definitions.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.DB.AbsTable;

/** The chapters queued for batch download, with their download state. */
public class BatchDownloadTable extends AbsTable {

    private static final BatchDownloadTable INSTANCE = new BatchDownloadTable();

    public static BatchDownloadTable getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "batch_download";
    }

    @Override
    protected String getColumns() {
        // UNIQUE (book_id, chapter_id) allows one row per chapter of a book, and status is 0 when
        // no value is given.
        return "id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER NOT NULL, chapter_id INTEGER NOT NULL, status INTEGER DEFAULT 0, file_path TEXT, UNIQUE (book_id, chapter_id)";
    }
}
