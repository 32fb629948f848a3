/*
 * Query conditions for idempotency factors, each matched exactly; the SQL that reads them is not
 * built here.
 */
package com.github.welrarex.base.domain.query;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Idemfactor 查询条件, 由 IdemfactorDAO 的SQL解释
 */
@ApiModel(description = "Idemfactor 查询条件")
@Data
@EqualsAndHashCode(callSuper = true)
public class IdemfactorQuery extends BaseQuery {

    /**
     * Kept for the Serializable contract.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty("标识精确匹配")
    private String identifier;

    @ApiModelProperty("业务类型精确匹配")
    private Integer bizType;

    @ApiModelProperty("因子值精确匹配")
    private String value;
}
