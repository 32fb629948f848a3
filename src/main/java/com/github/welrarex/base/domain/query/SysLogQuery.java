/*
 * Builds a SysLog query wrapper on top of BaseQuery.buildBaseQuery. It adds exact matches on
 * user_id and action_type and substring LIKE matches on username and operation, each only when its
 * field is non-null.
 */
package com.github.welrarex.base.domain.query;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.github.welrarex.base.domain.SysLog;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <pre>
 * Description: SysLog 查询条件封装
 * </pre>
 */
@ApiModel(description = "SysLog 查询条件")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@Builder
public class SysLogQuery extends BaseQuery {

    private static final long serialVersionUID = 1693998671704L;

    /**
    * 用户ID
    */
    @ApiModelProperty("用户ID精确匹配")
    private Long userId;

    /**
    * 用户名
    */
    @ApiModelProperty("用户名 LIKE 匹配")
    private String usernameLike;

    /**
    * 用户操作
    */
    @ApiModelProperty("用户操作 LIKE 匹配")
    private String operationLike;

    /**
    * 操作类型: [1-查看 2-创建 3-修改 4-删除 5-登入登出]
    */
    @ApiModelProperty(value="操作类型: [1-查看 2-创建 3-修改 4-删除 5-登入登出]")
    private Integer actionType;


    /**
     * No-argument constructor kept beside the all-arguments one that the builder uses.
     */
    public SysLogQuery(){}

    /**
     * The LIKE filters match anywhere in the value, so usernameLike=adm matches admin and
     * sysadmin. All filters here combine with AND on top of the base id, time-range and ordering
     * clauses.
     */
    public QueryWrapper<SysLog> queryWrapper() {
        QueryWrapper<SysLog> q = super.buildBaseQuery();
        q.eq(null != getUserId(), "user_id", getUserId());
        q.eq(null != getActionType(), "action_type", getActionType());
        q.like(null != getUsernameLike(), "username", getUsernameLike());
        q.like(null != getOperationLike(), "operation", getOperationLike());
        return q;
    }

}
