package com.github.welrarex.base.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.github.welrarex.base.domain.ConfigList;

/**
 * 配置值列表
 */
public interface ConfigListMapper extends BaseMapper<ConfigList> {

}
