package com.lansarex.common;

public final class R {
    public static final class anim {
        public static final int slide_in_left;
        public static final int slide_in_right;
        public static final int slide_out_left;
        public static final int slide_out_right;

        static
        {
            slide_in_left= 2131034163;
            slide_in_right= 2131034164;
            slide_out_left= 2131034167;
            slide_out_right= 2131034168;
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs= 2131689472;
    }

    public static final class color {
        public static final int background_C77F00= 2131427356;
        public static final int background_CDCDCD= 2131427358;
        public static final int background_FFA200= 2131427363;
        public static final int bg_avatar_0= 2131427369;
        public static final int bg_avatar_1= 2131427370;
        public static final int bg_avatar_2= 2131427371;
        public static final int bg_avatar_3= 2131427372;
        public static final int bg_avatar_4= 2131427373;
        public static final int bg_avatar_5= 2131427374;
        public static final int bg_avatar_6= 2131427375;
        public static final int bt_background1 = 2131427395;
        public static final int bt_background2 = 2131427396;
        public static final int bt_background3 =  2131427397;
        public static final int bt_background4 =  2131427398;
        public static final int button_background_enabled_false= 2131427399;
        public static final int button_textcolor_enabled_false= 2131427406;
        public static final int category_choose_result= 2131427411;
        public static final int category_level_title= 2131427412;
        public static final int category_nochoose_tips= 2131427413;
        public static final int check_bg= 2131427414;
        public static final int city_choose_target= 2131427415;
        public static final int city_choose_title= 2131427416;
        public static final int colorAccent= 2131427468;
        public static final int colorPrimary;
        public static final int colorPrimaryDark= 2131427470;
        public static final int demand_content_text1 = 2131427514;
        public static final int demand_content_text2= 2131427515;
        public static final int demand_content_text3= 2131427516;
        public static final int demand_quote_contact_button_enable= 2131427517;
        public static final int demand_quote_contact_button_unable= 2131427518;
        public static final int demand_quote_content_text= 2131427519;
        public static final int demand_quote_list_background = 2131427520;
        public static final int demand_title_background = 2131427521;
        public static final int dialog_text_color1= 2131427532;
        public static final int dialog_text_color2= 2131427533;
        public static final int dialog_text_color3= 2131427534;
        public static final int dialog_text_color4= 2131427535;
        public static final int dialog_text_color5= 2131427536;
        public static final int dialog_text_color6 =  2131427537;
        public static final int divider= 2131427542;
        public static final int drop_down_selected = 2131427543;
        public static final int drop_down_unselected= 2131427544;
        public static final int et_identity_info_text= 2131427546;
        public static final int et_tip_text = 2131427547;
        public static final int factory_list_text_color1= 2131427548;
        public static final int factory_list_text_color2= 2131427549;
        public static final int factory_list_text_color3= 2131427550;
        public static final int factory_text_color1= 2131427551;
        public static final int factory_text_color2 = 2131427552;
        public static final int factory_text_color3= 2131427553;
        public static final int factory_text_color4= 2131427554;
        public static final int factory_text_color5= 2131427555;
        public static final int fragment_demand_list_background= 2131427560;
        public static final int fragment_home_background_color1= 2131427561;
        public static final int fragment_home_text1 = 2131427562;
        public static final int fragment_home_text2= 2131427563;
        public static final int fragment_home_text3= 2131427564;
        public static final int fragment_home_text4= 2131427565;
        public static final int fragment_home_text5= 2131427566;
        public static final int fragment_mine_text1= 2131427567;
        public static final int fragment_mine_text2= 2131427568;
        public static final int fragment_mine_text3= 2131427569;
        public static final int fragment_mine_text4= 2131427570;
        public static final int fragment_mine_text5= 2131427571;
        public static final int fragment_mine_text6= 2131427572;
        public static final int fragment_news_text1= 2131427573;
        public static final int fragment_news_text2= 2131427574;
        public static final int fragment_news_text3= 2131427575;
        public static final int fragment_news_text4 =  2131427576;
        public static final int fragment_news_text5= 2131427577;
        public static final int fragment_news_text6= 2131427578;
        public static final int gray= 2131427580;
        public static final int gray_line= 2131427583;
        public static final int headimg_name= 2131427586;
        public static final int lansarex_slogan_text= 2131427587;
        public static final int issue_demand_address= 2131427594;
        public static final int issue_demand_choose_request_enable= 2131427595;
        public static final int issue_demand_choose_request_unable= 2131427596;
        public static final int issue_demand_date_unit= 2131427597;
        public static final int issue_demand_dialog_demand_example= 2131427598;
        public static final int issue_demand_dialog_demand_title= 2131427599;
        public static final int issue_demand_dialog_demand_title_background= 2131427600;
        public static final int issue_demand_divider= 2131427601;
        public static final int issue_demand_gold_multiple_enable= 2131427602;
        public static final int issue_demand_gold_multiple_unable= 2131427603;
        public static final int issue_demand_input= 2131427604;
        public static final int issue_demand_location_detail= 2131427605;
        public static final int issue_demand_location_name= 2131427606;
        public static final int issue_demand_necessary_text= 2131427607;
        public static final int issue_demand_quote_amount_selected= 2131427608;
        public static final int issue_demand_quote_amount_unselected= 2131427609;
        public static final int issue_demand_quote_reward_selected=  2131427610;
        public static final int issue_demand_quote_reward_unselected = 2131427611;
        public static final int issue_demand_recording= 2131427612;
        public static final int issue_demand_recording_confirm= 2131427613;
        public static final int issue_demand_recording_countdown_text= 2131427614;
        public static final int issue_demand_recording_length= 2131427615;
        public static final int issue_demand_recording_progress= 2131427616;
        public static final int issue_demand_recording_progress_background= 2131427617;
        public static final int issue_demand_recording_tips_backgroiund= 2131427618;
        public static final int issue_demand_require_word_number= 2131427619;
        public static final int issue_demand_reward_tips= 2131427620;
        public static final int issue_demand_special_demand_background= 2131427621;
        public static final int issue_demand_special_require_tips_text= 2131427622;
        public static final int issue_demand_success_background= 2131427623;
        public static final int issue_demand_success_category= 2131427624;
        public static final int issue_demand_success_need_num_shape= 2131427625;
        public static final int issue_demand_success_number= 2131427626;
        public static final int issue_demand_success_remain_num_shape= 2131427627;
        public static final int issue_demand_success_tips= 2131427628;
        public static final int issue_demand_success_username= 2131427629;
        public static final int issue_demand_tips_text= 2131427630;
        public static final int issue_demand_voice_tips= 2131427631;
        public static final int issue_tips_text_color1= 2131427632;
        public static final int issue_tips_text_color2= 2131427633;
        public static final int issue_tips_text_color3= 2131427634;
        public static final int issue_tips_text_color4= 2131427635;
        public static final int list_background= 2131427639;
        public static final int loading_exception_tip= 2131427641;
        public static final int loading_text_color1= 2131427642;
        public static final int loading_text_color2 =  2131427643;
        public static final int loading_text_color3= 2131427644;
        public static final int login_button_background_normal= 2131427645;
        public static final int login_button_background_pressed= 2131427646;
        public static final int login_edit_hint_text= 2131427647;
        public static final int login_edit_text =  2131427648;
        public static final int lv_category_divider= 2131427649;
        public static final int lv_category_item_text= 2131427650;
        public static final int lv_item_selected= 2131427651;
        public static final int main_rb_text_checked= 2131427653;
        public static final int main_rb_text_normal = 2131427654;
        public static final int main_titlebar_area_background= 2131427655;
        public static final int main_titlebar_text =  2131427656;
        public static final int mask_color= 2131427657;
        public static final int mine_list_item_text = 2131427670;
        public static final int mine_quote_text1= 2131427671;
        public static final int mine_quote_text2= 2131427672;
        public static final int mine_quote_text3= 2131427673;
        public static final int mine_quote_text4= 2131427674;
        public static final int mine_wallet_text_color1= 2131427675;
        public static final int mine_wallet_text_color2= 2131427676;
        public static final int mine_wallet_text_color3= 2131427677;
        public static final int mine_wallet_text_color4= 2131427678;
        public static final int myColorAccent= 2131427680;
        public static final int myColorPrimary= 2131427681;
        public static final int myColorPrimaryDark= 2131427682;
        public static final int notification_action_color_filter= 2131427345;
        public static final int notification_bar_color1= 2131427683;
        public static final int notification_bar_color2= 2131427684;
        public static final int notification_icon_bg_color= 2131427685;
        public static final int notification_material_background_media_default_color= 2131427686;
        public static final int primary_text_default_material_dark= 2131427707;
        public static final int quote_button_text= 2131427713;
        public static final int quote_cards_background= 2131427714;
        public static final int quote_demand_detail_content_text1= 2131427715;
        public static final int quote_demand_detail_content_text2= 2131427716;
        public static final int quote_demand_detail_content_text3= 2131427717;
        public static final int quote_demand_detail_content_text4= 2131427718;
        public static final int quote_demand_detail_reward_shadow_text= 2131427719;
        public static final int quote_demand_detail_reward_text= 2131427720;
        public static final int quote_demand_list_refresh= 2131427721;
        public static final int quote_inventory_hint_text= 2131427722;
        public static final int quote_inventory_title_background= 2131427723;
        public static final int quote_inventory_title_text= 2131427724;
        public static final int quote_list_background= 2131427725;
        public static final int rb_text_checked= 2131427726;
        public static final int rb_text_unchecked= 2131427727;
        public static final int ripple_material_light= 2131427730;
        public static final int secondary_text_default_material_dark= 2131427732;
        public static final int secondary_text_default_material_light= 2131427733;
        public static final int setting_text1= 2131427736;
        public static final int setting_text2= 2131427737;
        public static final int setting_text3= 2131427738;
        public static final int setting_text4= 2131427739;
        public static final int srl_color1= 2131427742;
        public static final int srl_color2= 2131427743;
        public static final int text_color_333333= 2131427768;
        public static final int text_color_666666= 2131427769;
        public static final int text_color_999999= 2131427770;
        public static final int text_color_B2B2B2= 2131427771;
        public static final int text_color_FFA200= 2131427775;
        public static final int text_color_blue1= 2131427776;
        public static final int text_color_green1= 2131427777;
        public static final int text_color_red1= 2131427778;
        public static final int titlebar_background_color1= 2131427782;
        public static final int titlebar_background_color2= 2131427783;
        public static final int transaction_related_color1= 2131427787;
        public static final int transaction_related_color2= 2131427788;
        public static final int transaction_related_color3= 2131427789;
        public static final int transaction_related_color4= 2131427790;
        public static final int transaction_related_color5= 2131427791;
        public static final int transaction_related_color6=  2131427792;
        public static final int un_press_color= 2131427794;
        public static final int white= 2131427799;
        
