package Method;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * Reads and sets the system screen brightness through Settings.System. The mode the system had
 * before setMode() changed it is kept, so getSystemBrightMode() still returns it and setting it
 * again restores the system's own mode.
 */
public class ScreenBrightnessTool {
    /** 系统原来的亮度模式; -1 while this tool has not changed it. */
    private static int savedMode = -1;
    private ContentResolver mResolver;

    private ScreenBrightnessTool(Context context) {
        mResolver = context.getContentResolver();
    }

    public static ScreenBrightnessTool Builder(Context context) {
        return new ScreenBrightnessTool(context);
    }

    /**
     * SCREEN_BRIGHTNESS_MODE_MANUAL (0) or SCREEN_BRIGHTNESS_MODE_AUTOMATIC (1).
     */
    public int getSystemBrightMode() {
        if (savedMode != -1)
            return savedMode;
        return Settings.System.getInt(mResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public void setMode(int mode) {
        int systemMode = getSystemBrightMode();
        savedMode = (mode == systemMode) ? -1 : systemMode;
        Settings.System.putInt(mResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    /**
     * 0 to 255; 255 when the system has no value.
     */
    public int getSystemBrightness() {
        return Settings.System.getInt(mResolver,
                Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
