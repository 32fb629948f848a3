/*
 * Query conditions for UserRole rows, using only the base filter.
 */
package com.github.welrarex.base.domain.query;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.github.welrarex.base.domain.UserRole;

/**
 * UserRole 查询条件
 */
public class UserRoleQuery extends BaseQuery {

    private static final long serialVersionUID = 1L;

    /**
     * Adds no conditions beyond those from BaseQuery.
     */
    public QueryWrapper<UserRole> queryWrapper() {
        return super.buildBaseQuery();
    }
}
