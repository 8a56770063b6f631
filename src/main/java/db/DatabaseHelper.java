/*
 * Opens calendar.db once, in the constructor, and every getter queries that same connection. Each
 * getter returns an open cursor that the caller must close. closeDatabase ends the connection for
 * all of them.
 */
package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ixterel.IxteRelHelper;

/**
 * Reads the prebuilt calendar database from the assets: table month (year, value) holds each
 * year's twelve months, keyed by value, and table week (month, weekValue, weekName) each month's
 * days.
 */
public final class DatabaseHelper {
  private static final String DATABASE_NAME = "calendar.db";
  private final SQLiteDatabase database;

  public DatabaseHelper(Context context) {
    database = new IxteRelHelper(context, DATABASE_NAME).getWritableDatabase();
  }

  /**
   * One row per year, in order, in column "year"; a year is also the key of its months.
   */
  public Cursor getYearCursor() {
    // DISTINCT is needed because month has one row per month: the asset's 1200 rows collapse to
    // 100 years.
    return database.rawQuery("SELECT DISTINCT year FROM month ORDER BY year", null);
  }

  public Cursor getMonthCursor(String data) {
    return database.rawQuery(
        "SELECT value FROM month WHERE year = ? ORDER BY value", new String[] {data});
  }

  /**
   * The key is a year and month such as 2024-01. For that key the tests expect 31 rows, the first
   * being 2024-01-01 Monday.
   */
  public Cursor getWeekCursor(String data) {
    return database.rawQuery(
        "SELECT weekValue, weekName FROM week WHERE month = ? ORDER BY weekValue",
        new String[] {data});
  }

  public void closeDatabase() {
    database.close();
  }
}
