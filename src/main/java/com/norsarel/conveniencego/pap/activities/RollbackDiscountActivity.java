/*
 * Animates a fuel price being rolled back by discounts. onCreate draws the original unit price as
 * digit images, starts spinning animations on the discounted-price digits and starts a
 * RollbackCountDownTimer sized by the number of discounts. addDiscountLine appends the next
 * discount's name and amount and advances discountIndex. showSavingsImages stops the spinners and
 * draws the balance digits with the total saved, and goToReceipt opens ReceiptView. Those three
 * methods are not private, and the timer and the continue-button listener both receive this
 * activity.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.DrawableIds;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.payment.transaction.LineItem;
import com.norsarel.conveniencego.payment.transaction.TransactionSummary;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.analytics.ScreenName;

public class RollbackDiscountActivity extends BaseActivity {
private final String logTag = RollbackDiscountActivity.class.getName();
/**
 * The three narrow images and the wide one show the discounted price; their animation backgrounds
 * spin until showSavingsImages stops them.
 */
private ImageView rollbackImage1, rollbackImage2, rollbackImage3, wideImage;
private AnimationDrawable rollbackAnimation1, rollbackAnimation2, rollbackAnimation3, wideAnimation;
private TransactionSummary discounts;
/**
 * Index of the next discount addDiscountLine will show; reset to 0 in onCreate.
 */
private int discountIndex;
/**
 * Accumulated text, one line per discount shown so far; each add re-sets the whole text.
 */
private String discountNames, discountAmounts;
private TextView namesText, amountText, savingsText;
/**
 * Set false in onCreate.
 */
boolean isRolledBack;
	
/**
 * Maps 0 to 9 to the narrow digit drawables; any other value falls back to the 0 image.
 */
