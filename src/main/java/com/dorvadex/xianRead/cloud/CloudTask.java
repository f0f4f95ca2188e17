package com.dorvadex.xianRead.cloud;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;

/**
 * A cloud sync task for some books, run by execute(). It belongs to the account signed in when it was made: an answer
 * that arrives after a switch of account no longer applies (onSyncDone() is false). Backups are posted to url (the
 * backup address with the account's parameters) over the task's BackupChannel.
 */
abstract class CloudTask {

    protected final ArrayList<Long> bookIds;
    protected final String callBack;
    protected final String tag;
    protected final String oId;
    protected String url;
    /** Named as the tasks use it, like a class of its own. */
    protected final HttpChannel BackupChannel = new HttpChannel();
    private final String user;

    CloudTask(ArrayList<Long> bookIds, String callBack, String tag, String oId) {
        this.bookIds = bookIds;
        this.callBack = callBack;
        this.tag = tag;
        this.oId = oId;
        this.user = Account.getInstance().getName();
        this.url = URL.appendURLParam(URL.URL_CLOUD_BACKUP);
    }

    /** A step of the sync ended: true when its answer still applies (the task's account is still signed in). */
    protected boolean onSyncDone() {
        return user.equals(Account.getInstance().getName());
    }

    protected abstract void execute();
}
