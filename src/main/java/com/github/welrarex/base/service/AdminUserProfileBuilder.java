/*
 * Hook that receives the AdminUser in onLogin after an admin login.
 */
package com.github.welrarex.base.service;

import com.github.welrarex.base.domain.AdminUser;

/**
 * 管理后台登录成功后用户信息-构造集合
 */
public interface AdminUserProfileBuilder {

    void onLogin(AdminUser adminUser);
}
