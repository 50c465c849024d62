/*
 * Copies the drawable ids out of R.drawable into static final ints, once, in the static
 * initializer that runs when DrawableIds first loads. Callers that need the spinner digit images,
 * the fueling and rollback animations or the dim button read these fields. The fields are blank
 * finals, so the compiler requires the static block to assign each one exactly once; a new field
 * without its assignment there will not compile. Because no field has an initializer in its
 * declaration, none is a compile-time constant, so these fields cannot be used as switch case
 * labels.
 */
package com.norsarel.conveniencego;

/**
 * Drawable resource ids, taken from R when the class loads, like ResourceStrings.
 */
public final class DrawableIds {
        public static final int dim_button;
        public static final int fueling_animation;
        public static final int fueling_complete_animation;
        /**
         * Narrow spinner faces for the digits 0 to 9 plus a blank face, one field per digit.
         */
        public static final int narrow_spinner_number_0;
        public static final int narrow_spinner_number_1;
        public static final int narrow_spinner_number_2;
        public static final int narrow_spinner_number_3;
        public static final int narrow_spinner_number_4;
        public static final int narrow_spinner_number_5;
        public static final int narrow_spinner_number_6;
        public static final int narrow_spinner_number_7;
        public static final int narrow_spinner_number_8;
        public static final int narrow_spinner_number_9;
        public static final int narrow_spinner_number_blank;
        /**
         * Two sizes of the rollback animation, matching the normal and wide spinner widths.
         */
        public static final int rollback_normal_animation;
        public static final int rollback_wide_animation;
        /**
         * Only the digit 9 has a very narrow image; no other very narrow digit is declared.
         */
        public static final int very_narrow_spinner_number_9;
        /**
         * Wide spinner faces for 0 to 9; unlike the narrow set there is no blank face.
         */
        public static final int wide_spinner_number_0;
        public static final int wide_spinner_number_1;
        public static final int wide_spinner_number_2;
        public static final int wide_spinner_number_3;
        public static final int wide_spinner_number_4;
        public static final int wide_spinner_number_5;
        public static final int wide_spinner_number_6;
        public static final int wide_spinner_number_7;
        public static final int wide_spinner_number_8;
        public static final int wide_spinner_number_9;

    static {
        // Every blank final above must get its value in this block, and only here.
        dim_button = R.drawable.dim_button;
        fueling_animation = R.drawable.fueling_animation;
        fueling_complete_animation = R.drawable.fueling_complete_animation;
        narrow_spinner_number_0 = R.drawable.narrow_spinner_number_0;
        narrow_spinner_number_1 = R.drawable.narrow_spinner_number_1;
        narrow_spinner_number_2 = R.drawable.narrow_spinner_number_2;
        narrow_spinner_number_3 = R.drawable.narrow_spinner_number_3;
        narrow_spinner_number_4 = R.drawable.narrow_spinner_number_4;
        narrow_spinner_number_5 = R.drawable.narrow_spinner_number_5;
        narrow_spinner_number_6 = R.drawable.narrow_spinner_number_6;
        narrow_spinner_number_7 = R.drawable.narrow_spinner_number_7;
        narrow_spinner_number_8 = R.drawable.narrow_spinner_number_8;
        narrow_spinner_number_9 = R.drawable.narrow_spinner_number_9;
        narrow_spinner_number_blank = R.drawable.narrow_spinner_number_blank;
        rollback_normal_animation = R.drawable.rollback_normal_animation;
        rollback_wide_animation = R.drawable.rollback_wide_animation;
        very_narrow_spinner_number_9 = R.drawable.very_narrow_spinner_number_9;
        wide_spinner_number_0 = R.drawable.wide_spinner_number_0;
        wide_spinner_number_1 = R.drawable.wide_spinner_number_1;
        wide_spinner_number_2 = R.drawable.wide_spinner_number_2;
        wide_spinner_number_3 = R.drawable.wide_spinner_number_3;
        wide_spinner_number_4 = R.drawable.wide_spinner_number_4;
        wide_spinner_number_5 = R.drawable.wide_spinner_number_5;
        wide_spinner_number_6 = R.drawable.wide_spinner_number_6;
        wide_spinner_number_7 = R.drawable.wide_spinner_number_7;
        wide_spinner_number_8 = R.drawable.wide_spinner_number_8;
        wide_spinner_number_9 = R.drawable.wide_spinner_number_9;
    }
}
