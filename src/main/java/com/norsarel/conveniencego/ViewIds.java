/*
 * Assigns fixed int values to names as public static final literals, with no methods or shared
 * state. Every value lies between 2131492864 and 2131493146, at least 589,764 above the largest
 * value in LayoutIds (2130903100), so an int from one class never equals one from the other.
 * Declarations are in no numeric order: the grouping comments follow topics, and numerically
 * adjacent values often sit far apart. As compile-time constants, the values are copied into
 * referencing classes, so an edit takes effect only once those classes are recompiled.
 */
package com.norsarel.conveniencego;

public final class ViewIds {

	/**
	 * Declaration order carries no meaning here. confirm_button's 2131493125 comes right after
	 * cancel_button's 2131493124, though the two are declared apart. Whether a number is already
	 * used can only be found by searching the whole class.
	 */
	public static final int confirm_button = 2131493125;
	public static final int congo_background_layout = 2131492874;
	public static final int congo_header_layout = 2131492888;
	public static final int pager = 2131492890;
    /**
     * These two (2131493045, 2131493046) start a consecutive run that continues through date,
     * loc_name, address1 to address3 and amount, ending at 2131493052.
     */
    public static final int congo_item_layout = 2131493045;
    public static final int congo_item_image = 2131493046;
    public static final int priceText = 2131493113;
    public static final int headline = 2131493044;
    public static final int itemText = 2131493112;
    public static final int linearLayout2 = 2131493043;
    public static final int price = 2131493041;
    public static final int date = 2131493047;
    public static final int loc_name = 2131493048;
    public static final int address1 = 2131493049;
    public static final int address2 = 2131493050;
    public static final int address3 = 2131493051;
    public static final int amount = 2131493052;
    public static final int image = 2131493042;
    public static final int cancel_button = 2131493124;
    public static final int center_vp = 2131493128;
    public static final int pumpText = 2131493129;
    public static final int congo_build_overlay = 2131493130;

	public static final int image_view = 2131492987;

	public static final int fueling_animation_view = 2131492923;

	public static final int imageView1 = 2131492878;

	/**
	 * These three take 2131492871 to 2131492873, directly after return_scan_result at 2131492870,
	 * inside the lowest block of values.
	 */
	public static final int adjust_height = 2131492871;
	public static final int adjust_width = 2131492872;
	public static final int none = 2131492873;

	// relativelayout
	public static final int ask_numeric_relativelayout = 2131492927;
	public static final int askyesno_relativelayout = 2131492936;

	// button
	public static final int an_submit = 2131492934;
	public static final int an_cancel = 2131492935;
	public static final int yesButton = 2131492938;
	public static final int noButton = 2131492942;
	public static final int ayn_loyalty = 2131492937;
	public static final int ayn_debit = 2131492941;

	// textview
	public static final int congo_wait_title = 2131492962;
	public static final int ayn_question = 2131492943;
	public static final int ayn_pump_Auth_txt = 2131492939;
	public static final int ask_num_Auth_txt = 2131492928;
	public static final int an_question = 2131492929;
	public static final int textView1 = 2131492922;
	public static final int textView2 = 2131492933;

	// progress bar
	public static final int progressBar1 = 2131492932;

    public static final int ask_numeric_header = 2131492931;
    public static final int ayn_question_layout = 2131492940;

	// edit
	public static final int an_edittext = 2131492930;

	//ad banner stuff
	public static final int ad_relativeLayout = 2131492919;
	public static final int advertisementView = 2131492920;
	public static final int popdown_view = 2131492921;
	public static final int congo_close_ads_btn = 2131492924;

	/**
	 * preview_view through status_view cover 2131492947 to 2131492959 with no number missing.
	 * bookmark_title and bookmark_url (2131492945, 2131492946) are declared in their midst but lie
	 * just below that run.
	 */
	public static final int preview_view = 2131492947;
	public static final int viewfinder_view = 2131492948;
	public static final int result_view = 2131492949;
	public static final int result_button_view = 2131492958;
	public static final int status_view = 2131492959;
	public static final int menu_relativelayout = 2131493031;
	public static final int bookmark_title = 2131492945;
	public static final int bookmark_url = 2131492946;
	public static final int barcode_image_view = 2131492950;
	public static final int format_text_view = 2131492951;
	public static final int type_text_view = 2131492952;
	public static final int time_text_view = 2131492953;
	public static final int meta_text_view_label = 2131492954;
	public static final int meta_text_view = 2131492955;
	public static final int contents_text_view = 2131492956;
	public static final int contents_supplement_text_view = 2131492957;
	/**
	 * The share entries run from 2131493099 to 2131493103 in declaration order. They follow
	 * 2131493098, which belongs to the entry declared at the very end of the class.
	 */
	public static final int share_app_button = 2131493099;
	public static final int share_bookmark_button = 2131493100;
	public static final int share_contact_button = 2131493101;
	public static final int share_clipboard_button = 2131493102;
	public static final int share_text_view = 2131493103;
	// History
	public static final int history_detail = 2131493025;
	public static final int result_list_view = 2131493095;
	public static final int query_text_view = 2131493093;
	public static final int query_button = 2131493094;
	public static final int snippet_view = 2131493097;
	public static final int page_number_view = 2131493096;
	// Help
	public static final int help_contents = 2131493020;
	// manual pump list
    public static final int pumpEditText = 2131493027;

