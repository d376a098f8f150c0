package pdb.app.base;

/**
 * Holds only int ids for drawables, one field per resource, in ascending order of value. Each
 * field name mirrors a drawable's name as it stands, odd spellings included, so renaming a field
 * without its resource leaves code and resources out of step.
 */
public final class R$drawable {
  /**
   * Every value here shares the upper half 0x7f08 and differs only in the low 16 bits. Being
   * static final ints initialised with literals, they are compile-time constants: javac copies the
   * number into every class that reads the field. A class compiled against an older value keeps
   * using that old number until it is recompiled itself.
   */
  public static final int backtrans_30_radius_8=0x7f080196;

  /**
   * Ids are not contiguous: this one is 0x7f08019f, nine above the previous 0x7f080196. Never
   * derive an id by adding an offset to a neighbouring field; always read the field by name.
   */
  public static final int bg_award_feed=0x7f08019f;

  public static final int bg_check_box=0x7f0801a9;

  public static final int bg_circle_dash=0x7f0801ab;

  public static final int bg_comment_input=0x7f0801ac;

  public static final int bg_defaul_gradient=0x7f0801ad;

  public static final int bg_default_banner=0x7f0801ae;

  public static final int bg_dotted_rect_r4=0x7f0801af;

  public static final int bg_drag_down_indicator=0x7f0801b0;

  public static final int bg_drag_indicator=0x7f0801b1;

  public static final int bg_guide_action=0x7f0801ba;

  public static final int bg_irl_chemistry=0x7f0801c1;

  public static final int bg_irl_chemistry_mask=0x7f0801c2;

  public static final int bg_label_with_arrow=0x7f0801ca;

  public static final int bg_placeholder_circle=0x7f0801d8;

  public static final int bg_rounded_4=0x7f0801df;

  public static final int bg_rounded_8=0x7f0801e0;

  public static final int bg_sheet=0x7f0801e2;

  public static final int bg_tab_subtract=0x7f0801e9;

  public static final int bg_user_bio=0x7f0801ea;

  public static final int bg_user_mask_gradient=0x7f0801eb;

  public static final int bg_user_preview_mask_gradient=0x7f0801ec;

  public static final int bg_visitor_foot=0x7f0801f1;

  public static final int bg_window_sheet=0x7f0801f3;

  public static final int border_cirder=0x7f0801f8;

  public static final int border_radius_8=0x7f0801f9;

  public static final int community_board_unread_bg=0x7f080218;

  public static final int community_unread_bg=0x7f080219;

  public static final int content_bg_r12=0x7f08021c;

  public static final int content_bg_r8=0x7f08021d;

  /**
   * dot_3 (0x7f080225) and dot_5 (0x7f080226) are adjacent only by value. Their order carries no
   * meaning a caller may rely on.
   */
  public static final int dot_3=0x7f080225;

  public static final int dot_5=0x7f080226;

  public static final int fg_content_bg_border_1=0x7f080229;

  public static final int ic_action_close=0x7f08023a;

  public static final int ic_add_image_plus=0x7f08023f;

  public static final int ic_add_plus=0x7f080240;

  public static final int ic_ai_label=0x7f080241;

  public static final int ic_ai_label_24=0x7f080242;

  public static final int ic_ai_label_for_user=0x7f080243;

  public static final int ic_arrow_16=0x7f080245;

  public static final int ic_arrow_24=0x7f080246;

  public static final int ic_arrow_right=0x7f080249;

  public static final int ic_arrow_text_small=0x7f08024a;

  public static final int ic_audio_clear=0x7f08024b;

  public static final int ic_avatar_voice=0x7f08024c;

  public static final int ic_award_colorful=0x7f08024d;

  public static final int ic_award_default=0x7f08024e;

  public static final int ic_award_filled=0x7f08024f;

  public static final int ic_award_filled_accent=0x7f080250;

  public static final int ic_back=0x7f080251;

  public static final int ic_back_arrow=0x7f080252;

  public static final int ic_block=0x7f08025b;

  public static final int ic_bookmark=0x7f08025c;

  public static final int ic_camera=0x7f080263;

  public static final int ic_cancel=0x7f080264;

  public static final int ic_chat_entry=0x7f08026d;

  public static final int ic_chat_entry_16=0x7f08026e;

  public static final int ic_chat_error=0x7f08026f;

  public static final int ic_chat_gif_close=0x7f080271;

  public static final int ic_chats=0x7f080275;

  public static final int ic_chekced=0x7f080276;

  public static final int ic_chevron_arrow=0x7f080277;

