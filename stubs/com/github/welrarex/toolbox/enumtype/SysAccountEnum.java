// Stand-in for the maker's toolbox library: the account systems (admin back office, business app users).
package com.github.welrarex.toolbox.enumtype;

public enum SysAccountEnum {

    ADMIN(1, "admin"),
    BIZ(2, "biz"),
    ;

    private final int value;
    private final String identity;

    SysAccountEnum(int value, String identity) {
        this.value = value;
        this.identity = identity;
    }

    public int getValue() {
        return value;
    }

    public String identity() {
        return identity;
    }

    /** The identity of the account system with this value; an unknown value is refused. */
    public static String identity(int value) {
        for (SysAccountEnum e : values()) {
            if (e.value == value) {
                return e.identity;
            }
        }
        throw new IllegalArgumentException("unknown account system: " + value);
    }
}
