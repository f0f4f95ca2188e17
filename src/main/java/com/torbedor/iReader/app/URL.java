package com.torbedor.iReader.app;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.account.Account;

/**
 * The app's server addresses. The base is a setting: the string resource server_base_url, which the preference of the
 * same name overrides; every address below hangs off it.
 */
public class URL {

    public static final String URL_BASE_PHP = baseUrl();

    public static final String URL_VERSION = URL_BASE_PHP + "/cloud/backup/version";
    public static final String URL_CLOUD_BACKUP = URL_BASE_PHP + "/cloud/backup";
    public static final String URL_CLOUD_DELRESERVE = URL_BASE_PHP + "/cloud/reserve/delete";
    public static final String URL_GIFT_REWARDS_CONFIG = URL_BASE_PHP + "/read/gift/config";
    public static final String URL_WELFARE_DEFAULT = URL_BASE_PHP + "/welfare/index.html?page=welfare";
    public static final String URL_WELFARE_TAB_BUBBLE = URL_BASE_PHP + "/welfare/tab/bubble";
    public static final String URL_MINE_RECOMMEND = URL_BASE_PHP + "/user/setting/recommend";
    public static final String URL_READ_BOOK = URL_BASE_PHP + "/book/read";
    /** Callers append the book id. */
    public static final String URL_COVER_DOWNLOAD = URL_BASE_PHP + "/book/cover?bid=";
    public static final String URL_USER_INFO = URL_BASE_PHP + "/user/info.html";
    public static final String URL_PRIVACY_AGREEMENT = URL_BASE_PHP + "/fe3/zybook/other/statement/privacy_v3.html";
    public static final String URL_USE_PROTOCOL = URL_BASE_PHP + "/fe3/zybook/other/statement/agreement.html";

    private static String baseUrl() {
        Context context = IreaderApplication.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_base_url", context.getString(R.string.server_base_url));
    }

    /**
     * Adds the common parameters that the url does not carry yet: the user name (usr) and the channel (p2). The
     * result always has a query part, so callers may go on with '&'; a second call adds nothing.
     */
    public static String appendURLParam(String url) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        String[][] common = {
                {"usr", Account.getInstance().getName()},
                {"p2", IreaderApplication.getInstance().getString(R.string.channel_id)},
        };
        for (String[] param : common) {
            if (uri.getQueryParameter(param[0]) == null) {
                builder.appendQueryParameter(param[0], param[1]);
            }
        }
        return builder.build().toString();
    }
}