  public static final int ic_clap=0x7f080278;

  public static final int ic_clock=0x7f08027a;

  public static final int ic_close=0x7f08027c;

  public static final int ic_close_24=0x7f08027d;

  public static final int ic_close_hint=0x7f08027e;

  public static final int ic_coin_boom=0x7f08027f;

  public static final int ic_comment=0x7f080280;

  public static final int ic_comment_12=0x7f080281;

  public static final int ic_comment_msg=0x7f080282;

  public static final int ic_comment_off=0x7f080283;

  public static final int ic_commented=0x7f080284;

  /**
   * The numbered families (community, database, personality) sit on consecutive values, 0x7f080285
   * to 0x7f080287 here. That is still no guarantee: index through an explicit array of these
   * fields rather than arithmetic on the first one.
   */
  public static final int ic_community_01=0x7f080285;

  public static final int ic_community_02=0x7f080286;

  public static final int ic_community_03=0x7f080287;

  public static final int ic_complete_profile_heart=0x7f080288;

  public static final int ic_cross_close=0x7f080289;

  public static final int ic_crown=0x7f08028a;

  public static final int ic_database_01=0x7f08028b;

  public static final int ic_database_02=0x7f08028c;

  public static final int ic_database_03=0x7f08028d;

  public static final int ic_default_avatar=0x7f08028e;

  public static final int ic_default_avatar_none=0x7f08028f;

  public static final int ic_delete_bin=0x7f080292;

  public static final int ic_discussions=0x7f080293;

  public static final int ic_discussions_bold=0x7f080294;

  public static final int ic_done=0x7f080295;

  public static final int ic_dot=0x7f080296;

  public static final int ic_double_chevron_down=0x7f080297;

  public static final int ic_double_quotes=0x7f080298;

  public static final int ic_downvote=0x7f080299;

  public static final int ic_downvote_24=0x7f08029a;

  public static final int ic_downvote_fill_24=0x7f08029b;

  public static final int ic_downvote_filled=0x7f08029c;

  public static final int ic_drawable_search=0x7f08029d;

  public static final int ic_dropdown_arrow=0x7f08029e;

  public static final int ic_edit=0x7f08029f;

  public static final int ic_edit_pencil_line=0x7f0802a0;

  public static final int ic_edit_pencil_line_02_fill=0x7f0802a1;

  public static final int ic_edit_with_bound=0x7f0802a2;

  public static final int ic_education=0x7f0802a3;

  public static final int ic_enter=0x7f0802a4;

  public static final int ic_enter_arrow=0x7f0802a5;

  public static final int ic_error=0x7f0802a6;

  public static final int ic_explore_board=0x7f0802a8;

  public static final int ic_eye=0x7f0802aa;

  public static final int ic_eye_hide=0x7f0802ab;

  public static final int ic_fab_add=0x7f0802ac;

  public static final int ic_favorite=0x7f0802ad;

  public static final int ic_feather=0x7f0802ae;

  public static final int ic_feature_premium_search=0x7f0802af;

  public static final int ic_fill_arrow_indicator=0x7f0802b0;

  public static final int ic_filled_close=0x7f0802b2;

  public static final int ic_filter=0x7f0802b3;

  public static final int ic_flag=0x7f0802b4;

  /**
   * Each field is a distinct value, so any two can share one switch statement as case labels.
   * Keeping them unique is what stops duplicate-label compile errors in such switches.
   */
  public static final int ic_flag_captain_with_bg=0x7f0802b6;

  public static final int ic_flag_wings_with_bg=0x7f0802b9;

  public static final int ic_folder_bookmark=0x7f0802ba;

  public static final int ic_follow=0x7f0802bb;

  public static final int ic_foot=0x7f0802bd;

  public static final int ic_foot_script=0x7f0802be;

  public static final int ic_group_related_alert=0x7f0802c4;

  public static final int ic_guide_arrow=0x7f0802c5;

  public static final int ic_heart=0x7f0802c6;

  public static final int ic_heart_filled=0x7f0802c7;

  public static final int ic_history=0x7f0802c9;

  public static final int ic_ignore=0x7f0802ca;

  public static final int ic_indicator_arrow_right=0x7f0802cb;

  public static final int ic_input_ai=0x7f0802cc;

  public static final int ic_input_gif=0x7f0802cd;

  public static final int ic_input_gif_active=0x7f0802ce;

  public static final int ic_input_gif_state=0x7f0802cf;

  public static final int ic_irl_camera=0x7f0802d0;

  public static final int ic_irl_close=0x7f0802d1;

  public static final int ic_irl_heart=0x7f0802d2;

