/*
 * Builds a ConfigList query wrapper from the shared BaseQuery filters and ordering, adding
 * equality on parent_id and format when those fields are non-null.
 */
package com.github.welrarex.base.domain.query;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.github.welrarex.base.domain.ConfigList;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <pre>
 * Description: ConfigList 查询条件封装
 * </pre>
 */
@ApiModel(description = "ConfigList 查询条件")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@Builder
public class ConfigListQuery extends BaseQuery {

    private static final long serialVersionUID = 1694161536351L;

    /**
    * 配置父ID
    */
    @ApiModelProperty("配置父ID")
    private Long parentId;

    /**
    * 内容格式: [text-普通文本 xml-XML文件内容  properties-属性格式内容  yaml-YAML格式内容 bash-SHELL脚本内容]
    */
    @ApiModelProperty(value="内容格式: [text-普通文本 xml-XML文件内容  properties-属性格式内容  yaml-YAML格式内容 bash-SHELL脚本内容]", allowableValues = "text, xml, properties, yaml, bash")
    private String format;


    public ConfigListQuery(){}

    /**
     * A parentId of 0 is applied as parent_id = 0, because only null is skipped here. The base id
     * filter, by contrast, is skipped unless Numbers.isPositiveNumber accepts the value.
     */
    public QueryWrapper<ConfigList> queryWrapper() {
        QueryWrapper<ConfigList> q = super.buildBaseQuery();
        q.eq(null != getParentId(), "parent_id", getParentId());
        q.eq(null != getFormat(), "format", getFormat());
        return q;
    }

}
