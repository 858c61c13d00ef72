/*
 * Binds fixed names to int values and does nothing else; other code reads these static fields by
 * name. Of the fields, 29 are blank finals assigned in the static initializer, and the rest are
 * initialized inline. Values rise strictly in declaration order, so no two fields share a value.
 * All of them lie between 2131296258 and 2131296514, a range that no value in DrawableRes,
 * MenuRes, PrefKey or StringRes reaches.
 */
package app.main;

/**
 * Holds only static fields and no methods; being final, it cannot be subclassed, and its values
 * are reached through the class name.
 */
public final class Id
{
  /**
   * Initialized with a literal, so this is a constant variable: the compiler copies 2131296258
   * into every class that reads it, and a changed value reaches those classes only once they are
   * recompiled.
   */
  public static final int CW270 = 2131296258;
  public static final int CW90 = 2131296259;
  /**
   * Values jump from 2131296259 to 2131296264 here; no field in this class holds the four values
   * in between, so no name here maps to them.
   */
  public static final int action_bar = 2131296264;
  public static final int action_bar_activity_content = 2131296265;
  public static final int action_bar_container = 2131296266;
  public static final int action_bar_root = 2131296267;
  public static final int action_bar_spinner = 2131296268;
  public static final int action_bar_subtitle = 2131296269;
  public static final int action_bar_title = 2131296270;
  public static final int action_container = 2131296271;
  public static final int action_context_bar = 2131296272;
  public static final int action_divider = 2131296273;
  public static final int action_image = 2131296274;
  public static final int action_menu_divider = 2131296275;
  public static final int action_menu_presenter = 2131296276;
  public static final int action_mode_bar = 2131296277;
  public static final int action_mode_bar_stub = 2131296278;
  public static final int action_mode_close_button = 2131296279;
  /**
   * Blank final: it has no value until the static block runs, and it is not a constant expression.
   * It cannot be a switch case label or an annotation value, and reading it from another class
   * triggers this class's initialization.
   */
  public static final int action_scan;
  /**
   * The inline run resumes at 2131296281, one above the 2131296280 that the static block gives
   * action_scan, so the ascending sequence stays unbroken across both kinds of field.
   */
  public static final int action_scan_mode_dual = 2131296281;
  public static final int action_scan_mode_gatt = 2131296282;
  public static final int action_scan_mode_gatt_strict = 2131296283;
  public static final int action_scan_mode_spp = 2131296284;
  public static final int action_scan_mode_spp_strict = 2131296285;
  public static final int action_text = 2131296286;
  public static final int actions = 2131296287;
  public static final int activity_chooser_view_content = 2131296288;
  public static final int add = 2131296289;
  public static final int alertTitle = 2131296290;
  public static final int async = 2131296293;
  public static final int auto = 2131296294;
  public static final int blocking = 2131296297;
  public static final int bottom = 2131296298;
  public static final int buttonPanel = 2131296299;
  public static final int button_positive = 2131296300;
  public static final int button_submit = 2131296301;
  public static final int center = 2131296302;
  public static final int checkbox = 2131296306;
  public static final int chronometer = 2131296307;
  public static final int container = 2131296311;
  public static final int content = 2131296312;
  public static final int contentPanel = 2131296313;
  public static final int coordinator = 2131296314;
  public static final int custom = 2131296315;
  public static final int customPanel = 2131296316;
  public static final int decor_content_parent = 2131296317;
  public static final int default_activity_button = 2131296318;
  public static final int design_bottom_sheet = 2131296319;
  public static final int design_menu_item_action_area = 2131296320;
  public static final int design_menu_item_action_area_stub = 2131296321;
  public static final int design_menu_item_text = 2131296322;
  public static final int design_navigation_view = 2131296323;
  /**
   * Assigned 2131296324 in the static block, which falls between design_navigation_view at
   * 2131296323 and edit_query at 2131296328.
   */
  public static final int devices_list;
  public static final int edit_query = 2131296328;
  public static final int end = 2131296329;
  public static final int expand_activities_button = 2131296333;
  public static final int expanded_menu = 2131296334;
  /**
   * file_name and file_size take the consecutive values 2131296335 and 2131296336, just below fill
   * at 2131296337.
   */
  public static final int file_name;
  public static final int file_size;
  public static final int fill = 2131296337;
  public static final int filled = 2131296340;
  public static final int fixed = 2131296341;
  public static final int forever = 2131296342;
  /**
   * Like every blank final here, it must be assigned exactly once in the static block; leaving out
   * that assignment or writing it twice is a compile error.
   */
  public static final int fragment_content;
  public static final int ghost_view = 2131296344;
  public static final int group_divider = 2131296346;
  public static final int help_contents;
  public static final int home = 2131296349;
  public static final int icon = 2131296351;
  public static final int icon_group = 2131296352;
  public static final int image = 2131296354;
  public static final int info = 2131296355;
  public static final int italic = 2131296357;
  public static final int item_touch_helper_previous_elevation = 2131296359;
  public static final int iv_app = 2131296360;
  /**
   * iv_arrow_right and iv_logo sit at 2131296361 and 2131296362, between iv_app and
   * iv_new_version.
   */
  public static final int iv_arrow_right;
  public static final int iv_logo;
  public static final int iv_new_version = 2131296363;
  public static final int labeled = 2131296364;
  public static final int largeLabel = 2131296365;
  public static final int left = 2131296366;
  public static final int line1 = 2131296367;
  public static final int line3 = 2131296368;
  public static final int listMode = 2131296369;
  public static final int list_item = 2131296370;
  public static final int ll_content = 2131296372;
  public static final int masked = 2131296373;
  /**
   * The five menu_ fields from here to menu_stop form a run of blank finals from 2131296374
   * through 2131296378, ending one below message at 2131296379.
   */
  public static final int menu_refresh;
  public static final int menu_scan;
  public static final int menu_scan_filter;
  public static final int menu_scan_unbond_alldevices;
  public static final int menu_stop;
  public static final int message = 2131296379;
  public static final int mini = 2131296381;
  public static final int mtrl_child_content_container = 2131296382;
  public static final int mtrl_internal_children_alpha_tag = 2131296383;
  public static final int multiply = 2131296384;
  public static final int navigation_header_container = 2131296386;
  public static final int none = 2131296388;
  public static final int normal = 2131296389;
  public static final int notification_background = 2131296390;
  public static final int notification_main_column = 2131296391;
  public static final int notification_main_column_container = 2131296392;
  public static final int outline = 2131296393;
  public static final int parallax = 2131296395;
  public static final int parentPanel = 2131296397;
  public static final int parent_matrix = 2131296398;
  public static final int pin = 2131296400;
  public static final int progress = 2131296401;
  public static final int progress_circular = 2131296402;
  public static final int progress_horizontal = 2131296403;
  public static final int progress_number = 2131296404;
  public static final int radio = 2131296405;
  public static final int right = 2131296406;
  public static final int right_icon = 2131296407;
  public static final int right_side = 2131296408;
  public static final int rl_version = 2131296409;
  /**
   * Because the static block assigns rssi, a reader gets 2131296410 from this class at run time. A
   * neighbour such as rl_version behaves differently, since its 2131296409 is compiled into the
   * reader.
   */
  public static final int rssi;
  public static final int save_image_matrix = 2131296411;
  public static final int save_non_transition_alpha = 2131296412;
  public static final int save_scale_type = 2131296413;
  public static final int screen = 2131296414;
  public static final int scrollIndicatorDown = 2131296416;
  public static final int scrollIndicatorUp = 2131296417;
  public static final int scrollView = 2131296418;
  public static final int scrollable = 2131296419;
  public static final int search_badge = 2131296420;
  public static final int search_bar = 2131296421;
  public static final int search_button = 2131296422;
  public static final int search_close_btn = 2131296423;
  public static final int search_edit_frame = 2131296424;
  public static final int search_go_btn = 2131296425;
  public static final int search_mag_icon = 2131296426;
  public static final int search_plate = 2131296427;
  public static final int search_src_text = 2131296428;
  public static final int search_voice_btn = 2131296429;
  public static final int seekbar = 2131296430;
  public static final int select_dialog_listview = 2131296431;
  public static final int selected = 2131296432;
  /**
   * separate_bottom, separate_middle and separate_top take 2131296433 to 2131296435 in that order,
   * so the sort order of the names and the order of the values agree here too.
   */
  public static final int separate_bottom;
  public static final int separate_middle;
  public static final int separate_top;
  public static final int set_name_tv = 2131296436;
  public static final int shortcut = 2131296437;
  public static final int single = 2131296441;
  public static final int smallLabel = 2131296442;
  public static final int snackbar_action = 2131296443;
  public static final int snackbar_text = 2131296444;
  public static final int spacer = 2131296447;
  public static final int split_action_bar = 2131296448;
  public static final int src_atop = 2131296451;
  public static final int src_in = 2131296452;
  public static final int src_over = 2131296453;
  public static final int start = 2131296455;
  public static final int stretch = 2131296456;
  public static final int submenuarrow = 2131296457;
  public static final int submit_area = 2131296458;
  /**
   * swipe_refresh_layout gets 2131296459, filling the single slot between submit_area at
   * 2131296458 and tabMode at 2131296460.
   */
  public static final int swipe_refresh_layout;
  public static final int tabMode = 2131296460;
  public static final int tag_transition_group = 2131296461;
  public static final int tag_unhandled_key_event_manager = 2131296462;
  public static final int tag_unhandled_key_listeners = 2131296463;
  public static final int text = 2131296464;
  public static final int text2 = 2131296465;
  public static final int textSpacerNoButtons = 2131296466;
  public static final int textSpacerNoTitle = 2131296467;
  public static final int text_input_password_toggle = 2131296469;
  public static final int text_scan_mode = 2131296470;
  public static final int textinput_counter = 2131296471;
  public static final int textinput_error = 2131296472;
  public static final int textinput_helper_text = 2131296473;
  /**
   * The five textview_ fields run from 2131296474 to 2131296478 in declaration order. No unused
   * value is left between textinput_helper_text at 2131296473 and time at 2131296479.
   */
  public static final int textview_address;
  public static final int textview_device_class;
  public static final int textview_manufacturer_name;
  public static final int textview_name;
  public static final int textview_type;
  public static final int time = 2131296479;
  public static final int title = 2131296480;
  public static final int titleDividerNoCustom = 2131296481;
  public static final int title_template = 2131296482;
  /**
   * toolbar_actionbar is assigned 2131296483, right after title_template at 2131296482.
   */
  public static final int toolbar_actionbar;
  public static final int top = 2131296484;
  public static final int topPanel = 2131296485;
  public static final int touch_outside = 2131296486;
  public static final int transition_current_scene = 2131296487;
  public static final int transition_layout_save = 2131296488;
  public static final int transition_position = 2131296489;
  public static final int transition_scene_layoutid_cache = 2131296490;
  public static final int transition_transform = 2131296491;
  public static final int tvAppName = 2131296492;
  public static final int tvVersion = 2131296493;
  public static final int tv_bottom = 2131296495;
  public static final int tv_copyright = 2131296496;
  /**
   * These four tv_ blank finals hold 2131296497, 2131296498, 2131296500 and 2131296501; no field
   * here holds 2131296499.
   */
  public static final int tv_device_bluetooth_address;
  public static final int tv_second_title;
  public static final int tv_sub_title;
  public static final int tv_title;
  public static final int tv_top = 2131296502;
  public static final int tv_version = 2131296503;
  public static final int tv_version_code = 2131296504;
  public static final int uniform = 2131296505;
  public static final int unlabeled = 2131296506;
  public static final int up = 2131296507;
  public static final int view_offset_helper = 2131296509;
  public static final int visible = 2131296510;
  /**
   * webview is the last blank final and is assigned 2131296511; 2131296512 and 2131296513 are
   * skipped before wrap_content.
   */
  public static final int webview;
  /**
   * Holds the highest value in the class, so a field sorted after wrap_content needs a larger
   * value to keep the order.
   */
  public static final int wrap_content = 2131296514;

