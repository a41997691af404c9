package garneRio.plugin_growth;

public final class R {
	public static final class drawable {
		public static final int defaultimage = 0x7f020005;
		public static final int goodjob = 0x7f020008;
		public static final int img = 0x7f02000a;
		public static final int dianzan = 0x7f020006;
		public static final int pinglunsmall = 0x7f020013;
		public static final int songliwu = 0x7f020020;
		public static final int shape_growth_message_bg = 0x7f02001e;

		public static final int view_filter = 0x7f020025;

		public static final int selector_growth_text_menu_button = 0x7f020018;
		public static final int shape_growth_button_bg = 0x7f02001b;
		public static final int addpicture = 0x7f020000;
		public static final int camera = 0x7f020001;
		public static final int more = 0x7f020010;
		public static final int see = 0x7f020016;
		public static final int smile = 0x7f02001f;
		public static final int locantion = 0x7f02000d;
		public static final int locantiongray = 0x7f02000e;
		public static final int nextinformation = 0x7f020011;
		public static final int who = 0x7f020028;
		public static final int lower = 0x7f02000f;
		public static final int classiconrounded = 0x7f020004;
		public static final int schoolrounded = 0x7f020015;
		public static final int shape_growth_filter_bg =0x7f02001d;
		public static final int checkbox_1_image_enable = 0x7f020002;
		public static final int checkbox_identity=0x7f020003;
		public static final int shape_growth_detail_amaze_more_bg=0x7f02001c;
		public static final int shape_growth_avatar_panel_bg=0x7f02001a;
		
		public static final int select_growth_text_single =0x7f020017;
		public static final int shape_edit_bg=0x7f020019;
		public static final int invite_selected=0x7f02000b;
		public static final int invite_unselected=0x7f02000c;
		public static final int growth_menu=0x7f020009;
		public static final int white_back=0x7f020027;
		public static final int web_share_button=0x7f020026;
		public static final int dianzanwhite=0x7f020007;
		public static final int pinglun=0x7f020012;
		public static final int pinglunwhite=0x7f020014;
		public static final int songliwuwhite=0x7f020021;
		public static final int stu_checkbox_on=0x7f020022;
		public static final int stu_radiobox_on=0x7f020023;
		public static final int stu_radiobox_out=0x7f020024;
		public static final int zandown=0x7f020029;
	}


