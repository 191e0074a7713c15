/*
 * Launches MainActivity from the package's launch intent with the API server and a switched-on
 * meter running. It starts a single measurement, feeds the meter a final reading and renders the
 * window into a PNG. Each wait goes through idle, so real threads and the paused main looper
 * advance together before the next click.
 */
package com.norribex.dt_96;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import devicecloud.meter.Meter;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Start runner (mvn -B test -Dtest=StartApp): opens the app as its launcher icon does and saves the screen to target/start-main.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        devicecloud.ApiServer.start(); // the stand-in API server (stubs/test-java/devicecloud)
        Meter meter = Meter.attach(); // the stand-in meter (stubs/test-java/devicecloud/meter), switched on
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached before they are clicked.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle(30); // let background work, server replies and the meter's connection arrive
        activity.findViewById(R.id.measure_normal).performClick(); // a single measurement
        idle(1);
        activity.findViewById(R.id.measure_normal_bt).performClick();
        idle(3);
        meter.send(Meter.FINAL, 35, 62, 22.5, 48.0, new Date());
        idle(5);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // With w360dp-h640dp-xhdpi the density is 2, so the bitmap is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode set on the class makes this draw real pixels.
        activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        // The path is relative to the working directory, and this throws if the target folder does
        // not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Each tenth sleeps 100 ms of real time so background threads can run, then runs the
     * main-looper tasks due within the next 100 ms of its clock; idle(30) gives three seconds of
     * both.
     */
    private static void idle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
