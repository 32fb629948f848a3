// Stand-in for the maker's toolbox library: kinds of operation recorded in the operation log.
package com.github.welrarex.toolbox.enumtype;

/** The value is the scale of the operation: 1 view, 2 create, 3 modify, 4 delete, 5 login/logout. */
public enum ActionType {

    QUERY(1, "查看"),
    ADD(2, "新增"),
    UPDATE(3, "修改"),
    ENABLE(3, "启用"),
    DISABLE(3, "禁用"),
    DELETE(4, "删除"),
    BATCH_DELETE(4, "批量删除"),
    LOGIN(5, "登录"),
    LOGOUT(5, "退出"),
    ;

    private final int value;
    private final String description;

    ActionType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