	public static final class id {
		public static final int filter_check_parent=0x7f07002c;
		public static final int filter_check_student=0x7f07002d;
		public static final int filter_check_teacher=0x7f07002b;
		public static final int growth_item_about_uid=0x7f070068;
		public static final int growth_item_comment_view=0x7f070075;
		public static final int growth_range_class=0x7f070032;
		public static final int growth_range_class_check=0x7f070034;
		public static final int growth_range_class_check_layout=0x7f070033;
		public static final int growth_range_class_text=0x7f070035;
		public static final int growth_range_part_family=0x7f070036;
		public static final int growth_range_part_family_check=0x7f070037;
		public static final int growth_range_self=0x7f070038;
		public static final int growth_range_self_check=0x7f070039;
		public static final int growth_item_share_layout=0x7f070064;
		public static final int growth_publish_share_layout=0x7f070040;
		public static final int extend_text=0x7f0700b9;
		public static final int name_text=0x7f0700b8;
		public static final int growth_item_share_text=0x7f070066;
		public static final int detail_listview=0x7f070003;
		public static final int growth_message=0x7f070002;
		public static final int growth_detail_for_picture_title=0x7f07000d;
		public static final int fl_title_middle=0x7f07000f;
		public static final int growth_detail_for_picture_comment_line=0x7f070019;
		public static final int growth_map_text_layout=0x7f070043;
		public static final int growth_item_operation=0x7f07006c;
		public static final int growth_item_gift_count=0x7f07006e;
		public static final int growth_detail_for_pictures_bottom_layout=0x7f070011;
		public static final int growth_detail_for_pictures_oper_panel=0x7f070013;
		public static final int text_part=0x7f070027;
		public static final int text_all=0x7f070023;
		public static final int growth_map_text_hide=0x7f070045;
		public static final int growth_range_listview=0x7f07004e;
		public static final int user_name=0x7f0700a2;
		public static final int growth_filter_button=0x7f0700a1;
		public static final int operate_layout=0x7f070053;
		public static final int zan_comment_layout=0x7f070070;
		public static final int growth_who_panner=0x7f070048;
		public static final int growth_range_text=0x7f070047;
		public static final int main_layout=0x7f070050;
		public static final int growth_content=0x7f07005e;
		public static final int item_growth_published_by_somebody_firstday_layout=0x7f070076;
		public static final int item_growth_published_by_somebody_date_day=0x7f070077;
		public static final int zan_iamge=0x7f07009b;
		public static final int item_growth_published_by_somebody_content_text=0x7f070081;
		public static final int item_context_layout=0x7f0700ae;
		public static final int growth_item_sender_name=0x7f07005f;
		public static final int item_comment_layout=0x7f070093;
		public static final int item_comment_iamge=0x7f070094;
		public static final int view_image=0x7f0700b7;
		public static final int item_image=0x7f070091;
		public static final int item_text=0x7f0700b1;
		public static final int selected_icon=0x7f0700b5;
		public static final int selected_text=0x7f0700b6;
		public static final int growth_item_avatar=0x7f07005d;
		public static final int fl_title_left=0x7f07000e;
		public static final int fl_title_right=0x7f070010;
		public static final int range_item_text_range=0x7f0700bc;
		public static final int range_item_text=0x7f0700bb;
		public static final int item_context=0x7f0700af;
		public static final int item_divider=0x7f070099;
		public static final int item_avatar=0x7f070095;
		public static final int item_more=0x7f070092;
		public static final int item_name=0x7f070097;
		public static final int item_content=0x7f070098;
		public static final int item_time=0x7f070096;
		public static final int selected_divider=0x7f0700ba;
		public static final int label_self=0x7f07003a;
		public static final int user_theme=0x7f07009f;
		public static final int growth_list_listview=0x7f070001;
		public static final int growth_refresh=0x7f070000;
		public static final int growth_message_text=0x7f0700b4;
		public static final int growth_published_by_somebody_listview=0x7f07004d;
		public static final int growth_map_text=0x7f070044;
		public static final int label_part=0x7f070026;
		public static final int user_avatar_layout=0x7f070084;
		public static final int growth_publish_content_edit=0x7f07003d;
		public static final int growth_who_avatar=0x7f070049;
		public static final int item_growth_top_background=0x7f070083;
		public static final int menu_round_layout=0x7f0700a4;
		public static final int item_growth_top_name=0x7f070086;
		public static final int growth_range_part_layout=0x7f070029;
		public static final int growth_detail_for_pictures_content=0x7f070012;
		public static final int growth_item_part_show=0x7f07006b;
		public static final int mes_space_view=0x7f0700a3;
		public static final int item_growth_top_avatar=0x7f070085;
		public static final int growth_range_part_school_layout=0x7f07002a;
		public static final int range_item_divider=0x7f0700bd;
		public static final int growth_publish_videoview=0x7f07003e;
		public static final int item_growth_published_by_somebody_content_layout=0x7f07007a;
		public static final int item_growth_published_by_somebody_content_single_text=0x7f07007b;
		public static final int menu_main_layout=0x7f0700a5;
		public static final int menu_zan_image=0x7f0700a7;
		public static final int item_growth_published_by_somebody_pics=0x7f070080;
		public static final int growth_range_part_check=0x7f070025;
		public static final int item_growth_published_by_somebody_pics_count=0x7f070082;
		public static final int user_avatar=0x7f0700a0;
		public static final int item_growth_top_myself_publish_text=0x7f07008a;
		public static final int item_growth_top_autograph=0x7f070087;
		public static final int item_growth_top_myself_publish_image=0x7f070089;
		public static final int item_growth_published_by_somebody_image_framelayout=0x7f07007d;
		public static final int item_growth_published_by_somebody_share_img=0x7f07007e;
		public static final int zan_layout=0x7f070072;
		public static final int item_growth_published_by_somebody_date_month=0x7f070078;
		public static final int item_triangle=0x7f070071;
		public static final int item_growth_published_by_somebody_address=0x7f070079;
		public static final int item_growth_published_by_somebody_video=0x7f07007f;
		public static final int item_growth_published_by_somebody_image_layout=0x7f07007c;
		public static final int growth_range_all_check=0x7f070021;
		public static final int publish_emoji=0x7f07004b;
		public static final int item_growth_top_myself_layout=0x7f070088;
		public static final int nextinformation=0x7f07004a;
		public static final int menu_comment=0x7f0700a9;
		public static final int menu_gift=0x7f0700ab;
		public static final int growth_detail_for_pictures_layout=0x7f070057;

