// Stand-in for KeepLive's KeepLiveService callback: a() onWorking, b() onStop.
package com.xuexiang.keeplive.config;

public interface b {
    void a();

    void b();
}
