/*
 * Builds a MyBatis-Plus QueryWrapper for SysRole rows. It starts from the base conditions that
 * BaseQuery supplies and adds an optional fuzzy match on the role_name column.
 */
package com.github.welrarex.base.domain.query;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.github.welrarex.base.domain.SysRole;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * SysRole 查询条件
 */
@ApiModel(description = "SysRole 查询条件")
@Data
@NoArgsConstructor
@Builder
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class SysRoleQuery extends BaseQuery {

    private static final long serialVersionUID = 1693998671714L;

    @ApiModelProperty("角色名称 LIKE 匹配")
    private String roleNameLike;

    public QueryWrapper<SysRole> queryWrapper() {
        QueryWrapper<SysRole> q = super.buildBaseQuery();
        // The LIKE is added only when roleNameLike is non-null. MyBatis-Plus like wraps the value
        // on both sides, so "adm" becomes role_name LIKE '%adm%'.
        q.like(null != roleNameLike, "role_name", roleNameLike);
        
        return q;
    }
}
