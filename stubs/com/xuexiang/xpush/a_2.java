// Stand-in for the XPush facade (com.xuexiang.xpush.XPush): no vendor push platform is present,
// so registering delivers nothing and the push token stays empty.
package com.xuexiang.xpush;

import android.app.Application;

import com.xuexiang.xpush.core.b_2;

public class a_2 {
    private static String token = "";
    private static com.xuexiang.xpush.core.a.a.a dispatcher;

    /** debug */
    public static void a(boolean debug) {
    }

    /** init(Application, IPushInitCallback) */
    public static void a(Application application, b_2 callback) {
    }

    /** setIPushDispatcher */
    public static void a(com.xuexiang.xpush.core.a.a.a iPushDispatcher) {
        dispatcher = iPushDispatcher;
    }

    public static com.xuexiang.xpush.core.a.a.a getIPushDispatcher() {
        return dispatcher;
    }

    /** register */
    public static void b() {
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
