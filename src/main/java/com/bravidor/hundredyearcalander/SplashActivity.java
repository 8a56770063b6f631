/*
 * Shows a splash layout for three seconds, then opens YearActivity and finishes. The constructor
 * sets the delay and the navigation runnable, onCreate posts the runnable on a Handler, and
 * onDestroy removes it, so a splash that closes early does not open the next screen.
 */
package com.bravidor.hundredyearcalander;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashActivity extends AppCompatActivity {
  private Handler handler;
  /**
   * Set to this activity in onCreate and used as the context of the navigation Intent.
   */
  public Context context;
  private final long delayMillis;
  private final Runnable navigateRunnable;

  private final void initContext() {
    context = this;
  }

  public final Context getStartContext() {
    return context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    initContext();
    handler = new Handler();
    handler.postDelayed(navigateRunnable, delayMillis);
  }

  @Override
  public void onDestroy() {
    if (handler != null) {
      handler.removeCallbacks(navigateRunnable);
    }

    super.onDestroy();
  }

  public SplashActivity() {
    delayMillis = 3000L;
    navigateRunnable = new Runnable() {
      @Override
      public final void run() {
        // Navigation is skipped when the splash is already finishing.
        if (!SplashActivity.this.isFinishing()) {
          Intent intent = new Intent(SplashActivity.this.getStartContext(), YearActivity.class);
          SplashActivity.this.startActivity(intent);
          SplashActivity.this.finish();
        }
      }
    };
  }

}
