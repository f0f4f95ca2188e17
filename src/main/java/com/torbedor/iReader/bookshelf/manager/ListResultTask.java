/*
 * Runs on the UI thread after a group's detail response: it merges the parsed books into the
 * owner's queried results, then requests the next group, or only hides the progress dialog when
 * page is negative.
 */
package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.bookshelf.item.PriceRemindList;
import com.torbedor.iReader.plugin.PluginRely;

class ListResultTask implements Runnable {
    final PriceRemindRequestListener listener;
    final PriceRemindList result;

    ListResultTask(PriceRemindRequestListener listener,PriceRemindList result){
        this.listener = listener;
        this.result = result;
    }
    @Override
    public void run() {
        this.listener.owner.mergeQueriedBooks(this.listener.books, this.result);
        if (this.listener.page >= 0) {
            this.listener.owner.loadPriceRemindGroup(this.listener.page + 1);
        } else {
            PluginRely.hideProgressDialog();
        }
    }
}
