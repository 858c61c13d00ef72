/*
 * Holds two int identifiers, both blank finals set during class initialization.
 */
package app.main;

public final class PrefKey
{
  public static final int pref_bt_scanner;
  public static final int pref_development;

  static
  {
    pref_bt_scanner = 2131886080;
    pref_development = 2131886081;
  }
}
