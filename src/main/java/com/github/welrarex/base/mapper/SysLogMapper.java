package com.github.welrarex.base.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.github.welrarex.base.domain.SysLog;

/**
 * 系统日志
 */
public interface SysLogMapper extends BaseMapper<SysLog> {

}
