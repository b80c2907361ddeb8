// Stand-in for Linphone mediastreamer's org.linphone.mediastream.Log: writes to android.util.Log.
package org.linphone.mediastream;

import java.util.Arrays;

public class Log {
    public static void e(Object... objects) {
        android.util.Log.e("Linphone", Arrays.toString(objects));
    }
}
