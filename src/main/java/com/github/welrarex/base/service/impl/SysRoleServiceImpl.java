/*
 * Manages role records through MyBatis-Plus, together with their links to menus and users.
 * Single-role writes go through create or update, each preceded by a check. saveEntity wraps those
 * writes in a ResultDO, keeping a BizException's own code and message and turning any other
 * exception into a generic failure. Queries take their filter from SysRoleQuery.queryWrapper, and
 * the paged query also uses the query's page number and size. The role-menu and role-user
 * operations are transactional and roll back on any exception, so a role row and its links change
 * together.
 */
package com.github.welrarex.base.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.welrarex.base.domain.SysRole;
import com.github.welrarex.base.domain.query.SysRoleQuery;
import com.github.welrarex.base.mapper.RoleMenuMapper;
import com.github.welrarex.base.mapper.SysRoleMapper;
import com.github.welrarex.base.mapper.UserRoleMapper;
import com.github.welrarex.base.service.SysRoleService;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.core.Collections;
import com.github.welrarex.sword.core.Numbers;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysRoleServiceImpl extends ServiceImpl<SysRoleMapper, SysRole> implements SysRoleService {

    private final RoleMenuMapper roleMenuMapper;
    private final UserRoleMapper userRoleMapper;
    private final SysRoleMapper sysRoleMapper;

    /**
     * Rejects a null role with a BizException and adds no further rule for new rows.
     */
    void doCreateCheck(SysRole sysRole) {
        BizObjects.requireNotNull(sysRole, "DB实体不能为空");

    }

    /**
     * Requires a non-null role with a positive id and throws BizException otherwise; update
     * discards the returned value and relies only on the checks.
     */
    SysRole doUpdateCheck(SysRole sysRole) {
        BizObjects.requireNotNull(sysRole, "DB实体不能为空");
        BizObjects.requireNotNullGtZero(sysRole.getId(), "主键ID不能为空");

        return null;
    }

    @Override
    public ResultDO<Boolean> saveEntity(SysRole sysRole) {
        try {
            // A null id selects the insert path, which reports success only when create yields a
            // positive id.
            if (null == sysRole.getId()) {
                Long id = create(sysRole);
                if (Numbers.isPositiveNumber(id)) {
                    return ResultDO.success(true);
                }
            }
            // An existing id must match a stored row before it is updated, so an unknown id
            // returns NOT_FOUND instead of an update that touches nothing.
            SysRole db = sysRoleMapper.selectById(sysRole.getId());
            if (null == db) {
                return ResultDO.failure(BasicMessage.NOT_FOUND);
            }
            boolean suc = update(sysRole);
            if (suc) {
                return ResultDO.success(true);
            }
        } catch (BizException e) {
            // A BizException from the checks or from create keeps its own message and code in the
            // failure result.
            return ResultDO.failure(e.getMessage(), e.getCode());
        } catch (Exception e) {
            // Any other exception is reported with the EXCEPTIONED code and a fixed message.
            return ResultDO.failure("数据库执行失败！", BasicMessage.EXCEPTIONED.getCode());
        }
        // Reached when the update changed no row.
        return ResultDO.failure();
    }

    @Override
    public Long create(SysRole sysRole) {
        doCreateCheck(sysRole);
        // The id is read back from sysRole after the insert, so create depends on the insert
        // filling in the entity's id. A row count of zero raises DB_INSERT_FAILED.
        int num = sysRoleMapper.insert(sysRole);
        if (0 >= num) {
            throw new BizException(BasicMessage.DB_INSERT_FAILED.getCode(), "创建记录失败！");
        }
        return sysRole.getId();
    }

    @Override
    public boolean update(SysRole sysRole) {
        doUpdateCheck(sysRole);
        // A count of zero rows, for example for an id with no row, gives false instead of an
        // exception.
        int num = sysRoleMapper.updateById(sysRole);
        return num > 0;
    }

    @Override
    public SysRole selectById(Long id) {
        return sysRoleMapper.selectById(id);
    }

    @Override
    public SysRole selectOne(SysRoleQuery query) {
        QueryWrapper<SysRole> qw = query.queryWrapper();
        List<SysRole> list = sysRoleMapper.selectList(qw);
        // Loads every match and keeps the first, so with several matches the database's row order
        // decides the result; no match gives null.
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public int count(SysRoleQuery query) {
        Integer count = sysRoleMapper.selectCount(query.queryWrapper());
        // A null count from the mapper is reported as 0.
        return null != count ? count : 0;
    }

    @Override
    public List<SysRole> findList(SysRoleQuery query) {
        QueryWrapper<SysRole> qw = query.queryWrapper();
        return sysRoleMapper.selectList(qw);
    }

    @Override
    public QueryResult<SysRole> findListWithCount(SysRoleQuery query) {
        QueryResult<SysRole> queryResult = new QueryResult<>();
        QueryWrapper<SysRole> qw = query.queryWrapper();
        // Page is built from the query's page number and page size, and selectPage fills in the
        // total and the records of that page.
        Page<SysRole> page = new Page<>(query.getPageNo(), query.getPageSize());
        IPage<SysRole> pageResult = sysRoleMapper.selectPage(page, qw);
        // If selectPage gives null, the result is returned without entries and without
        // setSuccess(true).
        if (null != pageResult) {
            queryResult.setTotalCount(pageResult.getTotal());
            queryResult.setEntry(pageResult.getRecords());
            queryResult.setSuccess(true);
        }
        return queryResult;
    }

	@Override
    @Transactional(rollbackFor = Exception.class)
	public void saveRoleAndRoleMenu(SysRole role) {
		// save is the inherited MyBatis-Plus insert. The menu links need role.getId(), so they are
		// written after it. An empty menu list leaves the new role without links.
		save(role);
		if (Collections.isEmpty(role.getMenuIdList())) {
			return;
		}
		roleMenuMapper.insertRoleAndRoleMenu(role.getId(), role.getMenuIdList());
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void updateRoleAndRoleMenu(SysRole role) {
		// Updates the role row and removes every existing menu link of the role before inserting
		// the current list, so the stored links always equal the list passed in. An empty list
		// leaves the role with no links.
		sysRoleMapper.updateById(role);

		// 级联删除 curd过来的未存在记录
		roleMenuMapper.deleteBatch(new Long[] { role.getId() });

		if (Collections.isEmpty(role.getMenuIdList())) {
			return;
		}
		roleMenuMapper.insertRoleAndRoleMenu(role.getId(), role.getMenuIdList());
	}

	@Override
    @Transactional(rollbackFor = Exception.class)
	public void deleteBatch(Long[] roleIds) {
		// Roles, their menu links and their user links are deleted in one transaction, so an
		// exception in any step undoes all three.
		sysRoleMapper.deleteBatch(roleIds);

		// 删除角色与菜单关联
		roleMenuMapper.deleteBatch(roleIds);

		// 删除角色与用户关联
		userRoleMapper.deleteBatch(roleIds);

	}

	@Override
	public List<Long> listRoleIdByUserId(Long userId) {
		return sysRoleMapper.listRoleIdByUserId(userId);
	}

    /**
     * Spring supplies the three mappers through this single constructor.
     */
    public SysRoleServiceImpl(RoleMenuMapper roleMenuMapper, UserRoleMapper userRoleMapper, SysRoleMapper sysRoleMapper) {
        this.roleMenuMapper = roleMenuMapper;
        this.userRoleMapper = userRoleMapper;
        this.sysRoleMapper = sysRoleMapper;
    }
}