        static
        {
            colorPrimary= 2131427469;
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131493003;
        public static final int compat_button_inset_vertical_material = 2131493004;
        public static final int compat_button_padding_horizontal_material = 2131493005;
        public static final int compat_button_padding_vertical_material = 2131493006;
        public static final int compat_control_corner_material= 2131493007;
        public static final int notification_action_icon_size= 2131493109;
        public static final int notification_action_text_size = 2131493110;
        public static final int notification_big_circle_margin= 2131493111;
        public static final int notification_content_margin_start = 2131492897;
        public static final int notification_large_icon_height= 2131493112;
        public static final int notification_large_icon_width= 2131493113;
        public static final int notification_main_column_padding_top= 2131492898;
        public static final int notification_media_narrow_margin= 2131492899;
        public static final int notification_right_icon_size= 2131493114;
        public static final int notification_right_side_padding_top= 2131492895;
        public static final int notification_small_icon_background_padding= 2131493115;
        public static final int notification_small_icon_size_as_large= 2131493116;
        public static final int notification_subtext_size= 2131493117;
        public static final int notification_top_pad= 2131493118;
        public static final int notification_top_pad_large_text = 2131493119;
    }

    public static final class drawable {
        public static final int notification_action_background= 2130838223;
        public static final int notification_bg= 2130838224;
        public static final int notification_bg_low =  2130838225;
        public static final int notification_bg_low_normal= 2130838226;
        public static final int notification_bg_low_pressed= 2130838227;
        public static final int notification_bg_normal= 2130838228;
        public static final int notification_bg_normal_pressed= 2130838229;
        public static final int notification_icon_background= 2130838230;
        public static final int notification_template_icon_bg = 2130838782;
        public static final int notification_template_icon_low_bg =  2130838783;
        public static final int notification_tile_bg= 2130838231;
        public static final int notify_panel_notification_icon_bg = 2130838232;
    }

    public static final class id {
        public static final int ClassicSpinner= 2131558537;
        public static final int FishSpinner= 2131558538;
        public static final int FivePulse= 2131558539;
        public static final int FourPulse= 2131558540;
        public static final int LineSpinner= 2131558541;
        public static final int PhoneWave= 2131558542;
        public static final int Radar= 2131558543;
        public static final int Sharingan= 2131558544;
        public static final int ThreePulse= 2131558545;
        public static final int TwinFishesSpinner= 2131558546;
        public static final int Whirlpool= 2131558547;
        public static final int Worm= 2131558548;
        public static final int accordion= 2131558498;
        public static final int action0 =  2131562572;
        public static final int action_container= 2131562569;
        public static final int action_divider= 2131562575;
        public static final int action_image= 2131562570;
        public static final int action_text = 2131562571;
        public static final int actions= 2131562583;
        public static final int add_friend= 2131558400;
        public static final int alpha= 2131558499;
        public static final int async = 2131558567;
        public static final int blocking= 2131558568;
        public static final int bottom= 2131558493;
        public static final int cancel_action= 2131562573;
        public static final int center= 2131558520;
        public static final int centerCrop= 2131558532;
        public static final int centerInside= 2131558533;
        public static final int center_horizontal= 2131558494;
        public static final int chronometer = 2131562579;
        public static final int cube= 2131558500;
        public static final int defaultEffect= 2131558501;
        public static final int depth = 2131558502;
        public static final int end_padder= 2131562585;
        public static final int fade= 2131558503;
        public static final int fitCenter= 2131558534;
        public static final int flip= 2131558504;
        public static final int forever= 2131558569;
        public static final int icon = 2131558606;
        public static final int icon_group= 2131562584;
        public static final int info= 2131562580;
        public static final int italic= 2131558570;
        public static final int left= 2131558495;
        public static final int line1= 2131558424;
        public static final int line3= 2131558425;
        public static final int media_actions= 2131562574;
        public static final int normal= 2131558472;
        public static final int notification_background= 2131562581;
        public static final int notification_main_column= 2131562577;
        public static final int notification_main_column_container= 2131562576;
        public static final int off= 2131558514;
        public static final int on= 2131558515;
        public static final int onTouch= 2131558531;
        public static final int oval= 2131558535;
        public static final int rectangle= 2131558536;
        public static final int right= 2131558496;
        public static final int right_icon= 2131562582;
        public static final int right_side= 2131562578;
        public static final int rotate= 2131558505;
        public static final int stack= 2131558506;
        public static final int status_bar_latest_event_content= 2131561686;
        public static final int text = 2131558450;
        public static final int text2 = 2131558451;
        public static final int time = 2131560928;
        public static final int title= 2131558454;
        public static final int top= 2131558497;
        public static final int zoom = 2131558507;
        public static final int zoomCenter = 2131558508;
        public static final int zoomFade = 2131558509;
        public static final int zoomStack = 2131558510;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131755014;
        public static final int status_bar_notification_info_maxnum= 2131755018;
    }

