// Stand-in for the maker's sword library: a list query's rows, total count and outcome.
package com.github.welrarex.sword.domain;

import java.io.Serializable;
import java.util.List;

public class QueryResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private String message;
    private long totalCount;
    private List<T> entry;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getEntry() {
        return entry;
    }

    public void setEntry(List<T> entry) {
        this.entry = entry;
    }
}
