/*
 * Drives the app under Robolectric with native graphics. The stub rule runs first, then the
 * activity is built through its whole start-up and the main looper is drained. Finally the view
 * tree is walked depth first for its text, and the whole window is drawn into a bitmap written as
 * a PNG.
 */
package com.alsania;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.view.activities.ActivityRegistration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command (not part of the test run): starts the stub school service, launches
 * the launcher activity as a user starts the app, prints the text of the screen it shows and saves
 * a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void start() throws IOException {
        // setup takes the activity through create, start and resume and makes it visible, as a
        // real launch would.
        Activity screen = Robolectric.buildActivity(ActivityRegistration.class).setup().get();
        // Runs the tasks the screen posted during start-up, so the printed text and the picture
        // include their effects.
        ShadowLooper.idleMainLooper();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(root);
        // The bitmap matches the laid-out window's size in pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it is also a TextView, and it prints its hint even when
        // empty, as "[hint: ]". Plain text views with no text are left out.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
