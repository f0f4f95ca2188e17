/*
 * Makes sure a set of database tables exist. Boolean flags kept through SPHelperTemp act as a
 * cache, so a table's existence check stops running once the table has been seen. Each ensure
 * method reads its flag first. If the flag is unset, it asks DBAdapter whether the table exists:
 * it sets the flag if so, and otherwise creates the table. resetCreateFlags clears some of those
 * flags so that the next ensure calls check again.
 */
package com.torbedor.iReader.DB;

import com.dorvadex.xianRead.channel.ChannelTable;
import com.dorvadex.xianRead.editor.EmotTable;
import com.dorvadex.xianRead.editor.PackTable;
import com.dorvadex.xianRead.idea.IdeaTable;
import com.dorvadex.xianRead.idea.PercentIdeaTable;
import com.dorvadex.xianRead.relation.RelationTable;
import com.torbedor.iReader.core.download.logic.BatchDownloadTable;

public class TableInitializer {

    /**
     * Keys of the stored boolean flags; a true value means the table was already found in the
     * database, so the ensure method does nothing.
     */
    public static final String CREATE_BATCH_DOWNLOAD_FLAG = "is_create_batch_download";
    public static final String CREATE_SIGN_FLAG = "is_create_sign";
    public static final String CREATE_IDEA_FLAG = "is_create_idea";
    public static final String CREATE_SERVER_IDEA_FLAG = "is_create_serverIdea";
    public static final String CREATE_SERVER_IDEA_NUM_FLAG = "is_create_serverIdeaNum";
    public static final String CREATE_IDEA_SWITCH_FLAG = "is_create_IdeaSwitch";
    public static final String CREATE_PERCENT_IDEA_FLAG = "is_create_percentIdea";
    public static final String CREATE_RELATION_FLAG = "is_create_relation";
    public static final String CREATE_CHANNEL_FLAG = "is_create_channel";
    public static final String CREATE_EDITOR_PACK_FLAG = "is_create_editor_pack";
    public static final String CREATE_EDITOR_EMOT_FLAG = "is_create_editor_emot";

    /**
     * Clears only the sign, percent idea, idea, editor pack and editor emot flags. The batch
     * download, channel and relation flags keep their values, so those tables are not checked
     * again.
     */
    public static void resetCreateFlags() {
        SPHelperTemp.getInstance().setBoolean(CREATE_SIGN_FLAG, false);
        SPHelperTemp.getInstance().setBoolean(CREATE_PERCENT_IDEA_FLAG, false);
        SPHelperTemp.getInstance().setBoolean(CREATE_IDEA_FLAG, false);
        SPHelperTemp.getInstance().setBoolean(CREATE_EDITOR_PACK_FLAG, false);
        SPHelperTemp.getInstance().setBoolean(CREATE_EDITOR_EMOT_FLAG, false);
    }

    /**
     * On a fresh database the first call creates the table and leaves the flag false. The second
     * call then finds the table and sets the flag, and later calls return at once.
     */
    public static void ensureBatchDownloadTable() {
        // 批量下载
        if (!SPHelperTemp.getInstance().getBoolean(CREATE_BATCH_DOWNLOAD_FLAG, false)) {
            if (DBAdapter.getInstance().isTBExist(
                    BatchDownloadTable.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(CREATE_BATCH_DOWNLOAD_FLAG, true);
            } else {
                // The flag is not set after creation, so a failed create is retried on the next
                // call instead of being recorded as done.
                BatchDownloadTable.getInstance().createTable();
            }
        }
    }

    public static void ensureSignTable() {
        if (!SPHelperTemp.getInstance().getBoolean(CREATE_SIGN_FLAG, false)) {
            // Checks a literal table name and creates the table from DBAdapter's SQL string rather
            // than from a table object; the literal has to match the name in that SQL.
            if (DBAdapter.getInstance().isTBExist("sign")) {
                SPHelperTemp.getInstance().setBoolean(CREATE_SIGN_FLAG, true);
            } else {
                DBAdapter.getInstance().createTB(DBAdapter.getSQLCreateSign());
            }
        }
    }

    public static void ensureIdeaTable() {
        // 段评
        if (!SPHelperTemp.getInstance().getBoolean(CREATE_IDEA_FLAG, false)) {
            // The literal name here has to match the table IdeaTable creates. If it does not, the
            // flag is never set and creation runs on every call.
            if (DBAdapter.getInstance().isTBExist("paragrahIdea")) {
                SPHelperTemp.getInstance().setBoolean(CREATE_IDEA_FLAG, true);
            } else {
                IdeaTable.getInstance().createTable();
            }
        }
    }

    public static void ensurePercentIdeaTable() {
        if (!SPHelperTemp.getInstance().getBoolean(CREATE_PERCENT_IDEA_FLAG, false)) {
            if (DBAdapter.getInstance().isTBExist(PercentIdeaTable.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(CREATE_PERCENT_IDEA_FLAG, true);
            } else {
                PercentIdeaTable.getInstance().createTable();
            }
        }
    }


    public static void ensureChannelTable() {
        if (!SPHelperTemp.getInstance().getBoolean(CREATE_CHANNEL_FLAG, false)) {
            if (DBAdapter.getInstance().isTBExist(ChannelTable.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(CREATE_CHANNEL_FLAG, true);
            } else {
                ChannelTable.getInstance().createTable();
            }
        }
    }
    public static void ensureRelationTable() {
        if (!SPHelperTemp.getInstance().getBoolean(CREATE_RELATION_FLAG, false)) {
            if (DBAdapter.getInstance().isTBExist(RelationTable.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(CREATE_RELATION_FLAG, true);
            } else {
                RelationTable.getInstance().createTable();
            }
        }
    }
    public static void ensureEditorPackTable() {
        if (!SPHelperTemp.getInstance().getBoolean(CREATE_EDITOR_PACK_FLAG, false)) {
            if (DBAdapter.getInstance().isTBExist(PackTable.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(CREATE_EDITOR_PACK_FLAG, true);
            } else {
                PackTable.getInstance().createTable();
            }
        }
    }
    public static void ensureEditorEmotTable() {
        if (!SPHelperTemp.getInstance().getBoolean(CREATE_EDITOR_EMOT_FLAG, false)) {
            if (DBAdapter.getInstance().isTBExist(EmotTable.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(CREATE_EDITOR_EMOT_FLAG, true);
            } else {
                EmotTable.getInstance().createTable();
            }
        }
    }
}
