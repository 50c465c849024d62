/*
 * Exercises the Profile screens through SdkScreens the way a user would: a launcher tap, the
 * receipt email dialog, and adding, editing and deleting payment and loyalty cards. Results are
 * read back through SqliteProfileDao, SqlPaymentCardDao and SqlRewardCardDao for company MAPLE,
 * and some through raw SQLite queries. Encryptor decrypts stored numbers to show that the columns
 * hold an encoded form. Each test starts its own server and launcher, and the @After hook stops
 * them.
 */
package com.norsarel.conveniencego.profile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.payment.account.CardAccount;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.payment.account.PaymentToken;
import com.norsarel.conveniencego.profile.dao.SqlPaymentCardDao;
import com.norsarel.conveniencego.profile.dao.SqlRewardCardDao;
import com.norsarel.conveniencego.profile.dao.SqliteProfileDao;
import com.norsarel.conveniencego.profile.schema.ProfileDatabaseHelper;
import com.norsarel.conveniencego.util2.Encryptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

/** The Profile screens' jobs, from the launcher's Profile button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Ids of the card-number inputs on the payment and reward forms, passed to SdkScreens.save as
     * the field to type into.
     */
    private static final int NUMBER = ViewIds.congo_activity_payment_card_form_editText_cardnumber;
    private static final int REWARD = ViewIds.congo_activity_reward_card_editText_cardnumber;
    /**
     * A new instance per test method, so no server or launcher is shared between tests.
     */
    private final SdkScreens screens = new SdkScreens();

    @After
    public void stop() throws Exception {
        screens.stop();
    }

    private ProfileActivity profile() throws Exception {
        screens.start(new File("stubs/mobile-api/data"));
        return screens.open("Profile", ProfileActivity.class);
    }

    /**
     * Opens the email dialog by tapping the shown address, types the given text and presses OK.
     * The dialog is the latest one Robolectric recorded.
     */
    private void email(ProfileActivity profile, String address) {
        profile.findViewById(ViewIds.congo_profile_email_textview).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(ViewIds.emailEntry)).setText(address);
        dialog.findViewById(ViewIds.okButton).performClick();
    }

    /**
     * The first stored profile row for MAPLE; its value holds the receipt email.
     */
    private PaymentToken stored() {
        return new SqliteProfileDao(screens.app, "MAPLE").findAll().get(0);
    }

    @Test
    public void personalTabSetsChangesAndClearsTheReceiptEmail() throws Exception {
        ProfileActivity profile = profile();
        TabHost tabs = profile.findViewById(android.R.id.tabhost);
        assertEquals("Personal", tabs.getCurrentTabTag());
        // Three pages, Personal, Rewards and Payments, which match tab indexes 0 to 2 used by
        // SdkScreens.tab.
        assertEquals(3, profile.pager.getAdapter().getCount());
        TextView shown = profile.findViewById(ViewIds.congo_profile_email_textview);
        CompoundButton autoEmail = profile.findViewById(ViewIds.congo_profile_check_autoEmail);
        // Auto-email stays disabled until an address has been set.
        assertFalse(autoEmail.isEnabled());

        // An invalid address keeps the dialog open with the validation message and stores nothing,
        // so the value stays empty.
        email(profile, "not an address");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(profile.getString(ResourceStrings.congo_please_use_valid_email),
                ((TextView) dialog.findViewById(ViewIds.message)).getText().toString());
        assertEquals("", stored().getValue());
        dialog.dismiss();

        email(profile, "me@example.com");
        assertEquals("me@example.com", shown.getText().toString());
        // Auto-email is checked after an address exists. Changing the address afterwards must
        // store the new one with the valid flag set and the box still checked.
        autoEmail.performClick();
        email(profile, "you@example.com");
        assertEquals("you@example.com", stored().getValue());
        assertTrue(stored().getValid() && autoEmail.isChecked());

        shown.performClick();
        // Clearing empties the stored value and disables auto-email again.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(ViewIds.clearEmailButton).performClick();
        assertEquals("", stored().getValue());
        assertFalse(autoEmail.isEnabled());
    }

    @Test
    public void paymentsTabAddsEditsAndDeletesACard() throws Exception {
        ProfileActivity profile = profile();
        // Index 2 is Payments. -1 taps the last row, the footer, which opens an empty form.
        ListView list = screens.tab(profile, 2);
        PaymentCardFormActivity form = screens.form(list, -1);
        TextView type = form.findViewById(ViewIds.congo_activity_payment_card_form_textView_cardType);
        type.performClick();
        // Row 1 of the type chooser is Checking Account. With that type, the number saved below is
        // rejected with the generic invalid-payment message.
        screens.pick(1);
        assertEquals("Checking Account", type.getText().toString());
        screens.save(form, NUMBER, "7012000000000001");
        assertEquals(profile.getString(ResourceStrings.congo_msg_invalid_payment), SdkScreens.message());
        screens.answer(DialogInterface.BUTTON_POSITIVE);
        type.performClick();
        screens.pick(0);
        // Back on row 0, this number gets the PCI message and the 15-digit number after it gets
        // the generic one. Of the numbers tried, only the last is accepted, which finishes the
        // form.
        screens.save(form, NUMBER, "4111111111111111");
        assertEquals(profile.getString(ResourceStrings.congo_msg_invalid_payment_pci), SdkScreens.message());
        screens.answer(DialogInterface.BUTTON_POSITIVE);
        screens.save(form, NUMBER, "701200000000001");
        assertEquals(profile.getString(ResourceStrings.congo_msg_invalid_payment), SdkScreens.message());
        screens.answer(DialogInterface.BUTTON_POSITIVE);
        screens.save(form, NUMBER, "7012000000000001");
        assertTrue(form.isFinishing());
        // A count of 3 with one card: the payments list has a header row at 0, the card at 1 and
        // the footer.
        assertEquals(3, list.getCount());

        // The edit form shows the number masked as x0001. Saving with that masked text leaves the
        // stored number as it was, as the decrypt below shows, while the nickname is stored as the
        // card's code.
        form = screens.form(list, 1);
        assertEquals("x0001", ((TextView) form.findViewById(NUMBER)).getText().toString());
        ((TextView) form.findViewById(ViewIds.congo_activity_payment_card_form_payment_editText_nickname)).setText("Work");
        screens.save(form, NUMBER, "x0001");
        CardAccount saved = new SqlPaymentCardDao(screens.app, "MAPLE").findAll().get(0);
        assertEquals("Work", saved.getCode());
        assertEquals("7012000000000001", new Encryptor(screens.app).decrypt(saved.getAccountNumber()));

        form = screens.form(list, 1);
        // Deletes from the form and confirms. The list falls back to header and footer, and the
        // table is empty.
        SdkScreens.click(form, profile.getString(ResourceStrings.congo_rewardcardform_delete));
        screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, list.getCount());
        assertTrue(new SqlPaymentCardDao(screens.app, "MAPLE").findAll().isEmpty());
    }

    @Test
    public void rewardsTabAddsEditsAndDeletesLoyaltyCards() throws Exception {
        // This data lets MAPLE also take a Partner Miles card, so the reward form offers a second
        // card type and a box to set the card up for payment.
        screens.start(SdkScreens.partnerData());
        ProfileActivity profile = screens.open("Profile", ProfileActivity.class);
        ListView rewards = screens.tab(profile, 1);
        RewardCardFormActivity form = screens.form(rewards, -1);
        TextView identifier = form.findViewById(ViewIds.congo_activity_reward_card_form_textView_identifierType);
        assertEquals("Rewards card", identifier.getText().toString());
        identifier.performClick();
        // Row 1 of the identifier chooser switches it to phone number, so the ten digits below are
        // saved as the reward number.
        screens.pick(1);
        assertEquals("Phone number", identifier.getText().toString());
        screens.save(form, REWARD, "5551234567");

        form = screens.form(rewards, -1);
        // Row 1 of the card-type chooser is the partner card, whose form shows the
        // set-up-for-payment checkbox.
        form.findViewById(ViewIds.congo_activity_reward_card_form_textView_cardType).performClick();
        screens.pick(1);
        CompoundButton forPayment = form.findViewById(ViewIds.congo_activity_reward_card_checkBox_setuppayment);
        assertTrue(forPayment.isShown());
        forPayment.setChecked(true);
        screens.save(form, REWARD, "900000000001");
        // The rewards list has no header: two cards plus the footer make 3.
        assertEquals(3, rewards.getCount());

        // The partner card checked for payment also appears on the Payments tab, at position 1
        // after the header. It opens in the reward form, so the reward nickname field is used.
        ListView payments = screens.tab(profile, 2);
        assertEquals(3, payments.getCount());
        form = screens.form(payments, 1);
        ((TextView) form.findViewById(ViewIds.congo_activity_reward_card_editText_nickname)).setText("Miles");
        screens.save(form, REWARD, "x0001");
        List<CardAccountRecord> stored = new SqlRewardCardDao(screens.app, "MAPLE").findAll();
        // One string checks several fields at once. The phone card has code Maple Rewards and
        // reference PHONE; the partner card has label Partner Miles, sort order 2 and enabled
        // true.
        assertEquals("Maple Rewards PHONE Partner Miles 2 true", stored.get(0).getCode() + " " + stored.get(0).getReference()
                + " " + stored.get(1).getLabel() + " " + stored.get(1).getSortOrder() + " " + stored.get(1).getEnabled());
        assertEquals("Miles", stored.get(1).getCode());

        // Deleting the first rewards row leaves the partner card first, at index 0 in the DAO.
        form = screens.form(screens.tab(profile, 1), 0);
        SdkScreens.click(form, profile.getString(ResourceStrings.congo_rewardcardform_delete));
        screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rewards.getCount());
        assertEquals("Miles", new SqlRewardCardDao(screens.app, "MAPLE").findAll().get(0).getCode());
    }

    @Test
    public void companyInfoLoadRemovesCardsTheCompanyNoLongerTakes() throws Exception {
        screens.start(new File("stubs/mobile-api/data"));
        Encryptor encryptor = new Encryptor(screens.app);
        SqlPaymentCardDao payments = new SqlPaymentCardDao(screens.app, "MAPLE");
        SqlRewardCardDao rewards = new SqlRewardCardDao(screens.app, "MAPLE");
        String[] numbers = {"7012000000000001", "7099000000000001", "7012000000000002"};
        // Seeds three payment cards and three reward records straight through the DAOs before
        // Profile opens. Payment cards vary by prefix (7099) or source type (5 for the third).
        // Reward records vary by sort order (9 for the second) or number start (the third begins
        // with 7). Opening Profile loads company info, which removes the cards the company no
        // longer takes.
        for (int i = 0; i < 3; i++) {
            CardAccount card = new CardAccount();
            card.setSourceType(i == 2 ? 5 : 1);
            card.setAccountNumber(encryptor.encrypt(numbers[i]));
            payments.save(card);
            CardAccountRecord record = new CardAccountRecord();
            record.setSortOrder(i == 1 ? 9 : 1);
            record.setSourceType(1);
            record.setAccountNumber(encryptor.encrypt(i == 2 ? "700000000003" : "80000000000" + i));
            rewards.save(record);
        }
        ProfileActivity profile = screens.open("Profile", ProfileActivity.class);
        // Three rows on Payments means header, one card and footer. Two rows on Rewards means one
        // card and footer.
        assertEquals(3, screens.tab(profile, 2).getCount());
        assertEquals(2, screens.tab(profile, 1).getCount());
        assertEquals(numbers[0], encryptor.decrypt(payments.findAll().get(0).getAccountNumber()));
        // A product of 1 means each table kept exactly one row, and the payment card kept is the
        // first one.
        assertEquals(1, payments.findAll().size() * rewards.findAll().size());
    }

    @Test
    public void cardsAndEmailAreKeptEncryptedAcrossRestarts() throws Exception {
        // Stops and restarts within one test. The new launcher must show the email and the cards
        // read back from the database.
        ProfileActivity profile = profile();
        email(profile, "me@example.com");
        screens.addPaymentCard(profile, "7012000000000001");
        screens.save(screens.form(screens.tab(profile, 1), -1), REWARD, "800000000001");
        screens.stop();

        profile = profile();
        assertEquals("me@example.com", ((TextView) profile.findViewById(ViewIds.congo_profile_email_textview)).getText().toString());
        // The counts follow the list layouts: rewards has a card and the footer, payments has the
        // header, a card and the footer.
        assertEquals(2, screens.tab(profile, 1).getCount());
        assertEquals(3, screens.tab(profile, 2).getCount());
        // Opens the same database file at version 6 directly, to read the raw columns.
        SQLiteDatabase db = new ProfileDatabaseHelper(screens.app, 6).getReadableDatabase();
        assertEquals(6, db.getVersion());
        for (String[] stored : new String[][]{{"congo_profile", "email", "me@example.com"},
                {"congo_payment", "cardNumber", "7012000000000001"}, {"congo_reward", "cardNumber", "800000000001"}}) {
            Cursor cursor = db.query(stored[0], new String[]{stored[1]}, null, null, null, null, null);
            cursor.moveToFirst();
            assertEquals(stored[2], new Encryptor(screens.app).decrypt(cursor.getString(0)));
            // Each column decrypts to the typed value, yet the raw text doesn't contain it, so the
            // plain value isn't stored as it was typed.
            assertFalse(cursor.getString(0).contains(stored[2]));
            cursor.close();
        }
    }

    @Test
    public void withoutNetworkTheLoadersShowTheNoConnectionDialog() throws Exception {
        screens.start(new File("stubs/mobile-api/data"));
        ConnectivityManager connectivity = (ConnectivityManager) screens.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes each loader show the no-connection dialog instead of
        // going on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (String button : new String[]{"Profile", "Pay at POS"}) {
            SdkScreens.click(screens.launcher, button);
            Activity loader = screens.host.next();
            assertTrue(SdkScreens.message().startsWith("No network connection."));
            screens.answer(DialogInterface.BUTTON_POSITIVE);
            // Confirming the dialog finishes the loader before the next button is tried.
            assertTrue(loader.isFinishing());
        }
        // After both buttons, nothing else was started, so neither loader went on to its screen.
        assertNull(screens.host.next());
    }
}
