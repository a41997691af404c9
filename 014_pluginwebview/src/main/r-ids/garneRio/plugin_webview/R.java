package garneRio.plugin_webview;

public final class R {
    public static final class anim {
        public static final int anim_slide_begin_bottom_in = 0x7f040000;
        public static final int anim_slide_begin_bottom_out = 0x7f040001;
        public static final int umeng_socialize_fade_in = 0x7f040002;
        public static final int umeng_socialize_fade_out = 0x7f040003;
        public static final int umeng_socialize_shareboard_animation_in = 0x7f040004;
        public static final int umeng_socialize_shareboard_animation_out = 0x7f040005;
        public static final int umeng_socialize_slide_in_from_bottom = 0x7f040006;
        public static final int umeng_socialize_slide_out_from_bottom = 0x7f040007;
    }
    public static final class attr {
        public static final int auto_play = 0x7f010010;
        /**  镶边颜色
         */
        public static final int border_color = 0x7f01000d;
        public static final int border_width = 0x7f01000c;
        public static final int centerDrawable = 0x7f010028;
        public static final int chatRoundRadius = 0x7f010004;
        /**  标记背景色
         */
        public static final int chipBackground = 0x7f010006;
        /**  标记按下背景色
         */
        public static final int chipBackgroundPressed = 0x7f010007;
        public static final int chipDelete = 0x7f010008;
        public static final int chipEditTextViewStyle = 0x7f01000f;
        /**  标记字体大小
         */
        public static final int chipFontSize = 0x7f01000b;
        /**  标记高度
         */
        public static final int chipHeight = 0x7f01000a;
        /**  标记内填充
         */
        public static final int chipPadding = 0x7f010009;
        public static final int color = 0x7f010026;
        public static final int isSend = 0x7f010005;
        public static final int matProg_barColor = 0x7f010012;
        public static final int matProg_barSpinCycleTime = 0x7f010016;
        public static final int matProg_barWidth = 0x7f010019;
        public static final int matProg_circleRadius = 0x7f010017;
        public static final int matProg_fillRadius = 0x7f010018;
        public static final int matProg_linearProgress = 0x7f01001a;
        public static final int matProg_progressIndeterminate = 0x7f010011;
        public static final int matProg_rimColor = 0x7f010013;
        public static final int matProg_rimWidth = 0x7f010014;
        public static final int matProg_spinSpeed = 0x7f010015;
        public static final int roundRadius = 0x7f01001b;
        public static final int shape_type = 0x7f01000e;
        public static final int siBorderAlpha = 0x7f01001f;
        /**  镶边区域颜色
         */
        public static final int siBorderColor = 0x7f01001d;
        public static final int siBorderType = 0x7f010001;
        /**  镶边区域宽度
         */
        public static final int siBorderWidth = 0x7f01001e;
        public static final int siForeground = 0x7f010020;
        /**  圆角区域半径
         */
        public static final int siRadius = 0x7f010021;
        /**  线条封顶
         */
        public static final int siStrokeCap = 0x7f010002;
        /**  线条链接样式
         */
        public static final int siStrokeJoin = 0x7f010003;
        /**  是否是正方形填充
         */
        public static final int siSquare = 0x7f01001c;
        public static final int siTriangleHeight = 0x7f010022;
        public static final int siArrowPosition = 0x7f010000;
        /**  几何形状
         */
        public static final int siShape = 0x7f010023;
        /**  斜面长
         */
        public static final int siStrokeMiter = 0x7f010024;
        public static final int style = 0x7f010025;
        public static final int vertex = 0x7f010027;
        /**  阴影
         */
        public static final int showShadow = 0x7f010029;
    }
    public static final class styleable {
        public static final int[] ChatVideoItemLayout = {
            0x7f010004, 0x7f010005
        };
        public static final int ChatVideoItemLayout_chatRoundRadius = 0;
        public static final int ChatVideoItemLayout_isSend = 1;
        public static final int[] ChipEditTextView = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 
            0x7f01000a, 0x7f01000b
        };
        public static final int ChipEditTextView_chipBackground = 0;
        public static final int ChipEditTextView_chipBackgroundPressed = 1;
        public static final int ChipEditTextView_chipDelete = 2;
        public static final int ChipEditTextView_chipFontSize = 5;
        public static final int ChipEditTextView_chipHeight = 4;
        public static final int ChipEditTextView_chipPadding = 3;
        public static final int[] CircleImageView = {
            0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_shape_type = 2;
        public static final int[] CustomTheme = {
            0x7f01000f
        };
        public static final int CustomTheme_chipEditTextViewStyle = 0;
        public static final int[] PowerImageView = {
            0x7f010010
        };
        public static final int PowerImageView_auto_play = 0;
        public static final int[] ProgressWheel = {
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 
            0x7f010019, 0x7f01001a
        };
        public static final int ProgressWheel_matProg_barColor = 1;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
        public static final int ProgressWheel_matProg_barWidth = 8;
        public static final int ProgressWheel_matProg_circleRadius = 6;
        public static final int ProgressWheel_matProg_fillRadius = 7;
        public static final int ProgressWheel_matProg_linearProgress = 9;
        public static final int ProgressWheel_matProg_progressIndeterminate = 0;
        public static final int ProgressWheel_matProg_rimColor = 2;
        public static final int ProgressWheel_matProg_rimWidth = 3;
        public static final int ProgressWheel_matProg_spinSpeed = 4;
        public static final int[] RoundFrameLayout = {
            0x7f01001b
        };
        public static final int RoundFrameLayout_roundRadius = 0;
        public static final int[] ShaderImageView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
            0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 
            0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 
            0x7f010024
        };
        public static final int ShaderImageView_siArrowPosition = 0;
        public static final int ShaderImageView_siBorderAlpha = 7;
        public static final int ShaderImageView_siBorderColor = 5;
        public static final int ShaderImageView_siBorderType = 1;
        public static final int ShaderImageView_siBorderWidth = 6;
        public static final int ShaderImageView_siForeground = 8;
        public static final int ShaderImageView_siRadius = 9;
        public static final int ShaderImageView_siShape = 11;
        public static final int ShaderImageView_siSquare = 4;
        public static final int ShaderImageView_siStrokeCap = 2;
        public static final int ShaderImageView_siStrokeJoin = 3;
        public static final int ShaderImageView_siStrokeMiter = 12;
        public static final int ShaderImageView_siTriangleHeight = 10;
        public static final int[] TriangleView = {
            0x7f010025, 0x7f010026, 0x7f010027
        };
        public static final int TriangleView_color = 1;
        public static final int TriangleView_style = 0;
        public static final int TriangleView_vertex = 2;
        public static final int[] WheelView = {
            0x7f010028, 0x7f010029
        };
        public static final int WheelView_centerDrawable = 0;
        public static final int WheelView_showShadow = 1;
    }
    public static final class color {
        public static final int app_body_background = 0x7f050000;
        public static final int app_common_color = 0x7f050001;
        public static final int avatar_shadow = 0x7f050002;
        public static final int black_semi_transparent = 0x7f050003;
        public static final int blacktext = 0x7f050004;
        public static final int blue_button_disabled = 0x7f050005;
        public static final int chat_message_color = 0x7f050006;
        public static final int class_btn_border = 0x7f050007;
        public static final int colorAccent = 0x7f050008;
        public static final int colorPrimary = 0x7f050009;
        public static final int colorPrimaryDark = 0x7f05000a;
        public static final int common_button_1_solid_down = 0x7f05000b;
        public static final int common_button_1_stroke = 0x7f05000c;
        public static final int common_button_1_stroke_disable = 0x7f05000d;
        public static final int common_button_1_stroke_down = 0x7f05000e;
        public static final int common_text_black_color = 0x7f05000f;
        public static final int common_white_button_down = 0x7f050010;
        public static final int dark_grey = 0x7f050011;
        public static final int darkgray = 0x7f050012;
        public static final int gray = 0x7f050013;
        public static final int home_button_line = 0x7f050014;
        public static final int orange_button_down = 0x7f050015;
        public static final int orange_button_normal = 0x7f050016;
        public static final int red = 0x7f050017;
        public static final int shadow = 0x7f050018;
        public static final int stroke_dark = 0x7f050019;
        public static final int stroke_light = 0x7f05001a;
        public static final int text_label = 0x7f05001b;
        public static final int umeng_socialize_color_group = 0x7f05001c;
        public static final int umeng_socialize_comments_bg = 0x7f05001d;
        public static final int umeng_socialize_divider = 0x7f05001e;
        public static final int umeng_socialize_edit_bg = 0x7f05001f;
        public static final int umeng_socialize_grid_divider_line = 0x7f050020;
        public static final int umeng_socialize_list_item_bgcolor = 0x7f050021;
        public static final int umeng_socialize_list_item_textcolor = 0x7f050022;
        public static final int umeng_socialize_text_friends_list = 0x7f050023;
        public static final int umeng_socialize_text_share_content = 0x7f050024;
        public static final int umeng_socialize_text_time = 0x7f050025;
        public static final int umeng_socialize_text_title = 0x7f050026;
        public static final int umeng_socialize_text_ucenter = 0x7f050027;
        public static final int umeng_socialize_ucenter_bg = 0x7f050028;
        public static final int whitesmoke = 0x7f050029;
        /**shareboard的字体色
         */
        public static final int shareboard_item_text_color = 0x7f05002a;
    }
    public static final class dimen {
        /** 纵向Margin和横向Margin.
         */
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
        public static final int alphabet_size = 0x7f060002;
        public static final int big_textsize = 0x7f060003;
        public static final int care_list_item_arrow = 0x7f060004;
        public static final int care_list_item_avatar = 0x7f060005;
        public static final int care_list_item_head = 0x7f060006;
        public static final int care_list_item_height = 0x7f060007;
        public static final int care_list_item_relative_height = 0x7f060008;
        public static final int care_list_item_text_height = 0x7f060009;
        public static final int care_text_height = 0x7f06000a;
        public static final int class_add_height = 0x7f06000b;
        public static final int class_join_height = 0x7f06000c;
        public static final int class_list_item_height = 0x7f06000d;
        public static final int class_list_item_img_dimen = 0x7f06000e;
        public static final int class_list_item_img_width = 0x7f06000f;
        public static final int class_school_item_height = 0x7f060010;
        public static final int class_text_one = 0x7f060011;
        public static final int clock_time_size = 0x7f060012;
        public static final int common_dp_1 = 0x7f060013;
        public static final int common_dp_10 = 0x7f060014;
        public static final int common_dp_100 = 0x7f060015;
        public static final int common_dp_106 = 0x7f060016;
        public static final int common_dp_11 = 0x7f060017;
        public static final int common_dp_110 = 0x7f060018;
        public static final int common_dp_112 = 0x7f060019;
        public static final int common_dp_12 = 0x7f06001a;
        public static final int common_dp_120 = 0x7f06001b;
        public static final int common_dp_13 = 0x7f06001c;
        public static final int common_dp_130 = 0x7f06001d;
        public static final int common_dp_135 = 0x7f06001e;
        public static final int common_dp_14 = 0x7f06001f;
        public static final int common_dp_140 = 0x7f060020;
        public static final int common_dp_15 = 0x7f060021;
        public static final int common_dp_150 = 0x7f060022;
        public static final int common_dp_16 = 0x7f060023;
        public static final int common_dp_160 = 0x7f060024;
        public static final int common_dp_163 = 0x7f060025;
        public static final int common_dp_17 = 0x7f060026;
        public static final int common_dp_170 = 0x7f060027;
        public static final int common_dp_18 = 0x7f060028;
        public static final int common_dp_180 = 0x7f060029;
        public static final int common_dp_19 = 0x7f06002a;
        public static final int common_dp_192 = 0x7f06002b;
        public static final int common_dp_2 = 0x7f06002c;
        public static final int common_dp_20 = 0x7f06002d;
        public static final int common_dp_200 = 0x7f06002e;
        public static final int common_dp_21 = 0x7f06002f;
        public static final int common_dp_22 = 0x7f060030;
        public static final int common_dp_220 = 0x7f060031;
        public static final int common_dp_23 = 0x7f060032;
        public static final int common_dp_24 = 0x7f060033;
        public static final int common_dp_240 = 0x7f060034;
        public static final int common_dp_25 = 0x7f060035;
        public static final int common_dp_256 = 0x7f060036;
        public static final int common_dp_26 = 0x7f060037;
        public static final int common_dp_27 = 0x7f060038;
        public static final int common_dp_28 = 0x7f060039;
        public static final int common_dp_280 = 0x7f06003a;
        public static final int common_dp_29 = 0x7f06003b;
        public static final int common_dp_3 = 0x7f06003c;
        public static final int common_dp_30 = 0x7f06003d;
        public static final int common_dp_300 = 0x7f06003e;
        public static final int common_dp_31 = 0x7f06003f;
        public static final int common_dp_32 = 0x7f060040;
        public static final int common_dp_320 = 0x7f060041;
        public static final int common_dp_33 = 0x7f060042;
        public static final int common_dp_34 = 0x7f060043;
        public static final int common_dp_340 = 0x7f060044;
        public static final int common_dp_35 = 0x7f060045;
        public static final int common_dp_36 = 0x7f060046;
        public static final int common_dp_37 = 0x7f060047;
        public static final int common_dp_370 = 0x7f060048;
        public static final int common_dp_38 = 0x7f060049;
        public static final int common_dp_39 = 0x7f06004a;
        public static final int common_dp_4 = 0x7f06004b;
        public static final int common_dp_40 = 0x7f06004c;
        public static final int common_dp_41 = 0x7f06004d;
        public static final int common_dp_42 = 0x7f06004e;
        public static final int common_dp_43 = 0x7f06004f;
        public static final int common_dp_44 = 0x7f060050;
        public static final int common_dp_45 = 0x7f060051;
        public static final int common_dp_46 = 0x7f060052;
        public static final int common_dp_47 = 0x7f060053;
        public static final int common_dp_48 = 0x7f060054;
        public static final int common_dp_49 = 0x7f060055;
        public static final int common_dp_5 = 0x7f060056;
        public static final int common_dp_50 = 0x7f060057;
        public static final int common_dp_51 = 0x7f060058;
        public static final int common_dp_52 = 0x7f060059;
        public static final int common_dp_53 = 0x7f06005a;
        public static final int common_dp_54 = 0x7f06005b;
        public static final int common_dp_55 = 0x7f06005c;
        public static final int common_dp_56 = 0x7f06005d;
        public static final int common_dp_57 = 0x7f06005e;
        public static final int common_dp_58 = 0x7f06005f;
        public static final int common_dp_59 = 0x7f060060;
        public static final int common_dp_6 = 0x7f060061;
        public static final int common_dp_60 = 0x7f060062;
        public static final int common_dp_61 = 0x7f060063;
        public static final int common_dp_62 = 0x7f060064;
        public static final int common_dp_63 = 0x7f060065;
        public static final int common_dp_64 = 0x7f060066;
        public static final int common_dp_65 = 0x7f060067;
        public static final int common_dp_66 = 0x7f060068;
        public static final int common_dp_67 = 0x7f060069;
        public static final int common_dp_68 = 0x7f06006a;
        public static final int common_dp_69 = 0x7f06006b;
        public static final int common_dp_7 = 0x7f06006c;
        public static final int common_dp_70 = 0x7f06006d;
        public static final int common_dp_71 = 0x7f06006e;
        public static final int common_dp_72 = 0x7f06006f;
        public static final int common_dp_73 = 0x7f060070;
        public static final int common_dp_74 = 0x7f060071;
        public static final int common_dp_75 = 0x7f060072;
        public static final int common_dp_76 = 0x7f060073;
        public static final int common_dp_77 = 0x7f060074;
        public static final int common_dp_78 = 0x7f060075;
        public static final int common_dp_79 = 0x7f060076;
        public static final int common_dp_8 = 0x7f060077;
        public static final int common_dp_80 = 0x7f060078;
        public static final int common_dp_81 = 0x7f060079;
        public static final int common_dp_82 = 0x7f06007a;
        public static final int common_dp_83 = 0x7f06007b;
        public static final int common_dp_84 = 0x7f06007c;
        public static final int common_dp_85 = 0x7f06007d;
        public static final int common_dp_86 = 0x7f06007e;
        public static final int common_dp_87 = 0x7f06007f;
        public static final int common_dp_88 = 0x7f060080;
        public static final int common_dp_89 = 0x7f060081;
        public static final int common_dp_9 = 0x7f060082;
        public static final int common_dp_90 = 0x7f060083;
        public static final int common_dp_91 = 0x7f060084;
        public static final int common_dp_92 = 0x7f060085;
        public static final int common_dp_93 = 0x7f060086;
        public static final int common_dp_94 = 0x7f060087;
        public static final int common_dp_95 = 0x7f060088;
        public static final int common_dp_96 = 0x7f060089;
        public static final int common_dp_97 = 0x7f06008a;
        public static final int common_dp_98 = 0x7f06008b;
        public static final int common_dp_99 = 0x7f06008c;
        public static final int common_listview_top_bottom_padding = 0x7f06008d;
        public static final int defauleTitleHeight = 0x7f06008e;
        public static final int defauleTitlePadding = 0x7f06008f;
        public static final int device_liner_height = 0x7f060090;
        public static final int device_text_height = 0x7f060091;
        public static final int device_text_width = 0x7f060092;
        public static final int device_view_height = 0x7f060093;
        public static final int getui_big_bigview_defaultView_height = 0x7f060094;
        public static final int getui_bigview_expanded_height = 0x7f060095;
        public static final int growth_detail_avatar = 0x7f060096;
        public static final int growth_detail_comment_img = 0x7f060097;
        public static final int growth_detail_comment_img_avatar = 0x7f060098;
        public static final int growth_detail_comment_relative = 0x7f060099;
        public static final int growth_detail_linear = 0x7f06009a;
        public static final int growth_detail_view_height = 0x7f06009b;
        public static final int growth_detail_zan_img = 0x7f06009c;
        public static final int growth_footview_relative = 0x7f06009d;
        public static final int growth_headview_avatar = 0x7f06009e;
        public static final int growth_headview_relative_height = 0x7f06009f;
        public static final int growth_headview_view_height = 0x7f0600a0;
        public static final int growth_headview_view_height_one = 0x7f0600a1;
        public static final int growth_item_growth_top_background = 0x7f0600a2;
        public static final int growth_item_img = 0x7f0600a3;
        public static final int growth_item_img_avatar = 0x7f0600a4;
        public static final int growth_item_img_one = 0x7f0600a5;
        public static final int growth_item_linear = 0x7f0600a6;
        public static final int growth_item_menu_corners = 0x7f0600a7;
        public static final int growth_item_relative = 0x7f0600a8;
        public static final int growth_item_top_height = 0x7f0600a9;
        public static final int growth_msg_img_width = 0x7f0600aa;
        public static final int growth_msg_linear_height = 0x7f0600ab;
        public static final int growth_msg_relative_height = 0x7f0600ac;
        public static final int growth_msg_relative_width = 0x7f0600ad;
        public static final int growth_text_menu_corners = 0x7f0600ae;
        public static final int growth_video_size = 0x7f0600af;
        public static final int home_select_activity = 0x7f0600b0;
        public static final int home_text_activity = 0x7f0600b1;
        public static final int home_title_textsize = 0x7f0600b2;
        public static final int home_view_activity = 0x7f0600b3;
        public static final int icon_width_normal = 0x7f0600b4;
        public static final int image_click_move_space = 0x7f0600b5;
        public static final int map_footprints_textsize = 0x7f0600b6;
        public static final int margin_chat_activity = 0x7f0600b7;
        public static final int me_image_padding = 0x7f0600b8;
        public static final int medium_textsize = 0x7f0600b9;
        public static final int message_core_time = 0x7f0600ba;
        public static final int message_text_size = 0x7f0600bb;
        public static final int msg_core_size_avatar = 0x7f0600bc;
        public static final int qrcode_size = 0x7f0600bd;
        public static final int setting_button_height = 0x7f0600be;
        public static final int setting_image_width = 0x7f0600bf;
        public static final int setting_phone_code_height = 0x7f0600c0;
        public static final int setting_phone_codebutton_height = 0x7f0600c1;
        public static final int setting_phone_codebutton_width = 0x7f0600c2;
        public static final int setting_phone_confrim = 0x7f0600c3;
        public static final int size_avatar = 0x7f0600c4;
        public static final int small_textsize = 0x7f0600c5;
        public static final int smaller_textsize = 0x7f0600c6;
        public static final int text_size = 0x7f0600c7;
        public static final int text_size_mix = 0x7f0600c8;
        public static final int textsize_for_classnotice = 0x7f0600c9;
        public static final int textsize_for_growth_addr = 0x7f0600ca;
        public static final int textsize_for_growth_autograph = 0x7f0600cb;
        public static final int textsize_for_growth_content = 0x7f0600cc;
        public static final int textsize_for_growth_create_time = 0x7f0600cd;
        public static final int textsize_for_growth_detail_for_pictrues = 0x7f0600ce;
        public static final int textsize_for_growth_month = 0x7f0600cf;
        public static final int textsize_for_growth_name = 0x7f0600d0;
        public static final int textsize_for_growth_pics_count = 0x7f0600d1;
        public static final int textsize_for_growth_today = 0x7f0600d2;
        public static final int title_textsize = 0x7f0600d3;
        public static final int umeng_socialize_pad_window_height = 0x7f0600d4;
        public static final int umeng_socialize_pad_window_width = 0x7f0600d5;
        public static final int user_center_bootoom_heigh = 0x7f0600d6;
        public static final int user_center_head_heigh = 0x7f0600d7;
        public static final int user_center_head_width = 0x7f0600d8;
        public static final int user_center_view_heigh = 0x7f0600d9;
        public static final int user_moon_height = 0x7f0600da;
        public static final int view_pager_margin = 0x7f0600db;
    }
    public static final class drawable {
        public static final int cancel_share = 0x7f020000;
        public static final int checkbox_1 = 0x7f020001;
        public static final int checkbox_1_off = 0x7f020002;
        public static final int checkbox_1_on = 0x7f020003;
        public static final int checkbox_class_list = 0x7f020004;
        public static final int defaultimg = 0x7f020005;
        public static final int dot = 0x7f020006;
        public static final int gray_nodown = 0x7f020007;
        public static final int green_down = 0x7f020008;
        public static final int invite_selected = 0x7f020009;
        public static final int invite_unselected = 0x7f02000a;
        public static final int invite_unused = 0x7f02000b;
        public static final int lionfive = 0x7f02000c;
        public static final int positiondot = 0x7f02000d;
        public static final int positioning = 0x7f02000e;
        public static final int rect_white_5dp = 0x7f02000f;
        public static final int search_clear_btn = 0x7f020010;
        public static final int selector_common_button_1 = 0x7f020011;
        public static final int selector_contact_school_upload_pictures_cancel = 0x7f020012;
        public static final int selector_list_item_bg = 0x7f020013;
        public static final int selector_orange_button = 0x7f020014;
        public static final int selector_white_button_bottom_corners = 0x7f020015;
        public static final int selector_white_button_bottom_left_corners = 0x7f020016;
        public static final int selector_white_button_bottom_right_corners = 0x7f020017;
        public static final int selector_white_button_corners = 0x7f020018;
        public static final int selector_white_button_mid = 0x7f020019;
        public static final int selector_white_button_top_corners = 0x7f02001a;
        public static final int shape_bg_filter_btn = 0x7f02001b;
        public static final int shape_edit_bg = 0x7f02001c;
        public static final int shape_white_with_corners = 0x7f02001d;
        public static final int text_background_shape = 0x7f02001e;
        public static final int top_bar = 0x7f02001f;
        public static final int umeng_socialize_shareboard_item_background = 0x7f020020;
        /** 网页分享按钮背景 */
        public static final int web_share_button = 0x7f020021;
        public static final int wheel_bg = 0x7f020022;
        public static final int wheel_val = 0x7f020023;
    }
    public static final class id {
        public static final int base_title_panel = 0x7f090032;
        public static final int base_webview = 0x7f09001b;
        public static final int bevel = 0x7f090007;
        public static final int bottom = 0x7f09000a;
        public static final int butt = 0x7f090004;
        public static final int camara_layout = 0x7f090037;
        public static final int cameramenu_cancel = 0x7f090038;
        public static final int cameramenu_pick_photo = 0x7f09003b;
        public static final int cameramenu_take_photo = 0x7f090039;
        public static final int circle = 0x7f090009;
        public static final int class_enter_school_divider = 0x7f090021;
        public static final int class_list_operator_cancel = 0x7f09002a;
        public static final int class_setting_address_divider = 0x7f090020;
        public static final int class_setting_address_item_img = 0x7f09001d;
        public static final int class_setting_address_item_text = 0x7f09001e;
        public static final int class_setting_address_padding = 0x7f09001f;
        public static final int contact_school_item_1 = 0x7f090028;
        public static final int contact_school_item_2 = 0x7f090029;
        public static final int contact_school_operator_item_layout = 0x7f090027;
        public static final int contact_school_operator_panel = 0x7f090026;
        public static final int fill = 0x7f090002;
        public static final int fl_title_bottom_line = 0x7f090036;
        public static final int img_picture = 0x7f090023;
        public static final int img_view = 0x7f09003a;
        public static final int item_class_enter_school_select_class_name = 0x7f090022;
        public static final int left = 0x7f090000;
        public static final int mall_add_class = 0x7f090014;
        public static final int mall_listlayout = 0x7f09000e;
        public static final int mall_no_class = 0x7f090013;
        public static final int mall_select_class_all_button = 0x7f090010;
        public static final int mall_select_class_all_panel = 0x7f09000f;
        public static final int mall_select_class_comfirm = 0x7f090012;
        public static final int mall_select_class_hint = 0x7f09000d;
        public static final int mall_select_class_listview = 0x7f090011;
        public static final int mall_select_class_view = 0x7f09000c;
        public static final int miter = 0x7f090008;
        public static final int neiboredu_mapview_addr_edit = 0x7f090015;
        public static final int neiboredu_mapview_addr_listview = 0x7f090018;
        public static final int neighboredu_map_addr_clear = 0x7f090017;
        public static final int neighboredu_map_addr_editext = 0x7f090016;
        public static final int neighboredu_map_addr_mylocation = 0x7f090019;
        public static final int photoView = 0x7f090030;
        public static final int popwindow_conatct_school_uploads_progress_cancel = 0x7f09002f;
        public static final int popwindow_contact_school_upload_pictrues_count = 0x7f09002b;
        public static final int popwindow_contact_school_upload_pictrues_progressbar = 0x7f09002d;
        public static final int popwindow_contact_school_upload_pictures_progress_panel = 0x7f09002c;
        public static final int popwindow_contact_school_upload_progress_text = 0x7f09002e;
        public static final int right = 0x7f090001;
        public static final int round = 0x7f090005;
        public static final int select_image_bg = 0x7f090024;
        public static final int select_picture = 0x7f090025;
        public static final int select_picture_checkbox = 0x7f09001c;
        public static final int square = 0x7f090006;
        public static final int stroke = 0x7f090003;
        public static final int timepop_cancel_button = 0x7f090041;
        public static final int timepop_comfirm_button = 0x7f090042;
        public static final int timepop_datechose_days = 0x7f09003e;
        public static final int timepop_datechose_hours = 0x7f09003f;
        public static final int timepop_datechose_mins = 0x7f090040;
        public static final int timepop_datechose_months = 0x7f09003d;
        public static final int timepop_datechose_years = 0x7f09003c;
        /**
          * title
         */
        public static final int title_left_view = 0x7f090034;
        public static final int title_middle = 0x7f090033;
        public static final int title_right_view = 0x7f090035;
        public static final int top = 0x7f09000b;
        public static final int top_layout = 0x7f090031;
        public static final int webview_top = 0x7f09001a;
    }
    public static final class layout {
        public static final int activity_mall_select_class = 0x7f030000;
        public static final int activity_neighboredu_map_addr = 0x7f030001;
        public static final int activity_webview = 0x7f030002;
        public static final int activity_webview_ex = 0x7f030003;
        public static final int base_generic_right_checkbox = 0x7f030004;
        public static final int item_class_address_list = 0x7f030005;
        public static final int item_class_enter_school_select_class = 0x7f030006;
        public static final int item_input_select_picture = 0x7f030007;
        public static final int pay_result = 0x7f030008;
        public static final int popwindow_contact_school_operator = 0x7f030009;
        public static final int popwindow_contact_school_upload_pictures = 0x7f03000a;
        public static final int send_image_detail_fragment = 0x7f03000b;
        public static final int ui_base_activity = 0x7f03000c;
        public static final int ui_title_text = 0x7f03000d;
        public static final int view_cameramenu = 0x7f03000e;
        public static final int view_select_time_pop = 0x7f03000f;
        public static final int view_time_pop = 0x7f030010;
    }
    public static final class string {
        public static final int Camera = 0x7f070000;
        public static final int Selectfromalbum = 0x7f070001;
        public static final int app_name = 0x7f070002;
        public static final int app_tip = 0x7f070003;
        public static final int cancel = 0x7f070004;
        public static final int class_enter_school_back = 0x7f070005;
        public static final int class_enter_school_no_class = 0x7f070006;
        public static final int class_enter_school_select_class_all = 0x7f070007;
        public static final int comfirm = 0x7f070008;
        public static final int getting_prepayid = 0x7f070009;
        public static final int init = 0x7f07000a;
        public static final int init_complete = 0x7f07000b;
        public static final int mall_select_class = 0x7f07000c;
        public static final int mall_select_class_hint = 0x7f07000d;
        /** Pull-to-refresh library */
        public static final int pull_to_refresh_pull_label = 0x7f07000e;
        public static final int pull_to_refresh_refreshing_label = 0x7f07000f;
        public static final int pull_to_refresh_release_label = 0x7f070010;
        public static final int pull_to_refresh_tap_label = 0x7f070011;
        public static final int title_picture_select = 0x7f070012;
        public static final int umeng_example_home_btn_plus = 0x7f070013;
        public static final int umeng_socialize_back = 0x7f070014;
        public static final int umeng_socialize_cancel_btn_str = 0x7f070015;
        public static final int umeng_socialize_comment = 0x7f070016;
        public static final int umeng_socialize_comment_detail = 0x7f070017;
        public static final int umeng_socialize_content_hint = 0x7f070018;
        public static final int umeng_socialize_friends = 0x7f070019;
        public static final int umeng_socialize_img_des = 0x7f07001a;
        public static final int umeng_socialize_login = 0x7f07001b;
        public static final int umeng_socialize_login_qq = 0x7f07001c;
        public static final int umeng_socialize_msg_hor = 0x7f07001d;
        public static final int umeng_socialize_msg_min = 0x7f07001e;
        public static final int umeng_socialize_msg_sec = 0x7f07001f;
        public static final int umeng_socialize_near_At = 0x7f070020;
        public static final int umeng_socialize_network_break_alert = 0x7f070021;
        public static final int umeng_socialize_send = 0x7f070022;
        public static final int umeng_socialize_send_btn_str = 0x7f070023;
        public static final int umeng_socialize_share = 0x7f070024;
        public static final int umeng_socialize_share_content = 0x7f070025;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f070026;
        public static final int umeng_socialize_text_authorize = 0x7f070027;
        public static final int umeng_socialize_text_choose_account = 0x7f070028;
        public static final int umeng_socialize_text_comment_hint = 0x7f070029;
        public static final int umeng_socialize_text_douban_key = 0x7f07002a;
        public static final int umeng_socialize_text_friend_list = 0x7f07002b;
        public static final int umeng_socialize_text_loading_message = 0x7f07002c;
        public static final int umeng_socialize_text_login_fail = 0x7f07002d;
        public static final int umeng_socialize_text_qq_key = 0x7f07002e;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f07002f;
        public static final int umeng_socialize_text_renren_key = 0x7f070030;
        public static final int umeng_socialize_text_sina_key = 0x7f070031;
        public static final int umeng_socialize_text_tencent_key = 0x7f070032;
        public static final int umeng_socialize_text_tencent_no_connection = 0x7f070033;
        public static final int umeng_socialize_text_tencent_no_install = 0x7f070034;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f070035;
        public static final int umeng_socialize_text_tencent_version_no_match = 0x7f070036;
        public static final int umeng_socialize_text_ucenter = 0x7f070037;
        public static final int umeng_socialize_text_unauthorize = 0x7f070038;
        public static final int umeng_socialize_text_visitor = 0x7f070039;
        public static final int umeng_socialize_text_waitting = 0x7f07003a;
        public static final int umeng_socialize_text_waitting_message = 0x7f07003b;
        public static final int umeng_socialize_text_waitting_qq = 0x7f07003c;
        public static final int umeng_socialize_text_waitting_qzone = 0x7f07003d;
        public static final int umeng_socialize_text_waitting_redirect = 0x7f07003e;
        public static final int umeng_socialize_text_waitting_share = 0x7f07003f;
        public static final int umeng_socialize_text_waitting_weixin = 0x7f070040;
        public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f070041;
        public static final int umeng_socialize_text_waitting_yixin = 0x7f070042;
        public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f070043;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f070044;
        public static final int umeng_socialize_text_weixin_key = 0x7f070045;
        public static final int umeng_socialize_tip_blacklist = 0x7f070046;
        public static final int umeng_socialize_tip_loginfailed = 0x7f070047;
        public static final int umeng_socialize_ucenter_login_title_guide = 0x7f070048;
        public static final int umeng_socialize_ucenter_login_title_platform = 0x7f070049;
    }
    public static final class style {
        public static final int AppThemeNoTouch = 0x7f080000;
        public static final int CheckBox = 0x7f080001;
        public static final int Theme_UMDefault = 0x7f080002;
        public static final int Theme_UMDialog = 0x7f080003;
        public static final int anim_slide_begin_bottom = 0x7f080004;
        public static final int contacts_school_progressbar = 0x7f080005;
        public static final int plugin_webview_activity = 0x7f080006;
        public static final int translucent_dialog = 0x7f080007;
        public static final int umeng_socialize_action_bar_item_im = 0x7f080008;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f080009;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f08000a;
        public static final int umeng_socialize_dialog_anim_fade = 0x7f08000b;
        public static final int umeng_socialize_dialog_animations = 0x7f08000c;
        public static final int umeng_socialize_divider = 0x7f08000d;
        public static final int umeng_socialize_edit_padding = 0x7f08000e;
        public static final int umeng_socialize_list_item = 0x7f08000f;
        public static final int umeng_socialize_popup_dialog = 0x7f080010;
        public static final int umeng_socialize_popup_dialog_anim = 0x7f080011;
        public static final int umeng_socialize_shareboard_animation = 0x7f080012;
    }
}
