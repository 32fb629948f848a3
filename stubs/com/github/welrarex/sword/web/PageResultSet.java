// Stand-in for the maker's sword library: one page of a list plus its paging figures, for JSON output.
package com.github.welrarex.sword.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageResultSet<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageNo;
    private int pageSize;
    private long totalCount;
    private long totalPage;
    private List<T> list;

    public static <T> PageResultSet<T> build(int pageNo, int pageSize, long totalCount, List<T> list) {
        PageResultSet<T> page = new PageResultSet<>();
        page.pageNo = pageNo;
        page.pageSize = pageSize;
        page.totalCount = Math.max(totalCount, 0L);
        page.totalPage = pageSize > 0 ? (page.totalCount + pageSize - 1) / pageSize : 0L;
        page.list = null != list ? list : new ArrayList<>();
        return page;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getTotalPage() {
        return totalPage;
    }

    public List<T> getList() {
        return list;
    }
}
