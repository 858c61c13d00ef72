/*
 * Binds fixed names to int values for other code to read, in the same way as Id, with no logic of
 * its own. Of the fields, 26 are blank finals set in the static initializer, and the rest are
 * literal constants. Values rise strictly in declaration order from 2131689472 to 2131689653, so
 * each value is distinct. Some names also appear in Id or MenuRes with a different value, so the
 * class qualifier decides which value a reader gets.
 */
package app.main;

/**
 * Final, with only static members, so it serves as a container of names and cannot be extended.
 */
public final class StringRes
{
  /**
   * Starts a run of 39 consecutive values, 2131689472 through 2131689510, one per line through
   * abc_toolbar_collapse_description.
   */
  public static final int abc_action_bar_home_description = 2131689472;
  public static final int abc_action_bar_up_description = 2131689473;
  public static final int abc_action_menu_overflow_description = 2131689474;
  public static final int abc_action_mode_done = 2131689475;
  public static final int abc_activity_chooser_view_see_all = 2131689476;
  public static final int abc_activitychooserview_choose_application = 2131689477;
  public static final int abc_capital_off = 2131689478;
  public static final int abc_capital_on = 2131689479;
  public static final int abc_font_family_body_1_material = 2131689480;
  public static final int abc_font_family_body_2_material = 2131689481;
  public static final int abc_font_family_button_material = 2131689482;
  public static final int abc_font_family_caption_material = 2131689483;
  public static final int abc_font_family_display_1_material = 2131689484;
  public static final int abc_font_family_display_2_material = 2131689485;
  public static final int abc_font_family_display_3_material = 2131689486;
  public static final int abc_font_family_display_4_material = 2131689487;
  public static final int abc_font_family_headline_material = 2131689488;
  public static final int abc_font_family_menu_material = 2131689489;
  public static final int abc_font_family_subhead_material = 2131689490;
  public static final int abc_font_family_title_material = 2131689491;
  public static final int abc_menu_alt_shortcut_label = 2131689492;
  public static final int abc_menu_ctrl_shortcut_label = 2131689493;
  public static final int abc_menu_delete_shortcut_label = 2131689494;
  public static final int abc_menu_enter_shortcut_label = 2131689495;
  public static final int abc_menu_function_shortcut_label = 2131689496;
  public static final int abc_menu_meta_shortcut_label = 2131689497;
  public static final int abc_menu_shift_shortcut_label = 2131689498;
  public static final int abc_menu_space_shortcut_label = 2131689499;
  public static final int abc_menu_sym_shortcut_label = 2131689500;
  public static final int abc_prepend_shortcut_label = 2131689501;
  public static final int abc_search_hint = 2131689502;
  public static final int abc_searchview_description_clear = 2131689503;
  public static final int abc_searchview_description_query = 2131689504;
  public static final int abc_searchview_description_search = 2131689505;
  public static final int abc_searchview_description_submit = 2131689506;
  public static final int abc_searchview_description_voice = 2131689507;
  public static final int abc_shareactionprovider_share_with = 2131689508;
  public static final int abc_shareactionprovider_share_with_application = 2131689509;
  public static final int abc_toolbar_collapse_description = 2131689510;
  public static final int app_name = 2131689511;
  public static final int appbar_scrolling_view_behavior = 2131689512;
  /**
   * After appbar_scrolling_view_behavior at 2131689512, the values skip five, 2131689513 to
   * 2131689517, so bottom_sheet_behavior resumes at 2131689518.
   */
  public static final int bottom_sheet_behavior = 2131689518;
  /**
   * cancel, rtk_cancel, rtksdk_action_cancel and rtksdk_permission_cancel are four separate
   * fields, with the values 2131689519, 2131689541, 2131689575 and 2131689582.
   */
  public static final int cancel = 2131689519;
  public static final int character_counter_content_description = 2131689520;
  public static final int character_counter_pattern = 2131689521;
  public static final int fab_transformation_scrim_behavior = 2131689522;
  public static final int fab_transformation_sheet_behavior = 2131689523;
  public static final int hide_bottom_view_on_scroll_behavior = 2131689524;
  /**
   * Shares its name with Id.menu_scan but holds a different value, 2131689525 here against
   * 2131296375 there; menu_stop below differs from Id.menu_stop in the same way.
   */
  public static final int menu_scan = 2131689525;
  public static final int menu_stop = 2131689526;
  public static final int mtrl_chip_close_icon_content_description = 2131689527;
  public static final int ok = 2131689528;
  public static final int password_toggle_content_description = 2131689529;
  public static final int path_password_eye = 2131689530;
  public static final int path_password_eye_mask_strike_through = 2131689531;
  public static final int path_password_eye_mask_visible = 2131689532;
  public static final int path_password_strike_through = 2131689533;
  /**
   * The values 2131689534 and 2131689535 are skipped before this field's 2131689536.
   */
  public static final int rtk_action_bt_scan_filter = 2131689536;
  public static final int rtk_action_bt_unbond_alldevices = 2131689537;
  public static final int rtk_alert_no_download_view_find_please_download_one = 2131689538;
  public static final int rtk_alert_no_filebrowser_message = 2131689539;
  public static final int rtk_alert_no_filebrowser_title = 2131689540;
  /**
   * First of three consecutive blank finals, 2131689541 to 2131689543, which the static block sets
   * rather than this line. Unlike the literal constants around them, their values are read from
   * this class at run time instead of being copied into the reader.
   */
  public static final int rtk_cancel;
  public static final int rtk_message_exit_app;
  public static final int rtk_ok;
  /**
   * The literal constants resume at 2131689544, the next value after rtk_ok, and continue one per
   * line to rtk_switchTextOn at 2131689560.
   */
  public static final int rtk_pref_title_background_run = 2131689544;
  public static final int rtk_pref_title_bt_scan_filter_addr = 2131689545;
  public static final int rtk_pref_title_bt_scan_filter_name = 2131689546;
  public static final int rtk_pref_title_bt_scan_filter_name_nullable = 2131689547;
  public static final int rtk_pref_title_bt_scan_filter_rssi = 2131689548;
  public static final int rtk_pref_title_bt_scan_filter_service_uuid = 2131689549;
  public static final int rtk_pref_title_bt_scan_mechanism = 2131689550;
  public static final int rtk_pref_title_bt_scan_mode = 2131689551;
  public static final int rtk_pref_title_developer_optoins = 2131689552;
  public static final int rtk_pref_title_log = 2131689553;
  public static final int rtk_pref_title_upgrade = 2131689554;
  public static final int rtk_summaryOff = 2131689555;
  public static final int rtk_summaryOn = 2131689556;
  public static final int rtk_summaryOn_log = 2131689557;
  public static final int rtk_summaryOn_upgrade = 2131689558;
  public static final int rtk_switchTextOff = 2131689559;
  public static final int rtk_switchTextOn = 2131689560;
  /**
   * These three take 2131689561 to 2131689563; as non-constant fields, they cannot appear as
   * switch case labels.
   */
  public static final int rtk_td_dependence_lib_item;
  public static final int rtk_td_device_info_item;
  public static final int rtk_td_device_info_item_warn;
  public static final int rtk_text_help = 2131689564;
  public static final int rtk_text_version = 2131689565;
  public static final int rtk_title_about = 2131689566;
  /**
   * Seven blank finals in a row, rtk_title_bt_scan_filter through rtk_title_settings, hold
   * 2131689567 to 2131689573 in order.
   */
  public static final int rtk_title_bt_scan_filter;
  public static final int rtk_title_dependences_library;
  public static final int rtk_title_device_info;
  public static final int rtk_title_help;
  public static final int rtk_title_loading;
  public static final int rtk_title_settigns_developer_optoins;
  public static final int rtk_title_settings;
  public static final int rtk_title_support = 2131689574;
  /**
   * rtksdk_action_cancel and rtksdk_action_scan hold 2131689575 and 2131689576, and they sit
   * between rtk_title_support and rtksdk_button_checkupdate in both name and value.
   */
  public static final int rtksdk_action_cancel;
  public static final int rtksdk_action_scan;
  public static final int rtksdk_button_checkupdate = 2131689577;
  public static final int rtksdk_button_submit = 2131689578;
  public static final int rtksdk_copyright = 2131689579;
  /**
   * Assigned 2131689580 in the static block, one above rtksdk_copyright.
   */
  public static final int rtksdk_device_bluetooth_address;
  /**
   * Shares its name with MenuRes.rtksdk_menu_scan_mode, which holds 2131558400; this field holds
   * 2131689581.
   */
  public static final int rtksdk_menu_scan_mode = 2131689581;
  /**
   * Three permission fields, 2131689582 to 2131689584, all set in the static block.
   */
  public static final int rtksdk_permission_cancel;
  public static final int rtksdk_permission_denied;
  public static final int rtksdk_permission_ok;
  /**
   * Five consecutive literal values, 2131689585 to 2131689589, go to the scan_mode names; the
   * action_scan_mode fields in Id use a different range.
   */
  public static final int rtksdk_scan_mode_dual = 2131689585;
  public static final int rtksdk_scan_mode_gatt = 2131689586;
  public static final int rtksdk_scan_mode_gatt_strict = 2131689587;
  public static final int rtksdk_scan_mode_spp = 2131689588;
  public static final int rtksdk_scan_mode_spp_strict = 2131689589;
  public static final int rtksdk_scanner_empty = 2131689590;
  /**
   * From here through rtksdk_toast_bt_not_enable, six blank finals take 2131689591 to 2131689596.
   */
  public static final int rtksdk_scanner_subtitle_available_devices;
  public static final int rtksdk_scanner_subtitle_bonded_devices;
  public static final int rtksdk_title_scanner;
  public static final int rtksdk_title_select_file;
  public static final int rtksdk_toast_bt_enable;
  public static final int rtksdk_toast_bt_not_enable;
  /**
   * Nine values, 2131689597 to 2131689605, belong to no field before search_menu_title at
   * 2131689606.
   */
  public static final int search_menu_title = 2131689606;
  public static final int status_bar_notification_info_overflow = 2131689607;
  public static final int strNetworkTipsCancelBtn = 2131689608;
  public static final int strNetworkTipsConfirmBtn = 2131689609;
  public static final int strNetworkTipsMessage = 2131689610;
  public static final int strNetworkTipsTitle = 2131689611;
  public static final int strNotificationClickToContinue = 2131689612;
  public static final int strNotificationClickToInstall = 2131689613;
  public static final int strNotificationClickToRetry = 2131689614;
  public static final int strNotificationClickToView = 2131689615;
  public static final int strNotificationDownloadError = 2131689616;
  public static final int strNotificationDownloadSucc = 2131689617;
  public static final int strNotificationDownloading = 2131689618;
  public static final int strNotificationHaveNewVersion = 2131689619;
  public static final int strToastCheckUpgradeError = 2131689620;
  public static final int strToastCheckingUpgrade = 2131689621;
  public static final int strToastYourAreTheLatestVersion = 2131689622;
  public static final int strUpgradeDialogCancelBtn = 2131689623;
  public static final int strUpgradeDialogContinueBtn = 2131689624;
  public static final int strUpgradeDialogFeatureLabel = 2131689625;
  public static final int strUpgradeDialogFileSizeLabel = 2131689626;
  public static final int strUpgradeDialogInstallBtn = 2131689627;
  public static final int strUpgradeDialogRetryBtn = 2131689628;
  public static final int strUpgradeDialogUpdateTimeLabel = 2131689629;
  public static final int strUpgradeDialogUpgradeBtn = 2131689630;
  /**
   * Ends a run of 26 literal constants that starts at search_menu_title, covering 2131689606
   * through 2131689631.
   */
  public static final int strUpgradeDialogVersionLabel = 2131689631;
  /**
   * Holds the largest value, 2131689653, which comes after a gap of 21 unused values above
   * strUpgradeDialogVersionLabel.
   */
  public static final int unknown_device;