private int narrowDigitResource(int digit)
		{
			switch(digit)
			{
			case 0:
				return DrawableIds.narrow_spinner_number_0;
			case 1:
				return DrawableIds.narrow_spinner_number_1;
			case 2:
				return DrawableIds.narrow_spinner_number_2;
			case 3:
				return DrawableIds.narrow_spinner_number_3;
			case 4:
				return DrawableIds.narrow_spinner_number_4;
			case 5:
				return DrawableIds.narrow_spinner_number_5;
			case 6:
				return DrawableIds.narrow_spinner_number_6;
			case 7:
				return DrawableIds.narrow_spinner_number_7;
			case 8:
				return DrawableIds.narrow_spinner_number_8;
			case 9:
				return DrawableIds.narrow_spinner_number_9;
			default:
				return DrawableIds.narrow_spinner_number_0;
			}
		}

		/**
		 * Reads digits at fixed positions of a string shaped like "3.459". Position 0 goes to the
		 * wide image, position 1 is the decimal point and is skipped, and positions 2 and 3 go to
		 * narrow images. Position 4 gives a very narrow 9 unless it is '0'. Too short a string
		 * gives 0 or blank. A non-digit at a read position throws NumberFormatException, which is
		 * logged and leaves the remaining images as they were.
		 */
		private void setPriceImages(String priceValue)
		{
			try
			{
			ImageView wide = (ImageView) findViewById(ViewIds.street_price_imageView1);
			wide.setImageResource(wideDigitResource(((priceValue == null) || (priceValue.length() <= 1)) ? 0 : Integer.parseInt(priceValue.charAt(0) + "")));

			ImageView normal2 = (ImageView) findViewById(ViewIds.street_price_imageView2);
			normal2.setImageResource(narrowDigitResource(((priceValue == null) || (priceValue.length() <= 2)) ? 0 : Integer.parseInt(priceValue.charAt(2) + "")));

			ImageView normal3 = (ImageView) findViewById(ViewIds.street_price_imageView3);
			normal3.setImageResource(narrowDigitResource(((priceValue == null) || (priceValue.length() <= 3)) ? 0 : Integer.parseInt(priceValue.charAt(3) + "")));

			ImageView normal4 = (ImageView) findViewById(ViewIds.street_price_imageView4);
			if ((priceValue == null) || (priceValue.length() <= 4))
			{
				normal4.setImageResource(DrawableIds.narrow_spinner_number_blank);
			}
			else if(priceValue.charAt(4) != '0')
			{
				normal4.setImageResource(DrawableIds.very_narrow_spinner_number_9);
			}
			else
			{
				normal4.setImageResource(DrawableIds.narrow_spinner_number_blank);
			}
			}
			catch (Exception e)
			{
				Logger.getInstance().error(logTag, "Error", e);
			}
		}

	/**
	 * Wide counterpart of narrowDigitResource, with the same fallback to the 0 image.
	 */
	private int wideDigitResource(int digit)
	{
		switch(digit)
		{
		case 0:
			return DrawableIds.wide_spinner_number_0;
		case 1:
			return DrawableIds.wide_spinner_number_1;
		case 2:
			return DrawableIds.wide_spinner_number_2;
		case 3:
			return DrawableIds.wide_spinner_number_3;
		case 4:
			return DrawableIds.wide_spinner_number_4;
		case 5:
			return DrawableIds.wide_spinner_number_5;
		case 6:
			return DrawableIds.wide_spinner_number_6;
		case 7:
			return DrawableIds.wide_spinner_number_7;
		case 8:
			return DrawableIds.wide_spinner_number_8;
		case 9:
			return DrawableIds.wide_spinner_number_9;
		default:
			return DrawableIds.wide_spinner_number_0;
		}
	}

	/**
	 * discountIndex must be below the discount count or get() throws. Amounts use grouping and two
	 * decimals, for example 1234.5 becomes "$1,234.50".
	 */
	final void addDiscountLine()
	{
		LineItem discount = discounts.getDiscounts().get(discountIndex);

		discountNames += discount.getName() + "\n";
		namesText.setText(discountNames);
		discountAmounts += "$" + String.format("%1$,.2f", discount.getUnitPrice()) + "\n";
		amountText.setText(discountAmounts);
		discountIndex ++;
	}

	/**
	 * Uses the same digit positions as setPriceImages on the balance, but here the tiny 9 appears
	 * only when position 4 is '9'. For example "3.259" shows 3, 2, 5 and a small 9, while "3.250"
	 * shows 3, 2, 5 and a blank.
	 */
	final void showSavingsImages()
	{
		savingsText.setText(getString(ResourceStrings.congo_your_total_save, discounts.formatTotal()));
		String balanceVal = discounts.formatBalance();
		try
		{
			// The spinning backgrounds are stopped before the final digits are set as the image
			// content.
			wideAnimation.stop();
			rollbackAnimation1.stop();
			rollbackAnimation2.stop();
			rollbackAnimation3.stop();

			//This defaults to zero when we don't have a value yet
			int one = ((balanceVal == null) || (balanceVal.length() <= 1)) ? 0 : Integer.parseInt(balanceVal.charAt(0) + "");
			wideImage.setImageResource(wideDigitResource(one));

			int two = ((balanceVal == null) || (balanceVal.length() <= 2)) ? 0 : Integer.parseInt(balanceVal.charAt(2) + "");
			rollbackImage1.setImageResource(narrowDigitResource(two));

			int three = ((balanceVal == null) || (balanceVal.length() <= 3)) ? 0 : Integer.parseInt(balanceVal.charAt(3) + "");
			rollbackImage2.setImageResource(narrowDigitResource(three));

			//This shows a 9 in very small font, or blank otherwise
			if ((balanceVal != null) && (balanceVal.length() > 4) && (balanceVal.charAt(4) == '9'))
			{
				rollbackImage3.setImageResource(DrawableIds.very_narrow_spinner_number_9);
				Logger.getInstance().verbose(logTag, "Set your price image 3 to 9");
			}
			else
			{
				rollbackImage3.setImageResource(DrawableIds.narrow_spinner_number_blank);
				Logger.getInstance().verbose(logTag, "Set your price image 3 to blank");
			}
		}
		catch (Exception e)
		{
			Logger.getInstance().error(logTag, "Error", e);
		}
	}

	final void goToReceipt()
	{
		// finish() removes this screen, so back from the receipt does not return here.
		Intent i = new Intent(this, ReceiptView.class);
		startActivity(i);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SessionManager sm = SessionManager.getInstance();
		if (sm.isRefreshing()) {
			setContentView(LayoutIds.rollback_discount);
			isRolledBack = false;
			namesText = (TextView) findViewById(ViewIds.discount_names_textView);
			amountText = (TextView) findViewById(ViewIds.discount_amount_textView);
			savingsText = (TextView) findViewById(ViewIds.totalsavings_textView4);
			// Left empty until showSavingsImages fills in the total saved.
			savingsText.setText("");

			findViewById(ViewIds.continue_receipt_button).setOnClickListener(new RollbackClickListener(this));

			// The cart supplies both the discount list and the fuel line item.
			discounts = sm.getCart();

			// The original unit price is formatted with three decimals, for example 3.459 becomes
			// "3.459", to fit the digit positions setPriceImages reads.
			setPriceImages(String.format("%1$,.3f", discounts.getFuelLineItem().getOriginalUnitPrice()));

			discountIndex = 0;
			discountNames = "";
			discountAmounts = "";

			// Allows one second per discount and just under one more, so it ticks once per discount
			// and then finishes; three discounts give 3999 ms at 1000 ms ticks.
			int limit = (discounts.getDiscounts().size() + 1) * 1000 - 1;

			// Ticks every 1000 ms up to the limit above.
			new RollbackCountDownTimer(this, limit, 1000L).begin();

			wideImage = (ImageView) findViewById(ViewIds.wideRollback_imageView);
			// Each digit image gets an animation drawable as its background, and the cast relies
			// on that resource being an animation; it is started only if it is not already
			// running.
			wideImage.setBackgroundResource(DrawableIds.rollback_wide_animation);
			wideAnimation = (AnimationDrawable) wideImage.getBackground();
			if (!wideAnimation.isRunning())
			{
				wideAnimation.start();
			}
			rollbackImage1 = (ImageView) findViewById(ViewIds.rollback1_imageview);
			rollbackImage1.setBackgroundResource(DrawableIds.rollback_normal_animation);
			rollbackAnimation1 = (AnimationDrawable) rollbackImage1.getBackground();
			if (!rollbackAnimation1.isRunning())
			{
				rollbackAnimation1.start();
			}
			rollbackImage2 = (ImageView) findViewById(ViewIds.rollback2_imageview);
			rollbackImage2.setBackgroundResource(DrawableIds.rollback_normal_animation);
			rollbackAnimation2 = (AnimationDrawable) rollbackImage2.getBackground();
			if (!rollbackAnimation2.isRunning())
			{
				rollbackAnimation2.start();
			}
			rollbackImage3 = (ImageView) findViewById(ViewIds.rollback3_imageview);
			rollbackImage3.setBackgroundResource(DrawableIds.rollback_normal_animation);
			rollbackAnimation3 = (AnimationDrawable) rollbackImage3.getBackground();
			if (!rollbackAnimation3.isRunning())
			{
				rollbackAnimation3.start();
			}
		}
	}
	
	@Override
	public void onResume()
	{
		// No extra work on resume; all setup happens in onCreate.
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The rollback screen is reported to analytics only while the session is refreshing.
		if (SessionManager.getInstance().isRefreshing()) {
			statsTracker.trackScreen(ScreenName.ROLLBACK_SUMMARY);
		}
	}
}
