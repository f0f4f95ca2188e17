/*
 * Builds and keeps the list of downloaded audio albums by scanning the download directories of two
 * manager types (27, then 26), reading each album's stored JSON info and summing the sizes of its
 * ".abk" chapter files. Loaded lists and delete outcomes reach mListener through a post to the
 * application handler, and deletions run on a new background thread. mDownloadItems holds the last
 * loaded list. It is saved into a Bundle, and the three-argument loadBookList updates it in place
 * for one more chapter, falling back to a full load when no list exists yet.
 */
package com.torbedor.iReader.batch.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.DownloadDispatcher;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;

public class VoiceDownloadedModel extends DownloadedModel<VoiceAlbumInfo> {
	private IDownloadListener<VoiceAlbumInfo> mListener;
	private List<VoiceAlbumInfo> mDownloadItems;
	public static final String TAG = "VoiceDownloadedModel";

	public VoiceDownloadedModel(IDownloadListener<VoiceAlbumInfo> listener) {
		this.mListener = listener;
	}

	/**
	 * Returns null when the album's info file is absent, empty or fails to parse; parse errors are
	 * printed and swallowed, so callers treat null as an album not to show.
	 */
	private VoiceAlbumInfo getBookInfo(int albumId, int type) {
		String path = DownloadDispatcher.instance().getManager(type).getBookFile(String.valueOf(albumId));
		File file = new File(path);
		VoiceAlbumInfo book = null;
		if (file.exists()) {
			String content = FILE.read(path);
			if (!TextUtils.isEmpty(content)) {
				try {
					book = (VoiceAlbumInfo) PluginRely.jsonToObject(content, VoiceAlbumInfo.class);
				} catch (JSONCodeException | JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return book;
	}

	/**
	 * Each subdirectory of the manager's directory is taken as an album named by its numeric id,
	 * and each ".abk" file inside it as a chapter named by its id; for example "123/45.abk" maps
	 * album 123 to chapter 45. A non-numeric name makes Integer.parseInt throw, and that exception
	 * reaches the caller.
	 */
	private List<VoiceAlbumInfo> loadAlbumList(int type) throws Exception{
		List<VoiceAlbumInfo> albums = new ArrayList<VoiceAlbumInfo>();
		String dir = DownloadDispatcher.instance().getManager(type).getDirectory();
		if (!FILE.isDirExist(dir)) {
			return albums;
		}
		File filedir = new File(dir);
		// LinkedHashMap keeps the order listFiles returned, though loadBookList sorts the result
		// afterwards.
		Map<Integer, List<Integer>> datamaps = new LinkedHashMap<>();

		for (File file : filedir.listFiles()) {
			if (FILE.isDirExist(file.getAbsolutePath())) {
				List<Integer> chapterids = new ArrayList<Integer>();
				for (File file_chapter : file.listFiles()) {
					if (FILE.isExist(file_chapter.getAbsolutePath()) && !StringUtil.isEmpty(file_chapter.getName()) && file_chapter.getName().endsWith(".abk")) {
						chapterids.add(Integer.parseInt(file_chapter.getName().substring(0, file_chapter.getName().lastIndexOf("."))));
					}
				}
				// Album directories holding no chapter file are left out entirely.
				if (!StringUtil.isEmpty(file.getName()) && !chapterids.isEmpty()) {
					datamaps.put(Integer.parseInt(file.getName()), chapterids);
				}
			}
		}
		if (datamaps.isEmpty()) {
			return albums;
		}

		Iterator<Entry<Integer, List<Integer>>> iter = datamaps.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<Integer, List<Integer>> entry = iter.next();
			VoiceAlbumInfo book = getBookInfo(entry.getKey(), type);
			//如果之前储存的书籍信息已经不存在，不予显示
			if (book == null) {
				continue;
			}
			// Sizes are read from the path getChapterPath builds, not from the scanned file
			// object; a file missing there adds 0, since File.length returns 0 for it.
			long totalsize = 0;
			for (int chapterid : entry.getValue()) {
				String path = DownloadDispatcher.instance().getManager(type).getChapterPath(String.valueOf(book.mVoiceAlbumId), chapterid);
				File file = new File(path);
				totalsize += file.length();
			}
			// Stored count and size are overwritten with the scan result, and the type is recorded
			// so deletion can choose the matching deleter.
			book.count = entry.getValue().size();
			book.storageSpace = totalsize;
			book.mAlbumType = String.valueOf(type);
			albums.add(book);
		}
		return albums;
	}

	/**
	 * @param albums
	 * 删除作品列表
	 **/
	@Override
	public void deleteBookList(final List<VoiceAlbumInfo> albums) {
		if (albums == null || albums.isEmpty()) {
			return;
		}
		// Every album is tried even after one fails, and a single callback reports the result:
		// success only if no album failed, with an empty mAlbumType counting as a failure.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean failed = false;
				for (VoiceAlbumInfo book : albums) {
					if (TextUtils.isEmpty(book.mAlbumType)) {
						failed = true;
						continue;
					}
					try {
						DownloadDispatcher.instance().getChapterDeleter(Integer.parseInt(book.mAlbumType)).deleteFile(String.valueOf(book.mVoiceAlbumId));
					} catch (Exception e) {
						failed = true;
					}
				}
				final boolean isFail = failed;
				IreaderApplication.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (!isFail) {
							mListener.deleteSuccessful();
						} else {
							mListener.deleteFailed();
						}
					}
				});
			}
		}).start();

	}

	@Override
	public void loadBookList() {
		try {
			// Runs on the caller's thread; type 27 albums come first, type 26 are appended, then
			// the whole list is sorted by VoiceAlbumInfo's natural ordering while check status is
			// reset to 0 and sizes are summed.
			List<VoiceAlbumInfo> listData = loadAlbumList(27);
			listData.addAll(loadAlbumList(26));
			long totalSize = 0l;
			Collections.sort(listData);
			for (VoiceAlbumInfo item : listData) {
				item.setCheckStatus(0);
				totalSize = (totalSize + item.storageSpace);
			}
			mDownloadItems = listData;
			final List<VoiceAlbumInfo> listData2 = listData;
			final String size = Util.fastFileSizeToM(totalSize);
			IreaderApplication.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					mListener.onLoadBookList(listData2, size);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// This failure callback is called directly on the current thread, while the success
			// path is posted to the handler.
			mListener.onLoadBookListFailed(e);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle oustate) {
		if (mDownloadItems != null) {
			// Written only once a list has been loaded; restoreData reads it back under the same
			// "data" key.
			oustate.putSerializable("data", (ArrayList) mDownloadItems);
		}
	}

	@Override
	public List<VoiceAlbumInfo> restoreData(Bundle savedInstance) {
		if (savedInstance == null) {
			return null;
		}
		// The restored list is returned to the caller and is not stored in mDownloadItems.
		List<VoiceAlbumInfo> data = (List<VoiceAlbumInfo>) savedInstance.getSerializable("data");
		return data;
	}


	/**
	 * 删除单本书籍
	 *
	 * @param book
	 */
	@Override
	public void deleteBook(final VoiceAlbumInfo book) {

		// Each path posts exactly one callback; an empty mAlbumType fails without touching any
		// file.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (TextUtils.isEmpty(book.mAlbumType)) {
					IreaderApplication.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							mListener.deleteFailed();
						}
					});
					return;
				}
				try {
					DownloadDispatcher.instance().getChapterDeleter(Integer.parseInt(book.mAlbumType)).deleteFile(String.valueOf(book.mVoiceAlbumId));
					IreaderApplication.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							mListener.deleteSuccessful();
						}
					});
				} catch (Exception e) {
					IreaderApplication.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							mListener.deleteFailed();
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Adds one chapter of album bookId to the cached list. An album already listed gets its count
	 * raised by 1 and the chapter file's size added; otherwise its info is read from disk and
	 * appended, and a missing or unreadable info file ends the call silently. For example, count 3
	 * and storageSpace 1000 plus a 500-byte chapter give count 4 and storageSpace 1500.
	 */
	public void loadBookList(String bookId, int cid, int type) {
		if (StringUtil.isEmpty(bookId))
			return;
		if (mDownloadItems != null) {
			VoiceAlbumInfo book = null;
			for (int i = 0; i < mDownloadItems.size(); i++) {
				VoiceAlbumInfo tempBook = mDownloadItems.get(i);
				if (tempBook.getBookId().equals(bookId)) {
					book = tempBook;
					break;
				}
			}
			if (book == null) {
				try {
					book = getBookInfo(Integer.parseInt(bookId), type);
				} catch (Exception e) {
				}
				if (book == null) {
					return;
				}
				book.mAlbumType = String.valueOf(type);
				mDownloadItems.add(book);
			}
			String path = DownloadDispatcher.instance().getManager(type).getChapterPath(bookId, cid);
			File file = new File(path);
			book.count = book.count + 1;
			book.storageSpace = book.storageSpace + file.length();
		} else {
			// With no cached list yet, a full rescan replaces the incremental update.
			loadBookList();
			return;
		}
		long totalSize = 0;
		if (mDownloadItems == null) {
			mDownloadItems = new ArrayList<VoiceAlbumInfo>();
		}
		// The whole list is re-sorted and its total size recomputed after each single-chapter
		// update.
		Collections.sort(mDownloadItems);
		for (VoiceAlbumInfo item : mDownloadItems) {
			item.setCheckStatus(0);
			totalSize = (totalSize + item.storageSpace);
		}
		final String size = Util.fastFileSizeToM(totalSize);
		IreaderApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				// The shared mDownloadItems list itself is posted, not a copy.
				mListener.onLoadBookList(mDownloadItems, size);
			}
		});
	}
}
