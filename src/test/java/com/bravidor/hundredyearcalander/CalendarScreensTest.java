/*
 * Drives the splash, year, month and day screens against the bundled database. It checks what each
 * screen lists and which screen it starts, with which extras. Helpers open an activity with string
 * extras, drain the loopers, and read rows, texts and card colors. search types into the field and
 * waits for the filter to publish. Storage is registered before every test because the database
 * copy needs it.
 */
package com.bravidor.hundredyearcalander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import db.DatabaseHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {

  @Before
  public void giveFreeStorage() {
    ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir,
        1 << 20, 1 << 20, 1 << 20);
  }

  /**
   * Background loopers go first so filter work finishes and posts its results; the main looper is
   * then idled to deliver them.
   */
  private static void settle() {
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      shadowOf(looper).idle();
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  private static <T extends Activity> T open(Class<T> screen, String... extras) {
    Intent intent = new Intent();
    // Extras are name and value pairs. open(MonthActivity.class, "year", "2024", "data", "2024")
    // puts two of them, and an odd count fails at extras[i + 1].
    for (int i = 0; i < extras.length; i += 2) {
      intent.putExtra(extras[i], extras[i + 1]);
    }
    T activity = Robolectric.buildActivity(screen, intent).setup().get();
    settle();
    return activity;
  }

  private static RecyclerView list(Activity activity) {
    return activity.findViewById(R.id.recycler_view);
  }

  private static View row(Activity activity, int position) {
    // Only rows that were laid out have a view holder; any other position gives null here.
    return list(activity).findViewHolderForAdapterPosition(position).itemView;
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private static int cardColor(View row) {
    // The card background is a ColorStateList, and these tests compare its default color.
    return ((CardView) row.findViewById(R.id.cardView)).getCardBackgroundColor().getDefaultColor();
  }

  /**
   * setText fires the screen's TextWatcher, which starts the filter that settle then completes.
   */
  private static void search(Activity activity, String query) {
    ((TextView) activity.findViewById(R.id.editText)).setText(query);
    settle();
  }

  private static String title(Activity activity) {
    return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
  }

  @Test
  public void splashOpensYearsAfterThreeSeconds() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
    // Nothing has started at 2999 ms. One more millisecond, reaching 3000 ms, starts YearActivity
    // and finishes the splash.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
    assertNull(shadowOf(splash).peekNextStartedActivity());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(YearActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }

  @Test
  public void destroyedSplashOpensNothing() {
    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
    // Four seconds pass after destroy with nothing started, so the pending start is dropped once
    // the splash is gone.
    splash.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    assertNull(shadowOf(splash.get()).getNextStartedActivity());
  }

  @Test
  public void yearsAreListedFilteredAndOpenTheirMonths() {
    YearActivity years = open(YearActivity.class);
    assertEquals("Select year", title(years));
    assertEquals(100, list(years).getAdapter().getItemCount());
    assertEquals("1950", text(row(years, 0), R.id.textViewTitle));

    search(years, "20");
    // If the 100 years run from 1950 to 2049, "20" appears only in 2000 through 2049, giving 50
    // rows with 2001 at position 1.
    assertEquals(50, list(years).getAdapter().getItemCount());
    row(years, 1).performClick();
    Intent next = shadowOf(years).getNextStartedActivity();
    assertEquals(MonthActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("2001", next.getStringExtra("year"));
    assertEquals("2001", next.getStringExtra("data"));

    // A lone space is trimmed to an empty query, which restores all 100 rows.
    search(years, " ");
    assertEquals(100, list(years).getAdapter().getItemCount());
  }

  @Test
  public void monthsOfAYearOpenTheirDays() {
    MonthActivity months = open(MonthActivity.class, "year", "2024", "data", "2024");
    assertEquals("Select month", title(months));
    assertEquals(12, list(months).getAdapter().getItemCount());
    assertEquals("1\nJan", text(row(months, 0), R.id.textViewTitle));

    row(months, 1).performClick();
    Intent next = shadowOf(months).getNextStartedActivity();
    assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
    // Row 1 is February, so the key is the year plus a two-digit month: 2024-02.
    assertEquals("2024-02", next.getStringExtra("data"));
    assertEquals("Feb", next.getStringExtra("month"));
    assertEquals("2024", next.getStringExtra("year"));
    assertTrue(months.isFinishing());
  }

  @Test
  public void daysShowWeekdaysWithSundaysYellowAndFilter() {
    ResultActivity days = open(ResultActivity.class, "data", "2024-02", "month", "Feb", "year", "2024");
    assertEquals("Result Feb - 2024", title(days));
    // 2024 is a leap year, so February has 29 rows.
    assertEquals(29, list(days).getAdapter().getItemCount());
    // Weekday rows stay white; only Sundays take the sticky yellow.
    int white = days.getColor(android.R.color.white);
    int yellow = days.getColor(R.color.colorStickyYellow);
    View first = row(days, 0);
    assertEquals("2024-02-01 Thursday", text(first, R.id.textViewTitle) + " " + text(first, R.id.textViewCreatedIn));
    assertEquals(white, cardColor(first));

    // Filter's worker thread runs performFiltering; the rows change only once results are published.
    Filter filter = ((Filterable) list(days).getAdapter()).getFilter();
    // Reflection is used because performFiltering is protected in Filter.
    ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "SUN"));
    assertEquals(29, list(days).getAdapter().getItemCount());
    search(days, "SUN");
    // February 2024 has four Sundays (4, 11, 18 and 25), so "SUN" leaves 4 rows, starting with
    // 2024-02-04, although the shown names are in mixed case.
    assertEquals(4, list(days).getAdapter().getItemCount());
    View sunday = row(days, 0);
    assertEquals("2024-02-04", text(sunday, R.id.textViewTitle));
    assertEquals(yellow, cardColor(sunday));

    search(days, "");
    assertEquals(29, list(days).getAdapter().getItemCount());
    // Row 0 must be white again after a Sunday was shown there.
    assertEquals(white, cardColor(row(days, 0)));
  }

  @Test
  public void calendarDatabaseHoldsRightDates() {
    // An activity that is built but not started is enough, since DatabaseHelper only needs a
    // Context.
    DatabaseHelper database = new DatabaseHelper(Robolectric.buildActivity(Activity.class).get());
    Cursor january = database.getWeekCursor("2024-01");
    january.moveToFirst();
    assertEquals("2024-01-01 Monday", january.getString(0) + " " + january.getString(1));
    assertEquals(31, january.getCount());
    // 2023 is not a leap year (28 rows), while 2000 is, being divisible by 400 (29 rows).
    assertEquals(28, database.getWeekCursor("2023-02").getCount());
    assertEquals(29, database.getWeekCursor("2000-02").getCount());
    database.closeDatabase();
  }

  @Test
  public void shareOpensAChooserWithTheStoreLink() {
    YearActivity years = open(YearActivity.class);
    ((Toolbar) years.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
    // Running the menu's share item goes through onOptionsItemSelected, so ShareHelper's chooser
    // is the next started activity.
    Intent chooser = shadowOf(years).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser carries the share intent itself under EXTRA_INTENT.
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
        .endsWith("details?id=com.bravidor.hundredyearcalander"));
  }

  @Test
  public void backArrowFinishesTheScreen() {
    ResultActivity days = open(ResultActivity.class, "data", "2024-02", "month", "Feb", "year", "2024");
    Toolbar toolbar = days.findViewById(R.id.toolbar);
    // The back arrow is an ImageButton child of the toolbar, so every one found is clicked.
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      if (toolbar.getChildAt(i) instanceof ImageButton) {
        toolbar.getChildAt(i).performClick();
      }
    }
    assertTrue(days.isFinishing());
  }
}
