/*
 * The codes for the type column of SysMenu, from folder to button; getValue returns the stored
 * integer.
 */
package com.github.welrarex.base.domain.enumtype;

/**
 * 菜单类型: [0-目录 1-菜单 2-按钮]
 */
public enum MenuType {

    CATALOG(0),

    MENU(1),

    BUTTON(2);

    private final int value;

    MenuType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
