/*
 * The login request body for admin users: one account field and a password.
 */
package com.github.welrarex.base.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 后台用户登录参数
 */
@Data
public class UserLoginParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户名、手机号或邮箱
     */
    private String account;

    private String password;
}
