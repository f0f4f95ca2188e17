/*
 * Builds the JSON payloads and the signed request parameters for uploading usage data, which is
 * read from TaskDBAdapter: feature-flag words, reading history, upload records and per-key
 * reading-time records. Before serializing, the flag words are merged with live reader settings by
 * setting one bit per enabled feature in word 0. The two payload builders return "" when there is
 * nothing to send. Otherwise they wrap their object as a one-element array tagged with type 6, and
 * buildUploadParams packs that string with the user name, platform ID and push alias and signs the
 * map. isUploadSuccess and parseResponseData read the server's reply.
 */
package com.torbedor.iReader.task;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.DB.TaskDBAdapter;
import com.torbedor.iReader.account.AccountRequestSigner;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.thirdplatform.push.PushAliasProvider;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskUploader {
    public static final String KEY_FORMAT = "format";
    public static final String KEY_D1 = "d1";
    public static final String KEY_HISTORY = "history";
    public static final String KEY_BID = "bid";
    public static final String KEY_TIME = "time";
    public static final String KEY_RES_TYPE = "resType";

    /**
     * Feature IDs are 1-based bit positions: ID n sets bit n-1 of flag word 0. For example, night
     * mode (9) sets mask 1L << 8, which is 256.
     */
    public static final int FEATURE_1 = 1;
    public static final int FEATURE_2 = 2;
    public static final int FEATURE_3 = 3;
    public static final int FEATURE_4_PROTECT_EYES = 4;
    public static final int FEATURE_5 = 5;
    private static final int FEATURE_6_SLOT = 6;
    public static final int FEATURE_6 = 6;
    public static final int FEATURE_7 = 7;
    public static final int FEATURE_8 = 8;
    public static final int FEATURE_9_NIGHT_MODE = 9;
    public static final int FEATURE_10 = 10;
    public static final int FEATURE_11 = 11;
    public static final int FEATURE_12 = 12;
    public static final int FEATURE_13 = 13;
    public static final int FEATURE_14_APP_LOCK = 14;
    public static final int FEATURE_15_FULL_SCREEN_NEXT_PAGE = 15;
    public static final int FEATURE_16 = 16;
    public static final int FEATURE_17 = 17;
    public static final int FEATURE_18 = 18;
    public static final int FEATURE_19 = 19;
    public static final int FEATURE_20 = 20;
    public static final int FEATURE_21 = 21;
    public static final int FEATURE_22 = 22;
    public static final int FEATURE_23 = 23;
    public static final int FEATURE_24 = 24;
    private static final String KEY_PLATFORM_ID = "platformId";
    private static final String KEY_DATA = "data";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CODE = "code";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_USER_NAME = "user_name";
    private static final int APP_KEY_ID = 218240570;

    /**
     * Keys for the flag words. At most three words are written, and any words beyond the third are
     * dropped.
     */
    private static final String[] EVENT_KEYS = {"e1", "e2", "e3"};
    /**
     * Day limit cached from preferences, with -1 meaning not yet loaded. It is read once per
     * process, so later preference changes are not seen.
     */
    public static int cachedReadTimeUploadDays = -1;

    /**
     * 校验功能 ID, 返回其所在的标志位数组下标 (始终为 0)
     */
    public static int checkFeatureId(int featureId) throws IllegalArgumentException {
        // Accepts 1 to 23 inclusive. All of these map to word 0, since 23 bits fit in one long.
        if (featureId <= 0 || featureId > 23) {
            throw new IllegalArgumentException("Feature ID Error");
        }
        return 0;
    }

    /**
     * Writes the flag words as e1 to e3, and the history array under d1, into a child object. It
     * attaches that object under "history" only when some flag word is non-zero or the history is
     * non-empty, and returns whether it attached it.
     */
    private static boolean appendHistoryStats(String userName, JSONObject parent) throws Exception {
        JSONObject json = new JSONObject();
        long[] features = TaskDBAdapter.getInstance().getFeatureFlags();
        // Current settings are merged before serializing, so a setting that is on is reported even
        // when the stored word has that bit clear.
        applyConfigFeatureBits(features);
        boolean hasData = false;
        for (int i = 0; i < features.length && i < EVENT_KEYS.length; i++) {
            json.put(EVENT_KEYS[i], features[i]);
            if (!hasData && features[i] != 0) {
                hasData = true;
            }
        }
        JSONArray histories = TaskDBAdapter.getInstance().getHistory(userName);
        if (histories.length() > 0) {
            json.put(KEY_D1, histories);
        }
        if (hasData || histories.length() > 0) {
            parent.put(KEY_HISTORY, json);
            return true;
        }
        return false;
    }

    private static boolean appendReadTimeRecords(String userName, JSONObject parent) throws Exception {
        Map<String, List<ReadTimeRecord>> result = TaskDBAdapter.getInstance().getReadTimeRecords(userName);
        // An empty map adds nothing and reports false, so the caller can skip this part.
        if (result.size() == 0) {
            return false;
        }
        // Counts the keys actually written, starting from 1. With the default limit of 7, at most
        // seven keys with non-empty lists are added, and keys with empty lists do not count. Which
        // keys are taken first depends on the map's iteration order.
        int currentProcessed = 1;
        for (String key : result.keySet()) {
            JSONObject json;

            if (cachedReadTimeUploadDays == -1) {
                cachedReadTimeUploadDays = SPHelperTemp.getInstance().getInt("readTimeUploadDays", 7);
            }
            if (currentProcessed > cachedReadTimeUploadDays) {
                break;
            } else {
                List<ReadTimeRecord> monthList = result.get(key);
                if (monthList.size() > 0) {
                    json = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // If building a record fails partway, the records added so far are kept, and
                    // the partial array is still written below.
                    try {
                        for (ReadTimeRecord info : monthList) {
                            JSONObject temJson = new JSONObject();
                            temJson.put(KEY_BID, info.bookId);
                            temJson.put(KEY_FORMAT, info.format);
                            temJson.put(KEY_TIME, info.readTime);
                            // A null resType is sent as an empty string, so every record carries
                            // all four fields.
                            temJson.put(KEY_RES_TYPE, info.resType == null ? "" : info.resType);
                            jsonArray.put(temJson);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    json.put(KEY_D1, jsonArray);
                    parent.put(key, json);
                    currentProcessed++;
                }
            }
        }
        return true;
    }

    protected static Map<String, String> buildUploadParams(String userName, String data) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_DATA, data);
        params.put(KEY_USER_NAME, userName);
        params.put(KEY_PLATFORM_ID, "501656");
        params.put(KEY_ALIAS, PushAliasProvider.getAlias());
        // Signing runs last, after every field is already in the map.
        AccountRequestSigner.signParams(params);
        return params;
    }

    private static String wrapUploadPayload(JSONObject value) throws Exception {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        // The result has the form [{"type":6,"data":{...}}], which parseResponseData reads back.
        json.put(KEY_TYPE, 6);
        json.put(KEY_DATA, value);
        array.put(json);
        return array.toString();
    }

    public static String xorChars(String input) {
        StringBuilder bulider = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            // The cast to char keeps only the low 16 bits of the XOR. Applying this twice returns
            // the input, because XOR with the same value undoes itself.
            char cX = (char) (input.charAt(i) ^ 218240570);
            bulider.append(cX);
        }
        return bulider.toString();
    }

    public static JSONObject parseResponseData(String input) {
        try {
            // If the text is not an array, the first element is missing, or "data" is absent, the
            // result is null, either from optJSONObject or from the caught exception.
            return new JSONArray(input).optJSONObject(0).optJSONObject(KEY_DATA);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String xorIntString(int platformId) {
        String input = String.valueOf(platformId);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            // Same per-character XOR as xorChars, applied to the decimal digits of the integer.
            char sudokey = (char) (input.charAt(i) ^ 218240570);
            builder.append(sudokey);
        }
        return builder.toString();
    }

    public static int requireFeatureId(int featureId) throws IllegalArgumentException {
        // Same range check as checkFeatureId, but it returns the ID itself, which is then used as
        // the bit position.
        if (featureId <= 0 || featureId > 23) {
            throw new IllegalArgumentException("Feature ID Error");
        }
        return featureId;
    }

    /**
     * Returns "" when every flag word is 0 and there is no history and no upload record. Otherwise
     * it returns the wrapped itemJson, with the flag words and history under "history".
     */
    public static String buildFeatureUploadPayload(String userName, String uniqueKey) throws Exception {
        // Unlike appendHistoryStats, the flags and history always go into an object under
        // "history", next to the upload records under d1. Whether anything is sent is decided from
        // all three sources.
        JSONObject parent = new JSONObject();
        JSONObject itemJson = new JSONObject();
        long[] features = TaskDBAdapter.getInstance().getFeatureFlags();
        applyConfigFeatureBits(features);
        boolean hasData = false;
        for (int i = 0; i < features.length && i < EVENT_KEYS.length; i++) {
            parent.put(EVENT_KEYS[i], features[i]);
            if (!hasData && features[i] != 0) {
                hasData = true;
            }
        }
        JSONArray histories = TaskDBAdapter.getInstance().getHistory(userName);
        if (histories.length() > 0) {
            parent.put(KEY_D1, histories);
        }
        // uniqueKey only selects which upload records are fetched.
        JSONArray array = TaskDBAdapter.getInstance().getUploadRecords(userName, uniqueKey);
        itemJson.put(KEY_D1, array);
        itemJson.put(KEY_HISTORY, parent);
        if (hasData || histories.length() > 0 || array.length() > 0) {
            return wrapUploadPayload(itemJson);
        }
        return "";
    }

    public static String buildReadUploadPayload(String userName) throws Exception {
        JSONObject parent = new JSONObject();
        // Both appenders run and write into the same parent, so the result can hold "history" plus
        // one key per read-time group.
        boolean hasData = appendHistoryStats(userName, parent);
        boolean hasData2 = appendReadTimeRecords(userName, parent);
        if (hasData || hasData2) {
            return wrapUploadPayload(parent);
        }
        return "";
    }

    public static boolean isUploadSuccess(String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        // The code starts at -1, so a reply that fails to parse or lacks "code" counts as failure.
        // Only code 0 is success: {"code":0} gives true.
        int code = -1;
        try {
            code = new JSONObject(response).getInt(KEY_CODE);
        } catch (JSONException e) {
            LOG.E("LOG", "Task Upload Response JSON Error");
        }
        boolean success = (code == 0);
        if (!success) {
            LOG.I("LOG", "Task Upload Response Code:" + code);
        }
        return success;
    }

    private static void applyConfigFeatureBits(long[] features) {
        // A null or empty array is left untouched, which also guarantees that slot 0 exists below.
        if (features == null || features.length == 0) {
            return;
        }
        boolean isProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        boolean isFullScreenNextPage = ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;
        boolean isNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
        boolean isAppLock = ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock;

        // Each enabled setting validates its ID, builds a mask from it and ORs that mask into slot
        // 0. For example, with eye protection and app lock on and word 0 at 0, the word becomes 8
        // | 8192 = 8200.
        if (isProtectEyes) {
            int featureId = requireFeatureId(FEATURE_4_PROTECT_EYES);
            int slotIndex = checkFeatureId(FEATURE_4_PROTECT_EYES);
            long featureMask = 1L << (featureId - 1);
            if (slotIndex < features.length) {
                features[slotIndex] |= featureMask;
            }
        }
        if (isFullScreenNextPage) {
            int featureId = requireFeatureId(FEATURE_15_FULL_SCREEN_NEXT_PAGE);
            int slotIndex = checkFeatureId(FEATURE_15_FULL_SCREEN_NEXT_PAGE);
            long featureMask = 1L << (featureId - 1);
            if (slotIndex < features.length) {
                features[slotIndex] |= featureMask;
            }
        }
        if (isNightMode) {
            int featureId = requireFeatureId(FEATURE_9_NIGHT_MODE);
            int slotIndex = checkFeatureId(FEATURE_9_NIGHT_MODE);
            long featureMask = 1L << (featureId - 1);
            if (slotIndex < features.length) {
                features[slotIndex] |= featureMask;
            }
        }
        if (isAppLock) {
            int featureId = requireFeatureId(FEATURE_14_APP_LOCK);
            int slotIndex = checkFeatureId(FEATURE_14_APP_LOCK);
            long featureMask = 1L << (featureId - 1);
            if (slotIndex < features.length) {
                features[slotIndex] |= featureMask;
            }
        }
    }
}
