// Stand-in for Linphone mediastreamer's org.linphone.mediastream.video.display.GL2JNIView: the
// surface that shows the remote video in layouts. Nothing is drawn on it.
package org.linphone.mediastream.video.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GL2JNIView extends SurfaceView {
    public GL2JNIView(Context context) {
        super(context);
    }

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
