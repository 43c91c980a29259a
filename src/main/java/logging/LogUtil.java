/*
 * Writes a debug log line under tag, with value appended directly to msg.
 */
package logging;

import android.util.Log;

public class LogUtil {

    public static void log(String msg, String value, String tag) {
        Log.d(tag, msg + value);
    }
}
