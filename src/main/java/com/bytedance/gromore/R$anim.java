/*
 * Maps animation resource names to integer ids for use wherever Android expects an animation
 * resource; most fields are inline constants, while nine cj_pay fields get their values in the
 * static block.
 */
package com.bytedance.gromore;

public final class R$anim {
    /**
     * Every id shares the 0x7f01 prefix, so only the low 16 bits differ between entries; for
     * example, abc_tooltip_exit is entry 0x000b.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    /**
     * Values rise with the alphabetical order of the names but skip ranges, so 0x7f01000b is
     * followed by 0x7f01001c; each value appears only once here.
     */
    public static final int bullet_bottom_dialog_enter = 0x7f01001c;
    public static final int bullet_bottom_dialog_exit = 0x7f01001d;
    /**
     * Declared blank final, so Java requires the static block to assign it exactly once; dropping
     * that assignment fails compilation.
     */
    public static final int cj_pay_activity_add_in_animation;
    public static final int cj_pay_activity_fade_in_animation;
    public static final int cj_pay_activity_fade_out_animation;
    public static final int cj_pay_activity_remove_out_animation;
    /**
     * Unlike the cj_pay fields around it, this is a plain constant, so classes compiled against it
     * inline 0x7f010022 and see a change only after recompiling.
     */
    public static final int cj_pay_expo_easeout_interpolator = 0x7f010022;
    public static final int cj_pay_fragment_down_out_animation;
    public static final int cj_pay_fragment_up_in_animation;
    public static final int cj_pay_quadratic_easein_interpolator = 0x7f010025;
    public static final int cj_pay_slide_in_from_bottom_with_bezier;
    public static final int cj_pay_slide_out_to_bottom_with_bezier;
    public static final int cj_pay_slide_right_in;
    public static final int ec_alpha_in = 0x7f010031;
    public static final int ec_alpha_out = 0x7f010032;
    public static final int ec_base_enter = 0x7f010033;
    public static final int ec_base_exit = 0x7f010034;
    public static final int ec_bottom_in = 0x7f010035;
    public static final int ec_bottom_out = 0x7f010036;
    public static final int ec_commerce_activity_in = 0x7f010037;
    public static final int ec_commerce_activity_out = 0x7f010038;
    public static final int ec_commerce_pre_out = 0x7f010039;
    public static final int ec_pop_bottom_in = 0x7f01003a;
    public static final int ec_pop_bottom_out = 0x7f01003b;
    public static final int ec_pop_slide_in = 0x7f01003c;
    public static final int ec_pop_slide_out = 0x7f01003d;
    public static final int ec_slide_in = 0x7f01003e;
    public static final int ec_slide_out = 0x7f01003f;
    public static final int ec_zoom_in = 0x7f010040;
    public static final int ec_zoom_out = 0x7f010041;
    public static final int shopping_popup_fade_in = 0x7f010056;
    public static final int shopping_popup_fade_out = 0x7f010057;
    public static final int tt_text_animation_x_in = 0x7f01005e;
    public static final int tt_text_animation_y_in = 0x7f01005f;
    public static final int tt_text_animation_y_out = 0x7f010060;

    // Assigned here rather than inline so these ids are not compile-time constants
    static {
        // Runs once at class initialization; readers of these nine fields trigger it and get the
        // value stored here.
        cj_pay_activity_add_in_animation = 0x7f01001e;
        cj_pay_activity_fade_in_animation = 0x7f01001f;
        cj_pay_activity_fade_out_animation = 0x7f010020;
        cj_pay_activity_remove_out_animation = 0x7f010021;
        cj_pay_fragment_down_out_animation = 0x7f010023;
        cj_pay_fragment_up_in_animation = 0x7f010024;
        cj_pay_slide_in_from_bottom_with_bezier = 0x7f010026;
        cj_pay_slide_out_to_bottom_with_bezier = 0x7f010027;
        cj_pay_slide_right_in = 0x7f010028;
    }

    /**
     * Private so no instance can be created.
     */
    private R$anim() {
    }
}
