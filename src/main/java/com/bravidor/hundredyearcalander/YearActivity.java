/*
 * Builds the year picker. onCreate sets the layout, titles the toolbar, reads every year into the
 * years list, wraps that list in a MonthSearchAdapter on the RecyclerView, and ties the text field
 * to the adapter's filter before starting ads and the banner. One DatabaseHelper stays open for
 * the activity's life and is closed in onDestroy. Views come through findCachedView, which needs
 * setContentView to have run first. The share menu item hands off to ShareHelper.
 */
package com.bravidor.hundredyearcalander;

import app.calendar.adapter.MonthSearchAdapter;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.google.android.material.textfield.TextInputEditText;

import db.DatabaseHelper;
import app.calendar.model.DayItem;
import app.calendar.util.ViewIds;
import util.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.text.StringsKt;

/**
 * Lists the years of the calendar database and filters them by typed text. Tapping a year opens
 * MonthActivity for it.
 */
public final class YearActivity extends AppCompatActivity {
  private DatabaseHelper database;
  private ArrayList<DayItem> years = new ArrayList<>();
  private MonthSearchAdapter yearAdapter;
  private HashMap<Integer, View> viewCache;

  /**
   * Each year is shown and also handed on as the "data" key that MonthActivity reads its months by.
   */
  private final void loadYears() {
    // loadYears is called only from onCreate, so this is the one helper that onDestroy closes.
    database = new DatabaseHelper(this);

    Cursor cursor = database.getYearCursor();
    while (cursor.moveToNext()) {
      String year = cursor.getString(cursor.getColumnIndex("year"));
      years.add(new DayItem(year, year));
    }
    // Only the cursor is released here; the connection stays open until onDestroy.
    cursor.close();
  }

  private final void setupToolbar() {
    setSupportActionBar((Toolbar) this.findCachedView(ViewIds.toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(getString(R.string.select_year));
    }
  }

  private final void loadBannerAd() {
    AdRequest adRequest = new AdRequest.Builder().build();
    ((AdView) this.findCachedView(ViewIds.adView)).loadAd(adRequest);
  }

  private final void setupSearchFilter() {
    ((TextInputEditText) this.findCachedView(ViewIds.editText))
        .addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence chars, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence chars, int start, int before, int count) {
            // Trimming turns a query of only spaces into the empty string, and " 20 " filters the
            // same as "20".
            yearAdapter.getFilter().filter(StringsKt.trim(String.valueOf(chars)).toString());
          }

          @Override
          public void afterTextChanged(Editable editable) {
          }
        });
  }

  private final void setupRecycler() {
    // The adapter is given the list that loadYears has already filled, and nothing here notifies
    // it of later changes, so this must run after loadYears.
    yearAdapter = new MonthSearchAdapter(this, years);
    RecyclerView recyclerView = (RecyclerView) this.findCachedView(ViewIds.recycler_view);
    recyclerView.setAdapter(yearAdapter);
  }

  /**
   * Views are kept per id in a map that is created on first use, so a repeated id skips
   * findViewById.
   */
  public View findCachedView(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }

    // A lookup that finds nothing caches null, so that id is searched again on the next call.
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
    setupToolbar();
    loadYears();
    setupRecycler();
    // The watcher dereferences yearAdapter on every change, so it is attached only after
    // setupRecycler has set it.
    setupSearchFilter();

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
    // Any item other than share is passed to the superclass, and its result is returned.
    if (item.getItemId() != R.id.action_share) {
      return super.onOptionsItemSelected(item);
    }
    ShareHelper.INSTANCE.shareApp(this);
    return true;
  }
}
