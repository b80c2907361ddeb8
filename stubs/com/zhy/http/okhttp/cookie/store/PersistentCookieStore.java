// Stand-in for okhttputils' PersistentCookieStore: keeps cookies per host in SharedPreferences.
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore {
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    public void add(HttpUrl url, List<Cookie> cookies) {
        // Cookies are merged by name alone, so a new cookie replaces a same-named one for this
        // host even with another domain or path. The library keys them by name and domain.
        Map<String, Cookie> byName = new LinkedHashMap<>();
        for (Cookie c : get(url)) {
            byName.put(c.name(), c);
        }
        for (Cookie c : cookies) {
            byName.put(c.name(), c);
        }
        StringBuilder sb = new StringBuilder();
        for (Cookie c : byName.values()) {
            sb.append(c).append('\n');
        }
        prefs.edit().putString(url.host(), sb.toString()).apply();
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (String line : prefs.getString(url.host(), "").split("\n")) {
            Cookie c = line.isEmpty() ? null : Cookie.parse(url, line);
            if (c != null && c.expiresAt() > System.currentTimeMillis() && c.matches(url)) {
                result.add(c);
            }
        }
        return result;
    }
}
