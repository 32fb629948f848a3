/*
 * Reads and writes SysLog records through SysLogMapper. saveEntity sends ID-less entities to
 * create and entities with an ID to update, but only after confirming the stored row exists, and
 * it returns every outcome as a ResultDO. Each write first passes through its check method. The
 * lookups convert the SysLogQuery into a QueryWrapper; findListWithCount also pages by the query's
 * page number and size and fills a QueryResult with the total and records.
 */
package com.github.welrarex.base.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.welrarex.base.domain.SysLog;
import com.github.welrarex.base.domain.query.SysLogQuery;
import com.github.welrarex.base.mapper.SysLogMapper;
import com.github.welrarex.base.service.SysLogService;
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
 * SysLogService 接口实现类
 *
 */
@Service
public class SysLogServiceImpl extends ServiceImpl<SysLogMapper, SysLog> implements SysLogService {

    final static Logger log = LoggerFactory.getLogger(SysLogServiceImpl.class);

    @Autowired
    private SysLogMapper sysLogMapper;

    /**
     * Precondition for create: the entity is non-null.
     */
    void doCreateCheck(SysLog sysLog) {
		BizObjects.requireNotNull(sysLog, "DB实体不能为空");
	}

	/**
	 * Precondition for update: the entity is non-null and its ID passes requireNotNullGtZero. The
	 * null it returns is not used.
	 */
	SysLog doUpdateCheck(SysLog sysLog) {
		BizObjects.requireNotNull(sysLog, "DB实体不能为空");
		BizObjects.requireNotNullGtZero(sysLog.getId(), "主键ID不能为空");
		return null;
	}

	@Override
	public ResultDO<Boolean> saveEntity(SysLog sysLog) {
	    try {
            // An entity without an ID is inserted, and success follows when the new ID is
            // positive.
            if(null == sysLog.getId()) {
                Long id = create(sysLog);
                if(Numbers.isPositiveNumber(id)) {
                    return ResultDO.success(true);
                }
            }
            // An ID that matches no stored row returns NOT_FOUND, and update is skipped.
            SysLog db = sysLogMapper.selectById(sysLog.getId());
            if(null == db) {
                return ResultDO.failure(BasicMessage.NOT_FOUND);
            }
            boolean suc = update(sysLog);
            if(suc) {
                return ResultDO.success(true);
            }
        } catch (BizException e1) {
            // Any thrown exception is returned as a failed ResultDO: BizException with its own
            // code, and anything else as EXCEPTIONED.
            return ResultDO.failure(e1.getMessage(), e1.getCode());
        } catch (Exception ex) {
            return ResultDO.failure("数据库执行失败！", BasicMessage.EXCEPTIONED.getCode());
        }
		// The fall-through failure, returned when update affected no rows.
		return ResultDO.failure();
	}

	@Override
	public Long create(SysLog sysLog) {
		doCreateCheck(sysLog);
		int num = sysLogMapper.insert(sysLog);
		// Zero or fewer inserted rows is treated as DB_INSERT_FAILED.
		if (0 >= num) {
			throw new BizException(BasicMessage.DB_INSERT_FAILED.getCode(), "创建记录失败！");
		}
		// The generated ID is taken from the entity after insert.
		return sysLog.getId();
	}

	@Override
	public boolean update(SysLog sysLog) {
        doUpdateCheck(sysLog);
	    int num = sysLogMapper.updateById(sysLog);
        return num > 0;
	}

	@Override
	public SysLog selectById(Long id) {
		return sysLogMapper.selectById(id);
	}
	
	@Override
	public SysLog selectOne(SysLogQuery query) {
	    QueryWrapper<SysLog> qw = query.queryWrapper();
        List<SysLog> list = sysLogMapper.selectList(qw);
        // Only the first row of the full result is returned, and null is returned when the list is
        // empty.
        if(null != list && list.size() > 0) {
            return list.get(0);
        }
		return null;
	}

	@Override
	public int count(SysLogQuery query) {
		Integer count = sysLogMapper.selectCount(query.queryWrapper());
		// Treats a null count as zero.
		return null != count ? count : 0;
	}

	@Override
	public List<SysLog> findList(SysLogQuery query) {
	    QueryWrapper<SysLog> qw = query.queryWrapper();
		return sysLogMapper.selectList(qw);
	}

	@Override
	public QueryResult<SysLog> findListWithCount(SysLogQuery query) {
		QueryResult<SysLog> queryResult = new QueryResult<>();
	    QueryWrapper<SysLog> qw = query.queryWrapper();
	    Page<SysLog> page = new Page<SysLog>(query.getPageNo(), query.getPageSize());
	    IPage<SysLog> pageResult = sysLogMapper.selectPage(page, qw);
	    // A null page leaves the QueryResult unfilled and unsuccessful.
	    if(null != pageResult) {
	        queryResult.setTotalCount(pageResult.getTotal());
	        queryResult.setEntry(pageResult.getRecords());
	        queryResult.setSuccess(true);
	    }
	    return queryResult;
	}

}
