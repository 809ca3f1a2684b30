/*
 * Starts the app from its launcher entry and walks from screen to screen, saving a 1080x1920 PNG
 * of each under target/screens. Each loop step lets the current activity run, records and captures
 * it, then follows the last intent it started with an explicit component. The walk stops when
 * there is no such intent or after 10 screens. phoneStorage and passTime are also used by
 * HomeTest.
 */
package com.mirino.collagemaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.mirino.collagemaker.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a launcher would (`mvn -q test -Dtest=StartApp`); each screen shown goes to target/screens. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        phoneStorage();
        File dir = new File("target/screens");
        dir.mkdirs();
        List<String> shown = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The cap of 10 screens stops screens that keep starting each other from looping forever.
        while (activity != null && shown.size() < 10) {
            passTime(1);
            String name = activity.getClass().getSimpleName();
            shown.add(name);
            save(activity, new File(dir, shown.size() + "_" + name + ".png"));
            System.out.println("screen " + shown.size() + ": " + name);
            // Six more seconds after the capture give the screen time to start its successor
            // before its started intents are read.
            passTime(6);
            Intent next = null;
            // Drains every started intent. Intents without a component are skipped, and the last
            // explicit one wins.
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
                if (i.getComponent() != null) {
                    next = i;
                }
            }
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Exactly two screens are expected, so home must start no further explicit activity within
        // its seven seconds.
        assertEquals(Arrays.asList("SplashActivity", "HomeActivity"), shown);
    }

    // The phone's shared storage is mounted and has free space.
    static void phoneStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks as total, free and available for the external storage root.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    // Runs the main looper for that many seconds of app time while background work goes on.
    static void passTime(int seconds) throws InterruptedException {
        // For example, passTime(6) runs 60 steps: 6 s of looper time and about 1.2 s of real sleep
        // for other threads.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Exact 1080x1920 specs fix the capture size, whatever display size Robolectric defaults
        // to.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
