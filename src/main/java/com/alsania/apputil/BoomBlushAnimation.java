/*
 * Scales a view up by 15% over 120 ms, then back to normal size over another 120 ms once the first
 * step ends.
 */
package com.alsania.apputil;

import android.view.View;

/** The grid tile's tap feedback: the tile swells and settles back. */
public class BoomBlushAnimation {
    public static void animate(View view) {
        view.animate().scaleX(1.15f).scaleY(1.15f).setDuration(120)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(120).start())
                .start();
    }
}
