package ru.talmevia.gameinformer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric from its launcher activity (README: the start command) and
 * leaves a screenshot of what the user sees in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = AppRunner.launch();
        AppRunner.waitFor(() -> false, 2000);
        System.out.println("Started " + activity.getClass().getName() + ", screenshot: "
                + AppRunner.screenshot(activity, "start").getAbsolutePath());
    }
}
