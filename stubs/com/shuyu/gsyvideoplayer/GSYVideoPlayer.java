// Stand-in for GSYVideoPlayer's player view (library not served; the real one needs ijkplayer's native code):
// an empty view; nothing plays.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GSYVideoPlayer extends FrameLayout {
    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** releaseAllVideos: nothing plays, so there is nothing to release. */
    public static void x() {
    }
}
