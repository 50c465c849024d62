/*
 * Builds, once per process, the table definitions for the payment, reward and profile tables at
 * each schema version 1 to 6, and produces the SQL statements that move each table from one
 * version to the next. The private constructor fills tablesByName, keyed by table name and then by
 * version, and getInstance hands out the single shared object. Table lookups read that map;
 * getUpgradeSteps wraps the three per-table step methods in an UpgradeStepsMap. A step list is
 * either fixed statements, a full rebuild from buildCopyStatements, or null when a version changes
 * nothing for that table.
 */
package com.norsarel.conveniencego.profile.schema;

import android.database.SQLException;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProfileSchema {

    private ProfileSchema() {
        this.initTables();
    }

    /**
     * Lazily builds the shared instance; synchronized so concurrent first calls construct it once,
     * each construction creating eighteen definitions (three tables times six versions).
     */
    public static synchronized ProfileSchema getInstance() {
        if (ProfileSchema.instance == null) {
            ProfileSchema.instance = new ProfileSchema();
        }

        return ProfileSchema.instance;
    }

    /**
     * A version outside 1 to 6 gives null, because the inner TreeMap has no such key.
     */
    public TableSchema getPaymentTable(int version)  {
        return this.tablesByName.get("congo_payment").get(version);
    }

    public TableSchema getProfileTable(int version) {
        return this.tablesByName.get("congo_profile").get(version);
    }

    public TableSchema getRewardTable(int version) {
        return this.tablesByName.get("congo_reward").get(version);
    }

    /**
     * Returns a fresh map of the statements that lift each table from version - 1 to this version
     * only; moving across several versions needs one call per target version in ascending order,
     * since each rebuild assumes the previous layout.
     */
    public Map<String, List<String>> getUpgradeSteps(int version) {
        return new UpgradeStepsMap(this, version);
    }

    /**
     * Payment steps: 2 appends the image column, 3 and 5 rebuild the table because a column is
     * removed, and 1, 4 and 6 return null since the column list is unchanged. Other versions throw
     * SQLException.
     */
    final List<String> getPaymentUpgradeSteps(String tableName, int version) {
        List<String> steps = null;

        switch (version) {
            case 1:
                break;
            case 2:
                steps = new AddPaymentImageStep(this, tableName);
                break;
            case 3:
                steps = this.buildCopyStatements(tableName, version);
                break;
            case 4:
                break;
            case 5:
                steps = this.buildCopyStatements(tableName, version);
                break;
            case 6:
                break;
            default:
                throw new SQLException("No steps for upgrading to version " + version);
        }

        return steps;
    }

    /**
     * Profile columns are the same at every version, so each known version returns null; unknown
     * versions still throw, as for the other tables.
     */
    final List<String> getProfileUpgradeSteps(String tableName, int version) {
        List<String> steps = null;

        switch (version) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            default:
                throw new SQLException("No steps for upgrading to version " + version);
        }

        return steps;
    }

    /**
     * Reward steps: 2 appends rewardImage, 3 and 5 rebuild the table, 4 rewrites loyaltyIdType
     * values in place, and 1 and 6 return null.
     */
    final List<String> getRewardUpgradeSteps(String tableName, int version) {
        List<String> steps = null;

        switch (version) {
            case 1:
                break;
            case 2:
                steps = new AddRewardImageStep(this, tableName);
                break;
            case 3:
                steps = this.buildCopyStatements(tableName, version);
                break;
            case 4:
                steps = new MigrateLoyaltyIdTypesStep(this, tableName);
                break;
            case 5:
                steps = this.buildCopyStatements(tableName, version);
                break;
            case 6:
                break;
            default:
                throw new SQLException("No steps for upgrading to version " + version);
        }

        return steps;
    }

    /**
     * Every schema version known for the tables.
     */
    public static final int[] allVersions = { 1, 2, 3, 4, 5, 6 };

    /**
     * All three tables share this one array, so a new entry in allVersions needs a case in every
     * create method, or construction throws, and in every upgrade method, or getUpgradeSteps
     * throws for it.
     */
    private static final int[] paymentVersions = ProfileSchema.allVersions;

    private static final int[] profileVersions = ProfileSchema.allVersions;

    private static final int[] rewardVersions = ProfileSchema.allVersions;

    private static final String logTag = ProfileSchema.class.getName();

    /**
     * Shared object from getInstance; null until the first successful call.
     */
    public static ProfileSchema instance;

    /**
     * Table name to a version-keyed map of definitions; filled once by initTables and only read
     * afterwards.
     */
    private Map<String, Map<Integer, TableSchema>> tablesByName;

    /**
     * Versions 5 and 6 share PaymentColumnsV5, which is why the step to 6 is null. Unknown
     * versions throw SQLException, which initTables logs and rethrows.
     */
    private TableSchema createPaymentTable(final String tableName, final int version) {
        TableSchema table = null;

        switch (version) {
            case 1:
                table = new PaymentTable(tableName, version, new PaymentColumnsV1(this));
                break;
            case 2:
                table = new PaymentTable(tableName, version, new PaymentColumnsV2(this));
                break;
            case 3:
                table = new PaymentTable(tableName, version, new PaymentColumnsV3(this));
                break;
            case 4:
                table = new PaymentTable(tableName, version, new PaymentColumnsV4(this));
                break;
            case 5:
            case 6:
                table = new PaymentTable(tableName, version, new PaymentColumnsV5(this));
                break;
            default:
                throw new SQLException("Unknown version " + version);
        }

        return table;
    }

    private TableSchema createProfileTable(final String tableName, final int version) {
        TableSchema table = null;

        switch (version) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                table = new ProfileTable(tableName, version, new ProfileColumns(this));
                break;
            default:
                throw new SQLException("Unknown version " + version);
        }

        return table;
    }

    /**
     * Same shape as createPaymentTable, with versions 5 and 6 sharing RewardColumnsV5.
     */
    private TableSchema createRewardTable(final String tableName, final int version) {
        TableSchema table = null;

        switch (version) {
            case 1:
                table = new RewardTable(tableName, version, new RewardColumnsV1(this));
                break;
            case 2:
                table = new RewardTable(tableName, version, new RewardColumnsV2(this));
                break;
            case 3:
                table = new RewardTable(tableName, version, new RewardColumnsV3(this));
                break;
            case 4:
                table = new RewardTable(tableName, version, new RewardColumnsV4(this));
                break;
            case 5:
            case 6:
                table = new RewardTable(tableName, version, new RewardColumnsV5(this));
                break;
            default:
                throw new SQLException("Unknown version " + version);
        }

        return table;
    }

    /**
     * Build up the statements necessary to recreate a database table.
     */
    private List<String> buildCopyStatements(String tableName, int version) {
        List<String> statements = new LinkedList<String>();

        // tableName doubles as the tablesByName key, so it must be one of the three registered
        // names, and version must be at least 2: with version 1 the lookup of version 0 is null
        // and the first statement call throws NullPointerException. For payment version 3, old is
        // the version 2 layout with displayBarcode and new is version 3 without it.
        TableSchema oldVersion = this.tablesByName.get(tableName).get(version - 1);
        TableSchema newVersion = this.tablesByName.get(tableName).get(version);

        // Three statements from the old definition, then three from the new; the backup steps come
        // before the drop so the rows survive it.
        statements.add(oldVersion.createTempTableStatement());
        statements.add(oldVersion.copyToBackupStatement());
        statements.add(oldVersion.dropTableStatement());
        statements.add(newVersion.createTableStatement());
        statements.add(newVersion.copyFromBackupStatement());
        statements.add(newVersion.dropBackupStatement());

        return statements;
    }

    private void initTables() {
        this.tablesByName = new TreeMap<>();

        // Loads reward, then payment, then profile; an SQLException is logged and rethrown, so the
        // constructor fails, instance stays null and a later getInstance call tries again.
        try {
            this.loadRewardVersions();
            this.loadPaymentVersions();
            this.loadProfileVersions();
        } catch (SQLException exception) {
            Log.e(ProfileSchema.logTag, "Exception happened while creating the verions", exception);
            throw exception;
        }
    }

    /**
     * Registers an empty version map under the table name, then adds one definition per entry in
     * paymentVersions, keyed by that version number.
     */
    private void loadPaymentVersions() {
        this.tablesByName.put("congo_payment", new TreeMap<Integer, TableSchema>());

        for (int i = 0; i < ProfileSchema.paymentVersions.length; i++) {
            final int version = ProfileSchema.paymentVersions[i];
            final TableSchema table = this.createPaymentTable("congo_payment", version);
            this.tablesByName.get("congo_payment").put(version, table);
        }
    }

    private void loadProfileVersions() {
        this.tablesByName.put("congo_profile", new TreeMap<Integer, TableSchema>());

        for (int i = 0; i < ProfileSchema.profileVersions.length; i++) {
            final int version = ProfileSchema.profileVersions[i];
            final TableSchema table = this.createProfileTable("congo_profile", version);

            this.tablesByName.get("congo_profile").put(version, table);
        }
    }

    private void loadRewardVersions() {
        this.tablesByName.put("congo_reward", new TreeMap<Integer, TableSchema>());

        for (int i = 0; i < ProfileSchema.rewardVersions.length; i++) {
            final int version = ProfileSchema.rewardVersions[i];
            final TableSchema table = this.createRewardTable("congo_reward", version);

            this.tablesByName.get("congo_reward").put(version, table);
        }
    }

}
