/*
 * Gives one shared AbsTable instance the channel table's name and its SQL column definitions.
 */
package com.dorvadex.xianRead.channel;

import com.torbedor.iReader.DB.AbsTable;

/** The store's channels and the user's choice and order of them. */
public class ChannelTable extends AbsTable {

    private static final ChannelTable INSTANCE = new ChannelTable();

    public static ChannelTable getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "channel";
    }

    @Override
    protected String getColumns() {
        // channel_id is UNIQUE and NOT NULL, so two rows cannot share a channel id; selected is 0
        // unless set.
        return "id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id TEXT UNIQUE NOT NULL, name TEXT, position INTEGER, selected INTEGER DEFAULT 0";
    }
}
