/*
 * A row of the sys_config_list table: one value attached to a ConfigKey through parentId, with its
 * own format, priority and remark.
 */
package com.github.welrarex.base.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 配置值列表
 */
@Data
@TableName("sys_config_list")
public class ConfigList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 配置父ID
     */
    private Long parentId;

    private String configValue;

    private String format;

    /**
     * A stored number; nothing shown here sorts by it.
     */
    private Integer priority;

    private String remark;

    private Date createdTime;

    private Date modifiedTime;
}
