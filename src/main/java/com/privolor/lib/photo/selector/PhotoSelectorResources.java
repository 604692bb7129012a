/*
 * Holds fixed Android resource ids as compile-time int constants, grouped into nested classes by
 * resource type (anim, drawable, layout, id, dimen, string) in the same shape as a generated R
 * class, so library code can write PhotoSelectorResources.layout.activity_photopreview where it
 * would write R.layout.activity_photopreview. Each value is a literal, not a reference to R, so it
 * points at the intended resource only while the build keeps assigning that same number to the
 * same-named resource; if ids shift, a constant can resolve to another resource or to none.
 * Because every field is static final with a constant initializer, javac copies the value into
 * each class that reads it, so callers must be recompiled after a number here changes.
 */
package com.privolor.lib.photo.selector;

/**
 * R资源
 */
public final class PhotoSelectorResources {

    /**
     * Animation ids; the values have gaps (2131034112, 2131034115, 2131034122, ...), so one entry
     * cannot be reached from another by adding an offset.
     */
    public static final class anim {
        public static final int activity_alpha_action_in = 2131034112;
        public static final int blank = 2131034115;
        public static final int loading = 2131034122;
        public static final int pb_default = 2131034131;

        /**
         * The slide and translate groups each pair an in or up animation with an out or down one
         * under separate ids, so a transition that both shows and hides a view needs two
         * constants, not one.
         */
        public static final int slide_in_from_bottom = 2131034142;
        public static final int slide_in_from_top = 2131034143;
        public static final int slide_out_to_bottom = 2131034144;
        public static final int slide_out_to_top = 2131034145;

        public static final int translate_down = 2131034148;
        public static final int translate_down_current = 2131034149;
        public static final int translate_up = 2131034150;
        public static final int translate_up_current = 2131034151;
    }

