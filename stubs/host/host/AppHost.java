// Host harness: starts the app under Robolectric as a device would. It serves stubs/ on this
// machine, launches an activity (-Dactivity, NewWallsActivity by default, with -Dextras=key=value,...
// as string extras), waits until its list has loaded, prints each row of its grid (or of its
// dialog's list) and writes a PNG screenshot of the screen (-Dscreenshot, target/screenshot.png).
// Run: mvn test -Dtest=AppHost [-Dactivity=... -Dextras=...]
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes drawing onto a Canvas produce real pixels for the screenshot, and the
 * qualifiers fix a 360x640dp screen, so every run lays out the same.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppHost {

    @Test
    public void run() throws Exception {
        // The server is started before the activity is built, so any request made while the
        // activity is set up already finds it; the finally block below stops it even when a later
        // step throws.
        HttpServer server = StubServer.serve(new File("stubs"), RuntimeEnvironment.getApplication());
        try {
            // The property is a simple class name looked up in the activities package; an unknown
            // name throws ClassNotFoundException.
            Class<?> screen = Class.forName("com.obrivio.urbanwalls.activities." + System.getProperty("activity", "NewWallsActivity"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            // Extras are split on commas and then at the first '=', so "a=1,b=x=y" gives a="1" and
            // b="x=y". Entries without '=' are skipped, including the empty default. Every value
            // is put as a string, and a value cannot contain a comma.
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            // setup() takes the activity through create, start, resume and visible before any view
            // is searched.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // When setup left a dialog showing, its window is searched and printed instead of the
            // activity's.
            View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            // The list has loaded once its grid has an adapter; the pictures take a moment more.
            long end = System.currentTimeMillis() + 10000;
            RecyclerView grid = find(root, RecyclerView.class);
            // Polls in 200 ms slices for up to 10 seconds. If it times out with no grid, the row
            // loop prints nothing.
            while (System.currentTimeMillis() < end && (grid == null || grid.getAdapter() == null)) {
                run(200);
                grid = find(root, RecyclerView.class);
            }
            run(2000);
            System.out.println("Screen: " + screen.getSimpleName());
            // Only attached children are printed, so rows scrolled off screen are missing. The
            // printed number is each row's adapter position, not its child index.
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collectTexts(grid.getChildAt(i), texts);
                System.out.println("row " + grid.getChildAdapterPosition(grid.getChildAt(i)) + ": " + String.join(" / ", texts));
            }
            File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
            // The activity's window is always drawn first, even when the rows came from a dialog.
            screenshot(activity.getWindow().getDecorView(), dialog, file);
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Each pass runs all due main-looper messages, then sleeps 20 ms so background work can post
     * its result for the next pass.
     */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first in child order; the view itself is checked first, and the first match wins.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Only the TextView's own visibility is checked, so text inside a hidden parent is still
        // collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void screenshot(View screen, Dialog dialog, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog on the screen. For example, a 1080-pixel-wide screen and a
            // 900-pixel-wide dialog shift the dialog 90 pixels to the right.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
