// Stand-in for Linphone mediastreamer's
// org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration: the cameras video
// calls can use, one a camera the phone reports (the stand-in captures no video from them).
package org.linphone.mediastream.video.capture.hwconf;

public class AndroidCameraConfiguration {
    public static Object[] retrieveCameras() {
        return new Object[android.hardware.Camera.getNumberOfCameras()];
    }
}
