package com.hk01.uikit.ddrouter;

public final class R {
    public static final class attr {
        private attr() {
        }

        public static final int font = 2130968849;
        public static final int fontProviderAuthority = 2130968851;
        public static final int fontProviderCerts = 2130968852;
        public static final int fontProviderFetchStrategy = 2130968853;
        public static final int fontProviderFetchTimeout = 2130968854;
        public static final int fontProviderPackage = 2130968855;
        public static final int fontProviderQuery = 2130968856;
        public static final int fontStyle = 2130968857;
        public static final int fontWeight = 2130968859;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131099918;
        public static final int notification_icon_bg_color = 2131099919;
        public static final int notification_material_background_media_default_color = 2131099920;
        public static final int primary_text_default_material_dark = 2131099951;
        public static final int ripple_material_light = 2131100299;
        public static final int secondary_text_default_material_dark = 2131100300;
        public static final int secondary_text_default_material_light = 2131100301;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165280;
        public static final int compat_button_inset_vertical_material = 2131165281;
        public static final int compat_button_padding_horizontal_material = 2131165282;
        public static final int compat_button_padding_vertical_material = 2131165283;
        public static final int compat_control_corner_material = 2131165284;
        public static final int notification_action_icon_size = 2131165596;
        public static final int notification_action_text_size = 2131165597;
        public static final int notification_big_circle_margin = 2131165598;
        public static final int notification_content_margin_start = 2131165599;
        public static final int notification_large_icon_height = 2131165600;
        public static final int notification_large_icon_width = 2131165601;
        public static final int notification_main_column_padding_top = 2131165602;
        public static final int notification_media_narrow_margin = 2131165603;
        public static final int notification_right_icon_size = 2131165604;
        public static final int notification_right_side_padding_top = 2131165605;
        public static final int notification_small_icon_background_padding = 2131165606;
        public static final int notification_small_icon_size_as_large = 2131165607;
        public static final int notification_subtext_size = 2131165608;
        public static final int notification_top_pad = 2131165609;
        public static final int notification_top_pad_large_text = 2131165610;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131230957;
        public static final int notification_bg = 2131230958;
        public static final int notification_bg_low = 2131230959;
        public static final int notification_bg_low_normal = 2131230960;
        public static final int notification_bg_low_pressed = 2131230961;
        public static final int notification_bg_normal = 2131230962;
        public static final int notification_bg_normal_pressed = 2131230963;
        public static final int notification_icon_background = 2131230964;
        public static final int notification_template_icon_bg = 2131230965;
        public static final int notification_template_icon_low_bg = 2131230966;
        public static final int notification_tile_bg = 2131230967;
        public static final int notify_panel_notification_icon_bg = 2131230968;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131296283;
        public static final int action_container = 2131296291;
        public static final int action_divider = 2131296293;
        public static final int action_image = 2131296294;
        public static final int action_text = 2131296300;
        public static final int actions = 2131296301;
        public static final int async = 2131296314;
        public static final int blocking = 2131296328;
        public static final int cancel_action = 2131296346;
        public static final int chronometer = 2131296377;
        public static final int end_padder = 2131296445;
        public static final int forever = 2131296487;
        public static final int icon = 2131296504;
        public static final int icon_group = 2131296505;
        public static final int info = 2131296524;
        public static final int italic = 2131296529;
        public static final int line1 = 2131296598;
        public static final int line3 = 2131296599;
        public static final int media_actions = 2131296664;
        public static final int normal = 2131296680;
        public static final int notification_background = 2131296681;
        public static final int notification_main_column = 2131296682;
        public static final int notification_main_column_container = 2131296683;
        public static final int right_icon = 2131296757;
        public static final int right_side = 2131296758;
        public static final int status_bar_latest_event_content = 2131296851;
        public static final int tag_transition_group = 2131296872;
        public static final int text = 2131296876;
        public static final int text2 = 2131296877;
        public static final int time = 2131296896;
        public static final int title = 2131296898;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131361797;
        public static final int status_bar_notification_info_maxnum = 2131361808;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131493064;
        public static final int notification_action_tombstone = 2131493065;
        public static final int notification_media_action = 2131493066;
        public static final int notification_media_cancel_action = 2131493067;
        public static final int notification_template_big_media = 2131493068;
        public static final int notification_template_big_media_custom = 2131493069;
        public static final int notification_template_big_media_narrow = 2131493070;
        public static final int notification_template_big_media_narrow_custom = 2131493071;
        public static final int notification_template_custom_big = 2131493072;
        public static final int notification_template_icon_group = 2131493073;
        public static final int notification_template_lines_media = 2131493074;
        public static final int notification_template_media = 2131493075;
        public static final int notification_template_media_custom = 2131493076;
        public static final int notification_template_part_chronometer = 2131493077;
        public static final int notification_template_part_time = 2131493078;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131690038;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131755328;
        public static final int TextAppearance_Compat_Notification_Info = 2131755329;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755330;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755331;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755332;
        public static final int TextAppearance_Compat_Notification_Media = 2131755333;
        public static final int TextAppearance_Compat_Notification_Time = 2131755334;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755335;
        public static final int TextAppearance_Compat_Notification_Title = 2131755336;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755337;
        public static final int Widget_Compat_NotificationActionContainer = 2131755507;
        public static final int Widget_Compat_NotificationActionText = 2131755508;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = new int[]{2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968849, 2130968857, 2130968858, 2130968859, 2130969369};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
