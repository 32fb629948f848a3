/*
 * Stores and reads ConfigList records through ConfigListMapper. saveEntity chooses between create,
 * when the entity has no ID, and update, when the stored row exists, and turns thrown exceptions
 * into ResultDO failures instead of letting them propagate. create and update each run their check
 * method before making one mapper call. The read methods build a QueryWrapper from the
 * ConfigListQuery. selectOne keeps the first matching row, count maps a null count to zero, and
 * findListWithCount pages by the query's page number and size and copies the total and records
 * into a QueryResult.
 */
package com.github.welrarex.base.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.welrarex.base.domain.ConfigList;
import com.github.welrarex.base.domain.query.ConfigListQuery;
import com.github.welrarex.base.mapper.ConfigListMapper;
import com.github.welrarex.base.service.ConfigListService;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.core.Numbers;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * ConfigListService 接口实现类
 *
 */
@Service
public class ConfigListServiceImpl extends ServiceImpl<ConfigListMapper, ConfigList> implements ConfigListService {

    final static Logger log = LoggerFactory.getLogger(ConfigListServiceImpl.class);

    @Autowired
    private ConfigListMapper configListMapper;

    /**
     * Run by create before the insert; it requires a non-null entity.
     */
    void doCreateCheck(ConfigList configList) {
		BizObjects.requireNotNull(configList, "DB实体不能为空");
	}

	/**
	 * Run by update before the write; it checks the entity and also its ID with
	 * requireNotNullGtZero. update ignores the return value.
	 */
	ConfigList doUpdateCheck(ConfigList configList) {
		BizObjects.requireNotNull(configList, "DB实体不能为空");
		BizObjects.requireNotNullGtZero(configList.getId(), "主键ID不能为空");
		return null;
	}

	@Override
	public ResultDO<Boolean> saveEntity(ConfigList configList) {
	    try {
            // A null ID marks a new record, so it is inserted, and a positive generated ID ends
            // the call with success.
            if(null == configList.getId()) {
                Long id = create(configList);
                if(Numbers.isPositiveNumber(id)) {
                    return ResultDO.success(true);
                }
            }
            // An existing ID must match a stored row, and a missing row returns NOT_FOUND without
            // any update being attempted.
            ConfigList db = configListMapper.selectById(configList.getId());
            if(null == db) {
                return ResultDO.failure(BasicMessage.NOT_FOUND);
            }
            boolean suc = update(configList);
            if(suc) {
                return ResultDO.success(true);
            }
        } catch (BizException e1) {
            return ResultDO.failure(e1.getMessage(), e1.getCode());
        } catch (Exception ex) {
            return ResultDO.failure("数据库执行失败！", BasicMessage.EXCEPTIONED.getCode());
        }
		// Reached when update reports that no row changed.
		return ResultDO.failure();
	}

	@Override
	public Long create(ConfigList configList) {
		doCreateCheck(configList);
		int num = configListMapper.insert(configList);
		// A row count of zero or less means nothing was inserted, and this is reported as
		// DB_INSERT_FAILED.
		if (0 >= num) {
			throw new BizException(BasicMessage.DB_INSERT_FAILED.getCode(), "创建记录失败！");
		}
		// The ID is read back from the entity, so this relies on insert having written the
		// generated key into it.
		return configList.getId();
	}

	@Override
	public boolean update(ConfigList configList) {
        doUpdateCheck(configList);
	    int num = configListMapper.updateById(configList);
        // True when updateById changed at least one row.
        return num > 0;
	}

	@Override
	public ConfigList selectById(Long id) {
		return configListMapper.selectById(id);
	}
	
	@Override
	public ConfigList selectOne(ConfigListQuery query) {
	    QueryWrapper<ConfigList> qw = query.queryWrapper();
        List<ConfigList> list = configListMapper.selectList(qw);
        // Every matching row is loaded and only the first is returned; with no match the result is
        // null.
        if(null != list && list.size() > 0) {
            return list.get(0);
        }
		return null;
	}

	@Override
	public int count(ConfigListQuery query) {
		Integer count = configListMapper.selectCount(query.queryWrapper());
		// selectCount gives a boxed Integer, and null is reported as 0.
		return null != count ? count : 0;
	}

	@Override
	public List<ConfigList> findList(ConfigListQuery query) {
	    QueryWrapper<ConfigList> qw = query.queryWrapper();
		return configListMapper.selectList(qw);
	}

	@Override
	public QueryResult<ConfigList> findListWithCount(ConfigListQuery query) {
		QueryResult<ConfigList> queryResult = new QueryResult<>();
	    QueryWrapper<ConfigList> qw = query.queryWrapper();
	    // Example: page number 2 with page size 10 fetches the second block of ten matching rows,
	    // and getTotal still gives the full match count.
	    Page<ConfigList> page = new Page<ConfigList>(query.getPageNo(), query.getPageSize());
	    IPage<ConfigList> pageResult = configListMapper.selectPage(page, qw);
	    // If selectPage returns null, the QueryResult keeps its defaults and success is not set.
	    if(null != pageResult) {
	        queryResult.setTotalCount(pageResult.getTotal());
	        queryResult.setEntry(pageResult.getRecords());
	        queryResult.setSuccess(true);
	    }
	    return queryResult;
	}

}
