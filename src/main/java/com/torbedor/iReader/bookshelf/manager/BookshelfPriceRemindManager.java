/*
 * Finds books in the user's cached shelf prices whose price fell by more than a fifth, and keeps
 * shelf tags, the stored remind list and listeners in step with that result. init loads a file
 * cache of shelf prices in the background. refreshShelfPaging splits it into groups of up to 12
 * books and requests group 0. Each response goes through onShelfPageLoaded, matchRemindBooks and
 * loadShelfGroup, which requests the next group until none is left, then syncs tags with
 * BookShelfData and notifies listeners. loadPriceRemindGroups runs a second chain of the same
 * shape over the found books to fetch current details, ending in LoadCallback. Cache file access
 * goes through synchronized methods on this instance.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorvadex.xianRead.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountRequestSigner;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.AddShelfBookInfo;
import com.torbedor.iReader.bookshelf.item.ShelfBookItem;
import com.torbedor.iReader.bookshelf.item.PriceRemindBook;
import com.torbedor.iReader.bookshelf.item.PriceRemindList;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.BackgroundExecutor;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookshelfPriceRemindManager {

	public static final String INVALID_ID = "-1";
	/**
	 * The holder class is loaded on the first getInstance call, so the single instance is created
	 * lazily and once under the JVM's class initialization rules.
	 */
	private static class SingletonHolder {
		private static BookshelfPriceRemindManager INSTANCE = new BookshelfPriceRemindManager();
	}

	public static BookshelfPriceRemindManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 书籍详情接口 (PHP)
	 */
	public static final String BOOK_DETAIL_URL_PHP = PluginRely.URL_BASE_PHP + "/zyapi/bookstore/getBookDetail?";
	/**
	 * 书籍详情接口 (API)
	 */
	public static final String BOOK_DETAIL_API_URL = PluginRely.URL_BASE_PHP + "/zybk/api/book/detail?";

	/**
	 * Created by the first addListener and set back to null by clearListeners; notifyListeners
	 * does nothing while it is null or empty.
	 */
	private List<PriceRemindCallback> listeners;
	private boolean signTipShown;
	/**
	 * A book is reminded only when its price fell by more than this share of the cached price,
	 * e.g. 10.0 to 7.9 or lower; exactly 8.0 is a drop of 0.2 and is skipped.
	 */
	private final float remindRatio = 0.2f;
	/**
	 * Both chains split lists into groups of PAGE_SIZE and stop at MAX_PAGES groups, so at most 60
	 * books are checked per run.
	 */
	private final int PAGE_SIZE = 12;
	private final int MAX_PAGES = 5;
	/**后台任务时间检查间隔*/
	private long checkIntervalSeconds = -1;

	/**
	 * 检查调度开关 key
	 */
	private static final String KEY_SWITCH_PRICE_REMIND = "key_switch_price_remind";

	/**
	 * 上次调度检查时间（秒）
	 */
	private long lastCheckTime = 0;

	/**
	 * Compared in switchUser to decide whether the cache must be reloaded; null until the first
	 * switch.
	 */
	private String userId;
	private String cacheFileName = "remindbookcache";
	/**
	 * Built in init from the backup directory plus cacheFileName, and null until init runs.
	 */
	private String cacheFilePath;

	/**
	 * 价格短缺标签显示key
	 */
	private static final String KEY_PRICE_REMIND_SIGN_TIP_SHOW = "key_price_remind_sign_tip_show";

	/**
	 * 记录上次提醒列表key
	 */
	private static final String KEY_LAST_PRICE_REMIND_BOOKS = "key_last_price_remind_books";

	/**
	 * Taken from the msg of the latest matched shelf response and handed to listeners at the end
	 * of the shelf chain; cleared at the start of each refresh.
	 */
	private String remindMessage;

	/**
	 * 需要价格短缺提醒的书列表,当前价格低于用户上次查看的价格
	 */
    private List<PriceRemindBook> remindTagBooks;
    /**
	 * 降价幅度超过限制的书籍列表，是remindTagBooks的父集
	 */
    private List<PriceRemindBook> remindBookList;
	/**后台请求价格提醒的结果集*/
	private List<PriceRemindBook> queriedBooks;

	/**分组的书架数据，用于价格提醒查询价格*/
	private ConcurrentHashMap<Integer, List<AddShelfBookInfo>> shelfBookGroups;
	/**
	 * Like shelfBookGroups, keys run 0, 1, 2 with no gaps, so each chain ends at the first missing
	 * key.
	 */
	private ConcurrentHashMap<Integer, List<PriceRemindBook>> priceRemindBookGroups;

	/**
	 * 缓存的加入书架书籍信息
	 */
	private CopyOnWriteArrayList<AddShelfBookInfo> shelfBooks;
	/**上次查看提醒列表书籍信息*/
	private List<PriceRemindBook> lastRemindBooks;
	
	/**书架价格提醒充值订单地址*/
	private String chargeOrderUrl;

	private BookshelfPriceRemindManager() {
		signTipShown = false;
	}
	/**
	 * A listener already in the list by equals is ignored, so registering twice does not double
	 * its callbacks.
	 */
	public void addListener(PriceRemindCallback listener){
		if(listeners == null){
			listeners = new ArrayList<PriceRemindCallback>();
		}
		if(listeners.contains(listener)){
			return;
		}
		listeners.add(listener);
	}
	
	/***
	 * 书架价格提醒结果回调
	 */
	public interface PriceRemindCallback {
		/**
		 * Receives the found or tagged books and the server message; onError is used when no
		 * groups could be built.
		 */
		public void onRemindBooksLoaded(List<PriceRemindBook> books,String msg);
		public void onError();
	}
	
	public void removeBookIds(List<String> bookIds){
		if(bookIds == null || bookIds.size() <= 0){
			return;
		}
	}
	
	public void addBookIds(List<String> bookIds){
		if(bookIds == null || bookIds.size() <= 0){
			return;
		}
	}
	
	/**
	 * Besides dropping all listeners, this schedules a background write of the shelf cache.
	 */
	public void clearListeners(){
		if(listeners != null){
			listeners.clear();
			listeners = null;
		}
		saveShelfBookCacheAsync();
	}
	
	
	
	/**
	 * Runs only when the switch is on, the interval has passed, the network type is not -1 and the
	 * cache has books. isSwitchOn must come first because it loads the checkIntervalSeconds that
	 * shouldRefresh compares against. shouldRefresh also stamps lastCheckTime, so a run stopped by
	 * the later checks still counts as a check.
	 */
	public void refreshShelfPaging() {
		if(!isSwitchOn() || !shouldRefresh()){
			return;
		}
		
		if(PluginRely.getNetTypeImmediately() == -1){
			return;
		}

		if(shelfBooks == null || shelfBooks.size() == 0){
			return;
		}

		if (shelfBookGroups == null) {
			shelfBookGroups = new ConcurrentHashMap<Integer, List<AddShelfBookInfo>>();
		}
		shelfBookGroups.clear();
		remindMessage = null;

		// With 30 books, page = min(2, 5) = 2 full groups [0,12) and [12,24), and 30 % 12 = 6 adds
		// group 2 as [24,30). With 70 books page = 5, five groups hold 60 and the last 10 are not
		// checked. With 5 books page = 0 and the remainder becomes group 0.
		int size = shelfBooks.size();
		int page = Math.min(size / PAGE_SIZE, MAX_PAGES);
		for (int group = 0; group < page; group++) {
			// Groups are copies of shelfBooks ranges, so later changes to shelfBooks do not
			// invalidate them.
			shelfBookGroups.put(group, new ArrayList<AddShelfBookInfo>(shelfBooks.subList(group * PAGE_SIZE, (group + 1) * PAGE_SIZE)));
		}
		if (page < MAX_PAGES) {
			if ((size % PAGE_SIZE) > 0) {
				// The key is shelfBookGroups.size(), which equals page here, so keys stay
				// consecutive.
				shelfBookGroups.put(shelfBookGroups.size(), new ArrayList<AddShelfBookInfo>(shelfBooks.subList(page * PAGE_SIZE, shelfBooks.size())));
			}
		}
		// Earlier results are cleared in place rather than replaced, so matchRemindBooks appends
		// into the same list objects that getRemindBooks has already handed out.
		if(remindTagBooks != null){
			remindTagBooks.clear();
		}
		if(remindBookList != null){
			remindBookList.clear();
		}
		// Group 0 always exists here because the cache was non-empty; each later group is
		// requested only after the previous response, so requests run one at a time.
		onShelfPageLoaded(shelfBookGroups.get(0), 0);

	}

	
	/**
	 * Age limit in milliseconds for cached shelf entries, counted from AddShelfBookInfo.time: 60 days.
	 */
	public static final long  CACHE_EXPIRE_MILLIS = 60L * 24 * 60 * 60 * 1000;
	/**
	 * Nulling shelfBooks makes loadShelfBookCache, which only reads while the list is null, load
	 * the file again. Loading, pruning and reading the last remind list then run off the calling
	 * thread in that order. If building the path throws, the error is logged and no background
	 * load is scheduled.
	 */
	public void init() {
		try {
			cacheFilePath = PATH.getBackupDir() + cacheFileName;
			shelfBooks = null;
			BackgroundExecutor.execute(new Runnable() {
				@Override
				public void run() {
					loadShelfBookCache();
					removeExpiredBooks();
					loadLastRemindBooks();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LOG.D("readBookCache", e.getMessage());
		}

	}

	/**切换用户时重新加载缓存*/
	public void switchUser(String userId){
		// TextUtils.equals treats two nulls as equal, so a first call with null does nothing; a
		// different id reloads the cache through init.
		if(!TextUtils.equals(this.userId, userId)){
			this.userId = userId;
			shelfBooks = null;
			init();
		}
	}
	
	/**加载上次查看提醒信息- 同步执行*/
    private synchronized void loadLastRemindBooks(){
		try{
			String json = null;
			// The list is stored as JSON in SPHelper. An absent key leaves lastRemindBooks as it
			// was, and unreadable JSON sets it to null.
			json = SPHelper.getInstance().getString(KEY_LAST_PRICE_REMIND_BOOKS, null);
			if(json != null){
				lastRemindBooks = JSON.parseArray(json, PriceRemindBook.class);
			}
		}catch (Exception e) {
			lastRemindBooks = null;
		}
	}

	/**从缓存中删除过期的书籍信息*/
    private void removeExpiredBooks(){
		if(shelfBooks == null || shelfBooks.size() <= 0){
			return;
		}
		long now = System.currentTimeMillis();
		// Walks backwards so removing by index does not skip the next entry. An entry goes when
		// its time field is more than 60 days old or its price is not positive; matchRemindBooks
		// skips such prices anyway.
		for (int i = shelfBooks.size() - 1; i >= 0; i--) {
			AddShelfBookInfo book = shelfBooks.get(i);
			if((((now - book.time) > CACHE_EXPIRE_MILLIS)) || book.price <= 0){
				shelfBooks.remove(i);
			}
		}
	}


	 /**
	  * Advances the detail chain. With no groups built it reports onError to listeners. Past the
	  * last group it hides the progress dialog and reports to loadCallback: onSuccess when any
	  * book was merged, otherwise onError(""). Else it requests the given group. It is
	  * package-private because ListResultTask and RetryGroupTask call it.
	  */
	 final void loadPriceRemindGroup(final int page){
		 if(priceRemindBookGroups == null || priceRemindBookGroups.size() == 0){
			 notifyListeners(false, null, null);
			 PluginRely.hideProgressDialog();
			 return;
		 }
		List<PriceRemindBook> books = priceRemindBookGroups.get(page);
		if (books == null) {
			PluginRely.hideProgressDialog();
			if(queriedBooks != null && queriedBooks.size() > 0){
				if(loadCallback != null){
					loadCallback.onSuccess();
				}
			}else{
				if(loadCallback != null){
					loadCallback.onError("");
				}
			}
		} else {
			requestPriceRemindDetails(books,page);
		}
	}

    /**notify listeners*/
    private void notifyListeners(boolean success,List<PriceRemindBook> books,String msg){
    	// Null entries are skipped; on failure books and msg are ignored and each listener gets
    	// onError.
    	if(listeners != null && listeners.size() > 0){
    		for(PriceRemindCallback l:listeners){
    			if(l != null){
    				if(success){
        				l.onRemindBooksLoaded(books, msg);
        			}else{
        				l.onError();
        			}
    			}
    		}
    	}
    }
    
    

	/**
	 * Past the last group this finishes the shelf run. Tags are synced with the shelf and the sign
	 * tip is checked. The cache is saved in the background because matchRemindBooks changed
	 * curPrice and the tag flags. Listeners then get remindBookList with the server message.
	 */
	private void loadShelfGroup(final int page) {
		if(shelfBookGroups == null || shelfBookGroups.size() == 0){
			notifyListeners(false, null, null);
			return;
		}
		
		List<AddShelfBookInfo> books = shelfBookGroups.get(page);
		if (books == null) {
			//同步书籍提醒状态到书架，移除不在书架上的书籍
			syncRemindBooksWithShelf();
			 //检查标签状态
			ensureSignTipState();
			saveShelfBookCacheAsync();
			notifyListeners(true, getRemindBooks(), remindMessage);
		} else {
			onShelfPageLoaded(books, page);
		}

	}


	

	/**打开充值*/
	private void openChargeOrderPage() {
		// Needs chargeOrderUrl from parseChargeOrderUrl; without it nothing opens. The fee page
		// starts from the current activity with request code 4096 and slides in from the bottom.
		if(TextUtils.isEmpty(chargeOrderUrl)){
			return;
		}
		Intent intent = new Intent(APP.getCurrActivity(), ActivityFee.class);
		intent.putExtra("start_from", 1);
		intent.putExtra("feeUrl", chargeOrderUrl);
		APP.getCurrActivity().startActivityForResult(intent, 4096);
		Util.overridePendingTransition(APP.getCurrActivity(), R.anim.slide_in_bottom_500, 0);
	}

	

	
	
	final PriceRemindList parsePriceRemindList(String response) {
		// Returns null for an empty response, invalid JSON or a missing body object. A body
		// without a non-empty bookLists array gives a list whose bookLists is null, which
		// matchRemindBooks and mergeQueriedBooks treat as nothing to do. Null array elements are
		// skipped, and absent fields fall back to the org.json opt defaults.
		if(TextUtils.isEmpty(response)){
			return null;
		}
		try {
			JSONObject respJson = new JSONObject(response);
			JSONObject bodyObj = respJson.optJSONObject("body");
			if (bodyObj != null) {
				PriceRemindList remindList = new PriceRemindList();
				remindList.msg = bodyObj.optString("msg");

				JSONArray bookListArray = bodyObj.optJSONArray("bookLists");
				if (bookListArray != null && bookListArray.length() > 0) {
					remindList.bookLists = new ArrayList<PriceRemindBook>();
					int size = bookListArray.length();
					PriceRemindBook item = null;
					JSONObject bookObj = null;
					for (int i = 0; i < size; i++) {
						bookObj = bookListArray.optJSONObject(i);
						if (bookObj != null) {
							item = new PriceRemindBook();
							item.bookId = bookObj.optInt("bookId");
							item.bookName = bookObj.optString("bookName");
							item.bookType = bookObj.optInt("bookType");
							item.pic = bookObj.optString("pic");
							item.isAsset = bookObj.optBoolean("isAsset");
							item.feeUnit = bookObj.optInt("feeUnit");
							item.author = bookObj.optString("author");
							item.buyStr = bookObj.optString("buyStr");
							item.readStr = bookObj.optString("readStr");
							item.price = (float)bookObj.optDouble("price");
							item.url = bookObj.optString("url");
							remindList.bookLists.add(item);
						}
					}
				}
				return remindList;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

    

	private void parseChargeOrderUrl(String responseStr) {
		// Reads Data.Charging.OrderUrl. If either object is missing or parsing fails,
		// chargeOrderUrl keeps its previous value.
		if(TextUtils.isEmpty(responseStr)){
			return;
		}
		try {
			JSONObject respJson = new JSONObject(responseStr);
			JSONObject bodyObj = respJson.optJSONObject("Data");
			if (bodyObj == null) {
				return;
			}
			JSONObject chargeObj = bodyObj.optJSONObject("Charging");
			if (chargeObj == null) {
				return;
			}
			chargeOrderUrl = chargeObj.optString("OrderUrl");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private synchronized void loadShelfBookCache() {
		// Only reads while shelfBooks is null, so callers reset it first to force a reload. A
		// missing file, or a file that holds an empty list, leaves the list null. A parse failure
		// also deletes the file, so the next load starts empty instead of failing again.
		if(shelfBooks == null){
			String json = FILE.readDecrypt(cacheFilePath);
			LOG.D("readBookCache", json);
			if(json == null){
				return;
			}
			try {
				List<AddShelfBookInfo> addShelfBookInfos = JSON.parseArray(json, AddShelfBookInfo.class);
				if(addShelfBookInfos != null && addShelfBookInfos.size() > 0){
					if(shelfBooks == null){
						shelfBooks = new CopyOnWriteArrayList<AddShelfBookInfo>();
					}
					shelfBooks.clear();
					shelfBooks.addAll(addShelfBookInfos);
				}
			} catch (Exception e) {
				shelfBooks = null;
				FILE.delete(cacheFilePath);
			}
		}
	}

	/**更新缓存中的书籍信息*/
	private void updateShelfBooks(PriceRemindList list){
		// Matches returned books to cache entries by bookId. Every matching entry is updated in
		// place with the returned price, fee unit, asset flag and the current time, and a book
		// with no entry is appended. The file is written synchronously on the calling thread
		// afterwards.
		if(list == null || list.bookLists == null 
				|| list.bookLists.size() <= 0){
			return;
		}
		if(shelfBooks == null){
			shelfBooks = new CopyOnWriteArrayList<AddShelfBookInfo>();
		}

		PriceRemindBook info = null;
		for(int i = 0,size = list.bookLists.size();i<size;i++){
			info = list.bookLists.get(i);
			boolean contain = false;
			AddShelfBookInfo temp = null;
			for(int j = 0,size2 = shelfBooks.size();j<size2;j++){
				temp = shelfBooks.get(j);
				if(temp.bookId == info.bookId){
					contain = true;
					//更新
					temp.update(info.bookId, info.price,info.feeUnit,info.isAsset,System.currentTimeMillis(),info.price,true);
				}
			}
			if(!contain){
				temp = new AddShelfBookInfo(info.bookId, info.price,info.feeUnit,info.isAsset,System.currentTimeMillis(),info.price,true);
				//新增
				shelfBooks.add(temp);
			}
		}
		saveShelfBookCache();
	}
	
	private synchronized void saveShelfBookCache() {
		// Holds the same lock as the loaders, so a save and a reload never overlap. A null cache
		// writes nothing and leaves the previous file.
		if(shelfBooks == null){
			return;
		}
		String json = JSON.toJSONString(shelfBooks);
		if (json != null) {
			FILE.writeFileDecrypt(json.getBytes(), cacheFilePath);
		}
	}
	
	/**
	 * 在后台线程中保存书籍信息
	 */
	private void saveShelfBookCacheAsync(){
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				saveShelfBookCache();
			}
		});
	}
	
	/**保存上一次的提醒列表-同步执行*/
    private synchronized void saveLastRemindBooks(){
		// A null or empty list writes nothing, so the stored copy keeps its previous contents.
		if(lastRemindBooks == null || lastRemindBooks.size() <= 0){
			return;
		}
		String json = JSON.toJSONString(lastRemindBooks);
		if(!TextUtils.isEmpty(json)){
			SPHelper.getInstance().setString(KEY_LAST_PRICE_REMIND_BOOKS, json);
		}
	}
	
	
	/**
	 * Only one callback is held; a new setLoadCallback replaces the old one.
	 */
	private LoadCallback loadCallback;
	
	/**
	 * @param listener 当前提醒书籍列表回调
	 */
	public void setLoadCallback(LoadCallback listener){
		this.loadCallback = listener;
	}
	/***提醒书籍异步回调*/
	public interface LoadCallback{
		void onError(String errorMsg);
		void onSuccess();
	}
	
	private PriceRemindCallback singleListener;
	public void setSingleListener(PriceRemindCallback listener){
		this.singleListener = listener;
	}
	
	/**
	 * Groups remindBookList like the shelf, at most 5 groups of 12, as copies. queriedBooks
	 * is cleared so an earlier run does not mix in. The progress dialog shown here is hidden when
	 * the group chain ends.
	 */
	public void loadPriceRemindGroups(){
		// Nothing happens until a shelf run has created remindBookList.
		if(getRemindBooks() == null){
			return;
		}
		if(priceRemindBookGroups == null){
			priceRemindBookGroups = new ConcurrentHashMap<Integer, List<PriceRemindBook>>();
		}
		priceRemindBookGroups.clear();
		
		int size = getRemindBooks().size();
		int page = Math.min(size / PAGE_SIZE, MAX_PAGES);
		
		for (int group = 0; group < page; group++) {
			priceRemindBookGroups.put(group, new ArrayList<PriceRemindBook>(getRemindBooks().subList(group * PAGE_SIZE, (group + 1) * PAGE_SIZE)));
		}
		if (page < MAX_PAGES) {
			if ((size % PAGE_SIZE) > 0) {
				priceRemindBookGroups.put(priceRemindBookGroups.size(), new ArrayList<PriceRemindBook>(getRemindBooks().subList(page * PAGE_SIZE, getRemindBooks().size())));
			}
		}
		if(queriedBooks != null){
			queriedBooks.clear();
		}
		PluginRely.showProgressDialog("加载中...");
		// An empty remind list builds no group. Then get(0) is null, requestPriceRemindDetails
		// only hides the dialog just shown, and loadCallback is not called.
		requestPriceRemindDetails(priceRemindBookGroups.get(0), 0);

	}
	
	public void onShelfPageLoaded(final List<AddShelfBookInfo> books, final int page) {
		if (books == null || books.size() <= 0) {
			return;
		}
		// The group's prices now are matched against its shelf prices, then the next group follows; a failed
		// request matches nothing.
		StringBuilder ids = new StringBuilder();
		// Ids are joined with commas, e.g. 101,205,317, and sent in one GET request.
		for (AddShelfBookInfo book : books) {
			ids.append(ids.length() > 0 ? "," : "").append(book.bookId);
		}
		PluginRely.getUrlString(false, PluginRely.appendURLParam(BOOK_DETAIL_URL_PHP + "bookIds=" + ids), new PluginRely.IPluginHttpListener() {
			@Override
			public <T> void onHttpEvent(int msgType, Object msgData, Object... objects) {
				// Only message type 5 is parsed; for any other type list stays null.
				final PriceRemindList list = msgType == 5 ? parsePriceRemindList(String.valueOf(msgData)) : null;
				// Matching and the next request run on the UI thread, the same thread on which
				// removeBooksByIds prunes remindTagBooks and remindBookList.
				PluginRely.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						matchRemindBooks(books, list);
						loadShelfGroup(page + 1);
					}
				});
			}
		}, null);
	}

	private void requestPriceRemindDetails(final List<PriceRemindBook> books, final int page){
		// Sends the signed usr parameter as the POST body and the ids in the URL; null books and
		// ids not above 0 are left out. The listener carries this group and page, so its result
		// can be merged and the chain continued. A null or empty group ends the chain by hiding
		// the progress dialog.
		if (books != null && books.size() > 0) {
			Map<String, String> params = new ArrayMap<String, String>();
			String usr = Account.getInstance().getName();
			params.put("usr", usr);
			AccountRequestSigner.signParams(params);

			SimpleArrayMap<String, String> map = new ArrayMap<String, String>();
			StringBuilder ids = new StringBuilder();
			for (int i = 0, size = books.size(); i < size; i++) {
				if(books.get(i) == null || !(books.get(i).bookId > 0)){
					continue;
				}
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(books.get(i).bookId);

			}
			map.put("bookIds", ids.toString());
			PriceRemindRequestListener listener = new PriceRemindRequestListener(this, books, page);
			try {
				PluginRely.postUrlString(false, PluginRely.appendURLParam(BOOK_DETAIL_API_URL + "bookIds=" + ids.toString()), listener, null, Util.getUrledParamStr(params, ""));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			PluginRely.hideProgressDialog();
		}

	}



	private void matchRemindBooks(List<AddShelfBookInfo> shelfBooks, PriceRemindList list) {
		// Here shelfBooks is the group parameter, not the field. For each cached book with a
		// positive price, each returned book with the same id, no isAsset flag and feeUnit 10 is
		// tested. Example: cached price 10 and returned 7 give dropped 3 and rate 0.3, so the book
		// joins remindBookList with remindPrice 3.
		if(shelfBooks == null|| list == null || list.bookLists == null){
			return;
		}
		remindMessage = list.msg;
		if(remindTagBooks == null){
			remindTagBooks = new ArrayList<PriceRemindBook>();
		}
		if(remindBookList == null){
			remindBookList = new ArrayList<PriceRemindBook>();
		}
		for (int j = 0, size = shelfBooks.size(); j < size; j++) {
			AddShelfBookInfo sp = shelfBooks.get(j);
			if(sp.price <= 0){
				continue;
			}
			for (int i = 0,size2 = list.bookLists.size(); i < size2; i++) {
				PriceRemindBook info = list.bookLists.get(i);
				if (sp.bookId == info.bookId && !info.isAsset && info.feeUnit == 10) {
					float dropped = sp.price - info.price;
					float droppedRate = dropped / sp.price;
					if(droppedRate <= remindRatio){
						continue;
					}
					//符合用户降价幅度的书籍信息
					info.remindPrice = dropped;
					info.add2ShelfTime = sp.time;
					remindBookList.add(info);
					// An entry that is not yet taggable becomes taggable only when the new price
					// is below its curPrice, e.g. curPrice 8 and price 7. Once set, the flag stays
					// true across runs until removeRemindTag clears it, and curPrice follows the
					// price only for tagged books.
					if(!sp.isCanShowRemindTag){
						sp.isCanShowRemindTag = info.price < sp.curPrice;
						if(!sp.isCanShowRemindTag){
							continue;
						}
					}
					
					remindTagBooks.add(info);
					
					//更新当前缓存中书籍最新的价格
					sp.curPrice = info.price;
				} 
			}
		}
	}

	 final void mergeQueriedBooks(List<PriceRemindBook> books, PriceRemindList list) {
		// Called for each group by ListResultTask. sp.price + sp.remindPrice gives back the cached
		// shelf price, because matchRemindBooks set remindPrice to the shelf price minus the price
		// at that time. Example: shelf 10 matched at 7 gives remindPrice 3; a new price of 6 gives
		// remindPrice 4, and 10 or more gives -1. A book is added even when its drop is gone.
		if(books == null|| list == null || list.bookLists == null){
			return;
		}
		
		if(queriedBooks == null){
			queriedBooks = new ArrayList<PriceRemindBook>();
		}
		
		for (int j = 0, size = books.size(); j < size; j++) {
			PriceRemindBook sp = books.get(j);
			for (int i = 0, size2 = list.bookLists.size(); i < size2; i++) {
				PriceRemindBook info = list.bookLists.get(i);
				if (sp.bookId == info.bookId) {
					info.add2ShelfTime = sp.add2ShelfTime;
					if(info.price >= sp.price + sp.remindPrice){
						info.remindPrice = -1;
					}else{
						info.remindPrice = sp.price + sp.remindPrice - info.price;
					}
					queriedBooks.add(info);
				}
			}
		}
	}

	public List<PriceRemindBook> getSortedQueriedBooks() {
		// Sorts queriedBooks in place by PriceRemindBook's natural order and returns that same
		// list, not a copy; null when nothing was merged.
		if(queriedBooks == null || queriedBooks.size() <= 0){
			return null;
		}
		
		Collections.sort(queriedBooks);
		return queriedBooks;
		
	}

	/**符合降价提醒的书籍列表*/
	public List<PriceRemindBook> getRemindBooks() {
		// Returns the live list, which each shelf run clears and refills.
		return remindBookList;
	}

	/**检查调度开关*/
	public boolean isSwitchOn() {
		// Reads the stored interval on every call and keeps it for shouldRefresh; an unset key
		// reads 0, which means off.
		checkIntervalSeconds = SPHelper.getInstance().getLong(KEY_SWITCH_PRICE_REMIND, 0);
		return checkIntervalSeconds > 0;
	}

	/**以空结果通知监听者*/
	public void notifyNoRemindBooks() {
		notifyListeners(true, null, null);
	}

	/**
	 * 是否需要进行调度请求
	 * @return true 需要， false 不
	 */
	public boolean shouldRefresh(){
		// Times are in seconds. lastCheckTime lives only in memory and starts at 0, so the first
		// call after launch passes. Only a true result stamps the time; e.g. interval 3600 and a
		// last check at 1000 give false until second 4601.
		long now = System.currentTimeMillis()/1000;
		long pass = now - lastCheckTime;
		if(pass > checkIntervalSeconds){
			lastCheckTime = now;
			return true;
		}
		return false;
	}

	/**
	 * 调度开关
	 * @param checkInterval 检查间隔（秒），大于0为开启
	 */
	public void setCheckInterval(long checkInterval) {
		// Stored so that isSwitchOn sees it later; 0 or less switches checks off.
		checkIntervalSeconds = checkInterval;
		SPHelper.getInstance().setLong(KEY_SWITCH_PRICE_REMIND, checkInterval);
	}

	
	/**
	 * @param bookIds 书籍id 列表
	 */
	public void removeBooksByIds(final List<String> bookIds) {
		// On a background thread, cache entries are removed where String.valueOf(bookId) equals a
		// non-empty id, and the file is saved on that thread. The UI thread then prunes the three
		// in-memory lists, re-syncs tags, and gives listeners remindTagBooks with an empty
		// message. An exception in the background part is only printed, and the UI step then does
		// not run.
		if(bookIds == null || bookIds.size() == 0){
			return;
		}
		if(shelfBooks == null || shelfBooks.size() == 0){
			return;
		}
		
		BackgroundExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
	
					for (int i = shelfBooks.size() - 1; i >= 0; i--) {
						AddShelfBookInfo book = shelfBooks.get(i);
						for (int j = 0,size=bookIds.size(); j < size; j++) {
							if(!TextUtils.isEmpty(bookIds.get(j)) && TextUtils.equals(String.valueOf(book.bookId), bookIds.get(j))){
								shelfBooks.remove(i);
							}
						}
					}
					saveShelfBookCache();
					PluginRely.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(remindTagBooks != null && remindTagBooks.size() > 0){
								for (int i = remindTagBooks.size() - 1; i >= 0; i--) {
									if(bookIds.contains(remindTagBooks.get(i).bookId + "")){
										remindTagBooks.remove(i);
									}
								}
							}
							if(remindBookList != null && remindBookList.size() > 0){
								for (int i = remindBookList.size() - 1; i >= 0; i--) {
									if(bookIds.contains(remindBookList.get(i).bookId + "")){
										remindBookList.remove(i);
									}
								}
							}
							
							if(lastRemindBooks != null && lastRemindBooks.size() > 0){
								for (int i = lastRemindBooks.size() - 1; i >= 0; i--) {
									if(bookIds.contains(lastRemindBooks.get(i).bookId + "")){
										lastRemindBooks.remove(i);
									}
								}
							}
							syncRemindBooksWithShelf();
							ensureSignTipState();
							notifyListeners(true, remindTagBooks, "");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		
			
			
			
		});
		
		
	}
	
	/**从缓存中移除书籍*/
	public void removeBook(String bookId){
		if(TextUtils.isEmpty(bookId)){
			return;
		}
		
		List<String> bookIds = new ArrayList<String>();
		bookIds.add(bookId);
		
		removeBooksByIds(bookIds);
		
		
	}
	
	public void resetSignTip(){
	}
	/**添加一本监听书籍*/
	public void addRemindBook(String bookId){
		// Ids already in the price cache are not passed on to addBookIds.
		if(TextUtils.isEmpty(bookId) || isBookOnShelf(bookId)){
			return;
		}
		List<String> books = new ArrayList<String>();
		books.add(bookId);
		addBookIds(books);
	}
	
	private boolean isBookOnShelf(String bId){
		// Checks the price cache, not BookShelfData, and compares ids as strings.
		if(shelfBooks == null || shelfBooks.size() == 0){
			return false;
		}
		for(int i = 0;i<shelfBooks.size();i++){
			if(TextUtils.equals(bId, shelfBooks.get(i).bookId + "")){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 同步书籍提醒状态
	 */
	public synchronized void syncRemindBooksWithShelf(){
		
		// Runs only when the shelf has entries and remindBookList is non-empty. Entries whose
		// group type is 2 are expanded into their group items, and every other entry contributes
		// its own item. Each visited item gets remindTagged from remindTagBooks, and its id is
		// collected.
		if(BookShelfData.getInstance().getCount() <= 0){
			return;
		}
		
		if(remindBookList == null || remindBookList.size() <= 0){
			return;
		}
		
		List<Integer> tagBookIds = new ArrayList<Integer>();
		List<Integer> shelfBookIds = new ArrayList<Integer>();
		
    	BookShelfData.ShelfEntry shelfEntry;
    	int shelfBookCount = BookShelfData.getInstance().getCount();
    	
    	for (int i = 0; i < shelfBookCount; i++) {
    		shelfEntry = BookShelfData.getInstance().getEntry(i);
    		if(shelfEntry == null || shelfEntry.group == null) continue;
    		
        	if (shelfEntry.group.type == 2) {
        		//分组内书籍
        		CopyOnWriteArrayList<ShelfBookItem> bookList = BookShelfData.getInstance().getGroupItems(shelfEntry.group.groupId);
        		
        		if(bookList != null && bookList.size() > 0){
        			ShelfBookItem item = null;
        			for (int j = 0,size = bookList.size(); j < size; j++) {
        				item = bookList.get(j);
        				if(item == null){
        					continue;
        				}
        				shelfBookIds.add(item.bookId);
        				item.remindTagged = isRemindTagged(item.bookId);
        				if(item.remindTagged){
        					tagBookIds.add(item.bookId);
        				}
					}
        		}
            }else{
            	if(shelfEntry.item != null){
            		shelfEntry.item.remindTagged = isRemindTagged(shelfEntry.item.bookId);
    				shelfBookIds.add(shelfEntry.item.bookId);
    				if(shelfEntry.item.remindTagged){
    					tagBookIds.add(shelfEntry.item.bookId);
    				}
            	}
            }
    	}
    	
    	// Found books no longer on the shelf are dropped; a shelf with no book items leaves the
    	// list unchanged.
    	if (remindBookList != null && remindBookList.size() > 0 && shelfBookIds.size() > 0) {
			for (int i = remindBookList.size() - 1; i >= 0; i--) {
				if(shelfBookIds.contains(remindBookList.get(i).bookId)){
					continue;
				}else{
					remindBookList.remove(i);
				}
			}
		}
		
		// Tagged books are kept only if a shelf item carries their tag; when no item is tagged,
		// remindTagBooks is left unchanged.
		if(remindTagBooks != null && remindTagBooks.size() > 0 && tagBookIds.size() > 0){
			for (int i = remindTagBooks.size() - 1; i >= 0; i--) {
				if(tagBookIds.contains(remindTagBooks.get(i).bookId)){
					continue;
				}else{
					remindTagBooks.remove(i);
				}
			}
		}
		
		
		// The stored tip flag, which defaults to true, is kept or raised when the tagged list
		// differs from the last one. While it is true, the current tagged list becomes the new
		// last list and is persisted.
		boolean isSignTip = isSignTipShown();
		isSignTip = isSignTip || hasRemindListChanged();
		
		setSignTipShown(isSignTip);
		
		if(isSignTip){
			//更新缓存上次提醒列表
			if(lastRemindBooks == null){
				lastRemindBooks = new ArrayList<PriceRemindBook>();
			}
			lastRemindBooks.clear();
			if(remindTagBooks != null && remindTagBooks.size() > 0){
				lastRemindBooks.addAll(remindTagBooks);
			}
			saveLastRemindBooks();
		}
		
	}
	/**是否是提醒书籍*/
	private boolean isRemindTagged(int bookId){
		if(remindTagBooks != null && remindTagBooks.size() > 0){
			for (int i = 0,size = remindTagBooks.size(); i < size; i++) {
				if(bookId == remindTagBooks.get(i).bookId){
					return true;
				}
			}
		}
		return false;
	}
	
	/**对比两个提醒列表是否发生改变  true 改变了，false 没改变*/
	private boolean hasRemindListChanged(){
		// An empty current list counts as unchanged, and an empty last list or a different size
		// counts as changed. Otherwise both lists are sorted in place and flattened to strings,
		// e.g. ids "3-5-" and prices "7.0-4.5-". Equal ids with a different price string, such as
		// "8.0-4.5-", also count as changed.
		if(remindTagBooks == null || remindTagBooks.size() == 0){
			return false;
		}
		if(lastRemindBooks == null || lastRemindBooks.size() == 0){
			return true;
		}
		
		if(remindTagBooks.size() != lastRemindBooks.size()){
			return true;
		}
		
		//对比提醒列表里面所有元素的下降后最新价格，是否有变化。
		StringBuilder newBookIdsBuilder = new StringBuilder();
		StringBuilder newPricesBuilder = new StringBuilder();
		StringBuilder oldBookIdsBuilder = new StringBuilder();
		StringBuilder oldPricesBuilder = new StringBuilder();
		
		PriceRemindBook book = null;
		Collections.sort(remindTagBooks);
		for (int i = 0,size = remindTagBooks.size(); i < size; i++) {
			book = remindTagBooks.get(i);
			newBookIdsBuilder.append(book.bookId);
			newBookIdsBuilder.append("-");
			newPricesBuilder.append(book.price);
			newPricesBuilder.append("-");
		}
		
		Collections.sort(lastRemindBooks);
		for (int i = 0,size = lastRemindBooks.size(); i < size; i++) {
			book = lastRemindBooks.get(i);
			oldBookIdsBuilder.append(book.bookId);
			oldBookIdsBuilder.append("-");
			oldPricesBuilder.append(book.price);
			oldPricesBuilder.append("-");
		}
		
		
		if(TextUtils.equals(newBookIdsBuilder.toString(), oldBookIdsBuilder.toString())){
			//书籍里列表完全一致
			//比较价格
			return !TextUtils.equals(newPricesBuilder.toString(), oldPricesBuilder.toString());
		}else{
			return true;
		}
	}

	/**提醒标签是否显示过*/
	public boolean isSignTipShown() {
		// Reads the persisted flag on each call, defaulting to true when never stored, and
		// refreshes the field.
		signTipShown = SPHelper.getInstance().getBoolean(KEY_PRICE_REMIND_SIGN_TIP_SHOW, true);
		return signTipShown;
	}

	public void setSignTipShown(boolean signTipShown) {
		this.signTipShown = signTipShown;
		// Written at once so the flag survives a restart.
		SPHelper.getInstance().setBoolean(KEY_PRICE_REMIND_SIGN_TIP_SHOW, signTipShown);
	}
	/**确保标签显示得正确性*/
	public void ensureSignTipState(){
		// resetSignTip is called only when the stored flag is false.
		if(!isSignTipShown()){
			resetSignTip();
		}
	}

    /**移除书架里头某书个标签*/
    public void removeRemindTag(int bookId){
    	// Does nothing when the cache is empty or the book was not tagged. Clearing
    	// isCanShowRemindTag means matchRemindBooks tags the book again only after its price falls
    	// below curPrice.
    	if(shelfBooks == null || shelfBooks.size() ==0){
			return;
		}
        boolean changed = false;
    	if(remindTagBooks != null && remindTagBooks.size() > 0){
    		for (int i = remindTagBooks.size() - 1; i >= 0; i--) {
    			if(remindTagBooks.get(i).bookId == bookId){
    				remindTagBooks.remove(i);
    				changed = true;
    			}
			}
    	}
    	
    	if(!changed){
    		return;
    	}
    	
    	AddShelfBookInfo info = null;
    	for (int i = 0,size = shelfBooks.size(); i < size; i++) {
    		info = shelfBooks.get(i);
    		if(info.bookId == bookId){
    			info.isCanShowRemindTag = false;
    		}
		}
    	//保存缓存数据
    	saveShelfBookCacheAsync();
    }
    

    
    public void openReadBook(final Activity activity,String bookName,String bookId){
    	// Requests the read URL with dk set to the book id and usr to the user name. Types 0 and
    	// -1 hide the dialog and show a load error. For type 5, code 0 hands body to
    	// invokeJavascriptActionDoCommend, 50000 opens login while the activity is alive, and any
    	// other code shows msg or the default error.
    	StringBuilder urlBuilder = new StringBuilder(URL.URL_READ_BOOK);
		urlBuilder.append("?dk=");
		urlBuilder.append(bookId);
		urlBuilder.append("&usr=");
		urlBuilder.append(PluginRely.getUserName());
		String data = PluginRely.appendURLParam(urlBuilder.toString());
		PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {

			@Override
			public <T> void onHttpEvent(int msgType, Object msgData,
					Object... objects) {
				switch (msgType) {
				case -1:
				case 0:
					PluginRely.hideProgressDialog();
					PluginRely.showToast(activity.getString(R.string.chapter_page_load_error));
					break;
				case 5:
					PluginRely.hideProgressDialog();
					// The dialog is hidden before these checks, so it is dismissed even when
					// nothing else runs.
					if(activity == null || activity.isFinishing()){
						return;
					}
					if(msgData == null || !(msgData instanceof String)){
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(msgData.toString());
						int code = jsonObject.optInt("code");
						String msg = jsonObject.optString("msg");
						if (code == 0) {
							String body = jsonObject.optString("body");
							PluginRely.invokeJavascriptActionDoCommend(body);

						} else if (code == 50000) {
							PluginRely.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if(activity != null && !activity.isFinishing()) {
										PluginRely.login(activity);
									}
								}
							});
						} else {
							PluginRely.showToast(TextUtils.isEmpty(msg) ? activity.getString(R.string.chapter_page_load_error) : msg);
						}
					} catch (JSONException e) {
						PluginRely.showToast(activity.getString(R.string.chapter_page_load_error));
						e.printStackTrace();
					}

					break;

				default:
					break;
				}
			}
		};
		PluginRely.showProgressDialog("加载中...");
		PluginRely.getUrlString(false, data, listener, null);
	
    	
    	
    }
}
