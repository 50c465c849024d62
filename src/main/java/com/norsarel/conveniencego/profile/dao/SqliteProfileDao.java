/*
 * Reads and writes profile tokens in the congo_profile table, scoped to the company given at
 * construction. A token's value is kept in the email column and its validity in autoEmail as 1 or
 * 0. When the open database reports version 6 or later, save and update encrypt the email with
 * Encryptor and findById and findAll decrypt it; at older versions it is stored as plain text.
 * save, update and deleteProfile each run in a transaction that is ended in finally and committed
 * only when the statement finishes without an exception.
 */
package com.norsarel.conveniencego.profile.dao;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.payment.account.PaymentToken;
import com.norsarel.conveniencego.util2.Encryptor;

public class SqliteProfileDao extends DatabaseDao implements ProfileDao {

    private static final String LOG_TAG = SqliteProfileDao.class.getName();

    /**
     * Always an application context (see initContext), and this is what Encryptor receives;
     * holding it does not keep a shorter-lived context such as an activity alive.
     */
    private Context context;

    /**
     * Written into every saved or updated row and used to filter findById and findAll; update and
     * deleteProfile match rows by _id alone.
     */
    private final String company;

    public SqliteProfileDao(Context context, String company) {
        // Uses schema version 6, the version at which emails are stored encrypted.
        this(context, company, 6);
    }

    public SqliteProfileDao(Context context, String company, int dbVersion) {
        // The database field used throughout comes from the superclass, which receives this
        // version.
        super(context, dbVersion);
        initContext(context);
        this.company = company;

    }

