/*
 * Describes one table column for TableSchema: its name, its SQL type, a ColumnUniqueness value
 * that places it in the table's unique clause, and a boolean that marks it as the table's single
 * key column.
 */
package com.norsarel.conveniencego.profile.schema;

public class ColumnSchema {

    private String name;
    private String type;
    private ColumnUniqueness uniqueness;
    /**
     * Separate from uniqueness; TableSchema requires exactly one column with this flag set.
     */
    private boolean unique;

    public ColumnSchema(String name, String type, boolean unique, ColumnUniqueness uniqueness) {
        setName(name);
        setType(type);
        setUniqueness(uniqueness);
        this.setUnique(unique);
    }

    public String getType() {
        return type;
    }

    public void setUniqueness(ColumnUniqueness uniqueness) {
        this.uniqueness = uniqueness;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public ColumnUniqueness getUniqueness() {
        return uniqueness;
    }

    public boolean isUnique() {
        return unique;
    }

    /**
     * Compares name, type and uniqueness only, so the unique boolean is ignored; a null field on
     * this object throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {

        boolean isEqual = false;

        if (obj != null && obj instanceof ColumnSchema) {

            ColumnSchema toCompare = (ColumnSchema) obj;
            isEqual = getName().equals(toCompare.getName())
                    && getType().equals(toCompare.getType())
                    && getUniqueness().equals(toCompare.getUniqueness());
        }

        return isEqual;
    }


    /**
     * Sums the hashes of the same three fields that equals compares, so equal columns hash
     * equally.
     */
    @Override
    public int hashCode() {

        int hashCode = 0;
        int addCode = this.name.hashCode()
                + this.type.hashCode()
                + this.uniqueness.hashCode();

        hashCode += addCode;
        return hashCode;
    }

}