		public static final int growth_range_panner=0x7f070046;

		public static final int growth_range_all=0x7f070020;

		public static final int growth_detaile_like=0x7f07004f;

		public static final int growth_opration_detaile = 0x7f070004;

		public static final int growth_detail_for_pictures_comment = 0x7f070018;
		public static final int growth_detail_for_pictures_admire_count = 0x7f07001d;
		public static final int growth_detail_for_pictures_gift = 0x7f07001a;

		public static final int imgView = 0x7f0700ad;

		public static final int comment_edittext=0x7f07008d;
		public static final int comment_send=0x7f07008f;
		public static final int growth_detail_for_pictures_admire=0x7f070014;
		public static final int growth_detail_for_pictures_admire_image=0x7f070015;
		public static final int growth_detail_for_pictures_admire_line=0x7f070017;
		public static final int growth_detail_for_pictures_admire_text=0x7f070016;
		public static final int growth_detail_for_pictures_comment_count=0x7f07001e;
		public static final int growth_detail_for_pictures_count_panel=0x7f07001c;
		public static final int growth_detail_for_pictures_gift_count=0x7f07001f;
		public static final int growth_detail_for_pictures_gift_text=0x7f07001b;
		public static final int growth_detail_for_pictures_photoview=0x7f07005b;
		public static final int growth_detail_for_pictures_view_pager=0x7f07000c;
		public static final int growth_detail_imageview=0x7f07005c;
		public static final int growth_detail_video=0x7f070059;
		public static final int growth_detail_video_layout=0x7f070058;
		public static final int growth_detail_video_state=0x7f07005a;
		public static final int growth_emoji_content=0x7f070090;
		public static final int growth_emoji_face=0x7f07008e;
		public static final int growth_item_addr=0x7f070067;
		public static final int growth_item_bottom_gift_count=0x7f07000b;
		public static final int growth_item_comment_count=0x7f070009;
		public static final int growth_item_comment_gift=0x7f07000a;
		public static final int growth_item_comment_panel=0x7f070008;
		public static final int growth_item_content=0x7f070060;
		public static final int growth_item_content_more=0x7f070061;
		public static final int growth_item_delete=0x7f07006a;
		public static final int growth_item_gift_count_layotu=0x7f07006d;
		public static final int growth_item_gift_count_layout=0x7f07009a;
		public static final int growth_item_gift_myself=0x7f07006f;
		public static final int growth_item_like_panel=0x7f070005;
		public static final int growth_item_likes_count=0x7f070007;
		public static final int growth_item_likes_image=0x7f070006;
		public static final int growth_item_pics=0x7f070063;
		public static final int growth_item_send_time=0x7f070069;
		public static final int growth_item_share_image=0x7f070065;
		public static final int growth_item_video=0x7f070062;
		public static final int growth_item_zan_avatars=0x7f07009c;
		public static final int growth_list_like=0x7f070073;
		public static final int growth_loading_complete=0x7f07009e;
		public static final int growth_loading_layout=0x7f07009d;
		public static final int growth_message_image=0x7f0700b3;
		public static final int growth_message_main_layout=0x7f0700b2;
		public static final int growth_more_like_text=0x7f0700be;
		public static final int growth_publish_pictrue_show_gridview=0x7f07003f;
		public static final int growth_publish_share_image=0x7f070041;
		public static final int growth_publish_share_text=0x7f070042;
		public static final int growth_published_by_somebody_refresh=0x7f07004c;
		public static final int growth_range_part=0x7f070024;
		public static final int growth_range_part_open_flag=0x7f070028;
		public static final int growth_range_school=0x7f07002e;
		public static final int growth_range_school_check=0x7f070030;
		public static final int growth_range_school_check_layout=0x7f07002f;
		public static final int growth_range_school_text=0x7f070031;
		public static final int growth_zan_line=0x7f070074;
		public static final int item_growth_context_layout=0x7f0700b0;
		public static final int label_all=0x7f070022;
		public static final int menu_gift_layout=0x7f0700aa;
		public static final int menu_gift_text=0x7f0700ac;
		public static final int menu_zan=0x7f0700a6;
		public static final int menu_zan_text=0x7f0700a8;
		public static final int message_listview=0x7f07003b;
		public static final int popwindow_growth_detail_for_pictures_cancel=0x7f07008b;
		public static final int popwindow_growth_detail_for_pictures_comment_send=0x7f07008c;
		public static final int preview_back=0x7f070055;
		public static final int preview_delete=0x7f070056;
		public static final int preview_operate_layout=0x7f070054;
		public static final int publish_layout=0x7f07003c;
		public static final int video_layout=0x7f070051;
		public static final int video_textureview=0x7f070052;

	}

