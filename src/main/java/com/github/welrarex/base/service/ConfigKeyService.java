/*
 * Service contract for ConfigKey entries on top of MyBatis-Plus IService. It adds a save returning
 * ResultDO, a create returning the new id, and lookups by id, key or query. It also adds count,
 * list and list-with-total queries.
 */
package com.github.welrarex.base.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.github.welrarex.base.domain.ConfigKey;
import com.github.welrarex.base.domain.query.ConfigKeyQuery;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;

import java.util.List;

/**
 * 配置key
 */
public interface ConfigKeyService extends IService<ConfigKey> {

    ResultDO<Boolean> saveEntity(ConfigKey configKey);

    Long create(ConfigKey configKey);

    boolean update(ConfigKey configKey);

    ConfigKey selectById(Long id);

    ConfigKey selectByKey(String key);

    ConfigKey selectOne(ConfigKeyQuery query);

    int count(ConfigKeyQuery query);

    List<ConfigKey> findList(ConfigKeyQuery query);

    QueryResult<ConfigKey> findListWithCount(ConfigKeyQuery query);
}
