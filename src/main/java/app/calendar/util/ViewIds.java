/*
 * Copies the app's generated R.id values into constants that code in other packages reads, such as
 * YearActivity passing them to findCachedView. The private constructor means the class is never
 * instantiated and only carries these ints.
 */
package app.calendar.util;

import com.bravidor.hundredyearcalander.R;

/**
 * The view ids that the screens and adapters look up.
 */
public final class ViewIds {
  public static final int toolbar = R.id.toolbar;
  public static final int textInput = R.id.textInput;
  public static final int editText = R.id.editText;
  public static final int recycler_view = R.id.recycler_view;
  public static final int adView = R.id.adView;
  public static final int textViewTitle = R.id.textViewTitle;
  public static final int textViewCreatedIn = R.id.textViewCreatedIn;
  public static final int tvMonth = R.id.tvMonth;
  public static final int cardView = R.id.cardView;

  private ViewIds() {
  }
}
