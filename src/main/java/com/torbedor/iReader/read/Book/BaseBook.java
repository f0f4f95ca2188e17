package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.TtsNew.utils.MsgLiveData;
import com.torbedor.iReader.threadpool.BackgroundExecutor;
import com.torbedor.iReader.tools.FILE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * An open book: its properties, its core, and its chapter list (catalogue). The catalogue is kept in the chapter
 * folder once the server has given it; until then it is fetched, and the message channel hears 1 when it is there or
 * 3 with the reason when it could not be had.
 */
public class BaseBook {

    public static final int MSG_CATALOG_READY = 1;
    public static final int MSG_CATALOG_FAILED = 3;

    private final Book_Property mProperty;
    private final core mCore = new core();

    public BaseBook(Book_Property property) {
        mProperty = property;
    }

    public Book_Property getBookProperty() {
        return mProperty;
    }

    public core getCore() {
        return mCore;
    }

    private String catalogPath() {
        return PATH.getChapDir() + mProperty.getBookId() + ".catalog";
    }

    /**
     * The kept chapter list; null when there is none yet (or refresh asks for a new one), and then it is fetched and
     * the channel told.
     */
    public ArrayList<ChapterItem> getChapterList(boolean refresh, final MsgLiveData<ArrayList<ChapterItem>> channel) {
        if (!refresh && FILE.isExist(catalogPath())) {
            try {
                JSONArray chapters = new JSONArray(FILE.read(catalogPath()));
                ArrayList<ChapterItem> list = new ArrayList<>();
                for (int i = 0; i < chapters.length(); i++) {
                    JSONObject chapter = chapters.getJSONObject(i);
                    list.add(new ChapterItem(chapter.getInt("id"), chapter.getString("name")));
                }
                return list;
            } catch (JSONException e) {
                FILE.delete(catalogPath());
            }
        }
        BackgroundExecutor.execute(() -> {
            try {
                String url = URL.appendURLParam(URL.URL_BASE_PHP + "/book/catalog?bid=" + mProperty.getBookId());
                HttpURLConnection connection = (HttpURLConnection) new java.net.URL(url).openConnection();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                JSONObject answer = new JSONObject(out.toString("UTF-8"));
                if (answer.optInt("code", -1) != 0) {
                    channel.postValue(new MsgLiveData.MsgData<>(MSG_CATALOG_FAILED, answer.optString("msg")));
                    return;
                }
                JSONArray chapters = answer.getJSONObject("body").getJSONArray("chapters");
                FILE.writeFile(chapters.toString().getBytes(StandardCharsets.UTF_8), catalogPath());
                channel.postValue(new MsgLiveData.MsgData<>(MSG_CATALOG_READY, null));
            } catch (Exception e) {
                channel.postValue(new MsgLiveData.MsgData<>(MSG_CATALOG_FAILED, String.valueOf(e.getMessage())));
            }
        });
        return null;
    }
}
