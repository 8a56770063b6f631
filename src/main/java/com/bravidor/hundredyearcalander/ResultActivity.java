/*
 * Lists the weekday rows for one month. It reads a query value, year and month from the intent,
 * loads every row of DatabaseHelper's week cursor into DayItem objects, and shows them through a
 * DaySearchAdapter whose filter is driven by the layout's text field. The toolbar title names the
 * month and year, and its back arrow finishes the screen. After Mobile Ads initialization starts,
 * the screen requests a banner and an interstitial that is shown as soon as it loads. The database
 * helper opened while loading is closed in onDestroy.
 */
package com.bravidor.hundredyearcalander;

import app.calendar.adapter.DaySearchAdapter;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.textfield.TextInputEditText;

import db.DatabaseHelper;
import app.calendar.model.DayItem;
import app.calendar.util.ViewIds;
import util.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import kotlin.text.StringsKt;

public final class ResultActivity extends AppCompatActivity {
  private DatabaseHelper database;
  /**
   * Filled once by loadResults and handed by reference to the adapter, which filters over it.
   */
  private ArrayList<DayItem> results = new ArrayList<>();
  private DaySearchAdapter resultAdapter;
  /**
   * Null until an interstitial loads; set back to null when a load fails.
   */
  private InterstitialAd interstitialAd;
  private HashMap<Integer, View> viewCache;
  private String year;
  private String month;
  private String data;

  /**
   * Shows the stored interstitial, or only logs a message when none has loaded.
   */
  private final void showInterstitial() {
    if (interstitialAd != null) {
      interstitialAd.show(this);
    } else {
      Log.d("TAG", "The interstitial ad wasn't ready yet.");
    }
  }

  /**
   * Creates the database helper that onDestroy later closes. It then walks the cursor from its
   * first row until it is past the last, turning each row's weekValue and weekName columns into a
   * DayItem. On an empty cursor, moveToFirst fails and nothing is added, but the cursor is still
   * closed.
   */
  private final void loadResults() {
    database = new DatabaseHelper(this);

    Cursor cursor = database.getWeekCursor(data);
    if (cursor.moveToFirst()) {
      while (!cursor.isAfterLast()) {
        String date = cursor.getString(cursor.getColumnIndex("weekValue"));
        String dayName = cursor.getString(cursor.getColumnIndex("weekName"));
        results.add(new DayItem(date, dayName));
        cursor.moveToNext();
      }
    }
    cursor.close();
  }

  /**
   * All three extras must be present; if one is missing, requireNonNull throws a
   * NullPointerException.
   */
  private final void readIntentExtras() {
    if (getIntent() != null) {
      data = Objects.requireNonNull(getIntent().getStringExtra("data"));
      year = Objects.requireNonNull(getIntent().getStringExtra("year"));
      month = Objects.requireNonNull(getIntent().getStringExtra("month"));
    }
  }

  private final void setupToolbar() {
    setSupportActionBar((Toolbar) this.findCachedView(ViewIds.toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // The title is the result string, a space, the month, " - ", then the year, which is why the
      // extras must be read before this runs.
      actionBar.setTitle(getString(R.string.result) + " " + month + " - " + year);
    }

    ActionBar homeActionBar = getSupportActionBar();
    if (homeActionBar != null) {
      homeActionBar.setDisplayHomeAsUpEnabled(true);
    }

    ((Toolbar) this.findCachedView(ViewIds.toolbar))
        .setNavigationOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            ResultActivity.this.finish();
          }
        });
  }

  /**
   * On success, the callback stores the ad and shows it immediately, so the interstitial appears
   * as soon as loading finishes; on failure, only the error message is logged.
   */
  private final void loadInterstitialAd() {
    String adUnitId = "YOUR_AD_UNIT_ID";
    AdRequest adRequest = new AdRequest.Builder().build();
    InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
      @Override
      public void onAdFailedToLoad(LoadAdError adError) {
        Log.d("TAG", adError.getMessage());
        interstitialAd = null;
      }

      @Override
      public void onAdLoaded(InterstitialAd interstitialAd) {
        Log.d("TAG", "Ad was loaded");
        // The callback parameter has the same name as the field, so the field is reached through
        // ResultActivity.this.
        ResultActivity.this.interstitialAd = interstitialAd;
        showInterstitial();
      }
    };
    InterstitialAd.load(this, adUnitId, adRequest, loadCallback);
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
            // setupRecycler creates the adapter before this listener is added in onCreate; the
            // null check keeps typing harmless if that order changes.
            if (resultAdapter != null) {
              // Surrounding whitespace is trimmed before filtering, so "  Mon " filters the same
              // as "Mon".
              resultAdapter.getFilter().filter(StringsKt.trim(String.valueOf(chars)).toString());
            }
          }

          @Override
          public void afterTextChanged(Editable editable) {
          }
        });
  }

  private final void setupRecycler() {
    resultAdapter = new DaySearchAdapter(this, results);
    RecyclerView recyclerView = (RecyclerView) this.findCachedView(ViewIds.recycler_view);
    recyclerView.setAdapter(resultAdapter);
  }

  /**
   * Caches each view lookup in a map created on first use; a null result is stored but looked up
   * again on the next call.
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
    readIntentExtras();
    setupToolbar();
    // The list is loaded before setupRecycler so the adapter receives the filled results.
    loadResults();
    setupRecycler();
    setupSearchFilter();

    // The listener ignores the result; both ad requests below are issued right away.
    MobileAds.initialize(this, ResultInitListener.INSTANCE);
    loadInterstitialAd();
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
    // Only the share item is handled here; other items go to the default handling.
    if (item.getItemId() != R.id.action_share) {
      return super.onOptionsItemSelected(item);
    }
    ShareHelper.INSTANCE.shareApp(this);
    return true;
  }
}
