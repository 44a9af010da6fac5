package Method;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Makes a view blink (the red recording dot) until stopped.
 */
public class Shinning {

    public static void startFlick(View view) {
        Animation flick = new AlphaAnimation(1, 0);
        flick.setDuration(500);
        flick.setRepeatCount(Animation.INFINITE);
        flick.setRepeatMode(Animation.REVERSE);
        view.startAnimation(flick);
    }

    /**
     * Harmless on a view that is not blinking.
     */
    public static void stopFlick(View view) {
        view.clearAnimation();
    }
}
