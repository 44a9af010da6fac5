package ui_method;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default SharedPreferences. init() must run before getInt or
 * commitInt; each screen calls it in onCreate.
 */
public class PreferenceUtil {
	private static SharedPreferences mSharedPreferences;

	public static void init(Context context) {
		// The application context, so the preferences do not hold on to the calling screen.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
	}

	public static int getInt(String key, int defValue) {
		return mSharedPreferences.getInt(key, defValue);
	}

	/**
	 * commit() writes synchronously, so a screen started right after reads the new value.
	 */
	public static void commitInt(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}
}
