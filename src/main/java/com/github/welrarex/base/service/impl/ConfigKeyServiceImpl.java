/*
 * Stores config keys and their child value lists through MyBatis-Plus. saveEntity sends new keys
 * to create through the self proxy and existing ones to update. create checks the entity, refuses
 * a key string that is already used, inserts the key, and for referType 1 saves its ConfigList
 * values with parentId set to the new id. Reads build QueryWrappers from ConfigKeyQuery, returning
 * the first match, a count, a list or a page.
 */
package com.github.welrarex.base.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.welrarex.base.domain.ConfigKey;
import com.github.welrarex.base.domain.ConfigList;
import com.github.welrarex.base.domain.query.ConfigKeyQuery;
import com.github.welrarex.base.mapper.ConfigKeyMapper;
import com.github.welrarex.base.service.ConfigKeyService;
import com.github.welrarex.base.service.ConfigListService;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.core.Collections;
import com.github.welrarex.sword.core.Numbers;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 配置项
 *
 * @see ConfigKey
 **/
@Service
public class ConfigKeyServiceImpl extends ServiceImpl<ConfigKeyMapper, ConfigKey> implements ConfigKeyService {

    final static Logger log = LoggerFactory.getLogger(ConfigKeyServiceImpl.class);

    @Autowired
    private ConfigKeyMapper configKeyMapper;

    @Autowired
    private ConfigListService configListService;

    // This bean through its proxy, so that saveEntity's create runs in create's transaction.
    @Lazy
    @Autowired
    private ConfigKeyService self;

    /**
     * referType 0 holds a single value, so that value must not be empty. referType 1 gets no check
     * here; create checks each child value instead.
     */
    void doCreateCheck(ConfigKey configKey) {
        BizObjects.requireNotNull(configKey, "DB实体不能为空");
        if (Objects.equals(0, configKey.getReferType())) {
            BizObjects.requireNotEmpty(configKey.getConfigValue(), "配置取值不能为空！");
        } else if (Objects.equals(1, configKey.getReferType())) {
            // 配置嵌套下挂载值列表
        }
    }

    /**
     * Throws unless the entity and a positive id are present. The returned value is ignored by
     * update.
     */
    ConfigKey doUpdateCheck(ConfigKey configKey) {
        BizObjects.requireNotNull(configKey, "DB实体不能为空");
        BizObjects.requireNotNullGtZero(configKey.getId(), "主键ID不能为空");
        return null;
    }

    /**
     * A null id means create and a non-null id means update, but only if the row exists.
     * BizException keeps its message and code; other exceptions become a generic database failure.
     * An update that changes no rows ends in the plain failure at the bottom.
     */
    @Override
    public ResultDO<Boolean> saveEntity(ConfigKey configKey) {
        try {
            if (null == configKey.getId()) {
                Long id = self.create(configKey);
                if (Numbers.isPositiveNumber(id)) {
                    return ResultDO.success(true);
                }
            }
            ConfigKey db = configKeyMapper.selectById(configKey.getId());
            if (null == db) {
                return ResultDO.failure(BasicMessage.NOT_FOUND);
            }
            boolean suc = update(configKey);
            if (suc) {
                return ResultDO.success(true);
            }
        } catch (BizException e) {
            return ResultDO.failure(e.getMessage(), e.getCode());
        } catch (Exception e) {
            return ResultDO.failure("数据库执行失败！", BasicMessage.EXCEPTIONED.getCode());
        }
        return ResultDO.failure();
    }

    @Override
    @Transactional()
    public Long create(ConfigKey configKey) {
        doCreateCheck(configKey);
        ConfigKey db = selectByKey(configKey.getConfigKey());
        BizObjects.requireTrue(null == db, "Key已经被占用！");
        int num = configKeyMapper.insert(configKey);
        if (0 >= num) {
            throw new BizException(BasicMessage.DB_INSERT_FAILED.getCode(), "创建记录失败！");
        }
        // 保存下挂配置值
        if (Objects.equals(1, configKey.getReferType()) && Collections.isNotEmpty(configKey.getValueList())) {
            // Every child value is checked before any is saved, so one empty value aborts the
            // whole create. parentId can only be set after the insert, because it uses the id
            // filled in by the insert.
            for (ConfigList ele : configKey.getValueList()) {
                BizObjects.requireNotEmpty(ele.getConfigValue(), "配置值不能为空！");
                // 设置配置项ID
                ele.setParentId(configKey.getId());
            }
            // Values are flushed in batches of 100, so 250 values go as 100, 100 and 50.
            configListService.saveBatch(configKey.getValueList(), 100);
        }
        return configKey.getId();
    }

    /**
     * Only the key row is updated; its child values are not changed here.
     */
    @Override
    public boolean update(ConfigKey configKey) {
        doUpdateCheck(configKey);
        int num = configKeyMapper.updateById(configKey);
        return num > 0;
    }

    @Override
    public ConfigKey selectById(Long id) {
        return configKeyMapper.selectById(id);
    }

    /**
     * Returns the first key matching the given string, or null when none does.
     */
    @Override
    public ConfigKey selectByKey(String key) {
        ConfigKeyQuery query = ConfigKeyQuery.builder().key(key).build();
        return selectOne(query);
    }

    /**
     * Fetches the whole matching list and keeps the first row, or returns null when the list is
     * empty.
     */
    @Override
    public ConfigKey selectOne(ConfigKeyQuery query) {
        QueryWrapper<ConfigKey> qw = query.queryWrapper();
        List<ConfigKey> list = configKeyMapper.selectList(qw);
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * A null count from the mapper is reported as 0.
     */
    @Override
    public int count(ConfigKeyQuery query) {
        Integer count = configKeyMapper.selectCount(query.queryWrapper());
        return null != count ? count : 0;
    }

    @Override
    public List<ConfigKey> findList(ConfigKeyQuery query) {
        QueryWrapper<ConfigKey> qw = query.queryWrapper();
        return configKeyMapper.selectList(qw);
    }

    /**
     * The page comes from the query's pageNo and pageSize. success stays unset when the mapper
     * returns no page object.
     */
    @Override
    public QueryResult<ConfigKey> findListWithCount(ConfigKeyQuery query) {
        QueryResult<ConfigKey> queryResult = new QueryResult<>();
        QueryWrapper<ConfigKey> qw = query.queryWrapper();
        Page<ConfigKey> page = new Page<>(query.getPageNo(), query.getPageSize());
        IPage<ConfigKey> pageResult = configKeyMapper.selectPage(page, qw);
        if (null != pageResult) {
            queryResult.setTotalCount(pageResult.getTotal());
            queryResult.setEntry(pageResult.getRecords());
            queryResult.setSuccess(true);
        }
        return queryResult;
    }

}