    public static final class layout {
        public static final int notification_action= 2130969450;
        public static final int notification_action_tombstone= 2130969451;
        public static final int notification_media_action= 2130969452;
        public static final int notification_media_cancel_action= 2130969453;
        public static final int notification_template_big_media_narrow = 2130969456;
        public static final int notification_template_big_media_narrow_custom =  2130969457;
        public static final int notification_template_lines_media= 2130969460;
        public static final int notification_template_media= 2130969461;
        public static final int notification_template_media_custom= 2130969462;
        public static final int notification_template_part_chronometer = 2130969463;
        public static final int notification_template_part_time= 2130969464;
        public static final int notification_template_big_media= 2130969454;
        public static final int notification_template_big_media_custom= 2130969455;
        public static final int notification_template_custom_big = 2130969458;
        public static final int notification_template_icon_group= 2130969459;
    }

    public static final class string {
        public static final int accept_session= 2131296322;
        public static final int app_name= 2131296331;
        public static final int callee_ack_timeout= 2131296345;
        public static final int callee_reject= 2131296346;
        public static final int camera_permission_confirmation= 2131296347;
        public static final int camera_permission_not_granted= 2131296348;
        public static final int choose_category_finish= 2131296355;
        public static final int choose_category_level1_title= 2131296356;
        public static final int choose_category_level2_title= 2131296357;
        public static final int choose_category_text= 2131296358;
        public static final int choose_headimg_text = 2131296360;
        public static final int collapsed_string= 2131296371;
        public static final int collect= 2131296372;
        public static final int contacts_choose= 2131296375;
        public static final int contacts_choose_all= 2131296376;
        public static final int contacts_choose_confirm= 2131296377;
        public static final int contacts_has_added= 2131296378;
        public static final int crop_image_activity_title= 2131296386;
        public static final int crop_image_menu_crop= 2131296387;
        public static final int crop_image_menu_flip= 2131296388;
        public static final int crop_image_menu_flip_horizontally= 2131296389;
        public static final int crop_image_menu_flip_vertically= 2131296390;
        public static final int crop_image_menu_rotate_left= 2131296391;
        public static final int crop_image_menu_rotate_right= 2131296392;
        public static final int demand_date_tips= 2131296395;
        public static final int demand_date_unit= 2131296396;
        public static final int demand_number_tips= 2131296397;
        public static final int demand_quotes_contact_button= 2131296398;
        public static final int demand_quotes_packing_size= 2131296399;
        public static final int demand_quotes_remarks = 2131296400;
        public static final int demand_quotes_rise_num= 2131296401;
        public static final int demand_quotes_text= 2131296402;
        public static final int demand_quotes_unit_price= 2131296403;
        public static final int demand_quotes_valid_date= 2131296404;
        public static final int demand_quotes_weigth= 2131296405;
        public static final int demand_special_demand_null_tips= 2131296406;
        public static final int demand_special_demand_tips= 2131296407;
        public static final int demand_special_quote_tips= 2131296408;
        public static final int doodle= 2131296412;
        public static final int doodle_back= 2131296413;
        public static final int doodle_clear= 2131296414;
        public static final int edit_factory_address_text= 2131296420;
        public static final int edit_factory_brand_text= 2131296421;
        public static final int edit_factory_certificate_text= 2131296422;
        public static final int edit_factory_info_text= 2131296423;
        public static final int edit_factory_name_text= 2131296424;
        public static final int edit_factory_remark_text= 2131296425;
        public static final int edit_factory_stadium_text= 2131296426;
        public static final int edit_product_confirm_text= 2131296427;
        public static final int edit_product_delete_text= 2131296428;
        public static final int edit_product_text= 2131296429;
        public static final int edit_salesman_text= 2131296430;
        public static final int end_session_tip_content= 2131296432;
        public static final int end_session_tip_head= 2131296433;
        public static final int exit_string= 2131296434;
        public static final int expand_string= 2131296435;
        public static final int extend_list_filter_category= 2131296436;
        public static final int extend_list_filter_province= 2131296437;
        public static final int extend_list_filter_tag= 2131296438;
        public static final int extend_list_more_text= 2131296439;
        public static final int format_mylocation= 2131296443;
        public static final int friends_map_navigation_web = 2131296446;
        public static final int get_identity_address_error = 2131296450;
        public static final int get_identity_category_error = 2131296451;
        public static final int get_verifycode = 2131296452;
        public static final int get_verifycode_failure= 2131296453;
        public static final int get_verifycode_success= 2131296454;
        public static final int get_verigycode_again= 2131296455;
        public static final int home_demand_nothing_tip = 2131296457;
        public static final int identity_address_cancel= 2131296458;
        public static final int identity_address_choose= 2131296459;
        public static final int identity_address_confirm= 2131296460;
        public static final int identity_category_nothing_tips= 2131296461;
        public static final int identity_category_tips= 2131296462;
        public static final int identity_company_address_text= 2131296463;
        public static final int identity_company_address_tips= 2131296464;
        public static final int identity_company_name_text= 2131296465;
        public static final int identity_company_name_tips= 2131296466;
        public static final int identity_info_edit_finish= 2131296467;
        public static final int identity_info_text= 2131296468;
        public static final int identity_name_text= 2131296469;
        public static final int identity_name_tips= 2131296470;
        public static final int identity_phone_error_tips= 2131296471;
        public static final int identity_phone_text= 2131296472;
        public static final int identity_phone_tips= 2131296473;
        public static final int identity_product_category_text= 2131296474;
        public static final int identity_provider_text= 2131296475;
        public static final int identity_purchaser_text= 2131296476;
        public static final int identity_upload_failure= 2131296477;
        public static final int identity_upload_success= 2131296478;
        public static final int immediately_register_text= 2131296485;
        public static final int input_panel_RTS= 2131296486;
        public static final int input_panel_audio_call = 2131296487;
        public static final int input_panel_file= 2131296488;
        public static final int input_panel_guess= 2131296489;
        public static final int input_panel_mine_product= 2131296491;
        public static final int input_panel_snapchat= 2131296493;
        public static final int input_panel_tip= 2131296495;
        public static final int input_panel_video_call= 2131296497;
        public static final int issue_category_text= 2131296504;
        public static final int issue_demand_amount_inputing_tips1= 2131296505;
        public static final int issue_demand_amount_inputing_tips2= 2131296506;
        public static final int issue_demand_amount_text= 2131296507;
        public static final int issue_demand_business_date_text= 2131296508;
        public static final int issue_demand_business_date_unit= 2131296509;
        public static final int issue_demand_category_necessary_text= 2131296510;
        public static final int issue_demand_category_text = 2131296511;
        public static final int issue_demand_choose_demand_text = 2131296512;
        public static final int issue_demand_confirm_text= 2131296513;
        public static final int issue_demand_current_location_text= 2131296514;
        public static final int issue_demand_date_inputing_tips1 = 2131296515;
        public static final int issue_demand_date_inputing_tips2= 2131296516;
        public static final int issue_demand_dialog_demand_title= 2131296517;
        public static final int issue_demand_dialog_recording_cancel= 2131296518;
        public static final int issue_demand_dialog_recording_confirm= 2131296519;
        public static final int issue_demand_dialog_recording_tips1= 2131296520;
        public static final int issue_demand_dialog_recording_tips2= 2131296521;
        public static final int issue_demand_failure= 2131296522;
        public static final int issue_demand_failure_service_error= 2131296523;
        public static final int issue_demand_lack_category= 2131296524;
        public static final int issue_demand_lack_date= 2131296525;
        public static final int issue_demand_lack_image= 2131296526;
        public static final int issue_demand_lack_location= 2131296527;
        public static final int issue_demand_lack_prod_num = 2131296528;
        public static final int issue_demand_lack_quote= 2131296529;
        public static final int issue_demand_lack_special_demand= 2131296530;
        public static final int issue_demand_lack_title= 2131296531;
        public static final int issue_demand_lack_voice= 2131296532;
        public static final int issue_demand_location_null_tips= 2131296533;
        public static final int issue_demand_necessary_text= 2131296534;
        public static final int issue_demand_quote_amount_unit= 2131296535;
        public static final int issue_demand_quote_reward_text= 2131296536;
        public static final int issue_demand_quote_text= 2131296537;
        public static final int issue_demand_record_cancel= 2131296538;
        public static final int issue_demand_record_failure= 2131296539;
        public static final int issue_demand_record_open_failure= 2131296540;
        public static final int issue_demand_record_overtime= 2131296541;
        public static final int issue_demand_record_success= 2131296542;
        public static final int issue_demand_require_word_number= 2131296543;
        public static final int issue_demand_reward_multiple_sign= 2131296544;
        public static final int issue_demand_reward_text= 2131296545;
        public static final int issue_demand_reward_tips= 2131296546;
        public static final int issue_demand_reward_tips_text= 2131296547;
        public static final int issue_demand_special_demand_inputing_tips1= 2131296548;
        public static final int issue_demand_special_demand_inputing_tips2 = 2131296549;
        public static final int issue_demand_special_needs_text= 2131296550;
        public static final int issue_demand_success= 2131296551;
        public static final int issue_demand_success_text= 2131296552;
        public static final int issue_demand_text= 2131296553;
        public static final int issue_demand_title_inputing_tips1= 2131296554;
        public static final int issue_demand_title_inputing_tips2 = 2131296555;
        public static final int issue_demand_title_text= 2131296556;
        public static final int issue_demand_voice_input_text= 2131296557;
        public static final int issue_extend_classify_advertisement= 2131296558;
        public static final int issue_extend_classify_dealwith_exhibit= 2131296559;
        public static final int issue_extend_classify_new_style= 2131296560;
        public static final int issue_extend_classify_spot_goods= 2131296561;
        public static final int issue_extend_lack_category= 2131296562;
        public static final int issue_extend_lack_content= 2131296563;
        public static final int issue_extend_lack_image = 2131296564;
        public static final int issue_extend_remark_text= 2131296565;
        public static final int issue_extend_reward_text= 2131296566;
        public static final int issue_extend_text = 2131296567;
        public static final int issue_product_confirm_text= 2131296568;
        public static final int issue_product_price_text= 2131296569;
        public static final int issue_product_sync_text= 2131296570;
        public static final int issue_product_tag_text = 2131296571;
        public static final int issue_product_text= 2131296572;
        public static final int issue_product_title_text= 2131296573;
        public static final int issue_product_type_text= 2131296574;
        public static final int issue_success_location_hint = 2131296575;
        public static final int issue_success_quote_tips1 = 2131296576;
        public static final int issue_success_quote_tips2 = 2131296577;
        public static final int issue_success_quote_tips3 = 2131296578;
        public static final int issue_success_skip_map_hint = 2131296579;
        public static final int issue_success_title_hint= 2131296580;
        public static final int loading_exception_refresh_tip= 2131296606;
        public static final int loading_failure_tip = 2131296607;
        public static final int local_contacts_text= 2131296608;
        public static final int location_address_fail= 2131296609;
        public static final int location_address_unkown= 2131296610;
        public static final int location_init_map_error= 2131296611;
        public static final int location_loading= 2131296612;
        public static final int location_map= 2131296613;
        public static final int location_navigate= 2131296614;
        public static final int location_open_map_error= 2131296615;
        public static final int location_unable_to_get_you= 2131296616;
        public static final int login_failure= 2131296617;
        public static final int login_invitation_hint= 2131296618;
        public static final int login_phonenumber_hint= 2131296619;
        public static final int login_success= 2131296620;
        public static final int login_text= 2131296621;
        public static final int login_tips_phonenumber= 2131296622;
        public static final int login_tips_right_phonenumber= 2131296623;
        public static final int login_tips_verifycode= 2131296624;
        public static final int login_title_text= 2131296625;
        public static final int login_verifycode_error= 2131296626;
        public static final int login_verifycode_hint= 2131296627;
        public static final int main_issue_title= 2131296631;
        public static final int main_rb_home= 2131296635;
        public static final int main_rb_issue_demand= 2131296636;
        public static final int main_rb_mine= 2131296637;
        public static final int main_rb_news = 2131296638;
        public static final int main_rb_quote= 2131296639;
        public static final int message_clear= 2131296642;
        public static final int message_history_query = 2131296643;
        public static final int message_info = 2131296644;
        public static final int message_search_title= 2131296646;
        public static final int mine_age = 2131296647;
        public static final int mine_attestation= 2131296648;
        public static final int mine_category= 2131296649;
        public static final int mine_category_modify= 2131296650;
        public static final int mine_category_modify_success= 2131296651;
        public static final int mine_category_show = 2131296652;
        public static final int mine_collect= 2131296653;
        public static final int mine_demand= 2131296654;
        public static final int mine_extend= 2131296655;
        public static final int mine_feedback= 2131296656;
        public static final int mine_feedback_submit= 2131296657;
        public static final int mine_gender= 2131296658;
        public static final int mine_norvarel_gold= 2131296659;
        public static final int mine_info_age= 2131296660;
        public static final int mine_info_company_address= 2131296661;
        public static final int mine_info_company_attestation= 2131296662;
        public static final int mine_info_company_createtime= 2131296663;
        public static final int mine_info_company_name= 2131296664;
        public static final int mine_info_edit= 2131296665;
        public static final int mine_info_gender= 2131296666;
        public static final int mine_info_gender_famale= 2131296667;
        public static final int mine_info_gender_male= 2131296668;
        public static final int mine_info_headimage= 2131296669;
        public static final int mine_info_label= 2131296670;
        public static final int mine_info_nickname= 2131296671;
        public static final int mine_info_phonenumber= 2131296672;
        public static final int mine_info_sign= 2131296673;
        public static final int mine_invite= 2131296674;
        public static final int mine_quote= 2131296675;
        public static final int mine_quote_accept= 2131296676;
        public static final int mine_quote_unaccept= 2131296677;
        public static final int mine_recharge= 2131296678;
        public static final int mine_recharge_number= 2131296680;
        public static final int mine_recharge_tip1= 2131296681;
        public static final int mine_recharge_tip2= 2131296682;
        public static final int mine_recharge_tip3= 2131296683;
        public static final int mine_recharge_way = 2131296684;
        public static final int mine_recharge_wx_way= 2131296685;
        public static final int mine_recharge_zfb_way= 2131296686;
        public static final int mine_set= 2131296687;
        public static final int mine_set_about= 2131296688;
        public static final int mine_set_black_list= 2131296689;
        public static final int mine_set_clean = 2131296690;
        public static final int mine_set_help= 2131296691;
        public static final int mine_set_notification= 2131296692;
        public static final int mine_set_out_login= 2131296693;
        public static final int mine_set_version= 2131296694;
        public static final int mine_sign = 2131296695;
        public static final int mine_wallet_detail= 2131296696;
        public static final int mine_wallet_tip= 2131296697;
        public static final int my_location= 2131296705;
        public static final int network_exception_tip= 2131296707;
        public static final int news_text= 2131296709;
        public static final int next_step= 2131296710;
        public static final int pick_image_intent_chooser_title= 2131296723;
        public static final int quote_button_text1= 2131296751;
        public static final int quote_button_text2= 2131296752;
        public static final int quote_change_demand_data= 2131296753;
        public static final int quote_demand_detail_create_time_tip= 2131296754;
        public static final int quote_demand_detail_delivery_deadline_tips= 2131296755;
        public static final int quote_demand_detail_prod_num_tips= 2131296756;
        public static final int quote_demand_detail_quote_num_tip1 = 2131296757;
        public static final int quote_demand_detail_quote_num_tip2 = 2131296758;
        public static final int quote_demand_detail_quote_num_tip3 = 2131296759;
        public static final int quote_demand_detail_quote_num_tip4 = 2131296760;
        public static final int quote_demand_detail_quote_num_tip5 = 2131296761;
        public static final int quote_demand_detail_quote_num_tip6 = 2131296762;
        public static final int quote_demand_detail_reward_tip1= 2131296763;
        public static final int quote_demand_detail_reward_tip2= 2131296764;
        public static final int quote_demand_detail_special_remarks_tips= 2131296765;
        public static final int quote_demand_detail_text= 2131296766;
        public static final int quote_demand_detail_voice_tips= 2131296767;
        public static final int quote_demand_list_data_tip1 = 2131296768;
        public static final int quote_demand_list_data_tip2 = 2131296769;
        public static final int quote_demand_list_data_tip3 = 2131296770;
        public static final int quote_filter_text= 2131296771;
        public static final int quote_list_income_tip1= 2131296772;
        public static final int quote_list_income_tip2= 2131296773;
        public static final int quote_list_issue_success= 2131296774;
        public static final int quote_list_issue_tip= 2131296775;
        public static final int quote_list_no_large_tip= 2131296776;
        public static final int quote_list_no_less_tip= 2131296777;
        public static final int quote_list_price_input_tip1 = 2131296778;
        public static final int quote_list_price_input_tip2 = 2131296779;
        public static final int quote_list_price_unit= 2131296780;
        public static final int quote_list_remark_hint= 2131296781;
        public static final int quote_list_rise_num_unit= 2131296782;
        public static final int quote_list_size_input_tip1 = 2131296783;
        public static final int quote_list_size_input_tip2 = 2131296784;
        public static final int quote_list_size_unit= 2131296785;
        public static final int quote_list_valid_date_unit= 2131296786;
        public static final int quote_list_weight_input_tip1 = 2131296787;
        public static final int quote_list_weight_input_tip2 = 2131296788;
        public static final int quote_list_weight_unit= 2131296789;
        public static final int quote_text= 2131296790;
        public static final int quote_title_text= 2131296791;
        public static final int receive_session= 2131296796;
        public static final int register_failure= 2131296805;
        public static final int register_success= 2131296806;
        public static final int register_text = 2131296807;
        public static final int register_tips_invitation = 2131296808;
        public static final int register_tips_phonenumber = 2131296809;
        public static final int register_tips_right_phonenumber= 2131296810;
        public static final int register_tips_verifycode = 2131296811;
        public static final int register_verifycode_error= 2131296812;
        public static final int reject_session= 2131296813;
        public static final int request_netword_failure_tips1= 2131296821;
        public static final int request_netword_failure_tips2= 2131296822;
        public static final int request_netword_failure_tips3= 2131296823;
        public static final int self_location= 2131296832;
        public static final int session_end_record= 2131296835;
        public static final int slogan_text = 2131296838;
        public static final int start_session = 2131297008;
        public static final int start_session_record= 2131297009;
        public static final int status_bar_notification_info_overflow= 2131296276;
        public static final int target_has_end_session = 2131297011;
        public static final int target_has_leave_session= 2131297012;
        public static final int title_activity_add_location= 2131297064;
        public static final int tools_selected = 2131297066;
        public static final int user_card = 2131297074;
        public static final int viewpager_indicator = 2131297085;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624080;
        public static final int TextAppearance_Compat_Notification_Info= 2131624081;
        public static final int TextAppearance_Compat_Notification_Info_Media= 2131624082;
        public static final int TextAppearance_Compat_Notification_Line2= 2131624261;
        public static final int TextAppearance_Compat_Notification_Line2_Media= 2131624262;
        public static final int TextAppearance_Compat_Notification_Media= 2131624083;
        public static final int TextAppearance_Compat_Notification_Time= 2131624084;
        public static final int TextAppearance_Compat_Notification_Time_Media= 2131624085;
        public static final int TextAppearance_Compat_Notification_Title= 2131624086;
        public static final int TextAppearance_Compat_Notification_Title_Media= 2131624087;
        public static final int Widget_Compat_NotificationActionContainer= 2131624088;
        public static final int Widget_Compat_NotificationActionText= 2131624089;
    }

