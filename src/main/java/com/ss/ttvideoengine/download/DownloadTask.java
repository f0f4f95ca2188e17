/*
 * Holds the persistent state of one download task: identity, sizes, media keys, progress maps and
 * a state code. toMap/toJson write the task under fixed JSON keys, and restoreFromJson reads the
 * same keys back. cancel removes cached data on TaskExecutor and then posts to a Handler on
 * TTHelper's looper, which moves the state and calls the listener. postError and the finished
 * message take that same Handler path. setState forwards every real change to the listener's
 * manager, and reset() must run before restoreFromJson because it creates the progress maps that
 * restore fills.
 */
package com.ss.ttvideoengine.download;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.ttvideoengine.CacheManager;
import com.ss.ttvideoengine.utils.DownloadError;
import com.ss.ttvideoengine.utils.EngineLog;
import com.ss.ttvideoengine.utils.TTHelper;
import com.ss.ttvideoengine.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadTask {
    private static final String TAG = "TTVideoEngine.DownloadTask";

    /**
     * Codes handled only by the Handler built in initHandler; cancel and postError send the first
     * two.
     */
    public static final int MSG_TASK_CANCELED = 111;
    public static final int MSG_SET_ERROR = 112;
    public static final int MSG_TASK_FINISHED = 113;

    protected boolean isPrepared;
    protected String description = null;
    protected long taskId = -1;
    protected String taskType = "base_task";
    protected long resourceSize = 0;
    protected long contentSize = 0;
    /**
     * Changed through setState so the manager is notified; reset() and restoreFromJson assign it
     * directly and notify nobody.
     */
    private int state = STATE_IDLE;
    protected DownloadError error = null;               // 错误
    protected String filePath = null;
    protected ArrayList<String> mediaKeys = null;
    protected HashMap<String, List<String>> useUrls = null;          // 当前正在使用的URL
    protected boolean finished = false;                 // 下载结束
    protected boolean canceled = false;                 // 废弃
    protected String videoId = null;
    protected String authToken = null;
    protected DownloadListener listener = null;         // 回调
    protected long startTime = 0;
    protected long expectedSize = 0;
    /**
     * Filled from the JSON object "bytes_rec_map" and written back to it by toMap.
     */
    protected HashMap<String, Long> bytesReceivedMap = null;         // 下载的进度
    protected HashMap<String, Long> bytesExpectedMap = null;         // 当前任务下载的总大小
    protected Handler handler = null;
    protected EncryptVersion encryptVersion = EncryptVersion.NONE;
    protected String customDir = null;
    protected MediaType mediaType = MediaType.Unknown;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_DOWNLOADING = 3;
    public static final int STATE_CANCELING = 4;
    public static final int STATE_FAILED = 5;

    /**
     * The int version is stored as "encrypt_version"; on restore any value other than 1 maps back
     * to NONE.
     */
    public enum EncryptVersion {
        NONE(0),
        MDL_VERSION_1(1);

        private int version;

        EncryptVersion(int version) {
            this.version = version;
        }

        int getVersion() {
            return this.version;
        }
    }

    public enum MediaType {
        Unknown,
        M3u8,
        Other
    }

    /**
     * The put helpers let toMap skip empty values: putString drops null or empty strings, and
     * putList/putMap drop null or empty collections, so those keys are absent from the JSON.
     */
    public static void putInt(Map map, String key, int value) {
        map.put(key, value);
    }

    public static void putString(Map map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    public static void putLong(Map map, String key, long value) {
        map.put(key, value);
    }

    public static void putList(Map map, String key, ArrayList value) {
        if (value != null && !value.isEmpty()) {
            map.put(key, value);
        }
    }

    public static void putBoolean(Map map, String key, boolean value) {
        map.put(key, value);
    }


    public static void putMap(Map map, String key, Map value) {
        if (value != null && !value.isEmpty()) {
            map.put(key, value);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Returns false for a null error and for the five codes listed below. Any other code counts as
     * recoverable, so MSG_SET_ERROR leaves the state as it was. For example, code -9995 sends the
     * task to STATE_FAILED.
     */
    boolean isRecoverableError(DownloadError error) {
        if (error == null) {
            return false;
        }

        boolean recoverableError = true;
        // 下面的错误码，需要直接置成failed
        if (error.code == -9995 || error.code == -9948
                || error.code == -9949 || error.code == -9947
                || error.code == -9946) {
            recoverableError = false;
        }
        return recoverableError;
    }

    /**
     * Missing keys fall back to org.json defaults: 0 for numbers, false for flags and "" for
     * strings. A restored filePath or description is therefore "" rather than null, and state 0
     * means STATE_IDLE.
     */
    void restoreFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        taskId = jsonObject.optLong("id");
        description = jsonObject.optString("des");
        resourceSize = jsonObject.optLong("res_size");
        // expectedSize is not stored in the JSON; it always mirrors res_size on restore.
        expectedSize = resourceSize;
        contentSize = jsonObject.optLong("content_size");
        state = jsonObject.optInt("state");
        error = TTHelper.parseDownloadError(jsonObject.optJSONObject("error"));
        filePath = jsonObject.optString("file_path");
        customDir = jsonObject.optString("custom_dir");
        JSONArray jsonArray = jsonObject.optJSONArray("media_keys");
        // mediaKeys is never null after restore; a missing or empty array gives an empty list, and
        // empty entries are dropped.
        if (jsonArray != null && jsonArray.length() > 0) {
            mediaKeys = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String key = jsonArray.optString(i);
                if (!TextUtils.isEmpty(key)) {
                    mediaKeys.add(key);
                }
            }
        } else {
            mediaKeys = new ArrayList<>();
        }
        finished = jsonObject.optBoolean("finish");
        canceled = jsonObject.optBoolean("cancel");
        taskType = jsonObject.optString("task_type");
        videoId = jsonObject.optString("vid");
        authToken = jsonObject.optString("auth_token");
        if (jsonObject.optInt("encrypt_version", 0) == EncryptVersion.MDL_VERSION_1.getVersion()) {
            encryptVersion = EncryptVersion.MDL_VERSION_1;
        } else {
            encryptVersion = EncryptVersion.NONE;
        }

        // Entries are merged into the existing maps, overwriting equal keys, so bytesReceivedMap
        // and bytesExpectedMap must already be non-null (reset() creates them).
        JSONObject bytesRecMap = jsonObject.optJSONObject("bytes_rec_map");
        if (bytesRecMap != null && bytesRecMap.length() > 0) {
            Iterator<String> iterator = bytesRecMap.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                bytesReceivedMap.put(key, bytesRecMap.optLong(key));
            }
        }
        JSONObject bytesExpectMap = jsonObject.optJSONObject("bytes_expect_map");
        if (bytesExpectMap != null && bytesExpectMap.length() > 0) {
            Iterator<String> iterator = bytesExpectMap.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                bytesExpectedMap.put(key, bytesExpectMap.optLong(key));
            }
        }

    }

    /**
     * Clears the error first, so the listener receives STATE_FAILED together with a null error.
     */
    void onFailed() {
        error = null;
        setState(STATE_FAILED);
        if (listener != null) {
            listener.onStatusChanged(this, null);
        }
    }


    @Nullable
    public String getFilePath() {
        return filePath;
    }

    public long getResourceSize() {
        return resourceSize;
    }

    public long getContentSize() {
        return contentSize;
    }

    public DownloadError getError() {
        return error;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    /**
     * Built once and reused; messages run on TTHelper.getLooper(), so listener callbacks from
     * cancel, postError and finish all arrive on that looper's thread.
     */
    protected void initHandler() {
        if (handler != null) {
            return;
        }
        final DownloadTask self = this;
        handler = new Handler(TTHelper.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                if (self == null) {
                    return;
                }
                super.handleMessage(msg);
                // A finished cancel returns to STATE_IDLE and reports through onFinished, not
                // onStatusChanged.
                if (msg.what == MSG_TASK_CANCELED) {
                    self.setState(STATE_IDLE);
                    if (self.listener != null) {
                        self.listener.onFinished(self);
                    }
                } else if (msg.what == MSG_SET_ERROR) {
                    DownloadError downloadError = (DownloadError)msg.obj;
                    self.error = downloadError;
                    // A recoverable error keeps the current state, but the listener is still told
                    // about the error.
                    if (!isRecoverableError(self.error)) {
                        self.setState(STATE_FAILED);
                    }
                    if (self.listener != null) {
                        self.listener.onStatusChanged(self, self.error);
                    }
                } else if (msg.what == MSG_TASK_FINISHED) {
                    // Success clears any earlier error and sets finished before the move to idle,
                    // so the manager sees finished == true when it is notified.
                    self.error = null;
                    self.finished = true;
                    self.setState(STATE_IDLE);
                    if (self.listener != null) {
                        self.listener.onStatusChanged(self, null);
                    }
                }
            }
        };
    }

    // 获取任务的Json表示
    JSONObject toJson() {
        // JSONObject(Map) also converts the nested maps and lists that toMap puts in.
        Map map = toMap();
        return new JSONObject(map);
    }

    /**
     * The base task has no URL; null is what callers get unless a subclass returns one.
     */
    public String getDownloadUrl() {
        return null;
    }

    public void cancel() {
        EngineLog.d(TAG, "[downloader] did call invalidateAndCancel, key = " + (mediaKeys != null ? mediaKeys.toString() : null));
        // Only the first call does any work; reset() does not clear canceled, so a reset task
        // still ignores cancel.
        if (canceled) {
            EngineLog.d(TAG, "[downloader] task did canceled, self.taskIdentifier = " + taskId);
            return;
        }
        canceled = true;
        finished = false;
        setState(STATE_CANCELING);
        // The Handler must exist before the background runnable tries to post MSG_TASK_CANCELED.
        initHandler();
        // The runnable keeps this list object even if reset() later swaps in a new one.
        final ArrayList<String> keys = mediaKeys;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (keys != null && keys.size() > 0) {
                    for (int i = 0; i < keys.size(); i++) {
                        String key = keys.get(i);
                        // Each key has both its cached data and its cache info removed.
                        CacheManager.getInstance().removeCache(key);
                        CacheManager.getInstance().removeCacheInfo(key);
                    }
                }
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, MSG_TASK_CANCELED));
                }
            }
        });
    }

    /**
     * Uses the same keys that restoreFromJson reads; "use_urls" is written here but
     * restoreFromJson does not read it.
     */
    Map toMap() {
        Map map = new HashMap();
        putLong(map, "id", taskId);
        putString(map, "des", description);
        putLong(map, "res_size", resourceSize);
        putLong(map, "content_size", contentSize);
        putInt(map, "state", state);
        // The "error" key is present only while an error is held, so a restore without it sets
        // error from a null object.
        if (error != null) {
            putMap(map, "error", error.toMap());
        }
        putString(map, "file_path", filePath);
        putList(map, "media_keys", mediaKeys);
        putMap(map, "use_urls", useUrls);
        putBoolean(map, "finish", finished);
        putBoolean(map, "cancel", canceled);
        putString(map, "task_type", taskType);
        putString(map, "vid", videoId);
        putString(map, "auth_token", authToken);
        putMap(map, "bytes_rec_map", bytesReceivedMap);
        putMap(map, "bytes_expect_map", bytesExpectedMap);
        putInt(map, "encrypt_version", encryptVersion.getVersion());
        if (!TextUtils.isEmpty(customDir)) {
            putString(map, "custom_dir", customDir);
        }

        return map;
    }

    /**
     * Set once: after a non-empty value is stored, later calls are ignored. A task restored with
     * custom_dir "/a" keeps "/a" after setCustomDir("/b"). A restore without the key leaves "", so
     * a later call still takes effect.
     */
    public void setCustomDir(String customDir) {
        if (!TextUtils.isEmpty(this.customDir)) {
            return;
        }
        this.customDir = customDir;
    }

    /**
     * Delivery is asynchronous; error and state change only when the Handler runs MSG_SET_ERROR.
     */
    void postError(DownloadError error) {
        initHandler();
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, MSG_SET_ERROR, error));
        }
    }

    /**
     * Clears the outcome and stamps startTime but leaves the state alone; start() is what moves to
     * STATE_DOWNLOADING.
     */
    public void restart() {
        initHandler();
        error = null;
        finished = false;
        startTime = System.currentTimeMillis();
    }

    public void setState(int state) {
        // Setting the same state again is a no-op, so the manager gets no duplicate notifications.
        if (state == this.state) {
            return;
        }
        this.state = state;
        EngineLog.d(TAG, "[downloader] state did changed. state = " + state + " key = " + (mediaKeys != null ? mediaKeys.toString() : null));
        // The manager is notified only when both the listener and its manager are non-null.
        if (listener != null && listener.getManager() != null) {
            EngineLog.d(TAG, "[downloader] state did changed. and notify downloader state = " + state);
            listener.getManager().notifyStateChanged(listener, this, state);
        }
    }

    @Nullable
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void start() {
        setState(STATE_DOWNLOADING);
    }

    /**
     * Creates fresh collections and leaves description, canceled, authToken, encryptVersion,
     * customDir, listener and handler untouched.
     */
    void reset() {
        taskId = -1;
        taskType = "base_task";
        resourceSize = 0;
        contentSize = 0;
        state = STATE_IDLE;
        error = null;
        filePath = null;
        mediaKeys = new ArrayList<>();
        useUrls = null;
        finished = false;
        videoId = null;
        startTime = 0;
        bytesReceivedMap = new HashMap<>();
        bytesExpectedMap = new HashMap<>();
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString() + "   id = " + taskId + ", state = " + state + ",  videoId " + videoId;
    }
}