	public static final class layout {

		public static final int activity_growth_detail = 0x7f030001;

		public static final int view_growth_comment = 0x7f030010;
		public static final int item_growth = 0x7f03000c;
		public static final int activity_growth = 0x7f030000;

		public static final int activity_growth_detail_for_pictures = 0x7f030002;

		public static final int fragment_growth_detail_for_pictures = 0x7f03000b;

		public static final int activity_growth_filter = 0x7f030003;
		public static final int activity_growth_message = 0x7f030004;
		public static final int activity_growth_publish = 0x7f030005;
		public static final int activity_growth_published_by_somebody = 0x7f030006;
		public static final int activity_growth_range_listview = 0x7f030007;
		public static final int activity_growth_show_range = 0x7f030008;
		public static final int activity_growthmore_likehead = 0x7f030009;
		public static final int activity_video_preview = 0x7f03000a;
		public static final int item_growth_published_by_somebody = 0x7f03000d;
		public static final int item_growth_top = 0x7f03000e;
		public static final int popwindow_growth_detail_for_pictures_send_comment = 0x7f03000f;
		public static final int view_growth_detail_amaze_avatar = 0x7f030011;
		public static final int view_growth_detail_comment_item = 0x7f030012;
		public static final int view_growth_detail_head = 0x7f030013;
		public static final int view_growth_foot_layout = 0x7f030014;
		public static final int view_growth_head_layout = 0x7f030015;
		public static final int view_growth_item_menu = 0x7f030016;
		public static final int view_growth_message_item = 0x7f030017;
		public static final int view_growth_message_layout = 0x7f030018;
		public static final int view_growth_publish_face = 0x7f030019;
		public static final int view_growth_range_listview_foot = 0x7f03001a;
		public static final int view_growth_range_listview_head = 0x7f03001b;
		public static final int view_growth_range_listview_item = 0x7f03001c;
		public static final int view_growth_range_listview_school_head = 0x7f03001d;
		public static final int view_growth_show_range_item = 0x7f03001e;
		public static final int view_growthmorelike_item = 0x7f03001f;

	}

	public static final class string {

		public static final int init = 0x7f060000;
		public static final int init_complete = 0x7f060001;
	}

	public static final class dimen {

