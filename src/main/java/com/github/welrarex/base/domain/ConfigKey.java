/*
 * A row of the sys_config_key table: a configuration entry looked up by a unique key. Its value is
 * either held in this row or, depending on referType, in a list of ConfigList rows. It also
 * records its format and whether it is built in or user defined.
 */
package com.github.welrarex.base.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 配置key
 */
@Data
@TableName("sys_config_key")
public class ConfigKey implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 全局唯一key
     */
    private String configKey;

    private String name;

    /**
     * 配置取值, 当refer_type=0时有效
     */
    private String configValue;

    /**
     * 内容格式: [text xml properties yaml bash]
     */
    private String format;

    /**
     * 数据来源: [0-系统内置 1-用户定义]
     */
    private Integer sourceType;

    /**
     * 引值类型: [0-本表取值  1-关联外表]
     */
    private Integer referType;

    private String remark;

    private Date createdTime;

    private Date modifiedTime;

    /**
     * Not a column; it holds the ConfigList rows attached to this key, which are used when the
     * value comes from the related table.
     */
    @TableField(exist = false)
    private List<ConfigList> valueList;
}
