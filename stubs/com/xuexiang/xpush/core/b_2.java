// Stand-in for XPush's IPushInitCallback: decides whether a push platform is initialised.
package com.xuexiang.xpush.core;

public interface b_2 {
    boolean a(int platformCode, String platformName);
}
