// Stand-in for GSYVideoPlayer's VideoAllCallBack under its obfuscated name (com.shuyu.gsyvideoplayer.a.d).
package com.shuyu.gsyvideoplayer.a;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public interface d extends VideoAllCallBack {
}
