// Stand-in for the KCstandardVideoPlayer video view (com.jkplayer, not served): keeps the URL and callback it is
// given; nothing plays and no callback fires.
package com.jkplayer.library;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class KCstandardVideoPlayer extends GSYVideoPlayer {
    private String url;
    private VideoAllCallBack callBack;

    public KCstandardVideoPlayer(Context context) {
        super(context);
    }

    public KCstandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        return true;
    }

    public boolean a(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    public void startPlayLogic() {
    }

    public void b() {
        startPlayLogic();
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }
}
