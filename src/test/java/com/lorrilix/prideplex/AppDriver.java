package com.lorrilix.prideplex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.SplashActivity;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Drives the app as a user would under Robolectric: starts it from the launcher, follows the
 * activities it starts, waits for the network, and reads or draws what the screen shows.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts SplashActivity and follows it to the activity it opens. */
    public static Activity launch() {
        return follow(splash());
    }

    private static Activity splash() {
        // Robolectric creates a library's content providers only when asked: Picasso's gives it
        // its context, as the device does at start
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() takes the splash through create, start and resume, the steps after which it
        // starts its next activity.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Waits for the activity that from starts next, starts it and returns it once it is resumed. */
    public static <T extends Activity> T follow(Activity from) {
        // A lambda cannot assign a local. getNextStartedActivity also takes the intent off the
        // queue, so it is kept from the call that found it.
        Intent[] next = new Intent[1];
        waitUntil(from.getClass().getSimpleName() + " to start an activity",
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    /** Waits until from starts an activity of type, then starts that one and returns it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(started(from, type));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent next) {
        try {
            // next must name its component; the class it names must be on the test's classpath.
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
            // Runs what the new activity posted while starting, so its first views are in place
            // when returned.
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static MainActivity launchMain() {
        // a late answer to an earlier test's screen may start an activity of its own: passed over
        return follow(splash(), MainActivity.class);
    }

    /** Opens main's More tab and taps its row titled title. */
    public static void tapMoreRow(MainActivity main, String title) {
        main.findViewById(R.id.tab_more).performClick();
        idle();
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(R.id.recyclerViewMore);
        // The More rows may come in after the tap, so they are waited for rather than read at
        // once.
        waitUntil("the More rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for a row not laid out; scrolling and
            // idling binds it first.
            rows.scrollToPosition(i);
            idle();
            androidx.recyclerview.widget.RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            // contentEquals, as getText may be a styled CharSequence, not a String.
            if (title.contentEquals(((android.widget.TextView) row.itemView.findViewById(R.id.textView)).getText())) {
                row.itemView.findViewById(R.id.relativeLayout).performClick();
                return;
            }
        }
        throw new AssertionError("no More row " + title);
    }

    /** Waits until from starts an activity of type, and returns that start's intent. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", () -> {
            Intent next;
            // Each intent drained here is consumed, including those of other types. A later follow
            // or started never sees them.
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static void idle() {
        // Runs only what is due now; the looper's clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms of the app's time pass, as it would on a device: frames are drawn, delays run out. */
    public static void pass(long ms) {
        // Moves the looper's clock ahead by ms, running each task whose time comes up on the way.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Runs the main looper until condition holds, for network answers on Volley's threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The limit is wall-clock time, 15000 ms: network threads answer in real time, which the
        // looper's clock does not bound.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each turn moves the app's clock 20 ms and sleeps 20 ms, so posted delays run out
            // about as fast as real time passes.
            pass(20);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The sleep gives Volley's threads real time to answer and post back to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is GONE or INVISIBLE hides its whole subtree, so nothing under it is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Stride w: the rows lie one after another, w ints each.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // getPixels gives packed ARGB ints, the layout TYPE_INT_ARGB takes, so they are copied as
        // they are.
        image.setRGB(0, 0, w, h, pixels, 0, w);
        // file needs a parent directory in its path.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }
}