    /**
     * Drawable ids, listed in ascending numeric order with gaps between some neighbours, for
     * example 2130837516 to 2130837520 between bg_back_arrow_white_selector and bg_dark_selector.
     */
    public static final class drawable {
        public static final int bg_album_border = 2130837515;
        public static final int bg_back_arrow_white_selector = 2130837516;
        public static final int bg_dark_selector = 2130837520;
        public static final int bg_title_normal = 2130837522;
        public static final int bg_title_pressed = 2130837523;
        public static final int btn_back_selector = 2130837529;
        public static final int btn_black_textcolor_selector = 2130837530;
        public static final int btn_camera_selector = 2130837531;
        public static final int btn_checkbox_selector = 2130837532;
        public static final int btn_green_selector_rectangle = 2130837533;
        public static final int btn_photo_success_css = 2130837534;
        public static final int default_ptr_flip = 2130837545;
        public static final int default_ptr_rotate = 2130837546;
        public static final int ic_back_arrow_white_normal = 2130837555;
        public static final int ic_back_arrow_white_pressed = 2130837556;
        public static final int ic_camera_normal = 2130837557;
        public static final int ic_camera_pressed = 2130837558;
        public static final int ic_checkbox_normal = 2130837559;
        public static final int ic_checkbox_pressed = 2130837560;
        public static final int ic_choice_green = 2130837561;
        public static final int ic_launcher = 2130837562;
        public static final int ic_loading_white = 2130837563;
        public static final int ic_picture_loadfailed = 2130837564;
        public static final int ic_picture_loading = 2130837565;
        public static final int ic_spinner_white = 2130837566;
        public static final int ic_title_btn_back = 2130837567;
        public static final int indicator_arrow = 2130837569;
        public static final int indicator_bg_bottom = 2130837570;
        public static final int indicator_bg_top = 2130837571;
        /**
         * The logo_refresh_N frames are listed in string order of their names, not numeric order,
         * and the ids rise in that listed order: logo_refresh_1 is 2130837616, the next id
         * 2130837617 is logo_refresh_10, and logo_refresh_2 is 2130837647. Code that steps through
         * frames by number must pick each constant by name, or build an array in numeric order,
         * rather than add N to logo_refresh_0.
         */
        public static final int logo_refresh_0 = 2130837615;
        public static final int logo_refresh_1 = 2130837616;
        public static final int logo_refresh_10 = 2130837617;
        public static final int logo_refresh_100 = 2130837618;
        public static final int logo_refresh_101 = 2130837619;
        public static final int logo_refresh_102 = 2130837620;
        public static final int logo_refresh_103 = 2130837621;
        public static final int logo_refresh_104 = 2130837622;
        public static final int logo_refresh_105 = 2130837623;
        public static final int logo_refresh_106 = 2130837624;
        public static final int logo_refresh_107 = 2130837625;
        public static final int logo_refresh_108 = 2130837626;
        public static final int logo_refresh_109 = 2130837627;
        public static final int logo_refresh_11 = 2130837628;
        public static final int logo_refresh_110 = 2130837629;
        public static final int logo_refresh_111 = 2130837630;
        public static final int logo_refresh_112 = 2130837631;
        public static final int logo_refresh_113 = 2130837632;
        public static final int logo_refresh_114 = 2130837633;
        public static final int logo_refresh_115 = 2130837634;
        public static final int logo_refresh_116 = 2130837635;
        public static final int logo_refresh_117 = 2130837636;
        public static final int logo_refresh_118 = 2130837637;
        public static final int logo_refresh_119 = 2130837638;
        public static final int logo_refresh_12 = 2130837639;
        public static final int logo_refresh_13 = 2130837640;
        public static final int logo_refresh_14 = 2130837641;
        public static final int logo_refresh_15 = 2130837642;
        public static final int logo_refresh_16 = 2130837643;
        public static final int logo_refresh_17 = 2130837644;
        public static final int logo_refresh_18 = 2130837645;
        public static final int logo_refresh_19 = 2130837646;
        public static final int logo_refresh_2 = 2130837647;
        public static final int logo_refresh_20 = 2130837648;
        public static final int logo_refresh_21 = 2130837649;
        public static final int logo_refresh_22 = 2130837650;
        public static final int logo_refresh_23 = 2130837651;
        public static final int logo_refresh_24 = 2130837652;
        public static final int logo_refresh_25 = 2130837653;
        public static final int logo_refresh_26 = 2130837654;
        public static final int logo_refresh_27 = 2130837655;
        public static final int logo_refresh_28 = 2130837656;
        public static final int logo_refresh_29 = 2130837657;
        public static final int logo_refresh_3 = 2130837658;
        public static final int logo_refresh_30 = 2130837659;
        public static final int logo_refresh_31 = 2130837660;
        public static final int logo_refresh_32 = 2130837661;
        public static final int logo_refresh_33 = 2130837662;
        public static final int logo_refresh_34 = 2130837663;
        public static final int logo_refresh_35 = 2130837664;
        public static final int logo_refresh_36 = 2130837665;
        public static final int logo_refresh_37 = 2130837666;
        public static final int logo_refresh_38 = 2130837667;
        public static final int logo_refresh_39 = 2130837668;
        /**
         * The numbered frames run from logo_refresh_0 to logo_refresh_119, 120 in all, on the
         * consecutive ids 2130837615 to 2130837734.
         */
        public static final int logo_refresh_4 = 2130837669;
        public static final int logo_refresh_40 = 2130837670;
        public static final int logo_refresh_41 = 2130837671;
        public static final int logo_refresh_42 = 2130837672;
        public static final int logo_refresh_43 = 2130837673;
        public static final int logo_refresh_44 = 2130837674;
        public static final int logo_refresh_45 = 2130837675;
        public static final int logo_refresh_46 = 2130837676;
        public static final int logo_refresh_47 = 2130837677;
        public static final int logo_refresh_48 = 2130837678;
        public static final int logo_refresh_49 = 2130837679;
        public static final int logo_refresh_5 = 2130837680;
        public static final int logo_refresh_50 = 2130837681;
        public static final int logo_refresh_51 = 2130837682;
        public static final int logo_refresh_52 = 2130837683;
        public static final int logo_refresh_53 = 2130837684;
        public static final int logo_refresh_54 = 2130837685;
        public static final int logo_refresh_55 = 2130837686;
        public static final int logo_refresh_56 = 2130837687;
        public static final int logo_refresh_57 = 2130837688;
        public static final int logo_refresh_58 = 2130837689;
        public static final int logo_refresh_59 = 2130837690;
        public static final int logo_refresh_6 = 2130837691;
        public static final int logo_refresh_60 = 2130837692;
        public static final int logo_refresh_61 = 2130837693;
        public static final int logo_refresh_62 = 2130837694;
        public static final int logo_refresh_63 = 2130837695;
        public static final int logo_refresh_64 = 2130837696;
        public static final int logo_refresh_65 = 2130837697;
        public static final int logo_refresh_66 = 2130837698;
        public static final int logo_refresh_67 = 2130837699;
        public static final int logo_refresh_68 = 2130837700;
        public static final int logo_refresh_69 = 2130837701;
        public static final int logo_refresh_7 = 2130837702;
        public static final int logo_refresh_70 = 2130837703;
        public static final int logo_refresh_71 = 2130837704;
        public static final int logo_refresh_72 = 2130837705;
        public static final int logo_refresh_73 = 2130837706;
        public static final int logo_refresh_74 = 2130837707;
        public static final int logo_refresh_75 = 2130837708;
        public static final int logo_refresh_76 = 2130837709;
        public static final int logo_refresh_77 = 2130837710;
        public static final int logo_refresh_78 = 2130837711;
        public static final int logo_refresh_79 = 2130837712;
        public static final int logo_refresh_8 = 2130837713;
        public static final int logo_refresh_80 = 2130837714;
        public static final int logo_refresh_81 = 2130837715;
        public static final int logo_refresh_82 = 2130837716;
        public static final int logo_refresh_83 = 2130837717;
        public static final int logo_refresh_84 = 2130837718;
        public static final int logo_refresh_85 = 2130837719;
        public static final int logo_refresh_86 = 2130837720;
        public static final int logo_refresh_87 = 2130837721;
        public static final int logo_refresh_88 = 2130837722;
        public static final int logo_refresh_89 = 2130837723;
        public static final int logo_refresh_9 = 2130837724;
        public static final int logo_refresh_90 = 2130837725;
        public static final int logo_refresh_91 = 2130837726;
        public static final int logo_refresh_92 = 2130837727;
        public static final int logo_refresh_93 = 2130837728;
        public static final int logo_refresh_94 = 2130837729;
        public static final int logo_refresh_95 = 2130837730;
        public static final int logo_refresh_96 = 2130837731;
        public static final int logo_refresh_97 = 2130837732;
        public static final int logo_refresh_98 = 2130837733;
        public static final int logo_refresh_99 = 2130837734;
        /**
         * logo_refresh_roll takes the id just after the last numbered frame, so a loop over ids
         * from logo_refresh_0 up to logo_refresh_99 inclusive covers exactly the 120 numbered
         * frames (2130837734 minus 2130837615 plus 1) and stops before this one.
         */
        public static final int logo_refresh_roll = 2130837735;
    }