  public static final int ic_irl_heart_fill=0x7f0802d3;

  public static final int ic_irl_lightning=0x7f0802d4;

  public static final int ic_irl_like=0x7f0802d5;

  public static final int ic_irl_menu=0x7f0802d6;

  public static final int ic_irl_options=0x7f0802d7;

  public static final int ic_irl_rewind=0x7f0802d8;

  public static final int ic_irl_settings=0x7f0802d9;

  public static final int ic_launcher_background=0x7f0802dc;

  public static final int ic_launcher_foreground=0x7f0802dd;

  public static final int ic_leave=0x7f0802de;

  public static final int ic_link=0x7f0802e1;

  public static final int ic_link_new=0x7f0802e2;

  public static final int ic_location=0x7f0802e4;

  public static final int ic_locked=0x7f0802e5;

  public static final int ic_locked_fill=0x7f0802e6;

  public static final int ic_logo_notification=0x7f0802e9;

  public static final int ic_logo_svg=0x7f0802ea;

  public static final int ic_mail=0x7f0802ee;

  public static final int ic_mention=0x7f0802ef;

  public static final int ic_mention_new=0x7f0802f0;

  public static final int ic_mention_new_active=0x7f0802f1;

  public static final int ic_menu_question=0x7f0802f2;

  public static final int ic_message=0x7f0802f3;

  public static final int ic_more=0x7f0802f4;

  public static final int ic_music_with_circle=0x7f0802fc;

  public static final int ic_mute_volume=0x7f0802fe;

  public static final int ic_mutual=0x7f0802ff;

  public static final int ic_new_close=0x7f080300;

  public static final int ic_new_group_chat=0x7f080301;

  public static final int ic_no_ads=0x7f080302;

  public static final int ic_notification=0x7f080303;

  public static final int ic_open_in_new=0x7f080305;

  public static final int ic_pa_vote=0x7f080307;

  public static final int ic_pause=0x7f080309;

  public static final int ic_pcoins=0x7f08030a;

  /**
   * A suffix like _01 or _24 is part of the name, not an index or a size the code checks.
   * ic_vote_up_24 and ic_vote_up are separate ids with no shown link between them.
   */
  public static final int ic_personality_01=0x7f08030f;

  public static final int ic_personality_02=0x7f080310;

  public static final int ic_personality_03=0x7f080311;

  public static final int ic_personalitybook=0x7f080312;

  public static final int ic_personnality=0x7f080313;

  public static final int ic_photo=0x7f080314;

  public static final int ic_pin=0x7f080315;

  public static final int ic_play=0x7f080316;

  public static final int ic_player_control=0x7f080317;

  public static final int ic_plus_32=0x7f080318;

  public static final int ic_profession=0x7f08031b;

  public static final int ic_profile_favorite=0x7f08031c;

  public static final int ic_profile_favorited=0x7f08031d;

  public static final int ic_profilelist_save=0x7f080322;

  public static final int ic_prompt=0x7f080323;

  public static final int ic_pronoun=0x7f080324;

  public static final int ic_pronoun_famale=0x7f080325;

  public static final int ic_pronoun_male=0x7f080326;

  public static final int ic_question=0x7f080327;

  public static final int ic_quote=0x7f080328;

  public static final int ic_record=0x7f080337;

  public static final int ic_record_audio=0x7f080338;

  public static final int ic_record_audio_inactive=0x7f080339;

  public static final int ic_record_nono=0x7f08033a;

  public static final int ic_recorder=0x7f08033b;

  public static final int ic_redo=0x7f08033c;

  public static final int ic_refresh_arrow=0x7f08033d;

  public static final int ic_remove_minus=0x7f08033e;

  public static final int ic_remove_save=0x7f08033f;

  public static final int ic_reply2=0x7f080341;

  public static final int ic_rewinds=0x7f080342;

  public static final int ic_save=0x7f080343;

  public static final int ic_saved=0x7f080344;

  public static final int ic_search=0x7f080345;

  public static final int ic_seeall=0x7f080347;

  public static final int ic_setting=0x7f080349;

  public static final int ic_setting_v2=0x7f08034a;

  public static final int ic_share=0x7f08034b;

  public static final int ic_share_24=0x7f08034c;

  public static final int ic_share_filled=0x7f08034d;

  public static final int ic_share_to=0x7f08034e;

  public static final int ic_shuffle_fill=0x7f080350;

  public static final int ic_small_add_plus=0x7f080352;

  public static final int ic_smileface=0x7f080355;

  public static final int ic_sort_filter=0x7f080356;

