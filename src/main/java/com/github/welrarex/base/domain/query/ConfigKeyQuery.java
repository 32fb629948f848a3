/*
 * Carries filters for ConfigKey records and turns them into a MyBatis-Plus wrapper. It starts from
 * BaseQuery.buildBaseQuery and ANDs equality filters on config_key, format, source_type and
 * refer_type, plus a LIKE on name.
 */
package com.github.welrarex.base.domain.query;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.github.welrarex.base.domain.ConfigKey;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <pre>
 * Description: ConfigKey 查询条件封装
 * </pre>
 */
@ApiModel(description = "ConfigKey 查询条件")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@Builder
public class ConfigKeyQuery extends BaseQuery {

    private static final long serialVersionUID = 1694161512952L;

    /**
    * 全局唯一key
    */
    @ApiModelProperty("全局唯一key")
    private String key;

    /**
    * 内容格式: [text-普通文本 xml-XML文件内容  properties-属性格式内容  yaml-YAML格式内容 bash-SHELL脚本内容], 当refer_type=0时有效
    */
    @ApiModelProperty(value="内容格式: [text-普通文本 xml-XML文件内容  properties-属性格式内容  yaml-YAML格式内容 bash-SHELL脚本内容], 当refer_type=0时有效",
    allowableValues = "text, xml, properties, yaml, bash")
    private String format;

    /**
    * 数据来源: [0-系统内置 1-用户定义]
    */
    @ApiModelProperty(value="数据来源: [0-系统内置 1-用户定义]", allowableValues = "0, 1")
    private Integer sourceType;

    /**
    * 引值类型: [0-本表取值  1-关联外表]
    */
    @ApiModelProperty(value="引值类型: [0-本表取值  1-关联外表]", allowableValues = "0, 1")
    private Integer referType;

    /**
    * 配置名称 LIKE 匹配
    */
    @ApiModelProperty("配置名称 LIKE 匹配")
    private String name;


    public ConfigKeyQuery(){}

    /**
     * Only null skips a filter, so an empty key still adds config_key = ''. The name value is
     * matched as %name%, so name=db matches mydb_conf.
     */
    public QueryWrapper<ConfigKey> queryWrapper() {
        QueryWrapper<ConfigKey> q = super.buildBaseQuery();
        q.eq(null != getKey(), "config_key", getKey());
        q.eq(null != getFormat(), "format", getFormat());
        q.eq(null != getSourceType(), "source_type", getSourceType());
        q.eq(null != getReferType(), "refer_type", getReferType());
        q.like(null != getName(), "name", getName());
        return q;
    }

}
