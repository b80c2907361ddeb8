/*
 * Keeps one android.hardware.Camera in a process-wide singleton. openCamera releases any open
 * camera, then opens the requested id and attaches the preview surface; release stops the preview
 * and frees the camera. Failures while opening are only printed, and the other camera calls check
 * for null, so after a failed open they do nothing.
 */
package com.zt.ztlibrary.View.cameraView;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Opens one camera at a time and runs its preview on a SurfaceHolder. */
@SuppressWarnings("deprecation")
public class CameraHelper {
    public static final CameraHelper instance = new CameraHelper();

    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    private CameraHelper() {
    }

    /** Opens camera id (0 back, 1 front), closing the one open before, and previews on holder. */
    public void openCamera(int id, SurfaceHolder holder) {
        release();
        try {
            camera = Camera.open(id);
            // Recorded only after open succeeds; if setPreviewDisplay then fails, the camera stays
            // open under this id.
            cameraId = id;
            camera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public int getCurrentCameraId() {
        return cameraId;
    }

    /** The rotation the preview needs for the activity's current orientation. */
    public int getDisplayOrientation(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation gives 0 to 3 quarter turns, so this is 0, 90, 180 or 270.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        // Front previews are mirrored, so their sum is inverted. A back camera mounted at 90 on a
        // display rotated 90 needs 0, and a front camera at 270 with no rotation needs 90.
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        if (camera != null) {
            camera.setDisplayOrientation(result);
        }
        return result;
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (camera != null) {
            camera.takePicture(shutter, raw, jpeg);
        }
    }

    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Nulling lets a later openCamera or release skip the camera already freed.
            camera = null;
        }
    }
}
