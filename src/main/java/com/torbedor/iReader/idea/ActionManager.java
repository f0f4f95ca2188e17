/*
 * Gives the app one shared event bus. A single static ActionObservable handles every register,
 * send and unregister call, so any caller reaches the same receivers. The string constants are
 * action names: senders put them on an Intent and receivers list them in their IntentFilter.
 * Delivery matches these strings exactly, so both sides must use the same constant. The observable
 * holds receivers only weakly, so a caller must keep its own reference for as long as it wants
 * events.
 */
package com.torbedor.iReader.idea;

import android.content.Intent;
import android.content.IntentFilter;

public class ActionManager
{

	/**
	 * 广播action定义
	 */
	public static final String ACTION_CLOSE = "ACTION_CLOSE";
	
	public static final String ACTION_WIFI_CLIENT_EXIT = "ACTION_WIFI_CLIENT_EXIT";
	public static final String ACTION_WIFI_SERVER_EXIT = "ACTION_WIFI_SERVER_EXIT";
	public static final String ACTION_WIFI_SENDING_LAST_FAIL = "ACTION_WIFI_SENDING_LAST_FAIL";

	public static final String ACTION_WIFI_RECEIVE_FILELIST = "ACTION_WIFI_RECEIVE_FILELIST";
	public static final String ACTION_WIFI_RECEIVE_FILE = "ACTION_WIFI_RECEIVE_FILE";

	public static final String ACTION_WIFI_SENDING = "ACTION_WIFI_SENDING";
	public static final String ACTION_WIFI_SENDING_DUMPEPUB = "ACTION_WIFI_SENDING_DUMPEPUB";
	public static final String ACTION_WIFI_SENDING_STATUS = "ACTION_WIFI_SENDING_STATUS";
	public static final String ACTION_WIFI_SENDING_PROGRESS = "ACTION_WIFI_SENDING_PROGRESS";
	public static final String ACTION_WIFI_SENDING_DATACHANGED = "ACTION_WIFI_SENDING_DATACHANGED";

	public static final String ACTION_INIT_AD = "ACTION_INIT_AD";
	public static final String ACTION_SHOW_JS_PUSH_DIALOG = "ACTION_SHOW_JS_PUSH_DIALOG";

	public static final String ACTION_BATCH_DOWNLOAD_ASSET = "action_batch_download_query_asset";
	public static final String ACTION_BATCH_DOWNLOAD_ADD_BOOKSHELFT = "action_batch_download_add_bookshelf";
	/** 下载插件 */
	public static final String ACTION_PLUGIN_DOWNLOAD = "action_plugin_download";
	/** 安装插件 */
	public static final String ACTION_PLUGIN_INSTALL = "action_plugin_install";
	/** 插件信息 */
	public static final String ACTION_PLUGIN_INFO = "action_plugin_info";

	public static final String ACTION_DEL_IDEA = "action_delete_idea";
	public static final String ACTION_CARTOON_CHECK = "action_cartoon_check";
	public static final String ACTION_BATCH_DOWNLOAD_CHECK = "action_batch_download_check";

	/**
	 * Created once when the class loads and shared by every caller, so unregisterAll removes the
	 * receivers of all callers at once.
	 */
	private static ActionObservable observable = new ActionObservable();

	/**
	 * Throws IllegalArgumentException when either argument is null; registering the same receiver
	 * a second time does not replace its first filter.
	 */
	public static void registerBroadcastReceiver(ActionObservable.ActionReceiver receiver, IntentFilter filter)
	{
		observable.registerBroadcastReceiver(receiver, filter);
	}

	public static void sendBroadcast(Intent intent)
	{
		observable.sendBroadcast(intent);
	}

	/**
	 * Returns true only when a matching receiver called abortBroadcastImp, which also stops
	 * delivery to receivers of lower priority.
	 */
	public static boolean sendOrderedBroadcast(Intent intent)
	{
		return observable.sendOrderedBroadcast(intent);
	}

	public static void unregisterBroadcastReceiver(ActionObservable.ActionReceiver receiver)
	{
		observable.unregisterBroadcastReceiver(receiver);
	}

	public static void unregisterAll()
	{
		observable.unregisterAll();
	}
}
