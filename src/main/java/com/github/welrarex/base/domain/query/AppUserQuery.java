/*
 * Query conditions for app users; the SQL that reads them is not built here.
 */
package com.github.welrarex.base.domain.query;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * AppUser 查询条件, 由 AppUserDAO 的SQL解释
 */
@ApiModel(description = "AppUser 查询条件")
@Data
@EqualsAndHashCode(callSuper = true)
public class AppUserQuery extends BaseQuery {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("手机号精确匹配")
    private String mobile;
}
