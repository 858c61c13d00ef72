/*
 * Re-exports the layout resource ids of the generated R class under the app.main package, so code
 * here can name a layout without importing R. Each constant holds the value of the matching
 * R.layout field and changes only when that R class is regenerated.
 */
package app.main;

import com.realsil.bbpro.R;

public final class LayoutRes
{
  public static final int actionbar_indeterminate_progress = R.layout.actionbar_indeterminate_progress;
  public static final int rtk_activity_fragment = R.layout.rtk_activity_fragment;
  public static final int rtk_activity_help = R.layout.rtk_activity_help;
  /**
   * MainActivity.onCreate inflates this layout and expects it to contain the views with ids
   * toolbar_actionbar and tv_status.
   */
  public static final int rtk_activity_main = R.layout.rtk_activity_main;
  public static final int rtk_activity_settings = R.layout.rtk_activity_settings;
  public static final int rtk_fragment_scanner = R.layout.rtk_fragment_scanner;
  public static final int rtk_fragment_static_web = R.layout.rtk_fragment_static_web;
  public static final int rtk_itemview_usb_device = R.layout.rtk_itemview_usb_device;
  public static final int rtksdk_activity_scanner = R.layout.rtksdk_activity_scanner;
  public static final int rtksdk_dialog_scanner = R.layout.rtksdk_dialog_scanner;
  public static final int rtksdk_fragment_select_file = R.layout.rtksdk_fragment_select_file;
  public static final int rtksdk_item_file = R.layout.rtksdk_item_file;
  public static final int rtksdk_scanner_category = R.layout.rtksdk_scanner_category;
  public static final int rtksdk_scanner_device = R.layout.rtksdk_scanner_device;
  public static final int rtksdk_scanner_empty = R.layout.rtksdk_scanner_empty;
  public static final int rtksdk_view_adv_vertical_seekbar = R.layout.rtksdk_view_adv_vertical_seekbar;
  public static final int view_settings_item = R.layout.view_settings_item;
}
