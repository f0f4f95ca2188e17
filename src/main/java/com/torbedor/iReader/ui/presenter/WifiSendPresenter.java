/*
 * Tracks Wi-Fi file transfers from other devices for WifiSendlistFragment. A receiver, registered
 * in onCreate and removed in onDestroy, handles four broadcast actions. When a device announces
 * files, the names are stored as pending in mSendList and rows are appended to mItems. Progress
 * broadcasts update a row. When a file arrives, it is imported through FileShareManager, its name
 * leaves the pending list, and its row is marked succeeded or failed. A client exit drops that
 * device's pending names. Failed imports can be retried from the list, and clearAll empties
 * everything.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.dorvadex.xianRead.R;
import com.dorvadex.xianRead.share.FileShareManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.local.fileindex.UploadItem;
import com.torbedor.iReader.ui.activity.WifiSendActivity;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WifiSendPresenter extends BasePresenter<WifiSendlistFragment> {
 
	/**
	 * Maps each device to the file names it announced that have not yet arrived. An entry is
	 * removed once its list is empty, so isSendListEmpty tells whether anything is still expected.
	 */
	private HashMap<String,ArrayList<String>> mSendList = new HashMap<String,ArrayList<String>>();
	 
	public WifiSendPresenter(WifiSendlistFragment view) {
		super(view);
	}

	private ActionObservable.ActionReceiver mReceiver = new ActionObservable.ActionReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {

			// Broadcasts that arrive after the list is gone are ignored.
			if (getView() == null)
				return;

			final String action = intent.getAction();
			switch (action) {
				case "ACTION_WIFI_RECEIVE_FILE":
					FileShareManager mgr = new FileShareManager();
					String filePath = intent.getStringExtra("file");
					FileItem item = new FileItem(new File(filePath));
					item.mSelected = true;
					// The import result is kept to mark the row: true gives success, false gives
					// failure and the retry prompt.
					boolean imported = mgr.shareFile(item, true, false);

					Message message = new Message();
					message.what = 213;
					// The received file's name goes out through APP.sendMessage with what set to
					// 213.
					message.obj = item.mFileName;
					APP.sendMessage(message);

					String device = intent.getStringExtra("device");
					// The name is dropped from the pending list before the row is updated. Both
					// steps key on clientFileName, while the layout is shown with the "fileName"
					// extra.
					receiveFile(device, intent.getStringExtra("clientFileName"));
					onFileReceived(device, intent.getStringExtra("clientFileName"), filePath, imported);
					((WifiSendActivity) getView().getActivity()).showReceiveLayout(intent.getStringExtra("fileName"));
					break;
				case "ACTION_WIFI_RECEIVE_FILELIST": {
					String device1 = intent.getStringExtra("device");
					ArrayList<String> list = intent.getStringArrayListExtra("list");
					// Replaces any earlier pending list from the same device. Rows are appended
					// each time, so a repeated announcement adds a second set of rows.
					reciveSendList(device1, list);
					addItems(device1, list);
					break;
				}
				case "ACTION_WIFI_CLIENT_EXIT": {
					String device2 = intent.getStringExtra("device");
					// Only the device's pending names are forgotten; its rows stay in mItems.
					mSendList.remove(device2);
					break;
				}
				case ActionManager.ACTION_WIFI_SENDING_PROGRESS: {
					// A file is coming: its row shows the bytes so far.
					UploadItem sending = findItem(intent.getStringExtra("device"), intent.getStringExtra("clientFileName"));
					sending.status = UploadItem.STATUS_TRANSFERRING;
					// Missing extras read as 0 bytes.
					sending.currentSize = intent.getLongExtra("currentSize", 0);
					sending.totalSize = intent.getLongExtra("totalSize", 0);
					getView().updateList(mItems);
					getView().updateStatus(sending);
					getView().updateProgress(sending);
					break;
				}
			}

		}

	};

	/**
	 * Removes one occurrence of the name. For example, ["a","b"] becomes ["b"] after "a" arrives,
	 * and the device entry is deleted once "b" arrives.
	 */
	private void receiveFile(String device,String fileName){
		ArrayList<String> list = mSendList.get(device);
		if(list != null){
			list.remove(fileName);
			if(list.size() == 0){
				mSendList.remove(device);
			}
		}
	}

	/**
	 * A null or empty announcement clears that device's pending names instead of storing an empty
	 * list.
	 */
	private void reciveSendList(String device,ArrayList<String> list){
		if(list == null || list.isEmpty()){
			mSendList.remove(device);
			return;
		}
		mSendList.put(device, list);
	}

	public boolean isSendListEmpty(){
		int size = 0;
		for(ArrayList<String> list:mSendList.values()){
			size += list.size();
		}
		return size == 0 ? true : false;
	}

	
	/** The transfers the list shows: one per file a device announced or sent, in that order. */
	private final ArrayList<UploadItem> mItems = new ArrayList<UploadItem>();

	/**
	 * A null list adds no rows but still refreshes the view.
	 */
	private void addItems(String device, ArrayList<String> names) {
		if (names != null) {
			for (String name : names) {
				mItems.add(new UploadItem(device, name));
			}
		}
		getView().updateList(mItems);
	}

	/** A file came and was imported to the shelf, or not: its row says which; a failure offers to try again. */
	private void onFileReceived(String device, String name, String path, boolean imported) {
		UploadItem item = findItem(device, name);
		item.filePath = path;
		// Both sizes are set to the received file's length, so the row reads as complete whatever
		// progress last reported.
		item.currentSize = item.totalSize = new File(path).length();
		item.status = imported ? UploadItem.STATUS_SUCCESS : UploadItem.STATUS_FAILED;
		getView().updateList(mItems);
		getView().updateStatus(item);
		// A failed import prompts for a retry at once; onItemClick does nothing for other
		// statuses.
		onItemClick(item);
	}

	/** The row of a file a device sends: the first of that name not yet done, else a new one at the end. */
	private UploadItem findItem(String device, String name) {
		for (UploadItem each : mItems) {
			// Finished rows are skipped, so the same name sent again by the same device gets a
			// fresh row instead of overwriting a success.
			if (each.status != UploadItem.STATUS_SUCCESS && each.fileName.equals(name) && each.device.equals(device)) {
				return each;
			}
		}
		UploadItem item = new UploadItem(device, name);
		mItems.add(item);
		return item;
	}

	/** A failed transfer's row asks whether to import it again. */
	public void onItemClick(UploadItem item) {
		if (item.status == UploadItem.STATUS_FAILED) {
			getView().showTipDialog(item.fileName + " 导入失败，是否重试？", R.array.shelf_sync_tip, this::retry);
		}
	}

	/** Imports again the received files whose import failed. */
	public void retry() {
		// Every failed row that has a saved path is retried, not only the one clicked. Each row's
		// status is set from that attempt's result.
		for (UploadItem item : mItems) {
			if (item.status == UploadItem.STATUS_FAILED && item.filePath != null) {
				FileItem file = new FileItem(new File(item.filePath));
				file.mSelected = true;
				item.status = new FileShareManager().shareFile(file, true, false) ? UploadItem.STATUS_SUCCESS : UploadItem.STATUS_FAILED;
				getView().updateStatus(item);
			}
		}
	}

	/** Empties the list and forgets the files still expected. */
	public void clearAll() {
		// Clears pending names too, so isSendListEmpty returns true afterward, even if devices are
		// still sending.
		mItems.clear();
		mSendList.clear();
		getView().updateList(mItems);
	}

	public void onCreate(Bundle savedInstanceState) {
		// The action names must match the case labels in mReceiver for a broadcast to be handled.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_WIFI_RECEIVE_FILE");
		filter.addAction("ACTION_WIFI_RECEIVE_FILELIST");
		filter.addAction(ActionManager.ACTION_WIFI_CLIENT_EXIT);
		filter.addAction(ActionManager.ACTION_WIFI_SENDING_PROGRESS);
		ActionManager.registerBroadcastReceiver(mReceiver, filter);
	}

	public void onDestroy() {
		ActionManager.unregisterBroadcastReceiver(mReceiver);
	}
}
