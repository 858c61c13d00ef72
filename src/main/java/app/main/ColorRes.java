/*
 * Re-exports two color resource ids from the generated R class as constants.
 */
package app.main;

import com.realsil.bbpro.R;

public final class ColorRes
{
  public static final int colorAccent = R.color.colorAccent;
  public static final int colorPrimary = R.color.colorPrimary;
}
