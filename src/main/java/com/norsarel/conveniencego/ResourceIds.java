/*
 * Defines 55 named int constants, each assigned exactly once in the static initializer below. The
 * values are all distinct. Most of them ascend by one from 2131230720 in assignment order.
 */
package com.norsarel.conveniencego;

/**
 * The class is final, so it cannot be subclassed. It only exposes the constant fields below.
 */
public final class ResourceIds {
        /**
         * These fields are blank finals assigned in a static block, so they are not compile-time
         * constants. They cannot serve as switch case labels, and callers read them at run time
         * once the class is initialized.
         */
        public static final int SDKTheme;
        public static final int congo_dropdown;
        /**
         * This field is declared in this position, but its value 2131230722 belongs between
         * congo_dropdown and AppBaseTheme in numeric order.
         */
        public static final int congo_normal_buttons_text;
        public static final int AppBaseTheme;
        public static final int SpinnerAppTheme;
        public static final int ToggleAppTheme;
        public static final int congo_dropdown_text_color;
        public static final int menu_card_number_item;
        public static final int menu_card_number_item_2;
        public static final int CaptureTheme;
        public static final int CongoTheme;
        public static final int EditTextAppTheme;
        public static final int ListViewAppTheme;
        public static final int ListViewAppTheme_White;
        public static final int ResultButton;
        public static final int ShareButton;
        public static final int SpinnerAppTheme_DropDown;
        public static final int SpinnerDropDownItemAppTheme;
        public static final int SpinnerItemAppTheme;
        public static final int button_white_font;
        public static final int congo_disabled_dropdown;
        public static final int congo_enable_dropdown;
        public static final int congo_form_titles;
        public static final int congo_large_address_text;
        public static final int congo_large_authorize_text;
        public static final int congo_large_buttons_text;
        public static final int congo_large_edit__smaller_text;
        public static final int congo_large_edit_text;
        public static final int congo_large_location_text;
        public static final int congo_large_pp_date_text;
        public static final int congo_large_pump_text;
        public static final int congo_large_receipt_text;
        public static final int congo_large_selection_text;
        public static final int congo_large_title_text;
        public static final int congo_large_transaction_item_text;
        public static final int congo_large_verify_pump;
        public static final int congo_large_waitview_text;
        public static final int congo_normal_address_text;
        public static final int congo_normal_authorize_text;
        public static final int congo_normal_edit_text;
        public static final int congo_normal_location_text;
        public static final int congo_normal_pp_date_text;
        public static final int congo_normal_pump_text;
        public static final int congo_normal_receipt_text;
        public static final int congo_normal_title_text;
        public static final int congo_normal_title_verifypump_text;
        public static final int congo_normal_transaction_item_text;
        public static final int congo_normal_verify_pump;
        public static final int congo_profile_description_item;
        public static final int congo_profile_email_settings_title;
        public static final int congo_profile_item;
        public static final int congo_profile_title_item;
        public static final int payment_menu_card_number_item;
        public static final int payment_menu_card_number_item_small;
        public static final int reward_menu_card_number_item_small;

    static {
        // Values rise by one per field in the order assigned, from 2131230720 up to 2131230776.
        // The exceptions are 2131230722, which is assigned out of sequence further down, and two
        // values that no field here takes.
        SDKTheme = 2131230720;
        congo_dropdown = 2131230721;
        AppBaseTheme = 2131230723;
        SpinnerAppTheme = 2131230724;
        ToggleAppTheme = 2131230725;
        congo_dropdown_text_color = 2131230726;
        menu_card_number_item = 2131230727;
        menu_card_number_item_2 = 2131230728;
        // No field in this class uses 2131230729, so the sequence jumps from
        // menu_card_number_item_2 straight to this value.
        CaptureTheme = 2131230730;
        CongoTheme = 2131230731;
        EditTextAppTheme = 2131230732;
        ListViewAppTheme = 2131230733;
        ListViewAppTheme_White = 2131230734;
        ResultButton = 2131230735;
        ShareButton = 2131230736;
        SpinnerAppTheme_DropDown = 2131230737;
        SpinnerDropDownItemAppTheme = 2131230738;
        SpinnerItemAppTheme = 2131230739;
        button_white_font = 2131230740;
        congo_disabled_dropdown = 2131230741;
        congo_enable_dropdown = 2131230742;
        congo_form_titles = 2131230743;
        congo_large_address_text = 2131230744;
        congo_large_authorize_text = 2131230745;
        congo_large_buttons_text = 2131230746;
        congo_large_edit__smaller_text = 2131230747;
        congo_large_edit_text = 2131230748;
        congo_large_location_text = 2131230749;
        congo_large_pp_date_text = 2131230750;
        congo_large_pump_text = 2131230751;
        congo_large_receipt_text = 2131230752;
        congo_large_selection_text = 2131230753;
        congo_large_title_text = 2131230754;
        congo_large_transaction_item_text = 2131230755;
        congo_large_verify_pump = 2131230756;
        congo_large_waitview_text = 2131230757;
        congo_normal_address_text = 2131230758;
        congo_normal_authorize_text = 2131230759;
        // This value is numerically lower than every assignment since AppBaseTheme. It fills the
        // gap left between congo_dropdown and AppBaseTheme, so the set stays free of duplicates.
        congo_normal_buttons_text = 2131230722;
        congo_normal_edit_text = 2131230760;
        congo_normal_location_text = 2131230761;
        congo_normal_pp_date_text = 2131230762;
        congo_normal_pump_text = 2131230763;
        congo_normal_receipt_text = 2131230764;
        congo_normal_title_text = 2131230765;
        congo_normal_title_verifypump_text = 2131230766;
        congo_normal_transaction_item_text = 2131230767;
        congo_normal_verify_pump = 2131230768;
        congo_profile_description_item = 2131230769;
        congo_profile_email_settings_title = 2131230770;
        congo_profile_item = 2131230771;
        congo_profile_title_item = 2131230772;
        payment_menu_card_number_item = 2131230773;
        payment_menu_card_number_item_small = 2131230774;
        // No field here takes 2131230775, so this last value skips one past
        // payment_menu_card_number_item_small.
        reward_menu_card_number_item_small = 2131230776;
    }
}
