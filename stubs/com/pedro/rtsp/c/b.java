// Stand-in for pedro rtsp's ConnectCheckerRtsp (not served; obfuscated com.pedro.rtsp.c.b): the stream's connection events.
package com.pedro.rtsp.c;

public interface b {
    /** onConnectionSuccessRtsp */
    void a();

    /** onConnectionFailedRtsp */
    void a(String reason);

    /** onDisconnectRtsp */
    void b();

    /** onAuthErrorRtsp */
    void c();

    /** onAuthSuccessRtsp */
    void d();
}
