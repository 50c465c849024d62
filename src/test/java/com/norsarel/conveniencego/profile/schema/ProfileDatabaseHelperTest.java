/*
 * Checks the schema upgrade path. A database built by ProfileDatabaseHelper at version 1 gets one
 * payment, one reward and one profile row through raw SQL and is closed. It is then opened through
 * the DAOs, which bring it to version 6. The assertions map each old column to the new model
 * fields and show that the email column changed form and displayBarcode was dropped.
 */
package com.norsarel.conveniencego.profile.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsarel.conveniencego.payment.account.CardAccount;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.profile.dao.SqlPaymentCardDao;
import com.norsarel.conveniencego.profile.dao.SqlRewardCardDao;
import com.norsarel.conveniencego.profile.dao.SqliteProfileDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A version 1 congo.db is upgraded to 6 when the DAOs open it, and its rows are kept. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDatabaseHelperTest {

    @Test
    public void upgradesVersion1To6KeepingTheRows() {
        Context context = RuntimeEnvironment.getApplication();
        // Building the helper at version 1 creates the old tables. Closing it before the DAOs open
        // the file lets the upgrade run on their connection.
        SQLiteDatabase v1 = new ProfileDatabaseHelper(context, 1).getWritableDatabase();
        v1.execSQL("INSERT INTO congo_payment (paymentId, paymentType, cardTypeName, nickname, cardNumber,"
                + " displayBarcode, company) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{3, 1, "Fleet", "work", "7001234567890", 1, "C1"});
        v1.execSQL("INSERT INTO congo_reward (nickname, loyaltyAccountName, loyaltyAccountId, loyaltyIdentifierId,"
                + " loyaltyIdType, cardNumber, cardSetupPayment, displayBarcode, company)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"club", "Club", 7, 2, "AlternateId", "6000111122223333", 1, 1, "C1"});
        v1.execSQL("INSERT INTO congo_profile (email, autoEmail, company) VALUES (?, ?, ?)",
                new Object[]{"me@example.com", 1, "C1"});
        v1.close();

        // Old columns map as follows: nickname to code, cardNumber to account number unchanged,
        // cardTypeName to display name, paymentId to source type and paymentType to sort order.
        CardAccount card = new SqlPaymentCardDao(context, "C1").findAll().get(0);
        assertEquals("work 7001234567890 Fleet 3 1", card.getCode() + " " + card.getAccountNumber() + " "
                + card.getDisplayName() + " " + card.getSourceType() + " " + card.getSortOrder());
        // loyaltyAccountName becomes the label, loyaltyAccountId the sort order and
        // loyaltyIdentifierId the source type. Reference and enabled come from the flag columns,
        // which are all 1 here.
        CardAccountRecord record = new SqlRewardCardDao(context, "C1").findAll().get(0);
        assertEquals("club 6000111122223333 Club 7 2 1 true", record.getCode() + " " + record.getAccountNumber()
                + " " + record.getLabel() + " " + record.getSortOrder() + " " + record.getSourceType() + " "
                + record.getReference() + " " + record.getEnabled());
        SqliteProfileDao profile = new SqliteProfileDao(context, "C1");
        assertEquals("me@example.com", profile.findAll().get(0).getValue());

        // The helper at version 6 opens the file the DAOs already upgraded, so getVersion confirms
        // the upgrade ran.
        SQLiteDatabase v6 = new ProfileDatabaseHelper(context, 6).getReadableDatabase();
        assertEquals(6, v6.getVersion());
        Cursor cursor = v6.rawQuery("SELECT email FROM congo_profile", null);
        cursor.moveToFirst();
        // The raw column no longer equals the typed address, though the DAO above still returns
        // it, so the upgrade rewrote the stored form.
        assertNotEquals("me@example.com", cursor.getString(0));
        cursor.close();
        // -1 from getColumnIndex means the upgraded payment table has no displayBarcode column.
        assertEquals(-1, v6.rawQuery("SELECT * FROM congo_payment", null).getColumnIndex("displayBarcode"));
    }
}
