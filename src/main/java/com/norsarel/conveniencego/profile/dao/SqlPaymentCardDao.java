/*
 * Stores payment cards in the congo_payment SQLite table, tagging each row it writes with the
 * company given at construction. Save and update write one row inside a transaction and return the
 * card, or log and return null when anything throws. Reads filter by company and map each row back
 * onto a CardAccount, using the same column-to-property pairing as the writes.
 */
package com.norsarel.conveniencego.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.norsarel.conveniencego.payment.account.CardAccount;
import com.norsarel.conveniencego.profile.schema.ProfileSchema;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of the method required to handle and manipulate data
 * using the SQLite database table
 */
public class SqlPaymentCardDao extends DatabaseDao
        implements PaymentCardDao {

    private static final String TAG = SqlPaymentCardDao.class.getName();

    /**
     * Company id written into every saved or updated row and used as the filter in findById and
     * findAll.
     */
    private String company;

    /**
     * Defaults to schema version 6, the same version whose payment table supplies the column list
     * for the queries below.
     */
    public SqlPaymentCardDao(Context context, String company) {
        this(context, company, 6);
    }

    public SqlPaymentCardDao(Context context, String company, int dbVersion) {
        super(context, dbVersion);
        this.company = company;
    }

    /**
     * Returns true because the base constructor has already opened the database.
     */
    @Override
    public boolean openDatabase() {
        return true;
    }

    @Override
    public CardAccount save(CardAccount card) {
        CardAccount result = null;
        // The transaction commits only if setTransactionSuccessful is reached. An exception skips
        // that call, so endTransaction in finally rolls the insert back and the method returns
        // null.
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            // Columns take their values from differently named getters: paymentId from source
            // type, paymentType from sort order, cardTypeName from display name and nickname from
            // code. findById and findAll read them back the same way.
            values.put("paymentId", card.getSourceType());
            values.put("paymentType", card.getSortOrder());
            values.put("cardTypeName", card.getDisplayName());
            values.put("nickname", card.getCode());
            values.put("cardNumber", card.getAccountNumber());
            values.put("company", company);
            // Formatted with Locale.US so the digits stay ASCII whatever the device locale, giving
            // year-month-day hours:minutes:seconds text that sorts in time order.
            values.put("lastUpdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

            // On success, insert returns the new row id, which is stored on the card so later
            // update and delete calls can target that row.
            long insertId = database.insert("congo_payment", null, values);

            database.setTransactionSuccessful();
            card.setId(insertId);
            result = card;
        } catch (Exception e) {
            Log.e(TAG, "Error saving payment card", e);
        } finally {
            database.endTransaction();
        }
        return result;
    }

    /**
     * Rewrites every mapped column of the row whose _id is the card's record id and refreshes
     * lastUpdated; the card is returned even if no row matched.
     */
    @Override
    public CardAccount update(CardAccount card) {
        CardAccount result = null;
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("paymentId", card.getSourceType());
            values.put("paymentType", card.getSortOrder());
            values.put("cardTypeName", card.getDisplayName());
            values.put("nickname", card.getCode());
            values.put("cardNumber", card.getAccountNumber());
            values.put("company", company);
            values.put("lastUpdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime()));

            database.update("congo_payment", values, "_id = ?", new String[]{""+card.getRecordId()});

            database.setTransactionSuccessful();
            result = card;

        } catch (Exception e) {
            Log.e(TAG, "Error updating payment card", e);
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public CardAccount findById(Long id) {
        CardAccount result = null;
        // Each column name read below must appear in this list, since getColumnIndexOrThrow throws
        // for a missing column.
        String[] allColumns = ProfileSchema.getInstance().getPaymentTable(6).getColumnNames();

        Cursor cursor = database.query("congo_payment",
                allColumns, "company = ? AND _id = ?",
                new String[]{company, id.toString()}, null, null, null);

        cursor.moveToFirst();
        // Filtering on both company and _id means an id stored under another company yields null.
        // The cursor is closed in both branches.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();

            result = new CardAccount();
            result.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            result.setSourceType(cursor.getInt(cursor.getColumnIndexOrThrow("paymentId")));
            result.setSortOrder(cursor.getInt(cursor.getColumnIndexOrThrow("paymentType")));
            result.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("cardTypeName")));
            result.setCode(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
            result.setAccountNumber(cursor.getString(cursor.getColumnIndexOrThrow("cardNumber")));

            cursor.moveToNext();
            cursor.close();
        } else {
            cursor.close();
        }
        return result;
    }

    @Override
    public List<CardAccount> findAll() {
        // Returns every card of this company in query order. On an empty result, isAfterLast is
        // true at once, giving an empty list.
        String[] allColumns = ProfileSchema.getInstance().getPaymentTable(6).getColumnNames();
        Cursor cursor = database.query("congo_payment",
                allColumns, "company = ?",
                new String[]{company}, null, null, null);

        List<CardAccount> cards = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CardAccount card = new CardAccount();
            card.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            card.setSourceType(cursor.getInt(cursor.getColumnIndexOrThrow("paymentId")));
            card.setSortOrder(cursor.getInt(cursor.getColumnIndexOrThrow("paymentType")));
            card.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("cardTypeName")));
            card.setCode(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
            card.setAccountNumber(cursor.getString(cursor.getColumnIndexOrThrow("cardNumber")));

            cards.add(card);
            cursor.moveToNext();
        }
        cursor.close();
        return cards;
    }

    @Override
    public void delete(CardAccount card) {
        // A record id of 0 makes delete do nothing. Any other id removes the row by _id alone
        // inside a transaction, and a failure is logged and rolled back.
        if (card.getRecordId() != 0) {
            try {
                database.beginTransaction();
                database.delete("congo_payment", "_id = ?",
                        new String[]{"" + card.getRecordId()});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "Error deleting payment card", e);
            } finally {
                database.endTransaction();
            }
        }
    }
}
