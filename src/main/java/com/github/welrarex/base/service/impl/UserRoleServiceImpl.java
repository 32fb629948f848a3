/*
 * Service for user-role records that wraps UserRoleMapper and adds parameter checks and result
 * wrapping. saveEntity chooses between create and update by whether the id is null, and turns
 * exceptions into ResultDO failures. create and update run their check first, then call the
 * mapper. The query methods build a QueryWrapper from UserRoleQuery; findListWithCount also pages
 * the results and reports the total.
 */
package com.github.welrarex.base.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.welrarex.base.domain.UserRole;
import com.github.welrarex.base.domain.query.UserRoleQuery;
import com.github.welrarex.base.mapper.UserRoleMapper;
import com.github.welrarex.base.service.UserRoleService;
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
 * <p>
 * 用户角色 服务实现类
 * </p>
 */
@Service
public class UserRoleServiceImpl extends ServiceImpl<UserRoleMapper, UserRole> implements UserRoleService {

	final static Logger log = LoggerFactory.getLogger(UserRoleServiceImpl.class);

	@Autowired
	private UserRoleMapper userRoleMapper;

	/**
	 * Creation only requires a non-null entity; field contents are left to the insert.
	 */
	void doCreateCheck(UserRole userRole) {
		BizObjects.requireNotNull(userRole, "DB实体不能为空");
	}

	/**
	 * Update needs a non-null entity and an id greater than zero, so an entity with id 0 or a
	 * negative id fails before reaching the mapper.
	 */
	UserRole doUpdateCheck(UserRole userRole) {
		BizObjects.requireNotNull(userRole, "DB实体不能为空");
		BizObjects.requireNotNullGtZero(userRole.getId(), "主键ID不能为空");
		return null;
	}

	@Override
	public ResultDO<Boolean> saveEntity(UserRole userRole) {
		try {
			// A null id means a new record, and a positive id returned by create counts as
			// success.
			if(null == userRole.getId()) {
				Long id = this.create(userRole);
				if(Numbers.isPositiveNumber(id)) {
					return ResultDO.success(true);
				}
			}

			// Loading the row first lets a missing id be reported as NOT_FOUND instead of as an
			// update that changed nothing.
			UserRole db = userRoleMapper.selectById(userRole.getId());

			if(null == db) {
				return ResultDO.failure(BasicMessage.NOT_FOUND);
			}

			boolean suc = this.update(userRole);
			if(suc) {
				return ResultDO.success(true);
			}
		} catch (BizException be) {
			// Check failures keep their own message and code, while any other exception gets a
			// generic message with the EXCEPTIONED code.
			return ResultDO.failure(be.getMessage(), be.getCode());
		} catch (Exception e) {
			// 不把数据库异常信息直接返回给前台
			return ResultDO.failure("数据库执行失败！", BasicMessage.EXCEPTIONED.getCode());
		}
		// Reached when no branch reported success, for example when updateById changed zero rows.
		return ResultDO.failure();
	}

	@Override
	public Long create(UserRole userRole) {
		doCreateCheck(userRole);
		int num = userRoleMapper.insert(userRole);
		if (0 >= num) {
			throw new BizException(BasicMessage.DB_INSERT_FAILED.getCode(), "创建记录失败！");
		}
		// The id is read back from the entity after the insert, so the caller gets the key the
		// mapper set on it.
		return userRole.getId();
	}

	@Override
	public boolean update(UserRole userRole) {
		// 参数检查
		this.doUpdateCheck(userRole);

		int num = userRoleMapper.updateById(userRole);
		return num > 0;
	}

	@Override
	public UserRole selectById(Long id) {
		return userRoleMapper.selectById(id);
	}

	@Override
	public UserRole selectOne(UserRoleQuery query) {
		QueryWrapper<UserRole> qw = query.queryWrapper();
		// Every matching row is fetched and only the first is kept; with no match the method
		// returns null.
		List<UserRole> list = userRoleMapper.selectList(qw);
		if(null != list && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public int count(UserRoleQuery query) {
		Integer count = userRoleMapper.selectCount(query.queryWrapper());
		// A null count from the mapper is reported as 0.
		return null != count ? count : 0;
	}

	@Override
	public List<UserRole> findList(UserRoleQuery query) {
		QueryWrapper<UserRole> qw = query.queryWrapper();
		return userRoleMapper.selectList(qw);
	}

	@Override
	public QueryResult<UserRole> findListWithCount(UserRoleQuery query) {
		QueryResult<UserRole> queryResult = new QueryResult<UserRole>();
		QueryWrapper<UserRole> qw = query.queryWrapper();

		// Paging uses the query's page number and size, and selectPage fills in both the total and
		// the current page's records.
		Page<UserRole> page = new Page<UserRole>(query.getPageNo(), query.getPageSize());
		IPage<UserRole> pageResult = userRoleMapper.selectPage(page, qw);

		// If the page result is null, the returned QueryResult keeps its default values and
		// success is not set.
		if(null != pageResult) {
			queryResult.setTotalCount(pageResult.getTotal());
			queryResult.setEntry(pageResult.getRecords());
			queryResult.setSuccess(true);
		}
		return queryResult;
	}

}
