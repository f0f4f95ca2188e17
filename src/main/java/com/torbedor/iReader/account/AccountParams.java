package com.torbedor.iReader.account;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts the account's parameters into a request's parameters: the user name ("usr", unless given) and the signature
 * (AccountRequestSigner) over the url's own query parameters together with these.
 */
public class AccountParams {

    public static void addSignParams(String url, Map<String, String> params) {
        if (!params.containsKey("usr")) {
            params.put("usr", Account.getInstance().getName());
        }
        Map<String, String> signed = new HashMap<>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            signed.put(name, uri.getQueryParameter(name));
        }
        signed.putAll(params);
        AccountRequestSigner.signParams(signed);
        params.put("timestamp", signed.get("timestamp"));
        params.put("sign", signed.get("sign"));
    }
}
