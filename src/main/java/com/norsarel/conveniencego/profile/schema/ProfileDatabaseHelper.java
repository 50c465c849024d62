/*
 * Opens the congo.db database through SQLiteOpenHelper and builds or migrates its reward, profile
 * and payment tables from ProfileSchema. A new database gets all three tables created at the
 * helper's version. An existing older one is upgraded one version at a time. Each step runs
 * ProfileSchema's statements for the next version inside a transaction, in reward, payment,
 * profile order. The step from 5 to 6 also rewrites every stored profile email in encrypted form,
 * which is the form SqliteProfileDao reads from version 6 on.
 */
package com.norsarel.conveniencego.profile.schema;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.Encryptor;

public class ProfileDatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = ProfileDatabaseHelper.class.getName();

    /**
     * Always an application context, handed to Encryptor during the version 6 upgrade.
     */
    private Context context;

    /**
     * The version requested at construction; onCreate builds tables for this version rather than
     * for one read from the database.
     */
    private int version;
    private ProfileSchema schema;

    private Context getContext() {
        return context;
    }

    private void initContext(Context context) {

        if (context instanceof Application) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }

    }

    public ProfileDatabaseHelper(Context context, int version) {
        // SQLiteOpenHelper defers onCreate or onUpgrade until the database is first opened; the
        // null factory means the default cursor type.
        super(context, "congo.db", null, version);
        initContext(context);
        this.version = version;
        // Shared ProfileSchema instance that supplies the table definitions used by onCreate.
        schema = ProfileSchema.getInstance();
    }

    private void upgradeToVersion(SQLiteDatabase database, int version) {

        Logger.getInstance().info(LOG_TAG, "Upgrading to version " + version);
        // ProfileSchema supplies a map from table name to the statements that bring that table to
        // this version.
        runMigrations(database, ProfileSchema.getInstance().getUpgradeSteps(version));
    }

    private void executeStatements(SQLiteDatabase database, List<String> statements) {

        Logger.getInstance().info(LOG_TAG);

        try {

            // A null list, meaning no statements for that table, is skipped; otherwise statements
            // run in list order.
            if (statements != null) {
                for (String statement : statements) {
                    Logger.getInstance().info(LOG_TAG, "Executing: "
                            + statement);
                    database.execSQL(statement);
                }
            }
        } catch (SQLException e) {
            Logger.getInstance().error(LOG_TAG,
                    "Unable to execute statement", e);
            // Rethrown so runMigrations never marks its transaction successful and the whole step
            // rolls back.
            throw e;
        } finally {
            Logger.getInstance().verbose(LOG_TAG);
        }
    }

    private void runMigrations(SQLiteDatabase database,
                               Map<String, List<String>> migrations) {

        Logger.getInstance().info(LOG_TAG);
        try {

            database.beginTransaction();
            if (migrations != null) {
                // Fixed order: reward first, then payment, then profile, all inside one
                // transaction.
                executeStatements(database, migrations.get("congo_reward"));
                executeStatements(database, migrations.get("congo_payment"));
                executeStatements(database, migrations.get("congo_profile"));
                // Reached only after every statement ran; a null map runs nothing and leaves the
                // transaction unmarked.
                database.setTransactionSuccessful();
            }

        } finally {
            database.endTransaction();
            Logger.getInstance().verbose(LOG_TAG);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        Logger.getInstance().info(LOG_TAG);
        Logger.getInstance().info(LOG_TAG, "Entering onCreate(): "
                + database.getVersion() + " " + this.version);

        try {
            // Tables are created in reward, profile, payment order from the definitions for
            // this.version.
            String tableCreateSql = this.schema.getRewardTable(this.version).createTableStatement();
            Logger.getInstance().info(LOG_TAG,
                    "Creating reward table: " + tableCreateSql);

            database.execSQL(this.schema.getRewardTable(this.version).createTableStatement());

            tableCreateSql = this.schema.getProfileTable(this.version).createTableStatement();
            Logger.getInstance().info(LOG_TAG,
                    "Creating profile table: " + tableCreateSql);

            database.execSQL(tableCreateSql);

            tableCreateSql = this.schema.getPaymentTable(this.version).createTableStatement();
            Logger.getInstance().info(LOG_TAG,
                    "Creating payment table: " + tableCreateSql);

            database.execSQL(tableCreateSql);

        } catch (SQLException ex) {
            Logger.getInstance().error(LOG_TAG,
                    "Error creating the database", ex);
            // Rethrown so the open fails instead of leaving a database with only some of its
            // tables.
            throw ex;
        } finally {
            Logger.getInstance().verbose(LOG_TAG);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Logger.getInstance().info(LOG_TAG);
        Logger.getInstance().info(LOG_TAG,
                "Entering onUpgrade(): oldVersion = " + oldVersion
                        + ", newVersion = " + newVersion);

        /**
         * Our flag to determine if should continue to migrate.
         */
        boolean bail = false;

        // each step sets the next version explicitly
        int i = oldVersion;
        // For example, from 3 to 6 the loop runs cases 3, 4 and 5, applying versions 4, 5 and 6,
        // and stops once i reaches 6. A starting version without a case, such as 6 or higher, sets
        // bail and applies nothing.
        while (i < newVersion && !bail) {
            Logger.getInstance().verbose(LOG_TAG,
                    "oldVersion = " + oldVersion
                            + ", newVersion = " + newVersion
                            + ", upgradeVersion = " + i);
            switch (i) {
                case 1:
                    Logger.getInstance().info(LOG_TAG,
                            "Upgrading from " + i + " to 2");
                    upgradeToVersion(db, 2);
                    i = 2;
                    break;
                case 2:
                    Logger.getInstance().info(LOG_TAG,
                            "Upgrading from " + i + " to 3");
                    upgradeToVersion(db, 3);
                    i = 3;
                    break;
                case 3:
                    Logger.getInstance().info(LOG_TAG,
                            "Upgrading from " + i + " to 4");
                    upgradeToVersion(db, 4);
                    i = 4;
                    break;

                case 4:
                    Logger.getInstance().info(LOG_TAG,
                            "Upgrading from " + i + " to 5");
                    upgradeToVersion(db, 5);
                    i = 5;
                    break;

                case 5: {

                    Logger.getInstance().info(LOG_TAG,
                            "Upgrading from " + i + " to 6");
                    // Schema changes for version 6 run before the emails are rewritten.
                    upgradeToVersion(db, 6);

                    // re-store the existing emails in encrypted form
                    List<Map<String, String>> updateList = new ArrayList<Map<String, String>>();

                    String[] profileColumns = new String[]{"_id", "email"};
                    // No selection is given, so rows of every company are read.
                    Cursor cursor = db.query("congo_profile",
                            profileColumns,
                            null,
                            null,
                            null,
                            null,
                            null);
                    // A null or empty cursor leaves updateList empty, and no rows are rewritten.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                            String email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
                            Logger.getInstance().diagnostics(LOG_TAG, "Updating " + id + " " + email);

                            // New values are gathered first and written only after the cursor has
                            // been read through.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("_id", String.valueOf(id));
                            // The plain email read from the row is encrypted, giving the form that
                            // SqliteProfileDao decrypts at version 6 or later.
                            map.put("email", new Encryptor(this.getContext()).encrypt(email));
                            updateList.add(map);
                            cursor.moveToNext();
                        }
                    }

                    for (Map<String, String> map : updateList) {
                        ContentValues cv = new ContentValues();
                        cv.put("_id", Integer.valueOf(map.get("_id")));
                        cv.put("email", map.get("email"));

                        // Each row is matched by its own _id; the _id value written is the same
                        // one.
                        db.update("congo_profile",
                                cv,
                                "_id = ?",
                                new String[]{map.get("_id")});
                    }

                    // Moves the loop past the last known step.
                    i = 6;
                }
                break;
                default:
                    Logger.getInstance().trace(LOG_TAG,
                            "Unknown version for upgrading, so bailing from the upgrade processing");

                    // Stops the loop, so no later step runs.
                    bail = true;

            }
        }
        Logger.getInstance().verbose(LOG_TAG);


    }


}
