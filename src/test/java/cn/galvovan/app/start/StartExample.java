/*
 * Drives the app's first start end to end under Robolectric with native graphics, so views draw
 * real pixels, and saves a PNG of each screen it reaches. A StubServer runs for the whole test and
 * is stopped in the finally block even when a step throws. Each screen is launched, then waitFor
 * idles the paused main looper until the server has recorded a request with the given code. Only
 * then is the screen drawn to a file by png.
 */
package cn.galvovan.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.galvovan.app.Controller.LSYHomePageActivity;
import cn.galvovan.app.Controller.MainActivity;
import cn.galvovan.app.R;
import stubserver.StubServer;

/**
 * The start (README): the host's part and no more. Starts the server stand-in, lets Robolectric run
 * MyApplication, launches the launcher MainActivity, agrees to the first-run dialog, passes the splash ad,
 * reaches the home screen, and writes a PNG of each screen shown under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The server must be running before the activity is built, because setup() runs onCreate,
        // which can already send requests.
        StubServer server = StubServer.startForApp();
        try {
            MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
            // On a first run the launcher shows the agreement dialog during setup(), so it is the
            // latest dialog Robolectric recorded.
            Dialog agreement = ShadowDialog.getLatestDialog();
            png(agreement.getWindow().getDecorView(), "1-agreement");
            // text3 is the agree button (StartTest checks that it stores the first-run flag).
            // Without this click the splash never requests code 53.
            agreement.findViewById(R.id.text3).performClick();
            waitFor(server, "53");
            // The loop stops once the splash image holds a BitmapDrawable. It is capped at 100
            // rounds, and each waitFor idles for at least 0.5 s, so a picture that never loads
            // ends the loop after about 50 s instead of hanging.
            for (int i = 0; i < 100 && !(((android.widget.ImageView) splash.findViewById(R.id.rl_splash)).getDrawable()
                    instanceof android.graphics.drawable.BitmapDrawable); i++) {
                waitFor(server, "53"); // the ad picture comes from the server stand-in
            }
            png(splash.getWindow().getDecorView(), "2-splash");
            splash.findViewById(R.id.start_skip_count_down).performClick();
            // The home screen is built from the intent the skip click started, so it gets the same
            // extras it would on a device.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity home = Robolectric.buildActivity(LSYHomePageActivity.class, next).setup().get();
            // The screenshot waits for both code 7 and code 8, so the home screen's loaded content
            // is in the picture.
            waitFor(server, "7");
            waitFor(server, "8");
            png(home.getWindow().getDecorView(), "3-home");
        } finally {
            server.stop();
        }
    }

    /**
     * Returns without failing if the code never appears within 10 s. The looper is idled on each
     * pass because the paused main looper runs posted callbacks, such as server replies, only when
     * idled. The 20 extra rounds (about 0.5 s) let work triggered by the reply settle.
     */
    private static void waitFor(StubServer server, String code) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (server.store().requests(code).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void png(View view, String name) throws IOException {
        // Both sizes are raised to at least 1 because createBitmap throws for a zero width or
        // height, which a view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect. A file of the same
            // name from an earlier run is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + new File(dir, name + ".png").getAbsolutePath());
    }
}