    public static final int header = 2131493054;
    public static final int emailEntry = 2131492983;
    public static final int scanButton = 2131493038;
    public static final int clearEmailEntryTextView = 2131492984;
    public static final int clearEmailButton = 2131492986;
    public static final int congo_wait_relativelayout = 2131492960;
    public static final int congo_wait_progressWheel = 2131492961;
    public static final int dismissButton = 2131492985;
    public static final int continue_receipt_button = 2131493080;
    public static final int okButton = 2131492980;
    public static final int buttons = 2131493033;
    public static final int message = 2131492982;
    /**
     * Together with generic_pump, generic_swipe, generic_caution and button, the two wait screens
     * fill 2131493131 to 2131493139: the scan screen takes 2131493131 to 2131493134 and the start
     * screen 2131493135 to 2131493139.
     */
    public static final int wait_scan_relativelayout = 2131493131;
    public static final int wait_view_scan_header = 2131493133;
    public static final int progressWheel = 2131493134;
    public static final int wait_view_start_relativelayout = 2131493135;
    public static final int generic_swipe = 2131493136;
    public static final int generic_caution = 2131493137;
    public static final int generic_pump = 2131493132;
    public static final int wait_view_start_header = 2131493139;
    public static final int button = 2131493138;

    public static final int history_title = 2131493024;

	public static final int linearLayout = 2131493039;
	public static final int linearLayout1 = 2131493032;


	/**
	 * The clear entries interleave with the card form values. For example, clearPaymentNickName
	 * (2131492897) falls between the nickname and cardnumber fields, and clearRewardCardNumber
	 * (2131492914) comes right after the reward cardnumber field at 2131492913.
	 */
	public static final int clearPaymentNickName = 2131492897;
	public static final int clearPaymentCardNumber = 2131492899;
	public static final int clearRewardNickName = 2131492911;
	public static final int clearRewardCardNumber = 2131492914;

	//PayAtPos fueling screens
	public static final int linearLayout_activity_payatpos = 2131492889;
	public static final int relativeLayout1 = 2131493040;
    public static final int linearLayout_verifypump_selections = 2131493115;
    public static final int linearLayout_vp_texts = 2131493126;
    public static final int vp_buttons = 2131493117;
    public static final int vp_address_layout = 2131493116;
    public static final int selection_verifypump_rewards = 2131493119;
    public static final int selection_verifypump_payment = 2131493121;
    public static final int textview_verifypump_rewards = 2131493118;
    public static final int textview_verifypump_payment = 2131493120;

	/**
	 * With the two clearPayment values and the reward_buttons entry declared among the reward card
	 * names, this payment form fills 2131492891 to 2131492902 without a gap.
	 */
	public static final int congo_activity_payment_card_form_LinearLayout = 2131492891;
	public static final int congo_activity_payment_card_form_LinearLayout_form = 2131492892;
	public static final int congo_activity_payment_card_form_cardDetails = 2131492893;
	public static final int congo_activity_payment_card_form_button_delete = 2131492894;
	public static final int congo_activity_payment_card_form_textView_cardType = 2131492895;
	public static final int congo_activity_payment_card_form_payment_editText_nickname = 2131492896;
	public static final int congo_activity_payment_card_form_editText_cardnumber = 2131492898;
	public static final int congo_activity_payment_card_form_button_cancel = 2131492901;
	public static final int congo_activity_payment_card_form_button_addCard = 2131492902;


	// payatpos rewards
	public static final int congo_fragment_payatpos_loyalty_LinearLayout = 2131493011;
    public static final int congo_fragment_payatpos_loyalty_cardSelection = 2131493012;
    public static final int congo_fragment_payatpos_loyalty_progressBar = 2131493013;
    public static final int cardNumber = 2131493015;
    public static final int congo_fragment_payatpos_loyalty_barcode = 2131493014;

	// payatpos payment
    public static final int congo_fragment_payatpos_payment_LinearLayout = 2131493016;
    public static final int congo_fragment_payatpos_payment_cardSelection = 2131493017;
    public static final int congo_fragment_payatpos_payment_progressBar = 2131493018;
    public static final int congo_fragment_payatpos_payment_barcode = 2131493019;

    // rewards add new card screen
    public static final int LinearLayout_activity_profile = 2131492903;
    public static final int congo_activity_reward_card_scrollview = 2131492904;
    public static final int congo_activity_reward_card_LinearLayout = 2131492905;
    public static final int congo_activity_reward_card_LinearLayout_form = 2131492906;
    public static final int congo_activity_reward_card_carddetails = 2131492907;
    public static final int congo_activity_reward_card_button_delete = 2131492908;
    public static final int congo_activity_reward_card_form_textView_cardType = 2131492909;
    public static final int congo_activity_reward_card_editText_nickname = 2131492910;