		public static final int common_dp_1 = 0x7f050001;
		public static final int common_dp_2 = 0x7f05001a;
		public static final int common_dp_3 = 0x7f05002a;
		public static final int common_dp_4 = 0x7f050039;
		public static final int common_dp_5 = 0x7f050044;
		public static final int common_dp_6 = 0x7f05004f;
		public static final int common_dp_7 = 0x7f05005a;
		public static final int common_dp_8 = 0x7f050065;
		public static final int common_dp_9 = 0x7f050070;
		public static final int common_dp_10 = 0x7f050002;
		public static final int common_dp_11 = 0x7f050005;
		public static final int common_dp_12 = 0x7f050008;
		public static final int common_dp_13 = 0x7f05000a;
		public static final int common_dp_14 = 0x7f05000d;
		public static final int common_dp_15 = 0x7f05000f;
		public static final int common_dp_16 = 0x7f050011;
		public static final int common_dp_17 = 0x7f050014;
		public static final int common_dp_18 = 0x7f050016;
		public static final int common_dp_19 = 0x7f050018;
		public static final int common_dp_20 = 0x7f05001b;
		public static final int common_dp_21 = 0x7f05001d;
		public static final int common_dp_22 = 0x7f05001e;
		public static final int common_dp_23 = 0x7f050020;
		public static final int common_dp_24 = 0x7f050021;
		public static final int common_dp_25 = 0x7f050023;
		public static final int common_dp_26 = 0x7f050025;
		public static final int common_dp_27 = 0x7f050026;
		public static final int common_dp_28 = 0x7f050027;
		public static final int common_dp_29 = 0x7f050029;
		public static final int common_dp_30 = 0x7f05002b;
		public static final int common_dp_31 = 0x7f05002d;
		public static final int common_dp_32 = 0x7f05002e;
		public static final int common_dp_33 = 0x7f050030;
		public static final int common_dp_34 = 0x7f050031;
		public static final int common_dp_35 = 0x7f050033;
		public static final int common_dp_36 = 0x7f050034;
		public static final int common_dp_37 = 0x7f050035;
		public static final int common_dp_38 = 0x7f050037;
		public static final int common_dp_39 = 0x7f050038;
		public static final int common_dp_40 = 0x7f05003a;
		public static final int common_dp_41 = 0x7f05003b;
		public static final int common_dp_42 = 0x7f05003c;
		public static final int common_dp_43 = 0x7f05003d;
		public static final int common_dp_44 = 0x7f05003e;
		public static final int common_dp_45 = 0x7f05003f;
		public static final int common_dp_46 = 0x7f050040;
		public static final int common_dp_47 = 0x7f050041;
		public static final int common_dp_48 = 0x7f050042;
		public static final int common_dp_49 = 0x7f050043;
		public static final int common_dp_50 = 0x7f050045;
		public static final int common_dp_51 = 0x7f050046;
		public static final int common_dp_52 = 0x7f050047;
		public static final int common_dp_53 = 0x7f050048;
		public static final int common_dp_54 = 0x7f050049;
		public static final int common_dp_55 = 0x7f05004a;
		public static final int common_dp_56 = 0x7f05004b;
		public static final int common_dp_57 = 0x7f05004c;
		public static final int common_dp_58 = 0x7f05004d;
		public static final int common_dp_59 = 0x7f05004e;
		public static final int common_dp_60 = 0x7f050050;
		public static final int common_dp_61 = 0x7f050051;
		public static final int common_dp_62 = 0x7f050052;
		public static final int common_dp_63 = 0x7f050053;
		public static final int common_dp_64 = 0x7f050054;
		public static final int common_dp_65 = 0x7f050055;
		public static final int common_dp_66 = 0x7f050056;
		public static final int common_dp_67 = 0x7f050057;
		public static final int common_dp_68 = 0x7f050058;
		public static final int common_dp_69 = 0x7f050059;
		public static final int common_dp_70 = 0x7f05005b;
		public static final int common_dp_71 = 0x7f05005c;
		public static final int common_dp_72 = 0x7f05005d;
		public static final int common_dp_73 = 0x7f05005e;
		public static final int common_dp_74 = 0x7f05005f;
		public static final int common_dp_75 = 0x7f050060;
		public static final int common_dp_76 = 0x7f050061;
		public static final int common_dp_77 = 0x7f050062;
		public static final int common_dp_78 = 0x7f050063;
		public static final int common_dp_79 = 0x7f050064;
		public static final int common_dp_80 = 0x7f050066;
		public static final int common_dp_81 = 0x7f050067;
		public static final int common_dp_82 = 0x7f050068;
		public static final int common_dp_83 = 0x7f050069;
		public static final int common_dp_84 = 0x7f05006a;
		public static final int common_dp_85 = 0x7f05006b;
		public static final int common_dp_86 = 0x7f05006c;
		public static final int common_dp_87 = 0x7f05006d;
		public static final int common_dp_88 = 0x7f05006e;
		public static final int common_dp_89 = 0x7f05006f;
		public static final int common_dp_90 = 0x7f050071;
		public static final int common_dp_91 = 0x7f050072;
		public static final int common_dp_92 = 0x7f050073;
		public static final int common_dp_93 = 0x7f050074;
		public static final int common_dp_94 = 0x7f050075;
		public static final int common_dp_95 = 0x7f050076;
		public static final int common_dp_96 = 0x7f050077;
		public static final int common_dp_97 = 0x7f050078;
		public static final int common_dp_98 = 0x7f050079;
		public static final int common_dp_99 = 0x7f05007a;
		public static final int common_dp_100 = 0x7f050003;
		public static final int common_dp_110 = 0x7f050006;
		public static final int common_dp_120 = 0x7f050009;
		public static final int common_dp_130 = 0x7f05000b;
		public static final int common_dp_140 = 0x7f05000e;
		public static final int common_dp_150 = 0x7f050010;
		public static final int common_dp_160 = 0x7f050012;
		public static final int common_dp_170 = 0x7f050015;
		public static final int common_dp_180 = 0x7f050017;
		public static final int common_dp_200 = 0x7f05001c;
		public static final int common_dp_220 = 0x7f05001f;
		public static final int common_dp_240 = 0x7f050022;
		public static final int common_dp_280 = 0x7f050028;
		public static final int common_dp_300 = 0x7f05002c;
		public static final int common_dp_340 = 0x7f050032;
		public static final int common_dp_370 = 0x7f050036;

