/*
 * Hands out one shared MySQL builder instance and declares the insert and update SQL builders that
 * subclasses must supply.
 */
package com.mitavio.sql;

public abstract class AbstractSQLBuilder {
    private static MySQLSQLBuilder mysqlBuilder = new MySQLSQLBuilder();


    public static AbstractSQLBuilder getMySQLSQLBuilder() {
        return mysqlBuilder;
    }


    public abstract String buildInsertSQL(String tableLabel, String... cols);


    public abstract String buildUpdateSQL(String tableLabel, String... cols);
}
