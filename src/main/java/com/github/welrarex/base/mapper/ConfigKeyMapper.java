package com.github.welrarex.base.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.github.welrarex.base.domain.ConfigKey;

/**
 * 配置key
 */
public interface ConfigKeyMapper extends BaseMapper<ConfigKey> {

}
