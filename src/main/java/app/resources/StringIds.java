/*
 * Maps names to fixed int ids for string entries, using the same layout as the drawable table.
 * Most fields take a literal, and three blank finals are filled by the static block at class
 * initialization. Values rise strictly in declaration order from 2131755008 to 2131755318, so
 * every field has a distinct id.
 */
package app.resources;

public final class StringIds {
  public static final int abc_action_bar_home_description = 2131755008;

  public static final int abc_action_bar_up_description = 2131755009;

  public static final int abc_action_menu_overflow_description = 2131755010;

  public static final int abc_action_mode_done = 2131755011;

  public static final int abc_activity_chooser_view_see_all = 2131755012;

  public static final int abc_activitychooserview_choose_application = 2131755013;

  public static final int abc_capital_off = 2131755014;

  public static final int abc_capital_on = 2131755015;

  public static final int abc_font_family_body_1_material = 2131755016;

  public static final int abc_font_family_body_2_material = 2131755017;

  public static final int abc_font_family_button_material = 2131755018;

  public static final int abc_font_family_caption_material = 2131755019;

  public static final int abc_font_family_display_1_material = 2131755020;

  public static final int abc_font_family_display_2_material = 2131755021;

  public static final int abc_font_family_display_3_material = 2131755022;

  public static final int abc_font_family_display_4_material = 2131755023;

  public static final int abc_font_family_headline_material = 2131755024;

  public static final int abc_font_family_menu_material = 2131755025;

  public static final int abc_font_family_subhead_material = 2131755026;

  public static final int abc_font_family_title_material = 2131755027;

  /**
   * Ten numbers, 2131755028 to 2131755037, are skipped after abc_font_family_title_material.
   */
  public static final int abc_search_hint = 2131755038;

  public static final int abc_searchview_description_clear = 2131755039;

  public static final int abc_searchview_description_query = 2131755040;

  public static final int abc_searchview_description_search = 2131755041;

  public static final int abc_searchview_description_submit = 2131755042;

  public static final int abc_searchview_description_voice = 2131755043;

  public static final int abc_shareactionprovider_share_with = 2131755044;

  public static final int abc_shareactionprovider_share_with_application = 2131755045;

  public static final int abc_toolbar_collapse_description = 2131755046;

  /**
   * The ids jump here from 2131755046 to 2131755225, and no field in this class holds the numbers
   * between.
   */
  public static final int mr_button_content_description = 2131755225;

  public static final int mr_cast_button_connected = 2131755226;

  public static final int mr_cast_button_connecting = 2131755227;

  public static final int mr_cast_button_disconnected = 2131755228;

  public static final int mr_chooser_searching = 2131755229;

  public static final int mr_chooser_title = 2131755230;

  public static final int mr_controller_album_art = 2131755231;

  public static final int mr_controller_casting_screen = 2131755232;

  public static final int mr_controller_close_description = 2131755233;

  /**
   * Blank final set to 2131755234 in the static block, between mr_controller_close_description
   * (2131755233) and mr_controller_disconnect (2131755235). Because it is not a constant
   * expression, callers read it from this class at run time instead of copying it.
   */
  public static final int mr_controller_collapse_group;

  public static final int mr_controller_disconnect = 2131755235;

  /**
   * Set to 2131755236 by the static block, one below mr_controller_no_info_available.
   */
  public static final int mr_controller_expand_group;

  public static final int mr_controller_no_info_available = 2131755237;

  public static final int mr_controller_no_media_selected = 2131755238;

  public static final int mr_controller_pause = 2131755239;

  public static final int mr_controller_play = 2131755240;

  public static final int mr_controller_stop = 2131755241;

  public static final int mr_controller_stop_casting = 2131755242;

  public static final int mr_controller_volume_slider = 2131755243;

  public static final int mr_system_route_name = 2131755244;

  /**
   * Set to 2131755245 by the static block, one above mr_system_route_name.
   */
  public static final int mr_user_route_category_name;

  public static final int search_menu_title = 2131755308;

  /**
   * Ten above search_menu_title, with no field between them, and the highest id in this class.
   */
  public static final int status_bar_notification_info_overflow = 2131755318;

  // Assigned at class init so these ids are not inlined as compile-time constants
  static {
    // Each of the three blank finals needs exactly one assignment here for the class to compile.
    mr_controller_collapse_group = 2131755234;
    mr_controller_expand_group = 2131755236;
    mr_user_route_category_name = 2131755245;
  }

}
