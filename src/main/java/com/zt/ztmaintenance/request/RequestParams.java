package com.zt.ztmaintenance.request;

import com.zt.ztmaintenance.Utils.SharePreUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Request headers and parameters. Every factory returns a new map, which the caller may fill.
 */
public class RequestParams {
    /** Prefix of the push alias: aliasPrefix + push channel + user phone. */
    public static final String aliasPrefix = "zt_";
    /** Names this client to the server (and to the archive web pages). */
    public static final String clientParam = "android";
    /** The role the app runs as: "weibao", "wuguan" or "jianguan" (set after login). */
    public static String roleTag = "weibao";

    /** Client and role headers, without the user's token (login sends its own credential). */
    public static Map<String, String> getCommonHeader2() {
        Map<String, String> headers = new HashMap<>();
        headers.put("clientParam", clientParam);
        headers.put("roleTag", roleTag);
        return headers;
    }

    /** Client and role headers with the user's token from login. */
    public static Map<String, String> getCommonHeaderOfParam() {
        Map<String, String> headers = getCommonHeader2();
        headers.put("Authorization", "Bearer " + SharePreUtils.getToken());
        return headers;
    }

    /** Headers for the SiteWhere REST API: its own token. */
    public static Map<String, String> sitewhereParams() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + SharePreUtils.getSWToken());
        return headers;
    }

    /** An empty parameter map. */
    public static Map<String, Object> params() {
        return new HashMap<>();
    }

    /** Paging parameters: page and limit. */
    public static Map<String, Object> getPageParams(int page, int limit) {
        Map<String, Object> params = params();
        params.put("page", page);
        params.put("limit", limit);
        return params;
    }

    /** Paging parameters plus the field selection "fileds" (see DeviceUtils.toHexString). */
    public static Map<String, Object> getPageParams(int page, int limit, String fields) {
        Map<String, Object> params = getPageParams(page, limit);
        params.put("fileds", fields);
        return params;
    }
}
