/*
 * Query conditions for admin users. The filter comes from BaseQuery, with one switch that leaves
 * the password column out of management lists.
 */
package com.github.welrarex.base.domain.query;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.github.welrarex.base.domain.AdminUser;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * AdminUser 查询条件
 */
@ApiModel(description = "AdminUser 查询条件")
@Data
@EqualsAndHashCode(callSuper = true)
public class AdminUserQuery extends BaseQuery {

    private static final long serialVersionUID = 1L;

    /**
     * 管理列表查询: 不查询密码列
     */
    @ApiModelProperty(hidden = true)
    private boolean queryManageList;

    public QueryWrapper<AdminUser> queryWrapper() {
        QueryWrapper<AdminUser> q = super.buildBaseQuery();
        if (queryManageList) {
            // Selects every mapped column except the one named "password".
            q.select(AdminUser.class, field -> !"password".equals(field.getColumn()));
        }
        return q;
    }
}
