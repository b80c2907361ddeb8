/*
 * Switches the torch of the first camera that reports a flash unit, using the camera2
 * CameraManager. getInstance builds one shared instance, and open and close both go through
 * setTorch.
 */
package com.zt.ztmaintenance.Utils;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The torch: the flash of the first camera that has one.
 */
public class FlashUtils {
    private static FlashUtils instance;
    private final CameraManager cameraManager;

    private FlashUtils(Context context) {
        // Using the application context keeps the singleton from holding on to an activity.
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    }

    public static synchronized FlashUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FlashUtils(context);
        }
        return instance;
    }

    public void open() {
        setTorch(true);
    }

    public void close() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // Boolean.TRUE.equals treats a missing characteristic as having no flash.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraManager.setTorchMode(id, on);
                    // The loop stops at the first camera with a flash, and when no camera has one,
                    // nothing happens.
                    return;
                }
            }
        } catch (CameraAccessException e) {
            // If camera access fails, the torch is left in whatever state it was in.
            e.printStackTrace();
        }
    }
}
