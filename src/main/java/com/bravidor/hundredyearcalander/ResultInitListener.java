package com.bravidor.hundredyearcalander;

import e2.b_2;
import e2.c_2;

/**
 * Ignores the status it receives and is shared through INSTANCE.
 */
final class ResultInitListener implements c_2 {
  public static final ResultInitListener INSTANCE = new ResultInitListener();

  @Override
  public final void a(b_2 status) {
  }
}
