/*
 * Gives fixed integer identifiers to named colors so other code can refer to them by name.
 */
package com.norsarel.conveniencego;

public final class ColorIds {
    /**
     * These are compile-time constants, so Java inlines each value into the code that uses it;
     * changing one requires recompiling that code.
     */
    public static final int congo_hint_form_color = 2131165184;
    public static final int contents_text = 2131165185;
    public static final int encode_view = 2131165186;
    public static final int possible_result_points = 2131165188;
    public static final int qaIndicatorTextBackground = 2131165189;
    public static final int qaIndicatorTextColor = 2131165190;
    public static final int result_minor_text = 2131165191;
    public static final int result_points = 2131165192;
    public static final int result_text = 2131165193;
    public static final int result_view = 2131165194;
    public static final int status_text = 2131165195;
    public static final int transparent = 2131165196;
    public static final int viewfinder_laser = 2131165197;
    public static final int viewfinder_mask = 2131165198;
}
