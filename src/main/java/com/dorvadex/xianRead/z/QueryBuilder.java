package com.dorvadex.xianRead.z;

import android.net.Uri;

import java.util.Map;

/** Builds the query part of a request from its parameters. */
public class QueryBuilder {

    /**
     * The parameters as "a=1&b=2" in the map's order, values URL-encoded, leaving out the one named skip (one the URL
     * carries already, e.g. "usr"; "" leaves out none).
     */
    public static String buildQuery(Map<String, String> params, String skip) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey().equals(skip)) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(param.getKey()).append('=').append(param.getValue() == null ? "" : Uri.encode(param.getValue()));
        }
        return query.toString();
    }
}
