package com.lorrilix.prideplex;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Not a test: the README's start command. Starts the stand-in server and the app from its
 * launcher under Robolectric, for a user who signed in before, then prints what the screen shows
 * and draws it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xxhdpi")
public class StartApp {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void start() throws Exception {
        // The user is signed in before the launch, so the start goes past sign-in.
        serverRule.signedIn("member@example.com");
        Activity activity = AppDriver.launch();
        // the home tab's rails come from the server; give them and their pictures time to arrive
        long end = System.currentTimeMillis() + 5000;
        // This runs for 5 s of wall time, not until something shows. Each round lets the app's
        // main thread run for 50 ms, then sleeps 50 ms so the network threads can answer.
        while (System.currentTimeMillis() < end) {
            AppDriver.pass(50);
            Thread.sleep(50);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : AppDriver.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // This relative path resolves against the directory the test runs in.
        File png = new File("target/screen.png");
        AppDriver.screenshot(activity, png);
        System.out.println("Drawn to " + png.getPath());
    }
}
