/*
 * Service contract for ConfigList values on top of MyBatis-Plus IService. It adds a save returning
 * ResultDO, a create returning the new id, and lookups by id or query. It also adds count, list
 * and list-with-total queries.
 */
package com.github.welrarex.base.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.github.welrarex.base.domain.ConfigList;
import com.github.welrarex.base.domain.query.ConfigListQuery;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;

import java.util.List;

/**
 * 配置值列表
 */
public interface ConfigListService extends IService<ConfigList> {

    ResultDO<Boolean> saveEntity(ConfigList configList);

    Long create(ConfigList configList);

    boolean update(ConfigList configList);

    ConfigList selectById(Long id);

    ConfigList selectOne(ConfigListQuery query);

    int count(ConfigListQuery query);

    List<ConfigList> findList(ConfigListQuery query);

    QueryResult<ConfigList> findListWithCount(ConfigListQuery query);
}
