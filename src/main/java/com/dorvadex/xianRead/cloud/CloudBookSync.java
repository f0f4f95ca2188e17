/*
 * Backs up a set of local books' bookmarks, notes and scale notes to the cloud, sending only
 * entries the server lacks or holds in an older version. requestVersions loads each book locally,
 * records its cloud id and local id in two maps, and GETs the server's entry versions for those
 * cloud ids. The decoded reply flows through processSyncResult and parseBook, which drop every
 * local entry whose server marktime is not older. buildSyncItems then turns the remaining entries
 * into backup items, and uploadBackup POSTs them encoded. The maps are filled only in
 * requestVersions, so the response handlers depend on it having run first in the same task;
 * pending-sync records for the processed books are removed along the way.
 */
package com.dorvadex.xianRead.cloud;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.BackupData;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.cloud3.vo.NoteVersion;
import com.torbedor.iReader.tools.DataCodec;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs as a CloudTask whose execute step starts the version request; bookRefs and idToBookId hold
 * per-run state shared by the response handlers.
 */
class CloudBookSync extends CloudTask {

    /**
     * Per-book data kept under the cloud book id: the local version as a string and the local book
     * id.
     */
    private class BookRef {
        public String version;
        public long bookId;
    }

    private String accountId;

    private LinkedHashMap<String, BookRef> bookRefs; //书籍id -> bookref[version/bookid]
    private LinkedHashMap<Long, String> idToBookId; // 原始bookId -> 云端bookId

    /**
     * Hands bookIds, callBack, tag and oId to CloudTask in a different order from these
     * parameters; accountId is kept for SyncItemBuilder.
     */
    protected CloudBookSync(ArrayList<Long> bookIds, String oId, String callBack, String tag, String accountId) {
        super(bookIds, callBack, tag, oId);
        this.accountId = accountId;
    }

    @Override
    protected void execute() {
        requestVersions();
    }



    /********************** Sync Version Start *******************/

