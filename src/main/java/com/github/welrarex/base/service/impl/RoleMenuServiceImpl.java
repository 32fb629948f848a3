/*
 * Persists and queries RoleMenu records through RoleMenuMapper. saveEntity inserts an entity
 * without an ID through create; for an entity with an ID it loads the stored row and calls update,
 * converting exceptions into ResultDO failures. create and update run their own guard first, then
 * call the mapper once. The queries all start from the RoleMenuQuery's QueryWrapper, and
 * findListWithCount adds a Page built from the query's page number and size.
 */
package com.github.welrarex.base.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.welrarex.base.domain.RoleMenu;
import com.github.welrarex.base.domain.query.RoleMenuQuery;
import com.github.welrarex.base.mapper.RoleMenuMapper;
import com.github.welrarex.base.service.RoleMenuService;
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
 * RoleMenuService 接口实现类
 *
 */
@Service
public class RoleMenuServiceImpl extends ServiceImpl<RoleMenuMapper, RoleMenu> implements RoleMenuService {

    final static Logger log = LoggerFactory.getLogger(RoleMenuServiceImpl.class);

    @Autowired
    private RoleMenuMapper roleMenuMapper;

    /**
     * Guard called by create; it only requires the entity to be non-null.
     */
    void doCreateCheck(RoleMenu roleMenu) {
		BizObjects.requireNotNull(roleMenu, "DB实体不能为空");
	}

	/**
	 * Guard called by update; it adds a requireNotNullGtZero check on the ID. The returned value
	 * is discarded.
	 */
	RoleMenu doUpdateCheck(RoleMenu roleMenu) {
		BizObjects.requireNotNull(roleMenu, "DB实体不能为空");
		BizObjects.requireNotNullGtZero(roleMenu.getId(), "主键ID不能为空");
		return null;
	}

	@Override
	public ResultDO<Boolean> saveEntity(RoleMenu roleMenu) {
	    try {
            // No ID means the link is new and goes through create, and a positive returned ID
            // counts as success.
            if(null == roleMenu.getId()) {
                Long id = create(roleMenu);
                if(Numbers.isPositiveNumber(id)) {
                    return ResultDO.success(true);
                }
            }
            // For an entity with an ID, the row is looked up before updating, and an absent row
            // yields NOT_FOUND.
            RoleMenu db = roleMenuMapper.selectById(roleMenu.getId());
            if(null == db) {
                return ResultDO.failure(BasicMessage.NOT_FOUND);
            }
            boolean suc = update(roleMenu);
            if(suc) {
                return ResultDO.success(true);
            }
        } catch (BizException e1) {
            return ResultDO.failure(e1.getMessage(), e1.getCode());
        } catch (Exception ex) {
            return ResultDO.failure("数据库执行失败！", BasicMessage.EXCEPTIONED.getCode());
        }
		// Only reached when update changed no rows.
		return ResultDO.failure();
	}

	@Override
	public Long create(RoleMenu roleMenu) {
		doCreateCheck(roleMenu);
		int num = roleMenuMapper.insert(roleMenu);
		// An insert count of zero or less raises DB_INSERT_FAILED.
		if (0 >= num) {
			throw new BizException(BasicMessage.DB_INSERT_FAILED.getCode(), "创建记录失败！");
		}
		// Returns the key that insert placed on the entity.
		return roleMenu.getId();
	}

	@Override
	public boolean update(RoleMenu roleMenu) {
        doUpdateCheck(roleMenu);
	    int num = roleMenuMapper.updateById(roleMenu);
        return num > 0;
	}

	@Override
	public RoleMenu selectById(Long id) {
		return roleMenuMapper.selectById(id);
	}
	
	@Override
	public RoleMenu selectOne(RoleMenuQuery query) {
	    QueryWrapper<RoleMenu> qw = query.queryWrapper();
        List<RoleMenu> list = roleMenuMapper.selectList(qw);
        // Loads the full match list and hands back its head, or null when nothing matched.
        if(null != list && list.size() > 0) {
            return list.get(0);
        }
		return null;
	}

	@Override
	public int count(RoleMenuQuery query) {
		Integer count = roleMenuMapper.selectCount(query.queryWrapper());
		// A null count from the mapper is reported as 0.
		return null != count ? count : 0;
	}

	@Override
	public List<RoleMenu> findList(RoleMenuQuery query) {
	    QueryWrapper<RoleMenu> qw = query.queryWrapper();
		return roleMenuMapper.selectList(qw);
	}

	@Override
	public QueryResult<RoleMenu> findListWithCount(RoleMenuQuery query) {
		QueryResult<RoleMenu> queryResult = new QueryResult<>();
	    QueryWrapper<RoleMenu> qw = query.queryWrapper();
	    Page<RoleMenu> page = new Page<RoleMenu>(query.getPageNo(), query.getPageSize());
	    IPage<RoleMenu> pageResult = roleMenuMapper.selectPage(page, qw);
	    // When selectPage returns null, the result is returned empty and success is not set.
	    if(null != pageResult) {
	        queryResult.setTotalCount(pageResult.getTotal());
	        queryResult.setEntry(pageResult.getRecords());
	        queryResult.setSuccess(true);
	    }
	    return queryResult;
	}

}
