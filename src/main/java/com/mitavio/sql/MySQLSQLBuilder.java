package com.mitavio.sql;

/**
 * Builds MySQL statements whose values are ? parameters; the caller appends its WHERE.
 */
public class MySQLSQLBuilder extends AbstractSQLBuilder {

    /**
     * e.g. INSERT INTO t (a,b) VALUES (?,?)
     */
    public String buildInsertSQL(String tableLabel, String... cols) {
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < cols.length; i++) {
            if (i > 0) {
                names.append(',');
                values.append(',');
            }
            names.append(cols[i]);
            values.append('?');
        }
        return "INSERT INTO " + tableLabel + " (" + names + ") VALUES (" + values + ")";
    }

    /**
     * e.g. UPDATE t SET a=?,b=?
     */
    public String buildUpdateSQL(String tableLabel, String... cols) {
        StringBuilder sb = new StringBuilder("UPDATE ").append(tableLabel).append(" SET ");
        for (int i = 0; i < cols.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(cols[i]).append("=?");
        }
        return sb.toString();
    }
}
