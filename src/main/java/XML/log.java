package XML;

import android.util.Log;

/**
 * 调试日志. Every call goes to android.util.Log at debug level and never throws: a null tag or
 * message is logged as "null".
 */
public class log {
	private static final String TAG = "wxw";

	public static void log_str(String msg) {
		log_str(TAG, msg);
	}

	public static void log_str(String tag, String msg) {
		try {
			Log.d(String.valueOf(tag), String.valueOf(msg));
		} catch (Exception e) {
		}
	}

	public static void log_int(int i) {
		log_str(TAG, Integer.toString(i));
	}

	public static void log_int(String tag, int i) {
		log_str(tag, Integer.toString(i));
	}

	public static void log_long(String tag, long l) {
		log_str(tag, Long.toString(l));
	}
}
