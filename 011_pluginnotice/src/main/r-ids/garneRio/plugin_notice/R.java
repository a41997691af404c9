package garneRio.plugin_notice;

public final class R {
    public static final class anim {
        public static final int anim_slide_begin_bottom_in=0x7f040000;
        public static final int anim_slide_begin_bottom_out=0x7f040001;
    }
    public static final class attr {
        public static final int isSend=0x7f010005;
        public static final int auto_play=0x7f010010;
        public static final int border_color=0x7f01000d;
        public static final int border_width=0x7f01000c;
        public static final int matProg_progressIndeterminate=0x7f010011;
        public static final int centerDrawable=0x7f010028;
        public static final int showShadow=0x7f010029;
        public static final int shape_type=0x7f01000e;
        public static final int chatRoundRadius=0x7f010004;
        public static final int roundRadius=0x7f01001b;
        public static final int color=0x7f010026;
        public static final int vertex=0x7f010027;
        public static final int style=0x7f010025;
        public static final int chipBackground=0x7f010006;
        public static final int chipBackgroundPressed=0x7f010007;
        public static final int chipDelete=0x7f010008;
        public static final int chipHeight=0x7f01000a;
        public static final int chipFontSize=0x7f01000b;
        public static final int chipEditTextViewStyle=0x7f01000f;
        public static final int chipPadding=0x7f010009;
        public static final int matProg_circleRadius=0x7f010017;
        public static final int matProg_barWidth=0x7f010019;
        public static final int matProg_linearProgress=0x7f01001a;
        public static final int matProg_fillRadius=0x7f010018;
        public static final int matProg_barColor=0x7f010012;
        public static final int matProg_rimColor=0x7f010013;
        public static final int matProg_spinSpeed=0x7f010015;
        public static final int matProg_rimWidth=0x7f010014;
        public static final int matProg_barSpinCycleTime=0x7f010016;
        public static final int siRadius=0x7f010021;
        public static final int siSquare=0x7f01001c;
        public static final int siBorderColor=0x7f01001d;
        public static final int siBorderAlpha=0x7f01001f;
        public static final int siShape=0x7f010023;
        public static final int siStrokeMiter=0x7f010024;
        public static final int siStrokeCap=0x7f010002;
        public static final int siArrowPosition=0x7f010000;
        public static final int siForeground=0x7f010020;
        public static final int siBorderType=0x7f010001;
        public static final int siTriangleHeight=0x7f010022;
        public static final int siStrokeJoin=0x7f010003;
        public static final int siBorderWidth=0x7f01001e;
    }
    public static final class color {
        public static final int app_body_background= 0x7f060000;
        public static final int app_common_color=0x7f060001;
        public static final int avatar_shadow=0x7f060002;
        public static final int black=0x7f060003;
        public static final int black_semi_transparent=0x7f060004;
        public static final int blacktext=0x7f060005;
        public static final int blue_button_disabled=0x7f060006;
        public static final int chat_message_color=0x7f060007;
        public static final int class_btn_border=0x7f060008;
        public static final int colorAccent=0x7f060009;
        public static final int colorPrimary=0x7f06000a;
        public static final int colorPrimaryDark=0x7f06000b;
        public static final int color_activity_bg=0x7f06000c;
        public static final int common_button_1_solid_down=0x7f06000d;
        public static final int common_button_1_stroke=0x7f06000e;
        public static final int common_button_1_stroke_disable=0x7f06000f;
        public static final int common_button_1_stroke_down=0x7f060010;
        public static final int common_text_black_color=0x7f060011;
        public static final int common_white_button_down=0x7f060012;
        public static final int contact_text_color=0x7f060027;
        public static final int dark_grey=0x7f060013;
        public static final int darkgray=0x7f060014;
        public static final int gray=0x7f060015;
        public static final int hint_text=0x7f060016;
        public static final int home_button_line=0x7f060017;
        public static final int notice_list_banner=0x7f060018;
        public static final int notice_list_diliver=0x7f060019;
        public static final int notice_list_review_color=0x7f06001a;
        public static final int notice_list_selector_color=0x7f06001b;
        public static final int notice_list_text_color=0x7f06001c;
        public static final int orange=0x7f06001d;
        public static final int orange_button_down=0x7f06001e;
        public static final int orange_button_normal=0x7f06001f;
        public static final int red=0x7f060020;
        public static final int shadow=0x7f060021;
        public static final int stroke_dark=0x7f060022;
        public static final int stroke_light=0x7f060023;
        public static final int text_label=0x7f060024;
        public static final int white=0x7f060025;
        public static final int whitesmoke=0x7f060026;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int big_textsize=0x7f050002;
        public static final int care_list_item_arrow=0x7f050003;
        public static final int care_list_item_avatar=0x7f050004;
        public static final int care_list_item_head=0x7f050005;
        public static final int care_list_item_height=0x7f050006;
        public static final int care_list_item_relative_height=0x7f050007;
        public static final int care_list_item_text_height=0x7f050008;
        public static final int care_text_height=0x7f050009;
        public static final int class_add_height=0x7f05000a;
        public static final int class_join_height=0x7f05000b;
        public static final int class_list_item_height=0x7f05000c;
        public static final int class_list_item_img_dimen=0x7f05000d;
        public static final int class_list_item_img_width=0x7f05000e;
        public static final int class_school_item_height=0x7f05000f;
        public static final int class_text_one=0x7f050010;
        public static final int clock_time_size=0x7f050011;
        public static final int common_dp_1= 0x7f050012;
        public static final int common_dp_10=0x7f050013;
        public static final int common_dp_100=0x7f050014;
        public static final int common_dp_106=0x7f050015;
        public static final int common_dp_11=0x7f050016;
        public static final int common_dp_110=0x7f050017;
        public static final int common_dp_112=0x7f050018;
        public static final int common_dp_12=0x7f050019;
        public static final int common_dp_120=0x7f05001a;
        public static final int common_dp_13=0x7f05001b;
        public static final int common_dp_130=0x7f05001c;
        public static final int common_dp_135=0x7f05001d;
        public static final int common_dp_14=0x7f05001e;
        public static final int common_dp_140=0x7f05001f;
        public static final int common_dp_15=0x7f050020;
        public static final int common_dp_150=0x7f050021;
        public static final int common_dp_16=0x7f050022;
        public static final int common_dp_160=0x7f050023;
        public static final int common_dp_163=0x7f050024;
        public static final int common_dp_17=0x7f050025;
        public static final int common_dp_170=0x7f050026;
        public static final int common_dp_18=0x7f050027;
        public static final int common_dp_180=0x7f050028;
        public static final int common_dp_19=0x7f050029;
        public static final int common_dp_192=0x7f05002a;
        public static final int common_dp_2=0x7f05002b;
        public static final int common_dp_20=0x7f05002c;
        public static final int common_dp_200=0x7f05002d;
        public static final int common_dp_21=0x7f05002e;
        public static final int common_dp_22=0x7f05002f;
        public static final int common_dp_220=0x7f050030;
        public static final int common_dp_23=0x7f050031;
        public static final int common_dp_24=0x7f050032;
        public static final int common_dp_240=0x7f050033;
        public static final int common_dp_25=0x7f050034;
        public static final int common_dp_256=0x7f050035;
        public static final int common_dp_26=0x7f050036;
        public static final int common_dp_27=0x7f050037;
        public static final int common_dp_28=0x7f050038;
        public static final int common_dp_280=0x7f050039;
        public static final int common_dp_29=0x7f05003a;
        public static final int common_dp_3=0x7f05003b;
        public static final int common_dp_30=0x7f05003c;
        public static final int common_dp_300=0x7f05003d;
        public static final int common_dp_31=0x7f05003e;
        public static final int common_dp_32=0x7f05003f;
        public static final int common_dp_320=0x7f050040;
        public static final int common_dp_33=0x7f050041;
        public static final int common_dp_34=0x7f050042;
        public static final int common_dp_340=0x7f050043;
        public static final int common_dp_35=0x7f050044;
        public static final int common_dp_36=0x7f050045;
        public static final int common_dp_37=0x7f050046;
        public static final int common_dp_370=0x7f050047;
        public static final int common_dp_38=0x7f050048;
        public static final int common_dp_39=0x7f050049;
        public static final int common_dp_4=0x7f05004a;
        public static final int common_dp_40=0x7f05004b;
        public static final int common_dp_41=0x7f05004c;
        public static final int common_dp_42=0x7f05004d;
        public static final int common_dp_43=0x7f05004e;
        public static final int common_dp_44=0x7f05004f;
        public static final int common_dp_45=0x7f050050;
        public static final int common_dp_46=0x7f050051;
        public static final int common_dp_47=0x7f050052;
        public static final int common_dp_48=0x7f050053;
        public static final int common_dp_49=0x7f050054;
        public static final int common_dp_5=0x7f050055;
        public static final int common_dp_50=0x7f050056;
        public static final int common_dp_51=0x7f050057;
        public static final int common_dp_52=0x7f050058;
        public static final int common_dp_53=0x7f050059;
        public static final int common_dp_54=0x7f05005a;
        public static final int common_dp_55=0x7f05005b;
        public static final int common_dp_56=0x7f05005c;
        public static final int common_dp_57=0x7f05005d;
        public static final int common_dp_58=0x7f05005e;
        public static final int common_dp_59=0x7f05005f;
        public static final int common_dp_6=0x7f050060;
        public static final int common_dp_60=0x7f050061;
        public static final int common_dp_61=0x7f050062;
        public static final int common_dp_62=0x7f050063;
        public static final int common_dp_63=0x7f050064;
        public static final int common_dp_64=0x7f050065;
        public static final int common_dp_65=0x7f050066;
        public static final int common_dp_66=0x7f050067;
        public static final int common_dp_67=0x7f050068;
        public static final int common_dp_68=0x7f050069;
        public static final int common_dp_69=0x7f05006a;
        public static final int common_dp_7=0x7f05006b;
        public static final int common_dp_70=0x7f05006c;
        public static final int common_dp_71=0x7f05006d;
        public static final int common_dp_72=0x7f05006e;
        public static final int common_dp_73=0x7f05006f;
        public static final int common_dp_74=0x7f050070;
        public static final int common_dp_75=0x7f050071;
        public static final int common_dp_76=0x7f050072;
        public static final int common_dp_77=0x7f050073;
        public static final int common_dp_78=0x7f050074;
        public static final int common_dp_79=0x7f050075;
        public static final int common_dp_8=0x7f050076;
        public static final int common_dp_80=0x7f050077;
        public static final int common_dp_81=0x7f050078;
        public static final int common_dp_82=0x7f050079;
        public static final int common_dp_83=0x7f05007a;
        public static final int common_dp_84=0x7f05007b;
        public static final int common_dp_85=0x7f05007c;
        public static final int common_dp_86=0x7f05007d;
        public static final int common_dp_87=0x7f05007e;
        public static final int common_dp_88=0x7f05007f;
        public static final int common_dp_89=0x7f050080;
        public static final int common_dp_9=0x7f050081;
        public static final int common_dp_90=0x7f050082;
        public static final int common_dp_91=0x7f050083;
        public static final int common_dp_92=0x7f050084;
        public static final int common_dp_93=0x7f050085;
        public static final int common_dp_94=0x7f050086;
        public static final int common_dp_95=0x7f050087;
        public static final int common_dp_96=0x7f050088;
        public static final int common_dp_97=0x7f050089;
        public static final int common_dp_98=0x7f05008a;
        public static final int common_dp_99=0x7f05008b;
        public static final int common_listview_top_bottom_padding=0x7f05008c;
        public static final int defauleTitleHeight=0x7f05008d;
        public static final int defauleTitlePadding=0x7f05008e;
        public static final int device_liner_height=0x7f05008f;
        public static final int device_text_height=0x7f050090;
        public static final int device_text_width=0x7f050091;
        public static final int device_view_height=0x7f050092;
        public static final int edu_notice_banner_text_size=0x7f050093;
        public static final int edu_notice_bigtext_size=0x7f050094;
        public static final int edu_notice_checkbox_size=0x7f050095;
        public static final int edu_notice_choseclass_list_item_leftPadding=0x7f050096;
        public static final int edu_notice_detail_contextTopPadding=0x7f050097;
        public static final int edu_notice_detail_rightPadding=0x7f050098;
        public static final int edu_notice_detail_topPadding=0x7f050099;
        public static final int edu_notice_dialog_height_size=0x7f05009a;
        public static final int edu_notice_dialog_width_size=0x7f05009b;
        public static final int edu_notice_divide_size=0x7f05009c;
        public static final int edu_notice_list_largeLeftPadding=0x7f05009d;
        public static final int edu_notice_list_leftPadding=0x7f05009e;
        public static final int edu_notice_list_mainImg_size=0x7f05009f;
        public static final int edu_notice_list_size=0x7f0500a0;
        public static final int edu_notice_list_textPadding=0x7f0500a1;
        public static final int edu_notice_list_textSize=0x7f0500a2;
        public static final int edu_notice_list_titleTextSize=0x7f0500a3;
        public static final int edu_notice_minContentText_size=0x7f0500a4;
        public static final int edu_notice_padding=0x7f0500a5;
        public static final int edu_notice_parentfragment_list_flagimg_size=0x7f0500a6;
        public static final int edu_notice_publish_banner_size=0x7f0500a7;
        public static final int edu_notice_publish_img_size=0x7f0500a8;
        public static final int edu_notice_publish_linear=0x7f0500a9;
        public static final int edu_notice_smalltext_size=0x7f0500aa;
        public static final int edu_notice_teachfragment_list_item_height=0x7f0500ab;
        public static final int edu_notice_teachfragment_list_orangebtnheight=0x7f0500ac;
        public static final int edu_notice_teachfragment_list_orangebtnwidth=0x7f0500ad;
        public static final int edu_notice_topPadding=0x7f0500ae;
        public static final int getui_big_bigview_defaultView_height=0x7f0500af;
        public static final int getui_bigview_expanded_height=0x7f0500b0;
        public static final int growth_detail_avatar=0x7f0500b1;
        public static final int growth_detail_comment_img=0x7f0500b2;
        public static final int growth_detail_comment_img_avatar=0x7f0500b3;
        public static final int growth_detail_comment_relative=0x7f0500b4;
        public static final int growth_detail_linear=0x7f0500b5;
        public static final int growth_detail_view_height=0x7f0500b6;
        public static final int growth_detail_zan_img=0x7f0500b7;
        public static final int growth_footview_relative=0x7f0500b8;
        public static final int growth_headview_avatar=0x7f0500b9;
        public static final int growth_headview_relative_height=0x7f0500ba;
        public static final int growth_headview_view_height=0x7f0500bb;
        public static final int growth_headview_view_height_one=0x7f0500bc;
        public static final int growth_item_growth_top_background=0x7f0500bd;
        public static final int growth_item_img=0x7f0500be;
        public static final int growth_item_img_avatar=0x7f0500bf;
        public static final int growth_item_img_one=0x7f0500c0;
        public static final int growth_item_linear=0x7f0500c1;
        public static final int growth_item_menu_corners=0x7f0500c2;
        public static final int growth_item_relative=0x7f0500c3;
        public static final int growth_item_top_height=0x7f0500c4;
        public static final int growth_msg_img_width=0x7f0500c5;
        public static final int growth_msg_linear_height=0x7f0500c6;
        public static final int growth_msg_relative_height=0x7f0500c7;
        public static final int growth_msg_relative_width=0x7f0500c8;
        public static final int growth_text_menu_corners=0x7f0500c9;
        public static final int growth_video_size=0x7f0500ca;
        public static final int home_select_activity=0x7f0500cb;
        public static final int home_text_activity=0x7f0500cc;
        public static final int home_title_textsize=0x7f0500cd;
        public static final int home_view_activity=0x7f0500ce;
        public static final int icon_width_normal=0x7f0500cf;
        public static final int image_click_move_space=0x7f0500d0;
        public static final int margin_chat_activity=0x7f0500d2;
        public static final int me_image_padding=0x7f0500d3;
        public static final int map_footprints_textsize=0x7f0500d1;
        public static final int medium_textsize=0x7f0500d4;
        public static final int message_core_time=0x7f0500d5;
        public static final int message_text_size=0x7f0500d6;
        public static final int msg_core_size_avatar=0x7f0500d7;
        public static final int qrcode_size=0x7f0500d8;
        public static final int setting_button_height=0x7f0500d9;
        public static final int setting_image_width=0x7f0500da;
        public static final int setting_phone_code_height=0x7f0500db;
        public static final int setting_phone_codebutton_height=0x7f0500dc;
        public static final int setting_phone_codebutton_width=0x7f0500dd;
        public static final int setting_phone_confrim=0x7f0500de;
        public static final int size_avatar=0x7f0500df;
        public static final int small_textsize=0x7f0500e0;
        public static final int smaller_textsize=0x7f0500e1;
        public static final int text_size=0x7f0500e2;
        public static final int text_size_mix=0x7f0500e3;
        public static final int textsize_for_classnotice=0x7f0500e4;
        public static final int textsize_for_growth_addr=0x7f0500e5;
        public static final int textsize_for_growth_autograph=0x7f0500e6;
        public static final int textsize_for_growth_content=0x7f0500e7;
        public static final int textsize_for_growth_create_time=0x7f0500e8;
        public static final int textsize_for_growth_detail_for_pictrues=0x7f0500e9;
        public static final int textsize_for_growth_month=0x7f0500ea;
        public static final int textsize_for_growth_name=0x7f0500eb;
        public static final int textsize_for_growth_pics_count=0x7f0500ec;
        public static final int textsize_for_growth_today=0x7f0500ed;
        public static final int title_textsize=0x7f0500ee;
        public static final int user_center_bootoom_heigh=0x7f0500ef;
        public static final int user_center_head_heigh=0x7f0500f0;
        public static final int user_center_head_width=0x7f0500f1;
        public static final int user_center_view_heigh=0x7f0500f2;
        public static final int user_moon_height=0x7f0500f3;
        public static final int view_pager_margin=0x7f0500f4;
    }
    public static final class drawable {
        public static final int addpicture=0x7f020000;
        public static final int back_icon=0x7f020001;
        public static final int checkbox_invite_contact=0x7f020002;
        public static final int checkbox_selected=0x7f020003;
        public static final int checkbox_unselected=0x7f020004;
        public static final int classiconrounded=0x7f020005;
        public static final int contact_shape_title_off=0x7f020006;
        public static final int dashed_divider=0x7f020007;
        public static final int defaut_btn_bg=0x7f020008;
        public static final int edu_lion_loading=0x7f020009;
        public static final int edu_notice_bannar=0x7f02000a;
        public static final int edu_notice_chosetarget_icon=0x7f02000b;
        public static final int edu_notice_detail_bg=0x7f02000c;
        public static final int edu_notice_exchange=0x7f02000d;
        public static final int edu_notice_exchangeclass=0x7f02000e;
        public static final int edu_notice_nomessage_flag=0x7f02000f;
        public static final int edu_notice_publish_classicon=0x7f020010;
        public static final int edu_notice_publish_time_icon=0x7f020011;
        public static final int edu_notice_readall=0x7f020012;
        public static final int edu_notice_top_bar_right=0x7f020013;
        public static final int edunotice_checkbox_selector=0x7f020014;
        public static final int find=0x7f020015;
        public static final int invite_down_arrow=0x7f020016;
        public static final int invite_right_arrow=0x7f020017;
        public static final int invite_selected=0x7f020018;
        public static final int invite_unselected=0x7f020019;
        public static final int mypublish_flag2=0x7f02001a;
        public static final int newmessage_flag=0x7f02001b;
        public static final int nextinformation=0x7f02001c;
        public static final int notice_deatail_bottom=0x7f02001d;
        public static final int notice_detail_top=0x7f02001e;
        public static final int notice_dialog_bg=0x7f02001f;
        public static final int notice_web_share_button=0x7f020020;
        public static final int orange_btn_bg=0x7f020021;
        public static final int orange_circle_bg=0x7f020022;
        public static final int radio_button_left=0x7f020023;
        public static final int radio_button_right=0x7f020024;
        public static final int readedmessage_flag=0x7f020025;
        public static final int redpoint=0x7f020026;
        public static final int rotate=0x7f020027;
        public static final int selector_common_button_1=0x7f020028;
        public static final int selector_contact_school_upload_pictures_cancel=0x7f020029;
        public static final int shape_search_record_item_bg=0x7f02002a;
        public static final int shape_white_with_corners=0x7f02002b;
        public static final int shapebg=0x7f02002c;
        public static final int top_shapebg=0x7f02002d;
    }
    public static final class id {
        public static final int Edu_Noticelist_checkBox=0x7f09004b;
        public static final int Edu_NoticeList_Title=0x7f09004e;
        public static final int Edu_NoticeList_Content=0x7f09004f;
        public static final int Edu_NoticeList_Name=0x7f090050;
        public static final int Edu_NoticeList_reviewFlag=0x7f090051;
        public static final int Edu_NoticeList_timeText=0x7f090052;
        public static final int Edu_NoticeList_imgFlag=0x7f09004c;
        public static final int Edu_NoticeList_mySendImgTv=0x7f09004d;
        public static final int Edu_NoticePublishAct_Title=0x7f090028;
        public static final int Edu_NoticePublishAct_Context=0x7f090029;
        public static final int Edu_NoticePublishAct_Show_Gridview=0x7f09002a;
        public static final int  Edu_NoticePublishAct_ChoseClass=0x7f09002b;
        public static final int Edu_NoticePublishAct_ChoseClass_Tx=0x7f09002c;
        public static final int  Edu_NoticePublishAct_ChoseTarget=0x7f09002d;
        public static final int Edu_NoticePublishAct_ChoseTarget_Tx=0x7f09002e;
        public static final int Edu_NoticePublishAct_ChoseTime=0x7f09002f;
        public static final int  Edu_NoticePublishAct_ChoseTime_Tx=0x7f090030;
        public static final int  Edu_NoticeSearchAct_List=0x7f090045;
        public static final int Edu_NoticeSearchAct_Ed=0x7f090043;
        public static final int edu_noticeChoseTarget_scrollView=0x7f09001c;
        public static final int edu_noticeChoseTarget_topLayout=0x7f09001e;
        public static final int edu_noticeChoseTarget_allCheck=0x7f09001f;
        public static final int edu_noticeChoseTarget_List=0x7f090020;
        public static final int  edu_noticeChoseTarget_topImage=0x7f09001d;
        public static final int Edu_NoticeSearchAct_noMessageFlag=0x7f090044;
        public static final int Edu_NoticeAct_RefreshView=0x7f09000c;
        public static final int Edu_NoticeAct_ScrollView=0x7f09000d;
        public static final int Edu_NoticeAct_ExchangeClass=0x7f09000f;
        public static final int  Edu_NoticeAct_NewMessageFlag=0x7f090010;
        public static final int Edu_NoticeAct_className=0x7f09000e;
        public static final int  Edu_NoticeAct_ReadAll=0x7f090011;
        public static final int Edu_NoticeAct_BatchDeleteView=0x7f090012;
        public static final int Edu_NoticeAct_selectAll=0x7f090013;
        public static final int Edu_NoticeAct_List=0x7f090015;
        public static final int  Edu_NoticeAct_noMessageFlag=0x7f090014;
        public static final int edu_noticeAct_statisticsTeachFragment_List=0x7f090061;
        public static final int Edu_Notice_Statistics_Parents_List=0x7f09005b;
        public static final int Edu_Notice_Statistics_contact_title_layout=0x7f090034;
        public static final int  Edu_Notice_Statistics_ParentDetailAct_List=0x7f09003c;
        public static final int Edu_Notice_Statistics_ParentDetailAct_ClassName=0x7f09003a;
        public static final int Edu_Notice_Statistics_ParentDetailAct_InfoTv=0x7f09003b;
        public static final int all_check=0x7f090018;
        public static final int popwindow_contact_school_upload_pictures_progress_panel=0x7f090054;
        public static final int popwindow_contact_school_upload_progress_text=0x7f090056;
        public static final int member_swipeRefreshLayout=0x7f090016;
        public static final int parents_all_select=0x7f090017;
        public static final int turn_img_left=0x7f090065;
        public static final int bottom=0x7f09000a;
        public static final int left=0x7f090000;
        public static final int right=0x7f090001;
        public static final int fill=0x7f090002;
        public static final int stroke=0x7f090003;
        public static final int butt=0x7f090004;
        public static final int round=0x7f090005;
        public static final int square=0x7f090006;
        public static final int bevel=0x7f090007;
        public static final int miter=0x7f090008;
        public static final int circle=0x7f090009;
        public static final int top=0x7f09000b;
        public static final int activity_edu_notice_chosen_target=0x7f09001b;
        public static final int class_scrollview=0x7f090019;
        public static final int class_contact_content=0x7f09001a;
        public static final int edu_notice_messageDetail_title=0x7f090021;
        public static final int edu_notice_messageDetail_infoTv=0x7f090022;
        public static final int edu_notice_messageDetail_content=0x7f090023;
        public static final int edu_notice_messageDetail_Image1=0x7f090024;
        public static final int edu_notice_messageDetail_Image2=0x7f090025;
        public static final int edu_notice_messageDetail_ImageGv=0x7f090026;
        public static final int activity_edu_notice_publish=0x7f090027;
        public static final int eduNotice_choseClass_list_groupCheckbox=0x7f090031;
        public static final int activity_edu_notice_statistics_xRefreshView=0x7f090032;
        public static final int edu_notice_statistics_teacher_scrollView=0x7f090033;
        public static final int edu_notice_statistics_teacher_ck=0x7f090035;
        public static final int edu_notice_statistics_parents_ck=0x7f090036;
        public static final int edu_notice_statistics_summarizeInfoTv=0x7f090037;
        public static final int edu_notice_statisticsAct_contact_container=0x7f090038;
        public static final int activity_edu_notice_statistics_parent_detail_XRefreshView=0x7f090039;
        public static final int edu_noticeChoseClass_scrollView=0x7f09003d;
        public static final int edu_noticeChoseClass_topImage=0x7f09003e;
        public static final int edu_noticeChoseClass_topLayout=0x7f09003f;
        public static final int edu_noticeChoseClass_allCheck=0x7f090040;
        public static final int edu_noticeChoseClass_List=0x7f090041;
        public static final int Edu_NoticeSearchXRefreshView=0x7f090042;
        public static final int eduNotice_choseClass_list_groupText=0x7f090046;
        public static final int eduNotice_choseClass_list_itemView=0x7f090047;
        public static final int eduNotice_choseClass_list_itemCheckbox=0x7f090048;
        public static final int eduNotice_choseClass_list_itemText=0x7f090049;
        public static final int edu_notice_dialog_text=0x7f09004a;
        public static final int popwindow_contact_school_upload_pictrues_count=0x7f090053;
        public static final int popwindow_contact_school_upload_pictrues_progressbar=0x7f090055;
        public static final int popwindow_conatct_school_uploads_progress_cancel=0x7f090057;
        public static final int StatisticsAct_Teach_List_ChildName=0x7f090058;
        public static final int StatisticsAct_Teach_List_Name=0x7f090059;
        public static final int StatisticsAct_Teach_List_Btn=0x7f09005a;
        public static final int Edu_Notice_Statistics_Parents_List_Type1=0x7f09005c;
        public static final int Edu_Notice_Statistics_Parents_List_PaddingView=0x7f09005d;
        public static final int Edu_Notice_Statistics_Parents_List_GradeName=0x7f09005e;
        public static final int Edu_Notice_Statistics_Parents_List_GradeCount=0x7f09005f;
        public static final int Edu_Notice_Statistics_Parents_List_ImgFlag=0x7f090060;
        public static final int picturedetail_viewpager=0x7f090062;
        public static final int picturedetail_pageindex=0x7f090063;
        public static final int picturedetail_delete=0x7f090064;
        public static final int home_footer_progressbar=0x7f090066;
        public static final int home_footer_hint_textview=0x7f090067;
    }
    public static final class layout {
        public static final int activity_edu_notice=0x7f030000;
        public static final int activity_edu_notice_chose_class=0x7f030001;
        public static final int activity_edu_notice_chosen_target=0x7f030002;
        public static final int activity_edu_notice_detail=0x7f030003;
        public static final int activity_edu_notice_publish=0x7f030004;
        public static final int activity_edu_notice_statistics=0x7f030005;
        public static final int activity_edu_notice_statistics_parent_detail=0x7f030006;
        public static final int activity_new_edu_notice_choseclass=0x7f030007;
        public static final int activity_search=0x7f030008;
        public static final int choseclass_list_adapter_group_layout=0x7f030009;
        public static final int choseclass_list_adapter_item_layout=0x7f03000a;
        public static final int edu_notice_dialog_layout=0x7f03000b;
        public static final int notice_message_list_adapter_layout=0x7f03000c;
        public static final int statistics_fragment_teach_list_layout=0x7f03000e;
        public static final int statistics_parent_fragment_layout=0x7f03000f;
        public static final int statistics_parent_fragment_list_layout=0x7f030010;
        public static final int statistics_teachter_fragment_layout=0x7f030011;
        public static final int popwindow_contact_school_upload_pictures=0x7f03000d;
        public static final int view_picture_show_panel=0x7f030012;
        public static final int view_refresh_footer=0x7f030013;
    }
    public static final class string {
        public static final int Camera=0x7f070000;
        public static final int Edu_Notice_SearchTxt=0x7f070001;
        public static final int Selectfromalbum=0x7f070002;
        public static final int app_name=0x7f070003;
        public static final int app_tip=0x7f070004;
        public static final int cancel=0x7f070005;
        public static final int class_enter_school_no_class=0x7f070007;
        public static final int class_enter_school_select_class_all=0x7f070008;
        public static final int comfirm=0x7f070009;
        public static final int getting_prepayid=0x7f07000a;
        public static final int init=0x7f07000b;
        public static final int init_complete=0x7f07000c;
        public static final int mall_select_class=0x7f07000d;
        public static final int mall_select_class_hint=0x7f07000e;
        public static final int title_picture_select=0x7f07000f;
        public static final int class_enter_school_back=0x7f070006;
    }
    public static final class style {
        public static final int AppThemeNoTouch=0x7f080000;
        public static final int EduNotice_CheckBox_Style=0x7f080001;
        public static final int InviteCheckBox=0x7f080002;
        public static final int contacts_school_progressbar=0x7f080003;
        public static final int plugin_webview_activity=0x7f080004;
        public static final int translucent_dialog=0x7f080005;
    }
    public static final class styleable {
        /** Attributes that can be used with a CustomTheme */
        public static final int CustomTheme_chipEditTextViewStyle=0;

