// Stand-in for the maker's sword library: the items of a batch operation that succeeded and failed.
package com.github.welrarex.sword.domain.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BatchOperationDTO<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<T> successList = new ArrayList<>();
    private final List<T> failureList = new ArrayList<>();

    public void addSuccess(T item) {
        successList.add(item);
    }

    public void addFailure(T item) {
        failureList.add(item);
    }

    public List<T> getSuccessList() {
        return successList;
    }

    public List<T> getFailureList() {
        return failureList;
    }
}
