package ru.talmevia.gameinformer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric the way Android does: the launcher activity named in the
 * manifest is created and resumed, each activity it starts for a result runs until it finishes,
 * and its result is handed back. Background work (AsyncTask) runs on real threads, so the main
 * looper is idled while it goes on.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /** Starts the launcher activity and every activity it starts for a result. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        return start(main);
    }

    /**
     * Creates, starts and resumes the activity the intent names. As on Android, its window is
     * shown only when it did not start another activity for a result while it was created; then
     * the window is shown once those results are back.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>)
                    Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent)
                    .create().start().postCreate(null).resume();
            Activity activity = controller.get();
            idle();
            if (shadowOf(activity).peekNextStartedActivityForResult() != null) {
                runStartedForResult(activity);
            }
            if (!activity.isFinishing()) {
                controller.visible();
            }
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs each activity the given one started for a result, until it finishes, and hands its
     * result back. An activity that does not finish in time is returned (null when all finished).
     */
    public static Activity runStartedForResult(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult next;
        while ((next = shadow.getNextStartedActivityForResult()) != null) {
            Activity child = start(next.intent);
            if (!waitFor(child::isFinishing, 20000)) {
                return child;
            }
            ShadowActivity childShadow = shadowOf(child);
            shadow.receiveResult(next.intent, childShadow.getResultCode(), childShadow.getResultIntent());
            idle();
        }
        return null;
    }

    /** Idles the main looper until the condition holds or the time runs out. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Forgets what the activity started so far, so that the next started screen looked at is a
     *  new one (Robolectric hands out the most recent first). */
    public static void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /** Runs the step and gives the text of the toast it shows, waiting for it (null when none). */
    public static String toast(Runnable step) {
        int shown = ShadowToast.shownToastCount();
        step.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown, 20000);
        return ShadowToast.shownToastCount() > shown ? ShadowToast.getTextOfLatestToast().toString() : null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into target/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
