// Stand-in for pedro encoder's CameraHelper (not served): which camera to preview.
package com.pedro.encoder.input.video;

public class CameraHelper {
    public enum Facing { FRONT }
}
