/*
 * Gives fixed int values to a set of names, each a public static final literal with no code or
 * state, and callers read them directly. Because each is a compile-time constant, Java copies its
 * value into every class that references it, so changing a number here takes effect elsewhere only
 * after those classes are recompiled.
 */
package com.norsarel.conveniencego;

/**
 * Values rise strictly in declaration order, so no two names in this class share a number; a new
 * entry keeps that rule by taking a value that is not already used between its neighbours.
 */
public final class LayoutIds {

    public static final int activity_payatpos = 2130903042;
    public static final int activity_payment_card_form = 2130903043;
    public static final int activity_profile = 2130903044;
    public static final int activity_reward_card_form = 2130903045;
    public static final int advertisements = 2130903046;
    public static final int app_picker_list_item = 2130903047;
    public static final int ask_numeric = 2130903048;
    public static final int ask_yes_no = 2130903049;
    public static final int auto_email_check = 2130903050;
    public static final int bookmark_picker_list_item = 2130903051;
    public static final int capture = 2130903052;
    public static final int congo_loading_wait = 2130903053;
    /**
     * The sequence skips 2130903054 here. It also skips 2130903057 to 2130903061 before
     * fragment_payatpos_loyalty, and 2130903065, 2130903066, 2130903068 and 2130903069 around
     * history_list_item. No name in this class holds those numbers.
     */
    public static final int email_dialog = 2130903055;
    public static final int encode = 2130903056;
    public static final int fragment_payatpos_loyalty = 2130903062;
    public static final int fragment_payatpos_payment = 2130903063;
    public static final int help = 2130903064;
    public static final int history_list_item = 2130903067;
    public static final int manual_code_input = 2130903070;
    public static final int menu = 2130903071;
    public static final int menu_item = 2130903072;
    public static final int menu_item_full_image = 2130903073;
    public static final int past_purchase_item = 2130903074;
    public static final int past_purchases = 2130903075;
    public static final int payatpost_card_item = 2130903076;
    public static final int payment_card_item = 2130903077;
    public static final int payment_card_item_simple = 2130903078;
    public static final int payment_fragment_layout = 2130903079;
    public static final int payment_list_footer = 2130903080;
    public static final int payment_list_header = 2130903081;
    public static final int personal_fragment_layout = 2130903082;
    public static final int qa_indicator = 2130903083;
    public static final int receipt_view = 2130903084;
    public static final int reward_card_item = 2130903085;
    public static final int reward_card_item_simple = 2130903086;
    public static final int rewards_fragment_layout = 2130903087;
    public static final int rewards_list_footer = 2130903088;
    public static final int rollback_discount = 2130903089;
    public static final int search_book_contents = 2130903090;
    public static final int search_book_contents_header = 2130903091;
    public static final int search_book_contents_list_item = 2130903092;
    public static final int setup_payment_check = 2130903093;
    public static final int share = 2130903094;
    public static final int transaction_details = 2130903096;
    public static final int transaction_item = 2130903097;
    public static final int verify_pump = 2130903098;
    public static final int wait_view_scan = 2130903099;
    /**
     * The largest value, 2130903100, is 16,580,547 below Integer.MAX_VALUE (2147483647), so every
     * entry fits an int.
     */
    public static final int wait_view_start = 2130903100;
}