    private void requestVersions() {
        // A null or empty id list sends nothing and leaves both maps null.
        int cnt = bookIds == null ? 0 : bookIds.size();
        if (cnt == 0)
            return;

        StringBuilder idStr = new StringBuilder();
        // Both maps are rebuilt on each call, so entries from an earlier run cannot leak into this
        // one.
        bookRefs = new LinkedHashMap<String, BookRef>();
        idToBookId = new LinkedHashMap<Long, String>();
        for (int i = 0; i < cnt; i++) {
            long bId = bookIds.get(i);
            CloudBook book = new CloudBook(bId);
            // Books that fail to load are skipped entirely: they are left out of the query and out
            // of both maps.
            if (book.load()) {
                // Cloud ids are comma-joined, e.g. "a" and "b" give "a,b".
                if (idStr.length() > 0) {
                    idStr.append(",");
                }
                idStr.append(book.cloudBookId);

                BookRef bref = new BookRef();
                bref.version = String.valueOf(book.version);
                bref.bookId = book.bookId;
                bookRefs.put(book.cloudBookId, bref);
                idToBookId.put(bref.bookId, book.cloudBookId);
            }
        }
        String ids = idStr.toString();
        // If no book loaded, no request is made.
        if (Util.isEmpty(ids)) {
            return;
        }

        HttpChannel channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpTask task, int evt, Object data) {
                // Only event 6 is handled, and its data is treated as the raw response bytes.
                switch (evt) {
                    case 6:
                        onVersionResponse((byte[]) data);
                        break;
                }
            }
        });
        // The joined ids go in the bookids query parameter; the URL then passes through
        // URL.appendURLParam before the GET.
        String xurl = URL.URL_VERSION + "?bookids=" + ids;
        xurl = URL.appendURLParam(xurl);
        channel.get(xurl);
    }

    private void onVersionResponse(byte[] data) {
        // Nothing is processed unless onSyncDone() returns true.
        if (!onSyncDone()) {
            return;
        }
        /* Sync the Bookmarks and Blogs */
        try {
            // The body is DataCodec-decoded and read as UTF-8 JSON; any failure is only printed,
            // so nothing is uploaded.
            byte[] rawData = DataCodec.decode(data);
            processSyncResult(new String(rawData, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSyncDone(String o) {
    }

    /**
     * Returns a freshly loaded copy of the book holding only the entries still to upload, or null
     * when the reply's bookid is not one requested in this run.
     */
    private CloudBook parseBook(JSONObject job) {
        String bId = job.optString("bookid", "");

        JSONArray blogVers = job.optJSONArray("booknotesVerList");
        JSONArray markVers = job.optJSONArray("bookmarksVerList");
        JSONArray scNoteVers = job.optJSONArray("bookScaleNotesVerList");
        // A missing version array counts as zero server entries.
        int markCnt = markVers == null ? 0 : markVers.length();
        int blogCnt = blogVers == null ? 0 : blogVers.length();
        int scaleNoteCnt = scNoteVers == null ? 0 : scNoteVers.length();
        LinkedHashMap<String, Long> mkVerMap = null;
        LinkedHashMap<String, Long> boteVerMap = null;
        LinkedHashMap<String, Long> scaleNoteVerMap = null;
        ArrayList<String> mkTob = new ArrayList<String>();
        ArrayList<String> blogTob = new ArrayList<String>();
        ArrayList<String> slacleNoteTob = new ArrayList<String>();

        // A missing "bookid" defaults to "", which finds no BookRef, so the book is skipped.
        BookRef bref = bookRefs.get(bId);
        if (bref == null) {
            return null;
        }

        mkVerMap = new LinkedHashMap<String, Long>();
        boteVerMap = new LinkedHashMap<String, Long>();
        scaleNoteVerMap = new LinkedHashMap<String, Long>();

        // Each server entry is keyed by uniquecheck with marktime defaulting to 0; for duplicate
        // keys the later entry wins.
        for (int n = 0; n < markCnt; n++) {
            JSONObject bk = markVers.optJSONObject(n);
            mkVerMap.put(bk.optString("uniquecheck", ""),
                    bk.optLong("marktime", 0));
        }
        for (int n = 0; n < blogCnt; n++) {
            JSONObject bk = blogVers.optJSONObject(n);
            boteVerMap.put(bk.optString("uniquecheck", ""),
                    bk.optLong("marktime", 0));
        }
        for (int n = 0; n < scaleNoteCnt; n++) {
            JSONObject bk = scNoteVers.optJSONObject(n);
            scaleNoteVerMap.put(bk.optString("uniquecheck", ""),
                    bk.optLong("marktime", 0));
        }

        CloudBook aBook = new CloudBook(bref.bookId);
        aBook.load();

        // 从待同步计数器中获取
        ArrayList<String> changedNotes = PendingBookStore.getInstance().getPendingKeys(aBook.cloudBookId);
        int cnSize = changedNotes != null ? changedNotes.size() : 0;

        // 本地Blogs
        if (aBook.notes != null) {
            Iterator<Map.Entry<String, NoteVersion>> it = aBook.notes.entrySet()
                    .iterator();
            while (it.hasNext()) {
                Map.Entry<String, NoteVersion> entry = it.next();
                String uniqKey = entry.getKey();
                if (changedNotes != null)
                    changedNotes.remove(uniqKey);
                Long sVer = boteVerMap.get(uniqKey);
                long localVer = entry.getValue().markTime;
                // With a server marktime of 1000, a local 900 or 1000 is marked for removal,
                // because the server is not older. A local 1200 stays to be uploaded, and so does
                // a key the server lacks.
                if (sVer != null && sVer >= localVer) {
                    blogTob.add(uniqKey);
                }
            }
        }
        // 本地Marks
        if (aBook.marks != null) {
            Iterator<Map.Entry<String, NoteVersion>> it = aBook.marks
                    .entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, NoteVersion> entry = it.next();
                String uniqKey = entry.getKey();
                if (changedNotes != null)
                    changedNotes.remove(uniqKey);
                Long sVer = mkVerMap.get(uniqKey);
                long localVer = entry.getValue().markTime;
                if (sVer != null && sVer >= localVer) {
                    mkTob.add(uniqKey);
                }
            }
        }
        // 本地ScalceNotes
        if (aBook.scaleNotes != null) {
            Iterator<Map.Entry<String, NoteVersion>> it = aBook.scaleNotes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, NoteVersion> entry = it.next();
                String uniqKey = entry.getKey();
                if (changedNotes != null)
                    changedNotes.remove(uniqKey);
                Long sVer = scaleNoteVerMap.get(uniqKey);
                long localVer = entry.getValue().markTime;
                if (sVer != null && sVer >= localVer) {
                    slacleNoteTob.add(uniqKey);
                }
            }
        }

        // Removal runs after the iterations instead of inside them, because removing from the map
        // while its entrySet iterator is in use would throw ConcurrentModificationException.
        int markTboCnt = mkTob.size();
        int blogTboCnt = blogTob.size();
        int scaleNoteTolCnt = slacleNoteTob.size();
        // 移除服务端版本不低于本地的条目
        int n = 0;
        for (; n < markTboCnt; n++) {
            String uniq = mkTob.get(n);
            aBook.marks.remove(uniq);
        }
        for (n = 0; n < blogTboCnt; n++) {
            String uniq = blogTob.get(n);
            aBook.notes.remove(uniq);
        }
        for (n = 0; n < scaleNoteTolCnt; n++) {
            String uniq = slacleNoteTob.get(n);
            aBook.scaleNotes.remove(uniq);
        }
        // The returned book keeps only entries that are newer locally or unknown to the server.
        return aBook;
    }

    /**
     * Despite the parameter name, the text is parsed as JSON; only status "0" leads to an upload,
     * and any other status does nothing.
     */
    private void processSyncResult(String xmlString) {
        try {
            JSONObject json = new JSONObject(xmlString);
            String status = json.optString("status", "");
            JSONArray markArr = json.optJSONArray("res");
            if (status.equals("0")) {
                ArrayList<BackupData.BookItem> oS = null;
                int cnt = markArr == null ? 0 : markArr.length();
                // With an empty or missing res, pending records for all requested books are
                // cleared and a backup is still posted with oS left null.
                if (cnt <= 0) {
                    // 服务端未返回书籍版本信息
                    collectBookIds();
                } else {
                    ArrayList<CloudBook> booklist = new ArrayList<CloudBook>();
                    for (int i = 0; i < cnt; i++) {
                        JSONObject job = markArr.optJSONObject(i);
                        CloudBook book = parseBook(job);
                        if (book != null) {
                            booklist.add(book);
                        }
                        // This runs on every pass with the list built so far, so the uploaded
                        // result is the last call's, which covers every parsed book.
                        oS = buildSyncItems(booklist);
                    }
                }
                BackupData bkS = new BackupData();
                bkS.setBooks(oS);

                uploadBackup(bkS.getJSONObject().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the backup POST reply only after onSyncDone() passes; the body is read as UTF-8
     * JSON, and parse failures are ignored.
     */
    private void onBackupResponse(Object dataObj) {
        if (!onSyncDone()) {
            return;
        }
        byte[] data = (byte[]) dataObj;
        if (data != null && data.length > 0) {
            try {
                String res = new String(data, "UTF-8");
                JSONObject json = new JSONObject(res);
                String status = json.optString("status", "");
                json.optString("msg", "");
                status.equals("0");
            } catch (Exception e) {

            }
        }
    }

    // 从待同步记录中移除本次的书籍
    private String collectBookIds() {
        int cnt = bookIds == null ? 0 : bookIds.size();
        StringBuilder idStr = new StringBuilder();
        for (int i = 0; i < cnt; i++) {
            long bId = bookIds.get(i);
            SyncItemBuilder builder = new SyncItemBuilder(accountId);
            // A book that failed to load in requestVersions has no entry here, so key is null for
            // it.
            String key = idToBookId.get(bId);

            if (i < cnt - 1) {
                idStr.append(",");
            }
            // Each requested book's pending record is removed by its cloud id.
            PendingBookStore.getInstance().removeBook(key);
        }
        return idStr.toString();
    }

    /**
     * For each book, collects the NoteVersion ids of its remaining marks, notes and scale notes,
     * builds one backup item with SyncItemBuilder, and clears that book's pending record.
     */
    private ArrayList<BackupData.BookItem> buildSyncItems(ArrayList<CloudBook> booklist) {
        int booksSize = booklist == null ? 0 : booklist.size();
        ArrayList<BackupData.BookItem> oS = new ArrayList<BackupData.BookItem>();
        for (int j = 0; j < booksSize; j++) {
            CloudBook book = booklist.get(j);
            ArrayList<Long> blogVers = new ArrayList<Long>();
            ArrayList<Long> markVers = new ArrayList<Long>();
            ArrayList<Long> scaleNoteVers = new ArrayList<Long>();
            SyncItemBuilder builder = new SyncItemBuilder(accountId);

            if (book.marks != null) {
                Iterator<Map.Entry<String, NoteVersion>> it = book.marks.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<String, NoteVersion> entry = it.next();
                    markVers.add(entry.getValue().id);
                }
            }
            if (book.notes != null) {
                Iterator<Map.Entry<String, NoteVersion>> it = book.notes.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<String, NoteVersion> entry = it.next();
                    blogVers.add(entry.getValue().id);
                }
            }

            if (book.scaleNotes != null) {
                Iterator<Map.Entry<String, NoteVersion>> it = book.scaleNotes.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<String, NoteVersion> entry = it.next();
                    scaleNoteVers.add(entry.getValue().id);
                }
            }
            // Ids go in the order notes, marks, scale notes, followed by the local and cloud book
            // ids.
            oS.add(builder.build(blogVers, markVers, scaleNoteVers, book.bookId, book.cloudBookId));

            // The pending record is cleared as soon as the item is built, before the upload's
            // outcome is known.
            PendingBookStore.getInstance().removeBook(book.cloudBookId);
        }
        return oS;
    }


    /**
     *  @param backData 备份数据
     *
     *  POST待备份书籍书签
     */
    private void uploadBackup(String backData) {
        // The full payload is logged before the url and payload checks.
        LOG.I("Cloud", "BackUp:" + backData);

        // An empty url or payload aborts silently, with no request and no callback.
        if (Util.isEmpty(url))
            return;
        if (Util.isEmpty(backData))
            return;
        try {
            // The payload is encoded as UTF-8 bytes and then with DataCodec.encode, mirroring the
            // decode applied to the version reply.
            byte[] ba = DataCodec.encode(backData.getBytes("UTF-8"));
            HttpEventListener cbListener = new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpTask task, int evt, Object data) {
                    switch (evt) {
                        case 6:
                            onBackupResponse(data);
                            break;
                    }
                }
            };

            // The listener on BackupChannel is replaced before each post, so event 6 of this post
            // reaches onBackupResponse.
            BackupChannel.setListener(cbListener);
            BackupChannel.post(url, ba);

        } catch (Exception e) {

        }
    }


}
