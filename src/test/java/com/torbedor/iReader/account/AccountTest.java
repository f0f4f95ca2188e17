/*
 * Uses the Account singleton to check signing in from JSON and logging out, with the callbacks and
 * status events each fires. It also checks the request signatures built from the account's token.
 * The singleton outlives each test, so the first test logs out before it starts. That makes the
 * visitor name the baseline for every expected switch.
 */
package com.torbedor.iReader.account;

import com.torbedor.app.account.api.IAccount;
import com.torbedor.app.account.api.IAccountStatusListener;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void signInSwitchesTheUserAndLogoutReturnsToTheVisitor() throws Exception {
        Account account = Account.getInstance();
        account.init();
        // Logging out first makes the current user the visitor, whatever state an earlier test
        // left behind.
        account.logout();
        String visitor = account.getName();
        assertFalse(PluginRely.isLoginSuccess());

        List<String> heard = new ArrayList<>();
        IAccountChangeCallback callback = new IAccountChangeCallback() {
            @Override
            public boolean onBeforeAccountChange(String oldUserName, String newUserName) {
                // Each callback records its stage with the old and new names, as "before old>new"
                // or "after old>new".
                return heard.add("before " + oldUserName + ">" + newUserName);
            }

            @Override
            public boolean onAfterAccountChange(String oldUserName, String newUserName) {
                return heard.add("after " + oldUserName + ">" + newUserName);
            }
        };
        account.addAccountChangeCallback(callback);
        // The callback is added twice, yet heard gets only one before and one after per change, so
        // the repeated add has no effect.
        account.addAccountChangeCallback(callback);
        IAccountStatusListener listener = event -> heard.add(event.name());
        account.addStatusListener(listener);

        // loadFromJson signs in. It fires before, then after, then the LOGIN status. It takes the
        // name, token, login method and bound platforms from the JSON.
        account.loadFromJson(new JSONObject("{\"uid\":\"42\",\"name\":\"reader42\",\"token\":\"tk42\",\"loginBy\":\"PHONE\","
                + "\"bindPlatforms\":[{\"platform\":\"wx\",\"platformID\":\"w42\"}]}"));
        assertTrue(PluginRely.isLoginSuccess());
        assertEquals("reader42", PluginRely.getUserName());
        assertEquals(IAccount.AccountLoginBy.PHONE, account.getLoginBy());
        assertEquals("w42", account.getBindPlatforms().get(0).getPlatformID());
        // init now returns the signed-in name instead of the visitor's.
        assertEquals("reader42", account.init());
        assertEquals(Arrays.asList("before " + visitor + ">reader42", "after " + visitor + ">reader42", "LOGIN"), heard);

        account.logout();
        // The listener is removed only after logout, so LOGOUT is still heard.
        account.removeStatusListener(listener);
        assertEquals(IAccount.AccountStatus.LOGOUT, account.getStatus());
        assertEquals(visitor, account.getName());
        assertEquals("", account.getToken());
        // Entries 3 to 5 come from the logout: before, after and LOGOUT, each with the names
        // swapped back.
        assertEquals(Arrays.asList("before reader42>" + visitor, "after reader42>" + visitor, "LOGOUT"), heard.subList(3, 6));
    }

    @Test
    public void signatureCoversEveryParameterTheUrlAndTheAccountKey() throws Exception {
        Account account = Account.getInstance();
        account.loadFromJson(new JSONObject().put("name", "reader9").put("token", "tk9"));

        Map<String, String> params = new HashMap<>();
        params.put("usr", "reader9");
        params.put("act", "update");
        // signParams adds a timestamp, then sorts the keys alphabetically and joins them as k=v
        // with &. It appends key= with the account token and stores the MD5 hex of that text as
        // sign. Here the order is act, timestamp, usr.
        AccountRequestSigner.signParams(params);
        assertEquals(md5("act=update&timestamp=" + params.get("timestamp") + "&usr=reader9&key=tk9"), params.get("sign"));

        Map<String, String> extra = new HashMap<>();
        // addSignParams takes its parameters from the URL's query, adds usr for the current
        // account, and signs them the same way.
        AccountParams.addSignParams("http://localhost/x?book=3", extra);
        assertEquals("reader9", extra.get("usr"));
        assertEquals(md5("book=3&timestamp=" + extra.get("timestamp") + "&usr=reader9&key=tk9"), extra.get("sign"));

        account.logout();
        Map<String, String> visitor = new HashMap<>();
        visitor.put("usr", account.getName());
        AccountRequestSigner.signParams(visitor);
        assertEquals(md5("timestamp=" + visitor.get("timestamp") + "&usr=" + account.getName() + "&key="), visitor.get("sign"));
    }

    /**
     * Lower-case hex MD5, padded to 32 digits so leading zero bytes are kept.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
