package com.torbedor.iReader.account;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters with the account's key (its token): adds "timestamp" (seconds) and "sign", the MD5 in hex
 * of the parameters sorted by name as "name=value&" followed by "key=" and the key.
 */
public class AccountRequestSigner {

    private static volatile String sKey;

    public static void signParams(Map<String, String> params) {
        if (sKey == null) {
            updateSign();
        }
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            text.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        text.append("key=").append(sKey);
        params.put("sign", md5(text.toString()));
    }

    /**
     * Takes the key from the account again; the account calls it on each switch of user.
     */
    public static void updateSign() {
        sKey = Account.getInstance().getToken();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