		public static final int common_dp_192 = 0x7f050019;
		public static final int common_dp_256 = 0x7f050024;
		public static final int common_dp_320 = 0x7f05002f;
		public static final int title_textsize = 0x7f0500af;
		public static final int home_title_textsize = 0x7f0500a0;
		public static final int textsize_for_growth_content = 0x7f0500a8;
		public static final int medium_textsize = 0x7f0500a1;
		public static final int small_textsize = 0x7f0500a3;
		public static final int smaller_textsize = 0x7f0500a4;

		public static final int common_dp_135=0x7f05000c;

		public static final int common_dp_163=0x7f050013;

		public static final int defauleTitleHeight = 0x7f05007c;
		public static final int defauleTitlePadding = 0x7f05007d;


		public static final int growth_text_menu_corners=0x7f05009e;
		public static final int growth_item_menu_corners=0x7f050097;
		public static final int growth_item_relative=0x7f050098;
		public static final int growth_detail_zan_img=0x7f050084;
		public static final int growth_detail_comment_img_avatar=0x7f050080;
		public static final int growth_detail_comment_img=0x7f05007f;

		public static final int growth_detail_view_height = 0x7f050083;
		public static final int view_pager_margin = 0x7f0500b0;

		public static final int clock_time_size = 0x7f050000;

		public static final int textsize_for_classnotice = 0x7f0500a5;
		public static final int message_text_size = 0x7f0500a2;

		public static final int textsize_for_growth_detail_for_pictrues = 0x7f0500aa;

		public static final int textsize_for_growth_month = 0x7f0500ab;
		public static final int textsize_for_growth_today = 0x7f0500ae;

