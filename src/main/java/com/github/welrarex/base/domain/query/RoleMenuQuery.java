/*
 * Query conditions for RoleMenu rows, using only the base filter.
 */
package com.github.welrarex.base.domain.query;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.github.welrarex.base.domain.RoleMenu;

/**
 * RoleMenu 查询条件
 */
public class RoleMenuQuery extends BaseQuery {

    private static final long serialVersionUID = 1L;

    /**
     * Adds no conditions beyond those from BaseQuery.
     */
    public QueryWrapper<RoleMenu> queryWrapper() {
        return super.buildBaseQuery();
    }
}
