package com.torbedor.iReader.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.dorvadex.xianRead.share.FileShareManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.ui.activity.WifiSendActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tracks, per sending device, the file names that are still expected.
 */
public class WifiSendPresenter extends BasePresenter<WifiSendActivity> {
 
	/**
	 * Maps a device to its outstanding file names. A device is removed once its list is empty or
	 * it exits.
	 */
	private HashMap<String,ArrayList<String>> mSendList = new HashMap<String,ArrayList<String>>();
	 
	public WifiSendPresenter(WifiSendActivity view) {
		super(view);
	}

	private ActionObservable.ActionReceiver mReceiver = new ActionObservable.ActionReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {

			// Broadcasts that arrive after the activity is gone are ignored.
			if (getView() == null)
				return;

			final String action = intent.getAction();
			switch (action) {
				case "ACTION_WIFI_RECEIVE_FILE":
					FileShareManager mgr = new FileShareManager();
					String filePath = intent.getStringExtra("file");
					FileItem item = new FileItem(new File(filePath));
					item.mSelected = true;
					mgr.shareFile(item, true, false);

					Message message = new Message();
					message.what = 213;
					message.obj = item.mFileName;
					// Notifies the app, with the received file's name as the message object.
					APP.sendMessage(message);

					String device = intent.getStringExtra("device");
					// The pending entry is keyed by clientFileName, while the layout shows
					// fileName.
					receiveFile(device, intent.getStringExtra("clientFileName"));
					getView().showReceiveLayout(intent.getStringExtra("fileName"));
					break;
				case "ACTION_WIFI_RECEIVE_FILELIST": {
					String device1 = intent.getStringExtra("device");
					ArrayList<String> list = intent.getStringArrayListExtra("list");
					// A new list replaces the device's previous one. A null or empty list clears
					// the device.
					reciveSendList(device1, list);
					break;
				}
				case "ACTION_WIFI_CLIENT_EXIT": {
					String device2 = intent.getStringExtra("device");
					mSendList.remove(device2);
					break;
				}
			}

		}

	};

	private void receiveFile(String device,String fileName){
		ArrayList<String> list = mSendList.get(device);
		if(list != null){
			// ArrayList.remove(Object) drops only the first equal name, so a duplicate stays
			// pending.
			list.remove(fileName);
			if(list.size() == 0){
				mSendList.remove(device);
			}
		}
	}

	private void reciveSendList(String device,ArrayList<String> list){
		if(list == null || list.isEmpty()){
			mSendList.remove(device);
			return;
		}
		mSendList.put(device, list);
	}

	/**
	 * Returns true when no device has pending names, including when no device is tracked. For
	 * example, {A:[x], B:[]} gives false.
	 */
	public boolean isSendListEmpty(){
		int size = 0;
		for(ArrayList<String> list:mSendList.values()){
			size += list.size();
		}
		return size == 0 ? true : false;
	}

	
	public void onCreate(Bundle savedInstanceState) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_WIFI_RECEIVE_FILE");
		filter.addAction("ACTION_WIFI_RECEIVE_FILELIST");
		// onDestroy must unregister this same receiver.
		ActionManager.registerBroadcastReceiver(mReceiver, filter);
	}

	public void onDestroy() {
		ActionManager.unregisterBroadcastReceiver(mReceiver);
	}
}