  /**
   * Runs once, when the class is first initialized. The inline constants are set before it, so
   * statements here can already read them, while each blank final stays unassigned until its own
   * line below.
   */
  static
  {
    // The assignments follow the declaration order of the blank finals, but the language does not
    // require that; it enforces only the rule of one assignment per field.
    action_scan = 2131296280;
    devices_list = 2131296324;
    file_name = 2131296335;
    file_size = 2131296336;
    fragment_content = 2131296343;
    help_contents = 2131296348;
    iv_arrow_right = 2131296361;
    iv_logo = 2131296362;
    menu_refresh = 2131296374;
    menu_scan = 2131296375;
    menu_scan_filter = 2131296376;
    menu_scan_unbond_alldevices = 2131296377;
    menu_stop = 2131296378;
    rssi = 2131296410;
    separate_bottom = 2131296433;
    separate_middle = 2131296434;
    separate_top = 2131296435;
    swipe_refresh_layout = 2131296459;
    textview_address = 2131296474;
    textview_device_class = 2131296475;
    textview_manufacturer_name = 2131296476;
    textview_name = 2131296477;
    textview_type = 2131296478;
    toolbar_actionbar = 2131296483;
    tv_device_bluetooth_address = 2131296497;
    tv_second_title = 2131296498;
    tv_sub_title = 2131296500;
    tv_title = 2131296501;
    // Last assignment; once the block finishes, all 29 blank finals hold their values and the
    // class counts as initialized.
    webview = 2131296511;
  }
}
