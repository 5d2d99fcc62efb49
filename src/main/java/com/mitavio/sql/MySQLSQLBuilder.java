package com.mitavio.sql;

import java.util.Collections;
import java.util.StringJoiner;

/**
 * Builds MySQL statements whose values are ? parameters; the caller appends its WHERE.
 */
public class MySQLSQLBuilder extends AbstractSQLBuilder {

    /**
     * e.g. INSERT INTO t (a,b) VALUES (?,?)
     */
    public String buildInsertSQL(String tableLabel, String... cols) {
        return "INSERT INTO " + tableLabel + " (" + String.join(",", cols) + ") VALUES ("
                + String.join(",", Collections.nCopies(cols.length, "?")) + ")";
    }

    /**
     * e.g. UPDATE t SET a=?,b=?
     */
    public String buildUpdateSQL(String tableLabel, String... cols) {
        StringJoiner sql = new StringJoiner(",", "UPDATE " + tableLabel + " SET ", "");
        for (String col : cols) {
            sql.add(col + "=?");
        }
        return sql.toString();
    }
}