		public static final int textsize_for_growth_autograph = 0x7f0500a7;
		public static final int textsize_for_growth_create_time = 0x7f0500a9;
		public static final int textsize_for_growth_name = 0x7f0500ac;
		public static final int textsize_for_growth_pics_count = 0x7f0500ad;
		public static final int textsize_for_growth_addr = 0x7f0500a6;
		public static final int growth_item_growth_top_background = 0x7f050092;
		public static final int growth_item_top_height = 0x7f050099;
		public static final int growth_item_img = 0x7f050093;
		public static final int growth_item_img_avatar = 0x7f050094;
		public static final int growth_item_img_one = 0x7f050095;
		public static final int growth_item_linear = 0x7f050096;
		public static final int growth_headview_relative_height = 0x7f05008f;
		public static final int growth_headview_avatar = 0x7f05008e;
		public static final int growth_headview_view_height = 0x7f050090;
		public static final int growth_headview_view_height_one = 0x7f050091;
		public static final int growth_footview_relative = 0x7f05008d;
		public static final int growth_msg_relative_height = 0x7f05009c;
		public static final int growth_msg_relative_width = 0x7f05009d;
		public static final int growth_msg_img_width = 0x7f05009a;
		public static final int growth_msg_linear_height = 0x7f05009b;

		public static final int growth_filter_text_padding = 0x7f05008c;
		public static final int growth_filter_padding = 0x7f05008a;
		public static final int growth_filter_identity_width = 0x7f050088;
		public static final int growth_filter_identity_height = 0x7f050087;
		public static final int growth_filter_corners=0x7f050086;

		public static final int common_dp_106 = 0x7f050004;


		public static final int growth_filter_circle_image_width=0x7f050085;
		public static final int growth_filter_image_padding=0x7f050089;
		public static final int common_dp_112=0x7f050007;
		public static final int growth_filter_small_text_size=0x7f05008b;

		public static final int common_listview_top_bottom_padding = 0x7f05007b;
		public static final int growth_detail_avatar = 0x7f05007e;
		public static final int growth_detail_comment_relative = 0x7f050081;
		public static final int growth_detail_linear = 0x7f050082;
		public static final int growth_video_size = 0x7f05009f;

	}

	public static final class color {

		public static final int common_button_1_stroke_disable = 0x7f040004;
		public static final int common_button_1_stroke = 0x7f040003;
		public static final int common_button_1_stroke_down = 0x7f040005;
		public static final int common_button_1_solid_down = 0x7f040002;
		public static final int common_text_black_color = 0x7f040006;
		public static final int common_text_grey_color = 0x7f040007;

		public static final int growth_identity_text_color= 0x7f040020;


		public static final int growth_black_text=0x7f040008;
		public static final int growth_comment_selected_bg=0x7f040009;
		public static final int growth_content_text_selected_bg=0x7f04000a;

		public static final int growth_detail_for_pictures_autograph=0x7f04000b;
		public static final int growth_detail_for_pictures_bottom_bg=0x7f04000c;
		public static final int growth_detail_for_pictures_bottom_text_bg=0x7f04000d;
		public static final int growth_detail_for_pictures_diliver_bg=0x7f04000e;
		public static final int growth_detail_for_pictures_title_bg=0x7f04000f;
		public static final int growth_item_address=0x7f040010;
		public static final int growth_item_background=0x7f040011;
		public static final int growth_item_comment_name=0x7f040012;

		public static final int growth_item_create_time=0x7f040013;
		public static final int growth_item_cut_off_line=0x7f040014;
		public static final int growth_item_menu_down=0x7f040015;
		public static final int growth_item_menu_line=0x7f040016;
		public static final int growth_item_menu_normal=0x7f040017;
		public static final int growth_item_name=0x7f040018;
		public static final int growth_item_name_text_down_bg=0x7f040019;
		public static final int growth_text_menu_down=0x7f04001a;
		public static final int growth_text_menu_line=0x7f04001b;
		public static final int growth_text_menu_normal=0x7f04001c;
		public static final int stroke_dark=0x7f04001d;
		public static final int stroke_light=0x7f04001e;

		public static final int device_set_item_text_color = 0x7f04001f;


		public static final int app_body_background = 0x7f040000;
		public static final int app_common_color = 0x7f040001;

	}

	public static final class attr {
	}

}