        /** Attributes that can be used with a ChatVideoItemLayout */
        public static final int ChatVideoItemLayout_isSend = 1;
        public static final int ChatVideoItemLayout_chatRoundRadius = 0;


        /** Attributes that can be used with a CircleImageView */
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_shape_type = 2;
        /** Attributes that can be used with a PowerImageView */
        public static final int PowerImageView_auto_play = 0;
        /** Attributes that can be used with a ProgressWheel */
        public static final int ProgressWheel_matProg_progressIndeterminate = 0;
        public static final int ProgressWheel_matProg_barColor = 1;
        public static final int ProgressWheel_matProg_rimColor = 2;
        public static final int ProgressWheel_matProg_rimWidth = 3;
        public static final int ProgressWheel_matProg_spinSpeed = 4;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
        public static final int ProgressWheel_matProg_circleRadius = 6;
        public static final int ProgressWheel_matProg_fillRadius = 7;
        public static final int ProgressWheel_matProg_barWidth = 8;

        public static final int ProgressWheel_matProg_linearProgress = 9;

        /** Attributes that can be used with a RoundFrameLayout */
        public static final int RoundFrameLayout_roundRadius = 0;


        /** Attributes that can be used with a ShaderImageView */
        public static final int ShaderImageView_siArrowPosition = 0;
        public static final int ShaderImageView_siBorderType = 1;
        public static final int ShaderImageView_siStrokeCap = 2;
        public static final int ShaderImageView_siStrokeJoin = 3;
        public static final int ShaderImageView_siSquare = 4;
        public static final int ShaderImageView_siBorderColor = 5;
        public static final int ShaderImageView_siBorderWidth = 6;
        public static final int ShaderImageView_siBorderAlpha = 7;
        public static final int ShaderImageView_siForeground = 8;
        public static final int ShaderImageView_siRadius = 9;
        public static final int ShaderImageView_siTriangleHeight = 10;
        public static final int ShaderImageView_siShape = 11;
        public static final int ShaderImageView_siStrokeMiter = 12;

