// Stand-in for the maker's sword library: the JSON API envelope {success, code, message, data}.
package com.github.welrarex.sword.domain;

import com.github.welrarex.sword.domain.enumtype.BasicMessage;

import java.io.Serializable;

public class ResultDO<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private int code;
    private String message;
    private T data;

    public ResultDO() {
    }

    public ResultDO(boolean success, int code, String message, T data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static <T> ResultDO<T> success(T data) {
        return new ResultDO<>(true, BasicMessage.SUCCESS.getCode(), BasicMessage.SUCCESS.getMessage(), data);
    }

    /** A failure without a message yet; the caller may set one. */
    public static <T> ResultDO<T> failure() {
        return new ResultDO<>(false, BasicMessage.BIZ_ERROR.getCode(), null, null);
    }

    public static <T> ResultDO<T> failure(BasicMessage basicMessage) {
        return new ResultDO<>(false, basicMessage.getCode(), basicMessage.getMessage(), null);
    }

    public static <T> ResultDO<T> failure(String message, int code) {
        return new ResultDO<>(false, code, message, null);
    }

    /** Success with data true, or failure with failMessage and data false. */
    public static ResultDO<Boolean> result(boolean success, String failMessage) {
        if (success) {
            return success(Boolean.TRUE);
        }
        return new ResultDO<>(false, BasicMessage.BIZ_ERROR.getCode(), failMessage, Boolean.FALSE);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
