// Stand-in for pedro rtplibrary's RtspCamera1 (not served; obfuscated com.pedro.rtplibrary.b.a): no camera and
// no stream; it accepts the calls, keeps the URL, and never calls the connection checker back.
package com.pedro.rtplibrary.b;

import android.view.SurfaceView;

import com.pedro.encoder.input.video.CameraHelper;

public class a {
    private final com.pedro.rtsp.c.b connectChecker;
    private String url;

    public a(SurfaceView surfaceView, com.pedro.rtsp.c.b connectChecker) {
        this.connectChecker = connectChecker;
    }

    /** prepareVideo and prepareAudio: nothing to set up here. */
    public boolean a() {
        return true;
    }

    /** startPreview */
    public void a(CameraHelper.Facing facing) {
    }

    /** startStream */
    public void b(String url) {
        this.url = url;
    }

    /** stopStream */
    public void d() {
        url = null;
    }

    /** stopPreview */
    public void b() {
    }
}
