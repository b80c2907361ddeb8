// Stand-in for Linphone mediastreamer's
// org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration: the cameras video
// calls can use. The stand-in captures no video, so it offers none.
package org.linphone.mediastream.video.capture.hwconf;

public class AndroidCameraConfiguration {
    public static Object[] retrieveCameras() {
        return new Object[0];
    }
}
