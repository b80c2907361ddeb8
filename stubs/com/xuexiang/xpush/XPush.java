// Stand-in for the XPush facade under its real name; the same class as a_2.
package com.xuexiang.xpush;

public class XPush extends a_2 {
}
