// Stand-in for the maker's base exception library: an unchecked business error with a code.
package com.github.welrarex;

public class BizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int code;

    public BizException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
