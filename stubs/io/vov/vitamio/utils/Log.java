/* Stand-in for the Vitamio player library's io.vov.vitamio.utils.Log: logging helper, here
 * delegating to android.util.Log. */
package io.vov.vitamio.utils;

public class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