  /**
   * Runs once at class initialization; each of the 26 blank finals must be assigned here exactly
   * once, or the class does not compile.
   */
  static
  {
    // The assignments keep the declaration order, so each value can be checked against its
    // neighbours in the field list above.
    rtk_cancel = 2131689541;
    rtk_message_exit_app = 2131689542;
    rtk_ok = 2131689543;
    rtk_td_dependence_lib_item = 2131689561;
    rtk_td_device_info_item = 2131689562;
    rtk_td_device_info_item_warn = 2131689563;
    rtk_title_bt_scan_filter = 2131689567;
    rtk_title_dependences_library = 2131689568;
    rtk_title_device_info = 2131689569;
    rtk_title_help = 2131689570;
    rtk_title_loading = 2131689571;
    rtk_title_settigns_developer_optoins = 2131689572;
    rtk_title_settings = 2131689573;
    rtksdk_action_cancel = 2131689575;
    rtksdk_action_scan = 2131689576;
    rtksdk_device_bluetooth_address = 2131689580;
    rtksdk_permission_cancel = 2131689582;
    rtksdk_permission_denied = 2131689583;
    rtksdk_permission_ok = 2131689584;
    rtksdk_scanner_subtitle_available_devices = 2131689591;
    rtksdk_scanner_subtitle_bonded_devices = 2131689592;
    rtksdk_title_scanner = 2131689593;
    rtksdk_title_select_file = 2131689594;
    rtksdk_toast_bt_enable = 2131689595;
    rtksdk_toast_bt_not_enable = 2131689596;
    // Last assignment; once it runs, reads of unknown_device return 2131689653, and every blank
    // final in the class is set.
    unknown_device = 2131689653;
  }
}
