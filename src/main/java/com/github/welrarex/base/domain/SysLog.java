/*
 * A row of the sys_log table that SysLogAspect writes: who acted, the operation text, the action
 * type code, the called method, the client IP and the duration.
 */
package com.github.welrarex.base.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 系统日志
 */
@Data
@TableName("sys_log")
public class SysLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private Long userId;

    private String username;

    /**
     * 用户操作
     */
    private String operation;

    /**
     * 操作类型: [1-查看 2-创建 3-修改 4-删除 5-登入登出]
     */
    private Integer actionType;

    /**
     * 请求方法
     */
    private String method;

    /**
     * Resolved from the current HTTP request by WebUtil.
     */
    private String ip;

    /**
     * 执行时长(毫秒)
     */
    private Long time;

    private Date createdTime;

    private Date modifiedTime;
}
