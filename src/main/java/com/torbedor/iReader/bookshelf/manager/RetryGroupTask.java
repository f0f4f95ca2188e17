/*
 * Moves the detail chain past a group whose request produced no response, merging nothing; a
 * negative page only hides the progress dialog.
 */
package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.plugin.PluginRely;

class RetryGroupTask implements Runnable {
    final PriceRemindRequestListener listener;

    RetryGroupTask(PriceRemindRequestListener listener){
        this.listener = listener;
    }
    @Override
    public void run() {
        if (this.listener.page >= 0) {
            this.listener.owner.loadPriceRemindGroup(this.listener.page + 1);
        } else {
            PluginRely.hideProgressDialog();
        }
    }
}
