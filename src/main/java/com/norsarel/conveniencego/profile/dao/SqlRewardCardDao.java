/*
 * Stores reward cards in the congo_reward SQLite table, tagging each row it writes with the
 * company given at construction. Writes run in a transaction and return the record, or log and
 * return null on failure. Reads filter by company and rebuild CardAccountRecord objects. The
 * shared logger marks entry and exit of save, update and delete.
 */
package com.norsarel.conveniencego.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.profile.schema.ProfileSchema;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of the method required to handle and manipulate data
 * using the SQLite database table
 */
public class SqlRewardCardDao extends DatabaseDao
        implements RewardCardDao {

    private static final String TAG = SqlRewardCardDao.class.getName();

    /**
     * Company id stored on each saved or updated row and used as the read filter.
     */
    private String company;

    /**
     * Shared logger instance. Each write logs the tag on entry and again in finally, so both lines
     * appear on success and on failure.
     */
    private Logger logger = Logger.getInstance();

    /**
     * Defaults to schema version 6, matching the reward table version whose columns the queries
     * request.
     */
    public SqlRewardCardDao(Context context, String company) {
        this(context, company, 6);
    }

    public SqlRewardCardDao(Context context, String company, int dbVersion) {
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
    public CardAccountRecord save(CardAccountRecord object) {
        logger.info(TAG);

        CardAccountRecord result = null;
        // An exception before setTransactionSuccessful leaves the transaction unmarked, so
        // endTransaction in finally rolls back the insert and null is returned after the error is
        // logged.
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("nickname", object.getCode());
            values.put("cardNumber", object.getAccountNumber());
            // The enabled flag is stored as 1 or 0 because SQLite has no boolean type; reads treat
            // only 1 as enabled.
            values.put("cardSetupPayment", object.getEnabled() ? 1 : 0);
            // Loyalty columns map onto generic getters: account id from sort order, identifier id
            // from source type, account name from label and id type from reference.
            values.put("loyaltyAccountId", object.getSortOrder());
            values.put("loyaltyIdentifierId", object.getSourceType());
            values.put("loyaltyAccountName", object.getLabel());
            values.put("loyaltyIdType", object.getReference());
            values.put("company", company);
            values.put("lastUpdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

            // On success the new row id becomes the record's id, which update and delete later use
            // to find the row.
            long insertId = database.insert("congo_reward", null, values);
            object.setId(insertId);

            database.setTransactionSuccessful();
            result = object;
        } catch (Exception e) {
            logger.error(TAG, "Error saving card", e);
        } finally {
            database.endTransaction();
            logger.verbose(TAG);
        }
        return result;
    }

    /**
     * Overwrites the mapped columns of the row whose _id equals the record id and refreshes
     * lastUpdated; the record is returned even if no row matched.
     */
    @Override
    public CardAccountRecord update(CardAccountRecord object) {
        logger.info(TAG);
        CardAccountRecord result = null;
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("nickname", object.getCode());
            values.put("cardNumber", object.getAccountNumber());
            values.put("cardSetupPayment", object.getEnabled() ? 1 : 0);
            values.put("loyaltyAccountId", object.getSortOrder());
            values.put("loyaltyIdentifierId", object.getSourceType());
            values.put("loyaltyAccountName", object.getLabel());
            values.put("loyaltyIdType", object.getReference());
            values.put("company", company);
            values.put("lastUpdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

            database.update("congo_reward", values, "_id = ?", new String[]{""+object.getRecordId()});

            database.setTransactionSuccessful();
            result = object;

        } catch (Exception e) {
            logger.error(TAG, "Error updating card", e);
        } finally {
            database.endTransaction();
            logger.verbose(TAG);
        }
        return result;
    }

    @Override
    public CardAccountRecord findById(Long id) {
        CardAccountRecord result = null;
        // Only a row matching both this company and the given id is returned, otherwise null; id
        // must not be null.
        String[] allColumns = ProfileSchema.getInstance().getRewardTable(6).getColumnNames();

        Cursor cursor = database.query("congo_reward",
                allColumns, "company = ? AND _id = ?",
                new String[]{company, id.toString()}, null, null, null);

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();

            result = new CardAccountRecord();
            result.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            result.setCode(cursor.getString(cursor.getColumnIndex("nickname")));
            result.setAccountNumber(cursor.getString(cursor.getColumnIndex("cardNumber")));
            // Only a stored value of 1 counts as enabled; any other value, such as 0, reads as
            // disabled.
            result.setEnabled(cursor.getInt(cursor.getColumnIndex("cardSetupPayment")) == 1);
            result.setSortOrder(cursor.getInt(cursor.getColumnIndex("loyaltyAccountId")));
            // loyaltyAccountName is read into the display name field, while save and update fill
            // that column from the label.
            result.setDisplayName(cursor.getString(cursor.getColumnIndex("loyaltyAccountName")));
            result.setReference(cursor.getString(cursor.getColumnIndex("loyaltyIdType")));
            result.setSourceType(cursor.getInt(cursor.getColumnIndex("loyaltyIdentifierId")));

            cursor.close();
        } else {
            cursor.close();
        }
        return result;
    }

    @Override
    public List<CardAccountRecord> findAll() {
        // Returns every record of this company in query order. An empty result makes isAfterLast
        // true at once, giving an empty list.
        String[] allColumns = ProfileSchema.getInstance().getRewardTable(6).getColumnNames();
        Cursor cursor = database.query("congo_reward",
                allColumns, "company = ?",
                new String[]{company}, null, null, null);

        List<CardAccountRecord> cards = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CardAccountRecord card = new CardAccountRecord();
            card.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            card.setCode(cursor.getString(cursor.getColumnIndex("nickname")));
            card.setAccountNumber(cursor.getString(cursor.getColumnIndex("cardNumber")));
            card.setEnabled(cursor.getInt(cursor.getColumnIndex("cardSetupPayment")) == 1);
            card.setSortOrder(cursor.getInt(cursor.getColumnIndex("loyaltyAccountId")));
            card.setDisplayName(cursor.getString(cursor.getColumnIndex("loyaltyAccountName")));
            card.setReference(cursor.getString(cursor.getColumnIndex("loyaltyIdType")));
            card.setSourceType(cursor.getInt(cursor.getColumnIndex("loyaltyIdentifierId")));

            cards.add(card);
            cursor.moveToNext();
        }
        cursor.close();
        return cards;
    }

    @Override
    public void delete(CardAccountRecord object) {
        logger.info(TAG);
        // the transaction is only ended when it was actually started
        boolean inTransaction = false;
        try {
            // A record id of 0 skips the delete entirely. Any other id removes the row by _id
            // alone, without the company filter the reads use.
            if (object.getRecordId() != 0) {
                database.beginTransaction();
                inTransaction = true;
                database.delete("congo_reward", "_id = ?",
                        new String[]{"" + object.getRecordId()});
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            logger.error(TAG, "Error deleting card", e);
        } finally {
            if (inTransaction) {
                database.endTransaction();
            }
            logger.verbose(TAG);
        }
    }
}
