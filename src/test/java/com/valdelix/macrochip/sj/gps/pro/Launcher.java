/*
 * Finds the launcher activity by asking the package manager which activity answers a MAIN/LAUNCHER
 * intent for the app's own package. It builds that activity through create, start and resume. It
 * then advances Robolectric's paused main looper in 100 ms steps while also sleeping in real time,
 * so that posted tasks and real background threads both make progress. At the end it draws the
 * decor view into an ARGB bitmap and saves it as a PNG.
 */
package com.valdelix.macrochip.sj.gps.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not part of the test run: Robolectric starts the Application and the launcher activity
 * that the manifest names, lets them run a few seconds and writes what the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w780dp-h360dp-land")
public class Launcher {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first matching activity, and it throws IndexOutOfBoundsException if the
        // manifest declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        // The run length comes from the system property launcher.seconds and defaults to 3, so
        // -Dlauncher.seconds=10 keeps the loop running for 10000 ms of wall time.
        long end = System.currentTimeMillis() + Long.getLong("launcher.seconds", 3) * 1000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper clock 100 ms forward and runs any tasks due by then; the
            // sleep below gives other threads the same 100 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from the decor view after setup's layout, and createBitmap throws if
        // either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target directory must
        // already exist or the stream constructor throws.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen of " + cls.getSimpleName() + " written to " + out.getAbsolutePath());
    }
}
