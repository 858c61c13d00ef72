/*
 * Holds eight int identifiers under fixed names; six are constant variables set inline, and two
 * are blank finals assigned in the static block and read at run time.
 */
package app.main;

public final class DrawableRes
{
  public static final int arrow_single_choice_blue;
  public static final int ic_launcher;
  public static final int ic_launcher_round = 2131623940;
  public static final int ic_rssi_0_bar = 2131623941;
  public static final int ic_rssi_1_bar = 2131623942;
  public static final int ic_rssi_2_bars = 2131623943;
  public static final int ic_rssi_3_bars = 2131623944;
  public static final int rtk_ic_arrorw_right = 2131623945;

  static
  {
    arrow_single_choice_blue = 2131623936;
    ic_launcher = 2131623938;
  }
}
