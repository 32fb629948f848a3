/*
 * A row of the sys_user table: an admin account with its status, creator and timestamps. It also
 * carries two non-column lists, role ids and permission strings, which are filled from outside the
 * table; TokenUserFilter turns the permissions into security authorities.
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
import lombok.NoArgsConstructor;

/**
 * 系统用户
 */
@Data
@NoArgsConstructor
@TableName("sys_user")
public class AdminUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private String username;

    /**
     * AdminUserQuery leaves this column out when queryManageList is set.
     */
    private String password;

    private String name;

    private String email;

    private String mobile;

    /**
     * 状态: [0-禁用 1-正常 2-未激活]
     */
    private Integer status;

    private Long creatorId;

    private Date createdTime;

    private Date modifiedTime;

    /**
     * Not a column, so MyBatis-Plus leaves it out of reads and writes.
     */
    @TableField(exist = false)
    private List<Long> roleIdList;

    /**
     * Not a column; each string becomes one granted authority in TokenUserFilter.
     */
    @TableField(exist = false)
    private List<String> permissions;

    /**
     * Builds an object with only the id and status set; every other field stays null.
     */
    public AdminUser(Long id, Integer status) {
        this.id = id;
        this.status = status;
    }
}