    /**
     * Layout ids; the listing is not in id order, for example demo_main_view (2130968626) comes
     * after view_photopreview (2130968714), so position in this class says nothing about value.
     */
    public static final class layout {
        public static final int activity_photopreview = 2130968595;
        public static final int activity_photoselector = 2130968596;
        public static final int layout_album = 2130968661;
        public static final int layout_photoitem = 2130968663;
        public static final int view_camera = 2130968713;
        public static final int view_photopreview = 2130968714;
        public static final int demo_main_view = 2130968626;
        /**
         * The three pull_to_refresh_header layouts are separate resources on consecutive ids
         * 2130968685 to 2130968687; which one is inflated decides the header shape, so each must
         * be named explicitly.
         */
        public static final int pull_to_refresh_header_akka = 2130968685;
        public static final int pull_to_refresh_header_horizontal = 2130968686;
        public static final int pull_to_refresh_header_vertical = 2130968687;
    }

    /**
     * View id resources, not sorted by value: vp_base_app (2131427479) is listed after
     * btn_back_app (2131427481), and tv_line_ar (2131427495) sits between layout_toolbar_ar and
     * gv_photos_ar.
     */
    public static final class id {
        public static final int btn_back_app = 2131427481;
        public static final int vp_base_app = 2131427479;
        public static final int layout_top_app = 2131427480;
        public static final int tv_percent_app = 2131427483;
        public static final int tv_line_apu = 2131427482;
        public static final int hl_head_ar = 2131427484;
        public static final int bv_back_lh = 2131427485;
        public static final int iv_back_vb = 2131427486;
        public static final int tv_title_vb = 2131427487;
        public static final int tv_title_lh = 2131427488;
        public static final int btn_right_lh = 2131427489;
        public static final int layout_toolbar_ar = 2131427490;
        public static final int tv_line_ar = 2131427495;
        public static final int gv_photos_ar = 2131427491;
        public static final int layout_album_ar = 2131427492;
        public static final int lv_ablum_ar = 2131427493;
        public static final int tv_album_ar = 2131427494;
        public static final int tv_preview_ar = 2131427496;
        public static final int iv_album_la = 2131427693;
        public static final int tv_name_la = 2131427694;
        public static final int tv_count_la = 2131427695;
        public static final int iv_index_la = 2131427696;
        public static final int layout_left_la = 2131427692;
        public static final int cb_photo_lpsi = 2131427702;
        public static final int iv_photo_lpsi = 2131427701;
        public static final int tv_camera_vc = 2131427807;
        public static final int iv_content_vpp = 2131427810;
        public static final int pb_loading_vpp = 2131427809;
        /**
         * gridview, scrollview and webview hold 2131427328, 2131427330 and 2131427331; 2131427329
         * belongs to no constant here, so this range cannot be treated as a full run.
         */
        public static final int gridview = 2131427328;
        public static final int scrollview = 2131427330;
        public static final int webview = 2131427331;
        /**
         * These mode names are also out of value order: both (2131427335) and disabled
         * (2131427336) come below manualOnly (2131427337) although they are listed after it.
         */
        public static final int manualOnly = 2131427337;
        public static final int pullDownFromTop = 2131427338;
        public static final int pullFromEnd = 2131427339;
        public static final int pullFromStart = 2131427340;
        public static final int pullUpFromBottom = 2131427341;
        public static final int both = 2131427335;
        public static final int disabled = 2131427336;
        public static final int flip = 2131427342;
        public static final int rotate = 2131427343;
        /**
         * PhotoSelectorResources.id.layout is an int view id, distinct from the nested class
         * PhotoSelectorResources.layout that holds layout resources.
         */
        public static final int layout = 2131427808;
        public static final int right = 2131427347;
        public static final int left = 2131427346;
        public static final int button1 = 2131427597;
        public static final int button2 = 2131427598;
        /**
         * fl_inner through pull_to_refresh_text and pull_to_refresh_sub_text run on consecutive
         * ids 2131427760 to 2131427764, followed by the two pull_image ids at 2131427765 and
         * 2131427766.
         */
        public static final int fl_inner = 2131427760;
        public static final int pull_to_refresh_image = 2131427761;
        public static final int pull_to_refresh_progress = 2131427762;
        public static final int pull_to_refresh_text = 2131427763;
        public static final int pull_to_refresh_sub_text = 2131427764;
        public static final int pull_image_refresh = 2131427765;
        public static final int pull_image_refreshing = 2131427766;
    }

