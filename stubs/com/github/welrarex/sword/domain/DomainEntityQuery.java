// Stand-in for the maker's sword library: paging, time-range and ordering fields shared by queries.
package com.github.welrarex.sword.domain;

import com.github.welrarex.sword.core.Entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DomainEntityQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_PAGE_NO = 1;
    public static final int DEFAULT_PAGE_SIZE = 20;

    private int pageNo = DEFAULT_PAGE_NO;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private DateRange gmtCreateRange;
    private DateRange gmtModifyRange;
    /** Column name to "ASC" or "DESC", in order of priority. */
    private List<Entry<String, String>> orderByList;

    public DomainEntityQuery() {
    }

    public void setPageable(int pageNo, int pageSize) {
        setPageNo(pageNo);
        setPageSize(pageSize);
    }

    public void addOrderBy(String column, boolean asc) {
        if (null == orderByList) {
            orderByList = new ArrayList<>();
        }
        orderByList.add(new Entry<>(column, asc ? "ASC" : "DESC"));
    }

    /** Rows to skip before this page, for LIMIT offset, size. */
    public int getOffset() {
        return (Math.max(pageNo, 1) - 1) * Math.max(pageSize, 0);
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public DateRange getGmtCreateRange() {
        return gmtCreateRange;
    }

    public void setGmtCreateRange(DateRange gmtCreateRange) {
        this.gmtCreateRange = gmtCreateRange;
    }

    public DateRange getGmtModifyRange() {
        return gmtModifyRange;
    }

    public void setGmtModifyRange(DateRange gmtModifyRange) {
        this.gmtModifyRange = gmtModifyRange;
    }

    public List<Entry<String, String>> getOrderByList() {
        return orderByList;
    }

    public void setOrderByList(List<Entry<String, String>> orderByList) {
        this.orderByList = orderByList;
    }

    /** A time range; either bound may be null for an open end. */
    public static class DateRange implements Serializable {

        private static final long serialVersionUID = 1L;

        private Date start;
        private Date end;

        public DateRange() {
        }

        public DateRange(Date start, Date end) {
            this.start = start;
            this.end = end;
        }

        public Date getStart() {
            return start;
        }

        public void setStart(Date start) {
            this.start = start;
        }

        public Date getEnd() {
            return end;
        }

        public void setEnd(Date end) {
            this.end = end;
        }
    }
}
