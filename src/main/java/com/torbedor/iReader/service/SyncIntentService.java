/*
 * Fetches extra book info for local books at most once per calendar day, on the IntentService
 * worker thread. Each intent runs syncExtraIfNeeded. It needs a network and a logged-in account,
 * and it compares the day stored under BOOK_EXTRA_TIME with today. On a new day it runs
 * syncExtraBookInfo and records today. The sync diffs the book ids in DBAdapter against the ids
 * read from the extra table and passes the result to APP.getBooksExtraInfo as one comma-separated
 * string.
 */
package com.torbedor.iReader.service;

import android.app.IntentService;
import android.content.Intent;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.ListDiffUtil;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SyncIntentService extends IntentService {
    public SyncIntentService() {
        super("ExtraSync");
    }

    private static final String BOOK_EXTRA_TIME = "book_extra_time";

    @Override
    protected void onHandleIntent(Intent intent) {
        syncExtraIfNeeded();
    }

    private void syncExtraBookInfo() {
        ArrayList<Integer> mWebExtraID = null;
        // If the extra table is missing, it is created and mWebExtraID stays null, so the diff
        // receives null as its second list.
        if (!DBAdapter.getInstance().tableIsExist("extra")) {
            DBAdapter.getInstance().execSQL(DBAdapter.getInstance().getSQLCreateExtraTable());
        } else {
            mWebExtraID = DBAdapter.getInstance().getAllExtraBookid();
        }

        ArrayList<Integer> mLocationBookID = DBAdapter.getInstance().getAllBookid();
        List<Integer> idList =
            ListDiffUtil
                .diff(mLocationBookID, mWebExtraID);
        if (idList != null && idList.size() > 0) {
            StringBuilder ids = new StringBuilder();
            // Non-positive ids are skipped, and commas go only between kept ids, so [3, 0, 7]
            // gives "3,7".
            for (int i = 0; i < idList.size(); i++) {
                int id = idList.get(i);
                if (id > 0) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(id);
                }
            }

            APP.getBooksExtraInfo(ids.toString());
        }
    }

    // Syncs the extra book info at most once per day
    private void syncExtraIfNeeded() {
        if (Device.getNetType() == -1) {
            return;
        }
        if (!Account.getInstance().isLoggedIn()) {
            return;
        }
        String getTime = SPHelper.getInstance().getString(BOOK_EXTRA_TIME, "");
        if (StringUtil.isEmpty(getTime)) {
            syncExtraBookInfo();
            SPHelper.getInstance().setString(BOOK_EXTRA_TIME, DATE.getDateYMD());
        } else {
            // Any nonzero result from compareYMD means the stored day differs from today and
            // triggers a sync. The new day is written only after syncExtraBookInfo returns.
            if (DATE.compareYMD(DATE.getDateYMD(), getTime) != 0) {
                syncExtraBookInfo();
                SPHelper.getInstance().setString(BOOK_EXTRA_TIME, DATE.getDateYMD());
            }
        }
    }
}
