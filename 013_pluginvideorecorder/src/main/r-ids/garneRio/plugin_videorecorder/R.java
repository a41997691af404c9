package garneRio.plugin_videorecorder;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f070000;
    }

    public static final class layout {
        public static final int activity_media_list = 0x7f030000;
        public static final int activity_media_recorder = 0x7f030001;
        public static final int item_media_list = 0x7f030002;
    }

    public static final class id {
        public static final int bottom_layout = 0x7f080010;
        public static final int camera_layout = 0x7f080005;
        public static final int media_item = 0x7f080018;
        public static final int media_item_add = 0x7f08001d;
        public static final int media_item_delect = 0x7f08001f;
        public static final int media_item_panel = 0x7f080019;
        public static final int media_item_select_sign = 0x7f08001e;
        public static final int media_item_sign = 0x7f08001c;
        public static final int media_item_thumbnail = 0x7f08001a;
        public static final int media_list = 0x7f080004;
        public static final int media_list_back = 0x7f080000;
        public static final int media_list_cancel = 0x7f080001;
        public static final int media_list_edit = 0x7f080002;
        public static final int media_list_list_panel = 0x7f080003;
        public static final int media_list_videoview = 0x7f08001b;
        public static final int media_progress_sign = 0x7f08000e;
        public static final int record_back = 0x7f08000a;
        public static final int record_camera_point = 0x7f08000b;
        public static final int record_camera_switcher = 0x7f08000c;
        public static final int record_complete = 0x7f080014;
        public static final int record_controller = 0x7f080015;
        public static final int record_delete = 0x7f080013;
        public static final int record_focusing = 0x7f080007;
        public static final int record_history = 0x7f080012;
        public static final int record_history_panel = 0x7f080011;
        public static final int record_preview = 0x7f080006;
        public static final int record_progress = 0x7f08000f;
        public static final int record_scaleMatrix = 0x7f080009;
        public static final int record_videoview = 0x7f080017;
        public static final int record_zoom_sign = 0x7f080008;
        public static final int recorder_preview_panel = 0x7f080016;
        public static final int title_next = 0x7f08000d;
    }

    public static final class drawable {
        public static final int click_continue_text = 0x7f020000;
        public static final int click_continue_textdown = 0x7f020001;
        public static final int click_shoot_text = 0x7f020002;
        public static final int click_shoot_text_down = 0x7f020003;
        public static final int defaultimg = 0x7f020004;
        public static final int ic_launcher = 0x7f020005;
        public static final int selector_video_recorder_complete = 0x7f020006;
        public static final int selector_video_recorder_continue = 0x7f020007;
        public static final int selector_video_recorder_controller = 0x7f020008;
        public static final int selector_video_recorder_delete = 0x7f020009;
        public static final int selector_video_recorder_pause = 0x7f02000a;
        public static final int shape_item_media_add = 0x7f02000b;
        public static final int shape_item_media_list = 0x7f02000c;
        public static final int shape_item_media_stroke = 0x7f02000d;
        public static final int video_add_crosswise = 0x7f02000e;
        public static final int video_cancel = 0x7f02000f;
        public static final int video_cancel_down = 0x7f020010;
        public static final int video_delate = 0x7f020011;
        public static final int video_focus = 0x7f020012;
        public static final int video_play_button = 0x7f020013;
        public static final int video_play_down_button = 0x7f020014;
        public static final int video_return_white = 0x7f020015;
        public static final int video_right = 0x7f020016;
        public static final int video_right_down = 0x7f020017;
        public static final int video_right_green = 0x7f020018;
        public static final int video_shootstate = 0x7f020019;
        public static final int video_tip = 0x7f02001a;
        public static final int video_tutton = 0x7f02001b;
    }

    public static final class dimen {
        public static final int common_dp_1 = 0x7f060000;
        public static final int common_dp_10 = 0x7f060001;
        public static final int common_dp_100 = 0x7f060002;
        public static final int common_dp_106 = 0x7f060003;
        public static final int common_dp_11 = 0x7f060004;
        public static final int common_dp_110 = 0x7f060005;
        public static final int common_dp_112 = 0x7f060006;
        public static final int common_dp_12 = 0x7f060007;
        public static final int common_dp_120 = 0x7f060008;
        public static final int common_dp_13 = 0x7f060009;
        public static final int common_dp_130 = 0x7f06000a;
        public static final int common_dp_135 = 0x7f06000b;
        public static final int common_dp_14 = 0x7f06000c;
        public static final int common_dp_140 = 0x7f06000d;
        public static final int common_dp_15 = 0x7f06000e;
        public static final int common_dp_150 = 0x7f06000f;
        public static final int common_dp_16 = 0x7f060010;
        public static final int common_dp_160 = 0x7f060011;
        public static final int common_dp_163 = 0x7f060012;
        public static final int common_dp_17 = 0x7f060013;
        public static final int common_dp_170 = 0x7f060014;
        public static final int common_dp_18 = 0x7f060015;
        public static final int common_dp_180 = 0x7f060016;
        public static final int common_dp_19 = 0x7f060017;
        public static final int common_dp_192 = 0x7f060018;
        public static final int common_dp_2 = 0x7f060019;
        public static final int common_dp_20 = 0x7f06001a;
        public static final int common_dp_200 = 0x7f06001b;
        public static final int common_dp_21 = 0x7f06001c;
        public static final int common_dp_22 = 0x7f06001d;
        public static final int common_dp_23 = 0x7f06001e;
        public static final int common_dp_24 = 0x7f06001f;
        public static final int common_dp_25 = 0x7f060020;
        public static final int common_dp_26 = 0x7f060021;
        public static final int common_dp_27 = 0x7f060022;
        public static final int common_dp_28 = 0x7f060023;
        public static final int common_dp_29 = 0x7f060024;
        public static final int common_dp_3 = 0x7f060025;
        public static final int common_dp_30 = 0x7f060026;
        public static final int common_dp_31 = 0x7f060027;
        public static final int common_dp_32 = 0x7f060028;
        public static final int common_dp_33 = 0x7f060029;
        public static final int common_dp_34 = 0x7f06002a;
        public static final int common_dp_35 = 0x7f06002b;
        public static final int common_dp_36 = 0x7f06002c;
        public static final int common_dp_37 = 0x7f06002d;
        public static final int common_dp_38 = 0x7f06002e;
        public static final int common_dp_39 = 0x7f06002f;
        public static final int common_dp_4 = 0x7f060030;
        public static final int common_dp_40 = 0x7f060031;
        public static final int common_dp_41 = 0x7f060032;
        public static final int common_dp_42 = 0x7f060033;
        public static final int common_dp_43 = 0x7f060034;
        public static final int common_dp_44 = 0x7f060035;
        public static final int common_dp_45 = 0x7f060036;
        public static final int common_dp_46 = 0x7f060037;
        public static final int common_dp_47 = 0x7f060038;
        public static final int common_dp_48 = 0x7f060039;
        public static final int common_dp_49 = 0x7f06003a;
        public static final int common_dp_5 = 0x7f06003b;
        public static final int common_dp_50 = 0x7f06003c;
        public static final int common_dp_51 = 0x7f06003d;
        public static final int common_dp_52 = 0x7f06003e;
        public static final int common_dp_53 = 0x7f06003f;
        public static final int common_dp_54 = 0x7f060040;
        public static final int common_dp_55 = 0x7f060041;
        public static final int common_dp_56 = 0x7f060042;
        public static final int common_dp_57 = 0x7f060043;
        public static final int common_dp_58 = 0x7f060044;
        public static final int common_dp_59 = 0x7f060045;
        public static final int common_dp_6 = 0x7f060046;
        public static final int common_dp_60 = 0x7f060047;
        public static final int common_dp_61 = 0x7f060048;
        public static final int common_dp_62 = 0x7f060049;
        public static final int common_dp_63 = 0x7f06004a;
        public static final int common_dp_64 = 0x7f06004b;
        public static final int common_dp_65 = 0x7f06004c;
        public static final int common_dp_66 = 0x7f06004d;
        public static final int common_dp_67 = 0x7f06004e;
        public static final int common_dp_68 = 0x7f06004f;
        public static final int common_dp_69 = 0x7f060050;
        public static final int common_dp_7 = 0x7f060051;
        public static final int common_dp_70 = 0x7f060052;
        public static final int common_dp_71 = 0x7f060053;
        public static final int common_dp_72 = 0x7f060054;
        public static final int common_dp_73 = 0x7f060055;
        public static final int common_dp_74 = 0x7f060056;
        public static final int common_dp_75 = 0x7f060057;
        public static final int common_dp_76 = 0x7f060058;
        public static final int common_dp_77 = 0x7f060059;
        public static final int common_dp_78 = 0x7f06005a;
        public static final int common_dp_79 = 0x7f06005b;
        public static final int common_dp_8 = 0x7f06005c;
        public static final int common_dp_80 = 0x7f06005d;
        public static final int common_dp_81 = 0x7f06005e;
        public static final int common_dp_82 = 0x7f06005f;
        public static final int common_dp_83 = 0x7f060060;
        public static final int common_dp_84 = 0x7f060061;
        public static final int common_dp_85 = 0x7f060062;
        public static final int common_dp_86 = 0x7f060063;
        public static final int common_dp_87 = 0x7f060064;
        public static final int common_dp_88 = 0x7f060065;
        public static final int common_dp_89 = 0x7f060066;
        public static final int common_dp_9 = 0x7f060067;
        public static final int common_dp_90 = 0x7f060068;
        public static final int common_dp_91 = 0x7f060069;
        public static final int common_dp_92 = 0x7f06006a;
        public static final int common_dp_93 = 0x7f06006b;
        public static final int common_dp_94 = 0x7f06006c;
        public static final int common_dp_95 = 0x7f06006d;
        public static final int common_dp_96 = 0x7f06006e;
        public static final int common_dp_97 = 0x7f06006f;
        public static final int common_dp_98 = 0x7f060070;
        public static final int common_dp_99 = 0x7f060071;
    }

    public static final class color {
        public static final int camera_bg = 0x7f050000;
        public static final int camera_progress = 0x7f050001;
        public static final int camera_progress_delete = 0x7f050002;
        public static final int camera_progress_overflow = 0x7f050003;
        public static final int camera_progress_split = 0x7f050004;
        public static final int camera_progress_three = 0x7f050005;
        public static final int camera_title_bg = 0x7f050006;
        public static final int colorAccent = 0x7f050007;
        public static final int colorPrimary = 0x7f050008;
        public static final int colorPrimaryDark = 0x7f050009;
        public static final int green_light_normal = 0x7f05000a;
        public static final int stroke_light = 0x7f05000b;
    }

    public static final class attr {
    }

    public static final class anim {
        public static final int push_bottom_in = 0x7f040000;
        public static final int push_bottom_out = 0x7f040001;
        public static final int record_focus = 0x7f040002;
    }
}
