package com.dorvadex.xianRead.cloud;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The entries of each book (by cloud book id) changed since its last backup, by unique check, kept in the app's
 * preferences until the book is backed up.
 */
public class PendingBookStore {

    private static final PendingBookStore INSTANCE = new PendingBookStore();
    private static final String KEY_PREFIX = "cloud_pending_";

    public static PendingBookStore getInstance() {
        return INSTANCE;
    }

    public synchronized ArrayList<String> getPendingKeys(String cloudBookId) {
        String keys = SPHelper.getInstance().getString(KEY_PREFIX + cloudBookId, "");
        return TextUtils.isEmpty(keys) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(keys.split(",")));
    }

    public synchronized void removeBook(String cloudBookId) {
        SPHelper.getInstance().setString(KEY_PREFIX + cloudBookId, "");
    }
}