	public static final int congo_activity_reward_card_form_textView_identifierType = 2131492912;
	public static final int congo_activity_reward_card_editText_cardnumber = 2131492913;

	public static final int congo_activity_reward_card_textView_cardOptions = 2131492915;
    public static final int congo_activity_reward_card_button_addCard = 2131492918;
    public static final int congo_activity_reward_card_LinearLayout_reward_buttons = 2131492916;
    /**
     * This payment-form name is declared among the reward card entries, but its value 2131492900
     * lies inside the payment form run.
     */
    public static final int congo_activity_payment_card_form_LinearLayout_reward_buttons = 2131492900;
    public static final int congo_activity_reward_card_button_cancel = 2131492917;

    //profile
    public static final int congo_profile_check_autoEmail = 2131492944;

	public static final int app_picker_list_item_label = 2131492926;
	public static final int app_picker_list_item_icon = 2131492925;

	public static final int ListView_Menu = 2131493037;

	public static final int paymentFragmentLayout = 2131493058;
	public static final int list_view = 2131493055;
	public static final int card_masked = 2131493056;
	public static final int card_type = 2131493057;
	public static final int paymentCardList = 2131493059;
	public static final int add_new_card_payment_textview = 2131493060;
	public static final int swipe_card_payment_textview = 2131493061;
	public static final int swipe_card_payment_textview_small = 2131493062;
	public static final int congo_profile_email_description_textview = 2131493064;
	public static final int congo_profile_email_textview = 2131493065;
	public static final int include1 = 2131493066;
    public static final int textQaIndicator = 2131493067;
    public static final int congo_profile_email_title_textview = 2131493063;

	// customer profile

	public static final int linearLayout_done2 = 2131493075;
	public static final int doneButton = 2131493076;

    // printReceipt
    public static final int printReceipt = 2131493074;
    public static final int emailReceipt = 2131493073;
    public static final int receiptText = 2131493072;
    public static final int scroll_view = 2131493071;
    public static final int receipt_relativelayout = 2131493068;
    public static final int receipt_view_header = 2131493069;
    public static final int carwashText = 2131493070;

    // rollback_discount
	public static final int street_price_imageView1 = 2131493082;
	public static final int street_price_imageView2 = 2131493083;
	public static final int street_price_imageView3 = 2131493084;
	public static final int street_price_imageView4 = 2131493085;
	public static final int wideRollback_imageView = 2131493086;
	public static final int rollback1_imageview = 2131493087;
	public static final int rollback2_imageview = 2131493088;
	public static final int rollback3_imageview = 2131493089;
	public static final int discount_names_textView = 2131493090;
	public static final int discount_amount_textView = 2131493091;
	public static final int totalsavings_textView4 = 2131493092;
	public static final int reward_fragment_layout = 2131493077;
	public static final int rewardCardList = 2131493078;
	public static final int add_new_card_reward_textview = 2131493079;
	public static final int rollback_scrollview = 2131493081;

    //manual code input
    public static final int decode = 2131492864;
    public static final int decode_failed = 2131492865;
    public static final int decode_succeeded = 2131492866;
    public static final int launch_product_query = 2131492867;
	public static final int quit = 2131492868;
    public static final int restart_preview = 2131492869;
    public static final int return_scan_result = 2131492870;
    public static final int manualCodeInputClearEditText = 2131493028;
    public static final int manualCodeInputCancelButton = 2131493029;
    public static final int manualCodeInputOkButton = 2131493030;

	// menu
	public static final int menu_header = 2131493034;
	public static final int title1 = 2131493035;
	public static final int title2 = 2131493036;
	public static final int title = 2131493053;


	/**
	 * The highest values in the class, 2131493140 to 2131493146, are consecutive in declaration
	 * order.
	 */
	public static final int menu_share = 2131493140;
    public static final int menu_history = 2131493141;
	public static final int menu_settings = 2131493142;
    public static final int menu_help = 2131493143;
    public static final int menu_encode = 2131493144;
	public static final int menu_history_send = 2131493145;
	public static final int menu_history_clear_text = 2131493146;

	// transaction detailsscreen
	public static final int transaction_details_relativelayout = 2131493104;
	public static final int transaction_details_header = 2131493105;
	public static final int notes = 2131493106;
    public static final int continueButton = 2131493107;
    public static final int removeLast = 2131493108;
    public static final int finishButton = 2131493109;
    public static final int removeAll = 2131493110;
    public static final int item = 2131493111;


    //verifypump

    public static final int verify_pump_startscreen = 2131493114;
    public static final int selection_verifypump_fuel_amount = 2131493123;
    public static final int textview_veirfypump_fuelamount = 2131493122;
    public static final int verifypump_pumpText = 2131493127;

    //add card reward

    public static final int congo_activity_reward_card_checkBox_setuppayment = 2131493098;

}
