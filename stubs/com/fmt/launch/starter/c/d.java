// Stand-in for the fmt LaunchStarter Task: a startup task run on a background thread.
package com.fmt.launch.starter.c;

import android.content.Context;

import com.fmt.launch.starter.a_2;

public abstract class d {
    protected Context mContext = a_2.getContext();

    /** run */
    public abstract void a();
}
