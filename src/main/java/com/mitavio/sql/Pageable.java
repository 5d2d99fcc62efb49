/*
 * Declares paging over a set of rows: page size and counts, moving to a page, to the first or last
 * page or to a start position, and reading the current page.
 */
package com.mitavio.sql;

import java.sql.SQLException;

public interface Pageable {


    public int getPageCount();


    public int getCurPageRowCount();


    public int getPageSize();


    public void setPageSize(int pageSize);


    public int getRowCount();


    public void gotoPage(int page) throws SQLException;


    public void gotoFirst() throws SQLException;


    public void gotoLast() throws SQLException;


    public void gotoPostion(int startPos) throws SQLException;


    public int getCurPage();


    public int getCurPageStartPos();
}
