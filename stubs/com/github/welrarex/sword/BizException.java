// Stand-in for the maker's sword library: the unchecked business exception carrying an error code.
package com.github.welrarex.sword;

import com.github.welrarex.sword.domain.enumtype.BasicMessage;

public class BizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int code;

    public BizException(String message) {
        this(BasicMessage.BIZ_ERROR.getCode(), message);
    }

    public BizException(int code, String message) {
        super(message);
        this.code = code;
    }

    public BizException(BasicMessage basicMessage) {
        this(basicMessage.getCode(), basicMessage.getMessage());
    }

    public BizException(BasicMessage basicMessage, String message) {
        this(basicMessage.getCode(), message);
    }

    public int getCode() {
        return code;
    }
}
