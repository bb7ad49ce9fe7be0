/*
 * Fades a view to 40% opacity over 100 ms, then plays the animation once more in reverse to come
 * back to full opacity.
 */
package com.alsania.apputil;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class Utils {
    /** A short fade on the tapped button. */
    public static void clickAnimation(View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.4f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(AlphaAnimation.REVERSE);
        view.startAnimation(animation);
    }
}