    /**
     * Dimension ids; each constant is a resource id, not a size, so it must be resolved through
     * the app's Resources (for example getDimensionPixelSize) before use as a measurement.
     */
    public static final class dimen {
        public static final int albumitem_content_height = 2131230723;
        public static final int albumitem_height = 2131230724;
        public static final int albumitem_image_height = 2131230725;
        public static final int checkbox_height = 2131230726;
        public static final int collection_photo_toolbar_height = 2131230727;
        public static final int header_footer_left_right_padding = 2131230728;
        public static final int header_footer_top_bottom_padding = 2131230729;
        public static final int indicator_corner_radius = 2131230730;
        public static final int indicator_internal_padding = 2131230731;
        public static final int indicator_right_padding = 2131230732;
        /**
         * The heigh spelling in these names is part of the constant name, so references must use
         * it exactly as written.
         */
        public static final int layout_title_content_heigh = 2131230734;
        public static final int layout_title_heigh = 2131230735;
        public static final int layout_title_mini_textsize = 2131230736;
        public static final int sticky_item_horizontalSpacing = 2131230737;
        public static final int sticky_item_verticalSpacing = 2131230738;
    }

    /**
     * String ids, resolved to text through getString or similar; the values are not contiguous,
     * and the three plain pull_to_refresh labels at 2131165214 to 2131165216 sit far below the
     * rest of the group.
     */
    public static final class string {
        public static final int max_img_limit_reached = 2131165636;
        /**
         * The from_bottom labels (2131165626 to 2131165628) are separate resources from the plain
         * pull, refreshing and release labels below, so each direction's text is looked up through
         * its own constant.
         */
        public static final int pull_to_refresh_from_bottom_pull_label = 2131165626;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131165627;
        public static final int pull_to_refresh_from_bottom_release_label = 2131165628;
        public static final int pull_to_refresh_pull_label = 2131165214;
        public static final int pull_to_refresh_refreshing_label = 2131165215;
        public static final int pull_to_refresh_release_label = 2131165216;

        public static final int preview = 2131165638;
        public static final int recent_photos = 2131165639;
        /**
         * more_than_max (2131165637) and max_img_limit_reached (2131165636) are two distinct ids
         * with adjacent values; whichever one a caller passes decides which text is shown.
         */
        public static final int more_than_max = 2131165637;
        public static final int select_photos = 2131165640;
        public static final int sure = 2131165642;
        public static final int taking_pictures = 2131165643;
        /**
         * back (2131165631) is the lowest value in this last block even though it is listed last,
         * again showing that listing order here does not follow id order.
         */
        public static final int back = 2131165631;
    }
}
