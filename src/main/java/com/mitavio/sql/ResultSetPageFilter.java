/*
 * Pages through a scrollable JDBC ResultSet by counting its rows once at construction and then
 * moving the cursor with absolute positioning. The row count never changes after that. setPageSize
 * derives the page count from it. gotoPage clamps the target page and puts the cursor on that
 * page's first row. A page size of zero treats all rows as a single page, and an empty result
 * still reports one page.
 */
package com.mitavio.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ResultSetPageFilter implements Pageable {
    protected ResultSet rs = null;

    protected int rowCount;

    protected int pageSize;

    protected int curPage;

    protected int pageCount;


    public ResultSetPageFilter(ResultSet rs, int pageSize) throws SQLException {
        if (rs == null) {
            throw new IllegalArgumentException("given ResultSet is NULL");
        }

        // Jumping to the last row makes getRow return its 1-based number, which is the row count,
        // and 0 when there are no rows; beforeFirst then rewinds the cursor.
        rs.last();
        rowCount = rs.getRow();
        rs.beforeFirst();
        this.rs = rs;
        setPageSize(pageSize);
    }


    public ResultSet getResultSet() {
        return rs;
    }


    public int getPageCount() {
        return pageCount;
    }


    public int getCurPageRowCount() {
        if (rowCount == 0) {
            return 0;
        }
        else if (pageSize == 0) {
            return rowCount;
        }
        else if (curPage != pageCount) {
            return pageSize;
        }
        else {
            // The last page holds the remainder: 23 rows at size 10 make 3 pages, and the last has
            // 23 - 2*10 = 3 rows.
            return rowCount - (pageCount - 1) * pageSize;
        }
    }


    public int getPageSize() {
        return pageSize;
    }


    public void gotoPage(int page) throws SQLException {
        if (page < 1) {
            page = 1;
        }

        if (page > getPageCount()) {
            page = getPageCount();
        }

        // absolute is 1-based, so page 3 at size 10 starts at row 21.
        int row = (page - 1) * pageSize + 1;

        rs.absolute(row);
        curPage = page;
    }


    public void gotoFirst() throws SQLException {
        gotoPage(1);
    }

    public void gotoLast() throws SQLException {
        gotoPage(pageCount);
    }


    public void gotoPostion(int startPos) throws SQLException {
        // startPos is a 0-based offset, hence the + 1 for absolute.
        if (pageSize > 0 && startPos % pageSize != 0) {
            throw new SQLException("startPos must be integral multiples of the page size");
        }

        rs.absolute(startPos + 1);
    }


    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        if (pageSize == 0 || rowCount == 0) {
            pageCount = 1;
        }
        else {
            // This is ceiling division in integers: 23 rows at size 10 give (22 / 10) + 1 = 3, and
            // 20 rows give 2.
            pageCount = (rowCount - 1) / pageSize + 1;
        }
    }


    public int getRowCount() {
        return rowCount;
    }


    public int getCurPage() {
        return curPage;
    }


    /**
     * This is the 0-based offset form that gotoPostion accepts.
     */
    public int getCurPageStartPos() {
        return (curPage - 1) * pageSize;
    }
}
