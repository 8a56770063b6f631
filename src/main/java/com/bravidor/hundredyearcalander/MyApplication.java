package com.bravidor.hundredyearcalander;

import android.app.Application;

import w1.b_2;

public class MyApplication extends Application {
  /**
   * Runs once per process, before any activity is created.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    new b_2.a_2().b(true).a(this, "YOUR_API_KEY");
  }

}
