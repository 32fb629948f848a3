/*
 * Service contract for SysLog entries on top of MyBatis-Plus IService. It adds a save returning
 * ResultDO, a create returning the new id, and lookups by id or query. It also adds count, list
 * and list-with-total queries.
 */
package com.github.welrarex.base.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.github.welrarex.base.domain.SysLog;
import com.github.welrarex.base.domain.query.SysLogQuery;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;

import java.util.List;

/**
 * 系统日志
 */
public interface SysLogService extends IService<SysLog> {

    ResultDO<Boolean> saveEntity(SysLog sysLog);

    Long create(SysLog sysLog);

    boolean update(SysLog sysLog);

    SysLog selectById(Long id);

    SysLog selectOne(SysLogQuery query);

    int count(SysLogQuery query);

    List<SysLog> findList(SysLogQuery query);

    QueryResult<SysLog> findListWithCount(SysLogQuery query);
}
