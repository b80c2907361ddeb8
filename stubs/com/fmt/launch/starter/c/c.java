// Stand-in for the fmt LaunchStarter MainTask: a startup task run on the main thread.
package com.fmt.launch.starter.c;

public abstract class c extends d {
}