  public static final int ic_sort_filter_12=0x7f080357;

  public static final int ic_sort_grid=0x7f080358;

  public static final int ic_sort_list=0x7f080359;

  public static final int ic_star_filled=0x7f08035a;

  public static final int ic_star_gp=0x7f08035b;

  public static final int ic_star_gp_filled=0x7f08035c;

  public static final int ic_star_stroke=0x7f08035d;

  public static final int ic_stroker_user=0x7f08035e;

  public static final int ic_superchat=0x7f080360;

  public static final int ic_sync=0x7f080362;

  public static final int ic_system=0x7f080363;

  public static final int ic_system_alert=0x7f080364;

  public static final int ic_system_approve=0x7f080365;

  public static final int ic_system_decline=0x7f080366;

  public static final int ic_tab_community=0x7f080368;

  public static final int ic_tab_feed=0x7f08036a;

  public static final int ic_tab_inbox=0x7f08036b;

  public static final int ic_tab_user=0x7f08036d;

  public static final int ic_top_bg_arrow=0x7f08036e;

  public static final int ic_topic=0x7f08036f;

  public static final int ic_translate=0x7f080370;

  public static final int ic_unfollow=0x7f080371;

  public static final int ic_unlike=0x7f080372;

  public static final int ic_unpin=0x7f080374;

  public static final int ic_user=0x7f080375;

  public static final int ic_user_remove=0x7f080377;

  public static final int ic_visitor_foot=0x7f080378;

  public static final int ic_voice=0x7f080379;

  public static final int ic_volume_off=0x7f08037a;

  public static final int ic_volume_on=0x7f08037b;

  public static final int ic_vote=0x7f08037c;

  public static final int ic_vote_12=0x7f08037d;

  public static final int ic_vote_down=0x7f08037e;

  public static final int ic_vote_down_24=0x7f08037f;

  public static final int ic_vote_down_fill=0x7f080380;

  public static final int ic_vote_or_comment=0x7f080381;

  public static final int ic_vote_up=0x7f080382;

  public static final int ic_vote_up_24=0x7f080383;

  public static final int ic_vote_up_fill=0x7f080384;

  public static final int ic_warning=0x7f080385;

  public static final int ic_wings_text_svg=0x7f080386;

  public static final int ic_wreath_left=0x7f080387;

  public static final int ic_wreath_right=0x7f080388;

  public static final int ic_write=0x7f080389;

  public static final int icon_gallery=0x7f08038b;

  public static final int icon_shuffle_stroke=0x7f08038c;

  public static final int img_audio_permission_guide=0x7f080390;

  public static final int img_big_logo=0x7f080392;

  public static final int img_camera_permision=0x7f080393;

  public static final int img_cloud=0x7f080395;

  public static final int img_common_empty=0x7f080396;

  public static final int img_common_error=0x7f080397;

  public static final int img_default_avatar=0x7f08039c;

  public static final int img_default_profile_cover=0x7f08039d;

  public static final int img_irl_limit_emoji=0x7f08039e;

  public static final int img_irl_newfeature=0x7f08039f;

  public static final int img_logo=0x7f0803a3;

  public static final int img_logo_round=0x7f0803a4;

  public static final int img_offer_gift=0x7f0803a7;

  public static final int img_power_by_giphy=0x7f0803ab;

  public static final int img_star=0x7f0803ac;

  public static final int img_storage_permission=0x7f0803ad;

  public static final int img_sun=0x7f0803b0;

  public static final int line_vertical_15=0x7f0803b8;

  public static final int logo_fore=0x7f0803b9;

  /**
   * The values jump from 0x7f0803b9 for logo_fore to 0x7f080457 here, a gap of 158. Code that
   * range-checks "is this one of our drawables" against the first and last fields would accept
   * numbers with no field in this class.
   */
  public static final int mention_state=0x7f080457;

  public static final int online_dot=0x7f08048b;

  public static final int popper_arrow=0x7f08048e;

  public static final int svg_premium=0x7f0804a1;

  public static final int tab_indicator=0x7f0804a2;

  public static final int toast_white_bg_with_radius=0x7f0804a4;

  /**
   * The largest value in the class, 0x7f080576. Together with backtrans_30_radius_8 at 0x7f080196
   * it bounds every id listed, but, as above, not every number in between is listed.
   */
  public static final int unread_dot=0x7f080576;

  /**
   * The class only carries constants, so the private constructor keeps it from being instantiated.
   * Together with final on the class, it also keeps it from being subclassed to add fields under
   * this name.
   */
  private R$drawable() {}
}
