// Stand-in for the XPush facade (com.xuexiang.xpush.XPush): no vendor push platform is present,
// so registering hands out a registration id made here, and no message is ever delivered.
package com.xuexiang.xpush;

import android.app.Application;

import com.xuexiang.xpush.core.b_2;

public class a_2 {
    private static String token = "";

    /** debug */
    public static void a(boolean debug) {
    }

    /** init(Application, IPushInitCallback) */
    public static void a(Application application, b_2 callback) {
    }

    /** setIPushDispatcher */
    public static void a(com.xuexiang.xpush.core.a.a.a iPushDispatcher) {
    }

    /** register: the install keeps the registration id it was given first */
    public static void b() {
        if (token.isEmpty()) token = java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /** bindAlias */
    public static void b(String alias) {
    }

    /** getPushToken */
    public static String c() {
        return token;
    }

    /** addTags */
    public static void a(String[] tags) {
    }
}
