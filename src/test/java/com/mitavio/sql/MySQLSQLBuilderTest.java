/*
 * Runs SQL from the MySQL builder against an in-memory H2 database in MySQL mode. It inserts 23
 * rows, renames the last with a built UPDATE plus a WHERE, then pages the sorted rows with
 * ResultSetPageFilter at 10 per page. It covers page counts, page starts, clamping of out-of-range
 * pages and a page size of 0.
 */
package com.mitavio.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

public class MySQLSQLBuilderTest {

    @Test
    void builtSqlRunsAndTheResultIsPaged() throws Exception {
        AbstractSQLBuilder builder = AbstractSQLBuilder.getMySQLSQLBuilder();
        String insertSQL = builder.buildInsertSQL("person", "id", "name");
        assertEquals("INSERT INTO person (id,name) VALUES (?,?)", insertSQL);
        // The in-memory database lasts only while this connection is open.
        try (Connection con = DriverManager.getConnection("jdbc:h2:mem:paging;MODE=MySQL")) {
            con.createStatement().execute("CREATE TABLE person (id INT PRIMARY KEY, name VARCHAR(20))");
            PreparedStatement insert = con.prepareStatement(insertSQL);
            for (int i = 1; i <= 23; i++) {
                insert.setInt(1, i);
                insert.setString(2, "p" + i);
                insert.executeUpdate();
            }
            PreparedStatement update = con.prepareStatement(
                    builder.buildUpdateSQL("person", "id", "name") + " WHERE id=?");
            update.setInt(1, 24);
            update.setString(2, "last");
            update.setInt(3, 23);
            assertEquals(1, update.executeUpdate());

            // A scrollable result set is needed because the filter and the test jump to absolute
            // rows.
            ResultSet rs = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY).executeQuery("SELECT id, name FROM person ORDER BY id");
            ResultSetPageFilter pages = new ResultSetPageFilter(rs, 10);
            assertEquals(23, pages.getRowCount());
            // 23 rows at 10 per page give 3 pages, the last one holding 3 rows.
            assertEquals(3, pages.getPageCount());
            pages.gotoPage(2);
            assertEquals(11, rs.getInt(1));
            assertEquals(10, pages.getCurPageRowCount());
            pages.gotoLast();
            // The start position is zero-based, so 20 is the 21st row and the last page holds rows
            // 21 to 23.
            assertEquals(20, pages.getCurPageStartPos());
            assertEquals(3, pages.getCurPageRowCount());
            // The renamed row still sorts last because its id is now 24.
            assertTrue(rs.absolute(23));
            assertEquals("last", rs.getString(2));
            // Page 9 clamps to the last page and page 0 clamps to the first.
            pages.gotoPage(9);
            assertEquals(3, pages.getCurPage());
            pages.gotoPage(0);
            assertEquals(1, pages.getCurPage());
            // The position is zero-based too: 10 lands on the 11th row.
            pages.gotoPostion(10);
            assertEquals(11, rs.getInt(1));
            assertThrows(SQLException.class, () -> pages.gotoPostion(15));
            // A page size of 0 turns all 23 rows into one page.
            pages.setPageSize(0);
            assertEquals(1, pages.getPageCount());
            assertEquals(23, pages.getCurPageRowCount());
        }
    }
}