        /** Attributes that can be used with a TriangleView */
        public static final int TriangleView_style = 0;
        public static final int TriangleView_color = 1;
        public static final int TriangleView_vertex = 2;

        /** Attributes that can be used with a WheelView */
        public static final int WheelView_centerDrawable = 0;
        public static final int WheelView_showShadow = 1;

        /** Attributes that can be used with a ChipEditTextView */
        public static final int ChipEditTextView_chipBackground=0;
        public static final int ChipEditTextView_chipBackgroundPressed=1;
        public static final int ChipEditTextView_chipDelete=2;
        public static final int ChipEditTextView_chipPadding=3;
        public static final int ChipEditTextView_chipHeight=4;
        public static final int ChipEditTextView_chipFontSize=5;


        public static final int ChatVideoItemLayout[]={
                0x7f010004,
                0x7f010005,
        };
        public static final int ChipEditTextView[]={
                0x7f010006,
                0x7f010007,
                0x7f010008,
                0x7f010009,
                0x7f01000a,
                0x7f01000b,
        };
        public static final int CircleImageView[]={
                0x7f01000c,
                0x7f01000d,
                0x7f01000e,
        };
        public static final int CustomTheme[]={
                0x7f01000f,
        };
        public static final int PowerImageView[]={
                0x7f010010,
        };
        public static final int ProgressWheel[]={
                0x7f010011,
                0x7f010012,
                0x7f010013,
                0x7f010014,
                0x7f010015,
                0x7f010016,
                0x7f010017,
                0x7f010018,
                0x7f010019,
                0x7f01001a,
        };
        public static final int RoundFrameLayout[]={
                0x7f01001b,
        };
        public static final int ShaderImageView[]={
                0x7f010000,
                0x7f010001,
                0x7f010002,
                0x7f010003,
                0x7f01001c,
                0x7f01001d,
                0x7f01001e,
                0x7f01001f,
                0x7f010020,
                0x7f010021,
                0x7f010022,
                0x7f010023,
                0x7f010024,
        };
        public static final int TriangleView[]={
                0x7f010025,
                0x7f010026,
                0x7f010027,
        };
        public static final int WheelView[]={
                0x7f010028,
                0x7f010029,
        };
    }
}
