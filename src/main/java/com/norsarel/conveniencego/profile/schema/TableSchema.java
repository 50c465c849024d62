/*
 * Holds one table's name, version and ordered columns, and builds SQL text from them. The
 * statements are a CREATE TABLE IF NOT EXISTS statement with an optional unique clause, a
 * temporary table named backup with the same columns, INSERT ... SELECT copies between the table
 * and backup, and drop statements. The constructor rejects a null, empty or non-LinkedList column
 * list, any column with an empty name, and any list without exactly one column whose unique
 * boolean is set; that column's name is kept as the key. The copy statements select columns in
 * list order into a table whose columns were created in that same order.
 */
package com.norsarel.conveniencego.profile.schema;

import android.database.SQLException;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class TableSchema {

    private static final String LOG_TAG = TableSchema.class.getName();
    private List<ColumnSchema> columns;
    private String tableName;
    /**
     * Name of the one column with the unique boolean set; read only by hashCode.
     */
    private String primaryKeyColumn;
    private int version;

    public TableSchema(String tableName, int version, List<ColumnSchema> columns) {

        if (columns == null) {
            // Thrown as android.database.SQLException, an unchecked exception, so callers need no
            // throws clause.
            throw new SQLException("Can not have a null column list");
        } else if (columns.size() < 1) {
            throw new SQLException("Can not have an empty column list");
        } else if (!(columns instanceof LinkedList)) {
            throw new SQLException("The list has to be a LinkedList to maintain insertion order");
        } else if (!hasValidUniqueness(columns)) {
            throw new SQLException("Mismatched column start / end uniqueness");
        }

        // Runs after validation, so exactly one column qualifies here.
        this.primaryKeyColumn = findPrimaryKeyColumn(columns);

        this.tableName = tableName;
        this.columns = columns;
        this.version = version;
    }

    private String buildCopyStatement(String srcTable, String dstTable) {

        StringBuffer buffer = new StringBuffer();
        // For columns a and b, with source t and target backup, this yields INSERT INTO backup
        // SELECT a, b FROM t; as the statement.
        buffer.append("INSERT INTO ").append(dstTable).append(" SELECT ");

        ListIterator<ColumnSchema> iterator = columns.listIterator();
        while (iterator.hasNext()) {
            ColumnSchema column = iterator.next();
            // indexOf uses ColumnSchema.equals to find the position; only the final column gets no
            // trailing comma.
            boolean isLast = columns.indexOf(column) == columns.size() - 1;

            buffer.append(column.getName());
            if (!isLast) {
                buffer.append(", ");
            }
        }

        buffer.append(" FROM ").append(srcTable).append(";");

        return buffer.toString();
    }

    private String columnClause(String columnName, String columnType, boolean isLast) {

        StringBuffer buffer = new StringBuffer();

        // For example, ("a", "TEXT", false) gives "a TEXT, ", and the same call with isLast true
        // gives "a TEXT".
        buffer.append(columnName).append(' ').append(columnType);
        if (!isLast) {
            buffer.append(", ");
        }

        return buffer.toString();
    }

    /**
     * Get the create table statement.
     *
     * @param isTemp determines if the statement is temp.
     */
    private String buildCreateStatement(String tableName, boolean isTemp, List<ColumnSchema> columns) {

        // For table t with columns a INTEGER (uniqueness TRUE) and b TEXT (FALSE), this builds
        // CREATE TABLE IF NOT EXISTS t (a INTEGER, b TEXT, unique (a)).
        Log.d(LOG_TAG, "Entering getTableCreateStatement()");
        StringBuffer buffer = new StringBuffer();
        if (isTemp) {
            buffer.append("CREATE TEMPORARY TABLE");
        } else {
            buffer.append("CREATE TABLE IF NOT EXISTS");
        }
        buffer.append(" ").append(tableName).append(" (");

        // Checked after the prefix is written but before any column, so an empty list throws
        // instead of producing a table with no columns.
        if (columns == null || columns.size() <= 0) {
            throw new SQLException("No columns passed in!");
        }

        List<String> uniqueColumnsList = new LinkedList<String>();

        Iterator<ColumnSchema> iterator = columns.iterator();
        while (iterator.hasNext()) {

            ColumnSchema column = iterator.next();
            boolean isLast = columns.indexOf(column) == columns.size() - 1;
            // Only the ColumnUniqueness value decides membership in the unique clause; the unique
            // boolean plays no part here.
            switch (column.getUniqueness()) {
                case TRUE:
                    uniqueColumnsList.add(column.getName());
                    break;
                default:
                    break;
            }

            buffer.append(columnClause(column.getName(), column.getType(), isLast));
        }

        // With no TRUE columns, the clause is left out entirely.
        if (uniqueColumnsList != null && uniqueColumnsList.size() > 0) {
            buffer.append(", unique (").append(org.apache.commons.lang3.StringUtils.join(uniqueColumnsList, ", ")).append(")");
        }

        buffer.append(")");
        return buffer.toString();
    }

    private String findPrimaryKeyColumn(List<ColumnSchema> columns) {

        String key = null;
        for (ColumnSchema column : columns) {
            // Returns the first column whose boolean is set, or null if none is.
            if (column.isUnique()) {
                key = column.getName();
                break;
            }
        }
        return key;

    }

    private boolean hasValidUniqueness(List<ColumnSchema> columns) {

        int uniqueCount = 0;
        boolean isValid = true;

        Iterator<ColumnSchema> iterator = columns.iterator();
        while (iterator.hasNext()) {
            ColumnSchema column = iterator.next();
            // A null or empty name fails validation at once.
            if (org.apache.commons.lang3.StringUtils.isEmpty(column.getName())) {
                // invalid start / end column, so bail
                isValid = false;
                break;
            }

            uniqueCount = column.isUnique() ? uniqueCount + 1 : uniqueCount;
        }

        // we have to be valid, and have one unique column
        return isValid ? uniqueCount == 1 : isValid;
    }

    public String getTableName() {
        return tableName;
    }

    public String createTempTableStatement() {
        // SQLite drops temporary tables when the connection closes.
        return buildCreateStatement("backup", true, columns);
    }

    public String dropBackupStatement() {
        return "DROP TABLE backup;";
    }

    public String copyToBackupStatement() {
        // Reads from this table into backup; copyFromBackupStatement uses the same column list in
        // the other direction.
        return buildCopyStatement(this.tableName, "backup");
    }

    public String copyFromBackupStatement() {
        return buildCopyStatement("backup", this.tableName);
    }

    @Override
    public boolean equals(Object obj) {

        boolean isEqual = false;

        if (obj != null && obj instanceof TableSchema) {
            TableSchema other = (TableSchema) obj;

            // Columns are compared in order, through List.equals and ColumnSchema.equals.
            isEqual = this.tableName.equals(other.getTableName())
                    && this.version == other.getVersion()
                    && this.getColumns().equals(other.getColumns());
        }

        return isEqual;
    }

    public String[] getColumnNames() {

        String[] names = new String[getColumns().size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getColumns().get(i).getName();
        }

        return names;
    }

    protected List<ColumnSchema> getColumns() {
        return columns;
    }

    /**
     * IF NOT EXISTS makes this a no-op when the table is already there, even if its columns
     * differ.
     */
    public String createTableStatement() {
        return buildCreateStatement(tableName, false, columns);
    }

    @Override
    public int hashCode() {

        int hashCode = 0;

        // Sums the name hash, the version, the key-column hash and each column's hash; int
        // overflow wraps around.
        int addCode = this.tableName.hashCode()
                + this.version
                + primaryKeyColumn.hashCode();

        hashCode += addCode;

        ListIterator<ColumnSchema> iterator = columns.listIterator();
        while (iterator.hasNext()) {
            ColumnSchema schema = iterator.next();
            hashCode += schema.hashCode();
        }

        return hashCode;
    }

    public String dropTableStatement() {
        return "DROP TABLE " + this.tableName + ";";
    }

    public int getVersion() {
        return version;
    }
}
