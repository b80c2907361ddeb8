/*
 * Ties the camera to the life of the drawing surface. When the surface appears, it opens the
 * camera with CameraHelper's current id on it and starts the preview; when the surface goes, it
 * releases CameraHelper.
 */
package com.zt.ztlibrary.View.cameraView;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** A preview surface that opens the current camera while it exists. */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public CameraSurfaceView(Context context) {
        super(context);
        // Without this registration none of the three callbacks below would run.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraHelper.instance.openCamera(CameraHelper.instance.getCurrentCameraId(), holder);
        CameraHelper.instance.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraHelper.instance.release();
    }
}
