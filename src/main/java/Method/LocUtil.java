package Method;

import android.content.Context;
import android.media.AudioManager;

/**
 * Volume of the music stream, which the live view plays on.
 */
public class LocUtil {

    public static int getMaxVolume(Context context) {
        return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getCurVolume(Context context) {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * No system volume panel is shown: the caller has its own slider.
     */
    public static void setCurVolume(Context context, int index) {
        getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
