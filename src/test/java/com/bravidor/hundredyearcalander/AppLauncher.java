/*
 * Follows the launch path without naming screens. It builds whatever activity the package's launch
 * intent names and lets three seconds of main-looper time pass. It then builds the activity that
 * one started and prints its class, toolbar title, row count and the titles of the rows on screen.
 */
package com.bravidor.hundredyearcalander;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app as a device would, under Robolectric: `mvn -B test -Dtest=AppLauncher`. It opens
 * the launcher activity, waits out the splash and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

  @Test
  public void start() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // Storage must be registered before anything opens the database; otherwise the copy reports
    // low storage and yields no database.
    ShadowStatFs.registerStats(app.getApplicationInfo().dataDir, 1 << 20, 1 << 20, 1 << 20);
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity splash = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    // Three seconds reaches the splash's start time, which CalendarScreensTest pins at exactly
    // 3000 ms.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    Intent next = shadowOf(splash).getNextStartedActivity();
    Activity screen = Robolectric.buildActivity(
        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

    System.out.println("Screen: " + screen.getClass().getSimpleName());
    System.out.println("Title: " + ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
    RecyclerView list = screen.findViewById(R.id.recycler_view);
    // getItemCount counts every row, but getChildCount counts only rows laid out on screen, so the
    // loop may print fewer.
    System.out.println("Rows (" + list.getAdapter().getItemCount() + ", the first shown):");
    for (int i = 0; i < list.getChildCount(); i++) {
      System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.textViewTitle)).getText());
    }
  }
}
