// Stand-in for GSYVideoPlayer's VideoAllCallBack (library not served): the player's events, under the
// obfuscated letters the app implements (d onPrepared ... r onPlayError). The stand-in players never play,
// so nothing calls them.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    /** onPrepared */
    void d(String url, Object... objects);

    /** onClickStartIcon */
    void e(String url, Object... objects);

    /** onClickStartError */
    void f(String url, Object... objects);

    /** onClickStop */
    void g(String url, Object... objects);

    /** onClickStopFullscreen */
    void h(String url, Object... objects);

    /** onClickResume */
    void i(String url, Object... objects);

    /** onClickResumeFullscreen */
    void j(String url, Object... objects);

    /** onClickSeekbar */
    void k(String url, Object... objects);

    /** onClickSeekbarFullscreen */
    void l(String url, Object... objects);

    /** onAutoComplete */
    void m(String url, Object... objects);

    /** onQuitSmallWidget */
    void n(String url, Object... objects);

    /** onTouchScreenSeekVolume */
    void o(String url, Object... objects);

    /** onTouchScreenSeekPosition */
    void p(String url, Object... objects);

    /** onTouchScreenSeekLight */
    void q(String url, Object... objects);

    /** onPlayError */
    void r(String url, Object... objects);
}
