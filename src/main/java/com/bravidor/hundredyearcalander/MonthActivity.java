/*
 * Shows a month picker for one year. It reads a query value and a year from the launching intent,
 * builds twelve month labels, asks DatabaseHelper for a month cursor, and hands the cursor, labels
 * and year to a MonthCursorAdapter in the shared main layout's RecyclerView. The toolbar gets a
 * back arrow that finishes the screen, and the layout's text field is hidden. A banner ad is
 * requested after Mobile Ads initialization starts, and the database helper opened in onCreate is
 * closed in onDestroy.
 */
package com.bravidor.hundredyearcalander;

import app.calendar.adapter.MonthCursorAdapter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.textfield.TextInputLayout;

import db.DatabaseHelper;
import app.calendar.model.MonthItem;
import app.calendar.util.ViewIds;
import util.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class MonthActivity extends AppCompatActivity {
  private DatabaseHelper database;
  private HashMap<Integer, View> viewCache;
  private String year;
  private String data;
  /**
   * Month labels passed to the adapter; onCreate fills this list once.
   */
  private ArrayList<MonthItem> months = new ArrayList<>();

  /**
   * Appends the numbers 1 to 12 with short labels in calendar order; calling it a second time
   * would append a duplicate set of twelve.
   */
  private final void populateMonths() {
    months.add(new MonthItem(1, "Jan"));
    months.add(new MonthItem(2, "Feb"));
    months.add(new MonthItem(3, "March"));
    months.add(new MonthItem(4, "April"));
    months.add(new MonthItem(5, "May"));
    months.add(new MonthItem(6, "Jun"));
    months.add(new MonthItem(7, "July"));
    months.add(new MonthItem(8, "Aug"));
    months.add(new MonthItem(9, "Sept"));
    months.add(new MonthItem(10, "Oct"));
    months.add(new MonthItem(11, "Nov"));
    months.add(new MonthItem(12, "Dec"));
  }

  /**
   * The launching intent must carry both "data" and "year" string extras; if either is missing,
   * requireNonNull throws a NullPointerException and onCreate fails.
   */
  private final void readIntentExtras() {
    if (getIntent() != null) {
      data = Objects.requireNonNull(getIntent().getStringExtra("data"));
      year = Objects.requireNonNull(getIntent().getStringExtra("year"));
    }
  }

  private final void setupToolbar() {
    setSupportActionBar((Toolbar) this.findCachedView(ViewIds.toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(getString(R.string.select_month));
    }

    ActionBar homeActionBar = getSupportActionBar();
    if (homeActionBar != null) {
      homeActionBar.setDisplayHomeAsUpEnabled(true);
    }

    ((Toolbar) this.findCachedView(ViewIds.toolbar))
        .setNavigationOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            MonthActivity.this.finish();
          }
        });
    TextInputLayout textInput = (TextInputLayout) this.findCachedView(ViewIds.textInput);
    // The shared layout's text field takes no space on this screen.
    textInput.setVisibility(View.GONE);
  }

  private final void loadBannerAd() {
    AdRequest adRequest = new AdRequest.Builder().build();
    ((AdView) this.findCachedView(ViewIds.adView)).loadAd(adRequest);
  }

  /**
   * Looks a view up once and keeps it in a map keyed by id, created on first use. A lookup that
   * found nothing is stored as null, so the next call sees null and calls findViewById again.
   */
  public View findCachedView(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }

    View view = viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      viewCache.put(id, view);
    }

    return view;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Extras are read first because the cursor query below needs data and the adapter needs year.
    readIntentExtras();
    setupToolbar();
    populateMonths();
    database = new DatabaseHelper(this);

    // The cursor is handed to the adapter, which reads the month rows from it.
    Cursor cursor = database.getMonthCursor(data);
    MonthCursorAdapter adapter = new MonthCursorAdapter(this, cursor, months, year);
    RecyclerView recyclerView = (RecyclerView) this.findCachedView(ViewIds.recycler_view);
    recyclerView.setAdapter(adapter);

    // The listener ignores the result, and the banner request below is issued right away without
    // waiting for initialization to finish.
    MobileAds.initialize(this, MonthInitListener.INSTANCE);
    loadBannerAd();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.menu, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    database.closeDatabase();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the share item is handled here; every other item goes to the default handling.
    if (item.getItemId() != R.id.action_share) {
      return super.onOptionsItemSelected(item);
    }
    ShareHelper.INSTANCE.shareApp(this);
    return true;
  }
}
