package com.lorsarix.alaxiu;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not part of the test run): starts the stub backend, the launcher in Robolectric, runs the
 * main looper past the splash and the guide, and prints each activity that comes to the front with its texts and a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @BeforeClass
    public static void backend() {
        System.out.println("stub backend: " + AppRunner.backend().baseUrl());
    }

    @Test
    public void start() throws Exception {
        Activity front = AppRunner.launch();
        String shown = show(front, 0);
        for (int second = 1; second <= 10; second++) {
            front = AppRunner.run(front, 1000);
            String now = front.getClass().getName() + AppRunner.texts(front);
            if (!now.equals(shown)) {
                shown = show(front, second);
            }
        }
    }

    /** Prints the activity in front with its texts, writes its PNG, and returns what was shown. */
    private static String show(Activity activity, int second) throws Exception {
        File png = new File("target/app-start-" + second + "s-" + activity.getClass().getSimpleName() + ".png");
        AppRunner.png(activity, png);
        System.out.println("at " + second + " s, front: " + activity.getClass().getName() + "  texts: " + AppRunner.texts(activity) + "  png: " + png);
        return activity.getClass().getName() + AppRunner.texts(activity);
    }
}
