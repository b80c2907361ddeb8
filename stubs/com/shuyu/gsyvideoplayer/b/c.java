// Stand-in for GSYVideoPlayer's VideoOptionModel under its obfuscated name (com.shuyu.gsyvideoplayer.b.c).
package com.shuyu.gsyvideoplayer.b;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

public class c extends VideoOptionModel {
    public c(int category, String name, int value) {
        super(category, name, value);
    }

    public c(int category, String name, String value) {
        super(category, name, value);
    }
}
