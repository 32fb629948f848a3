/*
 * A row of the sys_role table: a named role with a remark and its creator. It also carries the ids
 * of its menus, which are not a column.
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
 * 角色
 */
@Data
@TableName("sys_role")
public class SysRole implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private String roleName;

    private String remark;

    private Long creatorId;

    private Date createdTime;

    private Date modifiedTime;

    /**
     * Not a column; it carries the role's menu ids, which are stored as RoleMenu rows.
     */
    @TableField(exist = false)
    private List<Long> menuIdList;
}
