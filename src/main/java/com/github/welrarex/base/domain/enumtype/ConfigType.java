/*
 * The codes for the sourceType column of ConfigKey; getValue returns the stored integer.
 */
package com.github.welrarex.base.domain.enumtype;

/**
 * 配置数据来源: [0-系统内置 1-用户定义]
 */
public enum ConfigType {

    SYSTEM(0),

    USER(1);

    private final int value;

    ConfigType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