    private void initContext(Context context) {

        // An Application is already process-wide; any other context is swapped for its application
        // context.
        if (context instanceof Application) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }

    }

    private Context getContext() {
        return this.context;
    }


    @Override
    public PaymentToken update(PaymentToken token) {

        Logger.getInstance().info(LOG_TAG);
        try {

            // If setTransactionSuccessful is not reached, endTransaction in finally rolls the
            // change back.
            database.beginTransaction();
            ContentValues values = new ContentValues();

            int currentVersion = database.getVersion();
            // This version rule must match the one in findById and findAll, or stored emails would
            // be read back in the wrong form.
            if (currentVersion >= 6) {

                Encryptor encryptor = new Encryptor(this.getContext());
                String encryptedEmail = encryptor.encrypt(token.getValue());

                // save the email as encrypted
                values.put("email", encryptedEmail);
            } else {
                values.put("email", token.getValue());
            }

            // Stored as an integer; readers treat only 1 as valid.
            values.put("autoEmail", token.getValid() ? 1 : 0);
            values.put("company", company);

            // Locale.US keeps the digits and layout of the timestamp fixed whatever the device's
            // default locale is; the time itself is in the default time zone.
            SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String lastUpdated = sdfDateTime.format(Calendar.getInstance().getTime());

            values.put("lastUpdated", lastUpdated);

            // Matching zero rows is not an error: the transaction still commits and the token is
            // returned unchanged.
            database.update("congo_profile", // a. table
                    values, // b. column/value
                    "_id = ?", // c. selections
                    new String[]{token.getId() + ""}); // d. selections args

            database.setTransactionSuccessful();

        } catch (Exception e) {
            // Logs the error and returns null; the finally block still ends the transaction, and
            // so rolls it back.
            Log.e(LOG_TAG, "Error updating user information", e);
            return null;
        } finally {
            database.endTransaction();
            Logger.getInstance().verbose(LOG_TAG);
        }

        // Returns the same token object it was given.
        return token;

    }


    @Override
    public PaymentToken findById(Integer userId) {

        // Stays null when no row matches both the company and the id.
        PaymentToken prof = null;

        String[] allColumns = {"_id",
                "email",
                "autoEmail",
                "company"};

        // 1. build the query
        Cursor cursor =
                database.query("congo_profile",
                        allColumns,
                        "company = ? AND _id = ?",
                        new String[]{company, userId.toString()},
                        null,
                        null,
                        null);

        // if we got results get the first one
        if (cursor.getCount() != 0) {

            // Only the first row is read; the column indexes below follow the order of allColumns
            // (0 _id, 1 email, 2 autoEmail).
            cursor.moveToFirst();

            prof = new PaymentToken();
            prof.setId(cursor.getLong(0));

            // Decrypts under the same version rule that save and update use to encrypt.
            if (database.getVersion() >= 6) {
                Encryptor encryptor = new Encryptor(this.getContext());
                prof.setValue(encryptor.decrypt(cursor.getString(1)));
            } else {
                prof.setValue(cursor.getString(1));
            }

            // Any stored value other than 1 gives false.
            prof.setValid(cursor.getInt(2) == 1);

            // Make sure to close the cursor
            cursor.close();
        } else {
            // close the cursor
            cursor.close();
        }

        return prof;
    }


    @Override
    public void delete(PaymentToken prof) {

        deleteProfile(prof);

    }

    @Override
    public List<PaymentToken> findAll() {

        String[] allColumns = {"_id",
                "email",
                "autoEmail",
                "company"};

        // 1. build the query
        Cursor cursor =
                database.query("congo_profile",
                        allColumns,
                        "company = ?",
                        new String[]{company},
                        null,
                        null,
                        null);

        // 3. go over each row, build profile and add it to list
        List<PaymentToken> tokens = new ArrayList<PaymentToken>();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned, never null.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentToken prof = new PaymentToken();
            // Columns are found by name here; getColumnIndexOrThrow throws
            // IllegalArgumentException if one is missing from the query.
            prof.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));

            int currentVersion = database.getVersion();
            if (currentVersion >= 6) {
                Encryptor encryptor = new Encryptor(this.getContext());
                prof.setValue(encryptor.decrypt(cursor.getString(cursor.getColumnIndexOrThrow(
                        "email"))));
            } else {
                prof.setValue(cursor.getString(cursor.getColumnIndexOrThrow(
                        "email")));
            }

            prof.setValid(cursor.getInt(cursor.getColumnIndexOrThrow("autoEmail")) == 1);
            tokens.add(prof);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        return tokens;

    }

    public void deleteProfile(PaymentToken token) {

        // An id of 0 is treated as a token with no stored row, so no statement is run.
        if (token.getId() == 0)
            return;

        try {
            database.beginTransaction();
            database.delete("congo_profile",
                    "_id = ?",
                    new String[]{token.getId() + ""});

            database.setTransactionSuccessful();

        } catch (Exception e) {
            // Failures are only logged; the method returns normally and the transaction rolls
            // back.
            Log.e(LOG_TAG, "Error deleting user information", e);
        } finally {
            database.endTransaction();
        }

    }

    @Override
    public PaymentToken save(PaymentToken token) {

        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();

            Logger.getInstance().info(LOG_TAG, String.format("Database version: %d", database.getVersion()));

            if (database.getVersion() >= 6) {

                Encryptor encryptor = new Encryptor(this.context);
                String encryptedEmail = encryptor.encrypt(token.getValue());

                Logger.getInstance().info(LOG_TAG, String.format("Email encryption: '%s'", encryptedEmail));

                // save the email as encrypted
                values.put("email", encryptedEmail);
            } else {

                String unencrypted = token.getValue();

                Logger.getInstance().info(LOG_TAG, String.format("Email encryption: '%s'", unencrypted));
                values.put("email", token.getValue());
            }

            values.put("autoEmail", token.getValid() ? 1 : 0);
            values.put("company", company);

            SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String lastUpdated = sdfDateTime.format(Calendar.getInstance().getTime());

            values.put("lastUpdated", lastUpdated);

            // The new row id is stored on the token so that later update and deleteProfile calls
            // can match the row by _id.
            long rowId = database.insert("congo_profile", null, values);

            token.setId(rowId);
            database.setTransactionSuccessful();

        } catch (Exception e) {
            Logger.getInstance().error(LOG_TAG, "Error saving user information", e);
            // Returns null on failure; the finally block rolls the insert back.
            return null;
        } finally {

            database.endTransaction();
        }

        return token;
    }


}
