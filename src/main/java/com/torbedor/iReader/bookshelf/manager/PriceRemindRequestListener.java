/*
 * Receives HTTP events for one group's detail request and hands the follow-up to the UI thread.
 * Message types 0 and -1 move to the next group through RetryGroupTask, and type 5 with a String
 * payload is parsed and merged through ListResultTask. Any other type is ignored.
 */
package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.bookshelf.item.PriceRemindList;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.List;

class PriceRemindRequestListener implements PluginRely.IPluginHttpListener {
    final BookshelfPriceRemindManager owner;
	final List books;
	final int page;
	
	PriceRemindRequestListener(BookshelfPriceRemindManager owner,  List books, int page){
		this.owner = owner;
		this.books = books;
		this.page = page;
	}

	@Override
	public <T> void onHttpEvent(int msgType, Object msgData, Object... objects) {
		switch (msgType) {
		case 0:
		case -1:
			PluginRely.runOnUiThread(new RetryGroupTask(this));
			break;
		case 5:
			if(msgData != null && msgData instanceof String){
				String responseStr = ((String)msgData);
				final PriceRemindList list = owner.parsePriceRemindList(responseStr);
				PluginRely.runOnUiThread(new ListResultTask(this,list));
			}
			break;
		}
	}
}
