/*
 * Checks the logged-in admin user's permission strings, read through SecurityUtils.getAdminUser,
 * against one requested permission or a comma-separated set of them. Holding the wildcard
 * ALL_PERMISSION grants every check; otherwise an exact string match is needed.
 */
package com.github.welrarex.base.service.impl;

import com.github.welrarex.base.domain.AdminUser;
import com.github.welrarex.base.utils.SecurityUtils;
import com.github.welrarex.sword.core.Collections;
import com.github.welrarex.sword.core.Strings;

import java.util.List;

/**
 * 权限管理处理类
 *
 */
public class PermissionManagementService {

    /**
     * A user whose list holds this value passes every check.
     */
    private static final String ALL_PERMISSION = "*:*:*";

    private static final String PERMISSION_DELIMETER = ",";


    /**
     * 验证用户是否具备某权限
     *
     * @param permission 权限字符串
     * @return 用户是否具备某权限
     */
    public boolean hasPermission(String permission) {
        // Blank input, no logged-in user, or an empty permission list all lead to a denial.
        if (Strings.isBlank(permission)) {
            return false;
        }
        AdminUser loginUser = SecurityUtils.getAdminUser();
        if (null == loginUser || Collections.isEmpty(loginUser.getPermissions())) {
            return false;
        }
        return hasPermissions(loginUser.getPermissions(), permission);
    }

    /**
     * 验证用户是否不具备某权限，与 hasPermission逻辑相反
     *
     * @param permission 权限字符串
     * @return 用户是否不具备某权限
     */
    public boolean lacksPermission(String permission) {
        return !hasPermission(permission);
    }

    /**
     * 验证用户是否具有以下任意一个权限
     *
     * @param permissions 以 PERMISSION_DELIMETER 为分隔符的权限列表
     * @return 用户是否具有以下任意一个权限
     */
    public boolean hasAnyPermission(String permissions) {
        if (Strings.isBlank(permissions)) {
            return false;
        }
        AdminUser loginUser = SecurityUtils.getAdminUser();
        if (null == loginUser || Collections.isEmpty(loginUser.getPermissions())) {
            return false;
        }
        List<String> authorities = loginUser.getPermissions();
        // Example: "a:b,c:d" splits into "a:b" and "c:d". The parts are not trimmed, so " c:d"
        // with a leading space would not match "c:d".
        String[] permissionArray = permissions.split(PERMISSION_DELIMETER);
        for (String permission : permissionArray) {
            if (permission != null && hasPermissions(authorities, permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasPermissions(List<String> permissions, String permission) {
        // List.contains compares whole strings with equals, so the match is exact and
        // case-sensitive and a value such as "a:*" is not treated as a pattern.
        return permissions.contains(ALL_PERMISSION) || permissions.contains(permission);
    }
}
