// Stand-in for GSYVideoPlayer's GSYVideoManager (library not served): keeps the player options; nothing plays.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private List<VideoOptionModel> options = new ArrayList<>();

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public void setOptionModelList(List<? extends VideoOptionModel> options) {
        // The options are only stored. The library passes them to its player when it prepares a
        // video.
        this.options = new ArrayList<>(options);
    }

    public void a(List<? extends VideoOptionModel> options) {
        setOptionModelList(options);
    }
}
