/*
 * Holds two int identifiers; rtksdk_menu_scanner is assigned in the static block.
 */
package app.main;

public final class MenuRes
{
  public static final int rtksdk_menu_scan_mode = 2131558400;
  public static final int rtksdk_menu_scanner;

  static
  {
    rtksdk_menu_scanner = 2131558401;
  }
}