    public static final class attr {
        public static final int DrawableAndTextGravity= 2130772348;
        public static final int alphaOffsetStep= 2130772543;
        public static final int animDuration= 2130772340;
        public static final int auto_select_effect= 2130772586;
        public static final int banner_contentBottomMargin= 2130772210;
        public static final int banner_indicatorGravity= 2130772197;
        public static final int banner_isNeedShowIndicatorOnOnlyOnePage= 2130772209;
        public static final int banner_isNumberIndicator= 2130772205;
        public static final int banner_numberIndicatorBackground= 2130772208;
        public static final int banner_numberIndicatorTextColor= 2130772206;
        public static final int banner_numberIndicatorTextSize= 2130772207;
        public static final int banner_pageChangeDuration= 2130772200;
        public static final int banner_placeholderDrawable= 2130772204;
        public static final int banner_pointAutoPlayAble= 2130772198;
        public static final int banner_pointAutoPlayInterval= 2130772199;
        public static final int banner_pointContainerBackground= 2130772192;
        public static final int banner_pointContainerLeftRightPadding= 2130772194;
        public static final int banner_pointDrawable= 2130772193;
        public static final int banner_pointLeftRightMargin= 2130772196;
        public static final int banner_pointTopBottomMargin= 2130772195;
        public static final int banner_tipTextColor= 2130772202;
        public static final int banner_tipTextSize= 2130772203;
        public static final int banner_transitionEffect= 2130772201;
        public static final int border_color= 2130772243;
        public static final int border_width= 2130772242;
        public static final int buttonWidth= 2130772052;
        public static final int collapseDrawable= 2130772345;
        public static final int collapseText= 2130772346;
        public static final int contentTextColor= 2130772342;
        public static final int contentTextSize= 2130772341;
        public static final int contentView= 2130772461;
        public static final int cropAspectRatioX= 2130772287;
        public static final int cropAspectRatioY= 2130772288;
        public static final int cropAutoZoomEnabled= 2130772283;
        public static final int cropBackgroundColor= 2130772298;
        public static final int cropBorderCornerColor= 2130772295;
        public static final int cropBorderCornerLength= 2130772294;
        public static final int cropBorderCornerOffset= 2130772293;
        public static final int cropBorderCornerThickness= 2130772292;
        public static final int cropBorderLineColor= 2130772291;
        public static final int cropBorderLineThickness= 2130772290;
        public static final int cropFixAspectRatio= 2130772286;
        public static final int cropFlipHorizontally= 2130772310;
        public static final int cropFlipVertically= 2130772311;
        public static final int cropGuidelines= 2130772280;
        public static final int cropGuidelinesColor= 2130772297;
        public static final int cropGuidelinesThickness= 2130772296;
        public static final int cropInitialCropWindowPaddingRatio= 2130772289;
        public static final int cropMaxCropResultHeightPX= 2130772309;
        public static final int cropMaxCropResultWidthPX= 2130772308;
        public static final int cropMaxZoom= 2130772284;
        public static final int cropMinCropResultHeightPX= 2130772307;
        public static final int cropMinCropResultWidthPX= 2130772306;
        public static final int cropMinCropWindowHeight= 2130772305;
        public static final int cropMinCropWindowWidth= 2130772304;
        public static final int cropMultiTouchEnabled= 2130772285;
        public static final int cropSaveBitmapToInstanceState= 2130772301;
        public static final int cropScaleType= 2130772281;
        public static final int cropShape= 2130772282;
        public static final int cropShowCropOverlay= 2130772302;
        public static final int cropShowProgressBar= 2130772303;
        public static final int cropSnapRadius= 2130772299;
        public static final int cropTouchRadius= 2130772300;
        public static final int dddividerColor= 2130772330;
        public static final int ddmaskColor= 2130772334;
        public static final int ddmenuBackgroundColor= 2130772333;
        public static final int ddmenuMenuHeightPercent= 2130772338;
        public static final int ddmenuSelectedIcon= 2130772336;
        public static final int ddmenuTextSize= 2130772335;
        public static final int ddmenuUnselectedIcon= 2130772337;
        public static final int ddtextSelectedColor= 2130772331;
        public static final int ddtextUnselectedColor= 2130772332;
        public static final int ddunderlineColor= 2130772329;
        public static final int dsrv_autoScrollEnabled= 2130772318;
        public static final int dsrv_autoScrollHotspotHeight= 2130772317;
        public static final int dsrv_autoScrollHotspot_offsetBottom= 2130772320;
        public static final int dsrv_autoScrollHotspot_offsetTop= 2130772319;
        public static final int editable= 2130772051;
        public static final int emptyView= 2130772459;
        public static final int errorView= 2130772458;
        public static final int expandCollapseTextColor= 2130772347;
        public static final int expandDrawable= 2130772343;
        public static final int expandText= 2130772344;
        public static final int font= 2130772410;
        public static final int fontProviderAuthority= 2130772403;
        public static final int fontProviderCerts= 2130772406;
        public static final int fontProviderFetchStrategy= 2130772407;
        public static final int fontProviderFetchTimeout= 2130772408;
        public static final int fontProviderPackage= 2130772404;
        public static final int fontProviderQuery= 2130772405;
        public static final int fontStyle= 2130772409;
        public static final int fontWeight= 2130772411;
        public static final int gravity= 2130772588;
        public static final int iciv_angle= 2130772422;
        public static final int iciv_bigimage= 2130772420;
        public static final int iciv_border_color= 2130772426;
        public static final int iciv_border_width= 2130772427;
        public static final int iciv_hint_smallimageview= 2130772428;
        public static final int iciv_isprogress= 2130772424;
        public static final int iciv_progress_collor= 2130772425;
        public static final int iciv_radiusscale= 2130772423;
        public static final int iciv_smallimage= 2130772421;
        public static final int icv_et_bg_focus= 2130772418;
        public static final int icv_et_bg_normal= 2130772419;
        public static final int icv_et_divider_drawable= 2130772415;
        public static final int icv_et_number= 2130772413;
        public static final int icv_et_text_color= 2130772416;
        public static final int icv_et_text_size= 2130772417;
        public static final int icv_et_width= 2130772414;
        public static final int isNeedAnim= 2130772520;
        public static final int isShowDeleteSign= 2130772596;
        public static final int isUseSpecialWidth= 2130772597;
        public static final int lineMargin= 2130772589;
        public static final int loadingView= 2130772457;
        public static final int maxCollapsedLines= 2130772339;
        public static final int max_select= 2130772587;
        public static final int mk_color= 2130772312;
        public static final int mk_type= 2130772313;
        public static final int nearOverText= 2130772518;
        public static final int noNetworkView= 2130772460;
        public static final int overText= 2130772517;
        public static final int progressTextColor= 2130772515;
        public static final int progressTextSize= 2130772519;
        public static final int qr_angleColor= 2130772648;
        public static final int qr_errorHint= 2130772651;
        public static final int qr_hint= 2130772649;
        public static final int qr_offsetX= 2130772653;
        public static final int qr_offsetY= 2130772654;
        public static final int qr_showPossiblePoint= 2130772655;
        public static final int qr_textErrorHintColor= 2130772652;
        public static final int qr_textHintColor= 2130772650;
        public static final int scaleOffsetStep= 2130772544;
        public static final int sideColor= 2130772514;
        public static final int sideWidth= 2130772516;
        public static final int specialWidth= 2130772598;
        public static final int tagMargin= 2130772590;
        public static final int tagType= 2130772595;
        public static final int tcvBackground= 2130772572;
        public static final int tcvBorder= 2130772574;
        public static final int tcvBorderItem= 2130772576;
        public static final int tcvCanTagClick= 2130772584;
        public static final int tcvEndText= 2130772582;
        public static final int tcvItemBorderHorizontal= 2130772578;
        public static final int tcvItemBorderVertical= 2130772577;
        public static final int tcvRightResId= 2130772583;
        public static final int tcvShowEndText= 2130772580;
        public static final int tcvShowRightImg= 2130772581;
        public static final int tcvSingleLine= 2130772579;
        public static final int tcvTagResId= 2130772585;
        public static final int tcvTextColor= 2130772573;
        public static final int tcvTextSize= 2130772575;
        public static final int textColor= 2130772055;
        public static final int textPaddingBottom= 2130772594;
        public static final int textPaddingLeft= 2130772591;
        public static final int textPaddingRight= 2130772592;
        public static final int textPaddingTop= 2130772593;
        public static final int textSize= 2130772054;
        public static final int textWidth= 2130772053;
        public static final int unit= 2130772056;
        public static final int yOffsetStep= 2130772542;
    }

