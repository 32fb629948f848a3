/*
 * A row of the sys_menu table. As a TreeNode, it can hold its child menus in the non-column
 * children list, which is how a menu tree is built. Parent id 0 marks a top-level entry, and the
 * type code separates folders, menus and buttons.
 */
package com.github.welrarex.base.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.github.welrarex.toolbox.model.TreeNode;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 系统菜单
 */
@Data
@TableName("sys_menu")
public class SysMenu implements TreeNode, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 父菜单ID, 一级菜单为0
     */
    private Long parentId;

    private String name;

    private String url;

    /**
     * 授权(多个用逗号分隔)
     */
    private String perms;

    /**
     * 类型: [0-目录 1-菜单 2-按钮]
     */
    private Integer type;

    private String icon;

    private Integer orderNum;

    private Date createdTime;

    private Date modifiedTime;

    /**
     * Not a column; it stays empty unless a tree is built from the flat rows.
     */
    @TableField(exist = false)
    private List<TreeNode> children;
}
