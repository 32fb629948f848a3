/*
 * Query conditions for SysMenu rows, using only the base filter.
 */
package com.github.welrarex.base.domain.query;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.github.welrarex.base.domain.SysMenu;

/**
 * SysMenu 查询条件
 */
public class SysMenuQuery extends BaseQuery {

    private static final long serialVersionUID = 1L;

    /**
     * Adds no conditions beyond those from BaseQuery.
     */
    public QueryWrapper<SysMenu> queryWrapper() {
        return super.buildBaseQuery();
    }
}