    public static final class styleable {
        public static final int AmountButton_buttonWidth= 1;
        public static final int AmountButton_editable= 0;
        public static final int AmountButton_textColor= 4;
        public static final int AmountButton_textSize= 3;
        public static final int AmountButton_textWidth= 2;
        public static final int AmountButton_unit= 5;
        public static final int BGABanner_banner_contentBottomMargin= 18;
        public static final int BGABanner_banner_indicatorGravity= 5;
        public static final int BGABanner_banner_isNeedShowIndicatorOnOnlyOnePage= 17;
        public static final int BGABanner_banner_isNumberIndicator= 13;
        public static final int BGABanner_banner_numberIndicatorBackground= 16;
        public static final int BGABanner_banner_numberIndicatorTextColor= 14;
        public static final int BGABanner_banner_numberIndicatorTextSize= 15;
        public static final int BGABanner_banner_pageChangeDuration= 8;
        public static final int BGABanner_banner_placeholderDrawable= 12;
        public static final int BGABanner_banner_pointAutoPlayAble= 6;
        public static final int BGABanner_banner_pointAutoPlayInterval= 7;
        public static final int BGABanner_banner_pointContainerBackground= 0;
        public static final int BGABanner_banner_pointContainerLeftRightPadding= 2;
        public static final int BGABanner_banner_pointDrawable= 1;
        public static final int BGABanner_banner_pointLeftRightMargin= 4;
        public static final int BGABanner_banner_pointTopBottomMargin= 3;
        public static final int BGABanner_banner_tipTextColor= 10;
        public static final int BGABanner_banner_tipTextSize= 11;
        public static final int BGABanner_banner_transitionEffect= 9;
        public static final int CircleImageView_border_color= 1;
        public static final int CircleImageView_border_width= 0;
        public static final int CropImageView_cropAspectRatioX= 7;
        public static final int CropImageView_cropAspectRatioY= 8;
        public static final int CropImageView_cropAutoZoomEnabled= 3;
        public static final int CropImageView_cropBackgroundColor= 18;
        public static final int CropImageView_cropBorderCornerColor= 15;
        public static final int CropImageView_cropBorderCornerLength= 14;
        public static final int CropImageView_cropBorderCornerOffset= 13;
        public static final int CropImageView_cropBorderCornerThickness= 12;
        public static final int CropImageView_cropBorderLineColor= 11;
        public static final int CropImageView_cropBorderLineThickness= 10;
        public static final int CropImageView_cropFixAspectRatio= 6;
        public static final int CropImageView_cropFlipHorizontally= 30;
        public static final int CropImageView_cropFlipVertically= 31;
        public static final int CropImageView_cropGuidelines= 0;
        public static final int CropImageView_cropGuidelinesColor= 17;
        public static final int CropImageView_cropGuidelinesThickness= 16;
        public static final int CropImageView_cropInitialCropWindowPaddingRatio= 9;
        public static final int CropImageView_cropMaxCropResultHeightPX= 29;
        public static final int CropImageView_cropMaxCropResultWidthPX= 28;
        public static final int CropImageView_cropMaxZoom= 4;
        public static final int CropImageView_cropMinCropResultHeightPX= 27;
        public static final int CropImageView_cropMinCropResultWidthPX= 26;
        public static final int CropImageView_cropMinCropWindowHeight= 25;
        public static final int CropImageView_cropMinCropWindowWidth= 24;
        public static final int CropImageView_cropMultiTouchEnabled= 5;
        public static final int CropImageView_cropSaveBitmapToInstanceState= 21;
        public static final int CropImageView_cropScaleType= 1;
        public static final int CropImageView_cropShape= 2;
        public static final int CropImageView_cropShowCropOverlay= 22;
        public static final int CropImageView_cropShowProgressBar= 23;
        public static final int CropImageView_cropSnapRadius= 19;
        public static final int CropImageView_cropTouchRadius= 20;
        public static final int CustomLoader_mk_color= 0;
        public static final int CustomLoader_mk_type= 1;
        public static final int DragSelectRecyclerView_dsrv_autoScrollEnabled= 1;
        public static final int DragSelectRecyclerView_dsrv_autoScrollHotspotHeight= 0;
        public static final int DragSelectRecyclerView_dsrv_autoScrollHotspot_offsetBottom= 3;
        public static final int DragSelectRecyclerView_dsrv_autoScrollHotspot_offsetTop= 2;
        public static final int DropDownMenu_dddividerColor= 1;
        public static final int DropDownMenu_ddmaskColor= 5;
        public static final int DropDownMenu_ddmenuBackgroundColor= 4;
        public static final int DropDownMenu_ddmenuMenuHeightPercent= 9;
        public static final int DropDownMenu_ddmenuSelectedIcon= 7;
        public static final int DropDownMenu_ddmenuTextSize= 6;
        public static final int DropDownMenu_ddmenuUnselectedIcon= 8;
        public static final int DropDownMenu_ddtextSelectedColor= 2;
        public static final int DropDownMenu_ddtextUnselectedColor= 3;
        public static final int DropDownMenu_ddunderlineColor= 0;
        public static final int ExpandableTextView_DrawableAndTextGravity= 9;
        public static final int ExpandableTextView_animDuration= 1;
        public static final int ExpandableTextView_collapseDrawable= 6;
        public static final int ExpandableTextView_collapseText= 7;
        public static final int ExpandableTextView_contentTextColor= 3;
        public static final int ExpandableTextView_contentTextSize= 2;
        public static final int ExpandableTextView_expandCollapseTextColor= 8;
        public static final int ExpandableTextView_expandDrawable= 4;
        public static final int ExpandableTextView_expandText= 5;
        public static final int ExpandableTextView_maxCollapsedLines= 0;
        public static final int FontFamilyFont_font= 1;
        public static final int FontFamilyFont_fontStyle= 0;
        public static final int FontFamilyFont_fontWeight= 2;
        public static final int FontFamily_fontProviderAuthority= 0;
        public static final int FontFamily_fontProviderCerts= 3;
        public static final int FontFamily_fontProviderFetchStrategy= 4;
        public static final int FontFamily_fontProviderFetchTimeout= 5;
        public static final int FontFamily_fontProviderPackage= 1;
        public static final int FontFamily_fontProviderQuery= 2;
        public static final int IdentifyingCodeView_icv_et_bg_focus= 5;
        public static final int IdentifyingCodeView_icv_et_bg_normal= 6;
        public static final int IdentifyingCodeView_icv_et_divider_drawable= 2;
        public static final int IdentifyingCodeView_icv_et_number= 0;
        public static final int IdentifyingCodeView_icv_et_text_color= 3;
        public static final int IdentifyingCodeView_icv_et_text_size= 4;
        public static final int IdentifyingCodeView_icv_et_width= 1;
        public static final int IdentityImageView_iciv_angle= 2;
        public static final int IdentityImageView_iciv_bigimage= 0;
        public static final int IdentityImageView_iciv_border_color= 6;
        public static final int IdentityImageView_iciv_border_width= 7;
        public static final int IdentityImageView_iciv_hint_smallimageview= 8;
        public static final int IdentityImageView_iciv_isprogress= 4;
        public static final int IdentityImageView_iciv_progress_collor= 5;
        public static final int IdentityImageView_iciv_radiusscale= 3;
        public static final int IdentityImageView_iciv_smallimage= 1;
        public static final int MultipleStatusView_contentView= 4;
        public static final int MultipleStatusView_emptyView= 2;
        public static final int MultipleStatusView_errorView= 1;
        public static final int MultipleStatusView_loadingView= 0;
        public static final int MultipleStatusView_noNetworkView= 3;
        public static final int SaleProgressView_isNeedAnim= 6;
        public static final int SaleProgressView_nearOverText= 4;
        public static final int SaleProgressView_overText= 3;
        public static final int SaleProgressView_progressTextColor= 1;
        public static final int SaleProgressView_progressTextSize= 5;
        public static final int SaleProgressView_sideColor= 0;
        public static final int SaleProgressView_sideWidth= 2;
        public static final int SwipCardsView_alphaOffsetStep= 1;
        public static final int SwipCardsView_scaleOffsetStep= 2;
        public static final int SwipCardsView_yOffsetStep= 0;
        public static final int TagCloudView_tcvBackground= 0;
        public static final int TagCloudView_tcvBorder= 2;
        public static final int TagCloudView_tcvBorderItem= 4;
        public static final int TagCloudView_tcvCanTagClick= 12;
        public static final int TagCloudView_tcvEndText= 10;
        public static final int TagCloudView_tcvItemBorderHorizontal= 6;
        public static final int TagCloudView_tcvItemBorderVertical= 5;
        public static final int TagCloudView_tcvRightResId= 11;
        public static final int TagCloudView_tcvShowEndText= 8;
        public static final int TagCloudView_tcvShowRightImg= 9;
        public static final int TagCloudView_tcvSingleLine= 7;
        public static final int TagCloudView_tcvTagResId= 13;
        public static final int TagCloudView_tcvTextColor= 1;
        public static final int TagCloudView_tcvTextSize= 3;
        public static final int TagFlowLayout_auto_select_effect= 0;
        public static final int TagFlowLayout_gravity= 2;
        public static final int TagFlowLayout_max_select= 1;
        public static final int TagView_isShowDeleteSign= 7;
        public static final int TagView_isUseSpecialWidth= 8;
        public static final int TagView_lineMargin= 0;
        public static final int TagView_specialWidth= 9;
        public static final int TagView_tagMargin= 1;
        public static final int TagView_tagType= 6;
        public static final int TagView_textPaddingBottom= 5;
        public static final int TagView_textPaddingLeft= 2;
        public static final int TagView_textPaddingRight= 3;
        public static final int TagView_textPaddingTop= 4;
        public static final int qr_ViewfinderView_qr_angleColor= 0;
        public static final int qr_ViewfinderView_qr_errorHint= 3;
        public static final int qr_ViewfinderView_qr_hint= 1;
        public static final int qr_ViewfinderView_qr_offsetX= 5;
        public static final int qr_ViewfinderView_qr_offsetY= 6;
        public static final int qr_ViewfinderView_qr_showPossiblePoint= 7;
        public static final int qr_ViewfinderView_qr_textErrorHintColor= 4;
        public static final int qr_ViewfinderView_qr_textHintColor= 2;
        public static final int[]AmountButton= new int[]
        {
            2130772051, 2130772052, 2130772053, 2130772054, 2130772055,
            2130772056
        };
        public static final int[] BGABanner= new int[]
        {
            2130772192, 2130772193, 2130772194, 2130772195, 2130772196,
            2130772197, 2130772198, 2130772199, 2130772200, 2130772201,
            2130772202, 2130772203, 2130772204, 2130772205, 2130772206,
            2130772207, 2130772208, 2130772209, 2130772210
        };
        public static final int[] CircleImageView= new int[]
        {
            2130772242, 2130772243, 2130772244, 2130772245, 2130772246,
            2130772247
        };
        public static final int[] CropImageView= new int[]
        {
            2130772280, 2130772281, 2130772282, 2130772283, 2130772284,
            2130772285, 2130772286, 2130772287, 2130772288, 2130772289,
            2130772290, 2130772291, 2130772292, 2130772293, 2130772294,
            2130772295, 2130772296, 2130772297, 2130772298, 2130772299,
            2130772300, 2130772301, 2130772302, 2130772303, 2130772304,
            2130772305, 2130772306, 2130772307, 2130772308, 2130772309,
            2130772310, 2130772311
        };
        public static final int[] CustomLoader= new int[]
        {
            2130772312, 2130772313
        };
        public static final int[] DragSelectRecyclerView= new int[]
        {
            2130772317, 2130772318, 2130772319, 2130772320
        };
        public static final int[] DropDownMenu= new int[]
        {
            2130772329, 2130772330, 2130772331, 2130772332, 2130772333,
            2130772334, 2130772335, 2130772336, 2130772337, 2130772338
        };
        public static final int[] ExpandableTextView= new int[]
        {
            2130772339, 2130772340, 2130772341, 2130772342, 2130772343,
            2130772344, 2130772345, 2130772346, 2130772347, 2130772348
        };
        public static final int[] FontFamily= new int[]
        {
            2130772403, 2130772404, 2130772405, 2130772406, 2130772407,
            2130772408
        };
        public static final int[] FontFamilyFont= new int[]
        {
            2130772409, 2130772410, 2130772411
        };
        public static final int[] IdentifyingCodeView= new int[]
        {
            2130772413, 2130772414, 2130772415, 2130772416, 2130772417,
            2130772418, 2130772419
        };
        public static final int[] IdentityImageView= new int[]
        {
            2130772420, 2130772421, 2130772422, 2130772423, 2130772424,
            2130772425, 2130772426, 2130772427, 2130772428
        };
        public static final int[] MultipleStatusView= new int[]
        {
            2130772457, 2130772458, 2130772459, 2130772460, 2130772461
        };
        public static final int[] SaleProgressView= new int[]
        {
            2130772514, 2130772515, 2130772516, 2130772517, 2130772518,
            2130772519, 2130772520
        };
        public static final int[] SwipCardsView= new int[]
        {
            2130772542, 2130772543, 2130772544
        };
        public static final int[] TagCloudView= new int[]
        {
            2130772572, 2130772573, 2130772574, 2130772575, 2130772576,
            2130772577, 2130772578, 2130772579, 2130772580, 2130772581,
            2130772582, 2130772583, 2130772584, 2130772585
        };
        public static final int[] TagFlowLayout= new int[]
        {
            2130772586, 2130772587, 2130772588
        };
        public static final int[] TagView= new int[]
        {
            2130772589, 2130772590, 2130772591, 2130772592, 2130772593,
            2130772594, 2130772595, 2130772596, 2130772597, 2130772598
        };
        public static final int[] qr_ViewfinderView= new int[]
        {
            2130772648, 2130772649, 2130772650, 2130772651, 2130772652,
            2130772653, 2130772654, 2130772655
        };
    }
}
