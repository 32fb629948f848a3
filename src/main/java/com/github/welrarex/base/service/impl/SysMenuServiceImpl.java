/*
 * Serves SysMenu records through SysMenuMapper with the same save, guard and query flow as the
 * other entity services, and adds menu-specific reads. listMenuByUserId loads either all menus or
 * only one user's menus, builds them into a tree with TreeNodeUtil and sorts the result by order
 * number. deleteMenuAndRoleMenu removes a menu row and then the role-menu links that point to it
 * through RoleMenuMapper. Both mappers are final fields set by the Lombok-generated constructor,
 * so Spring injects them through that constructor.
 */
package com.github.welrarex.base.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.welrarex.base.domain.SysMenu;
import com.github.welrarex.base.domain.query.SysMenuQuery;
import com.github.welrarex.base.mapper.RoleMenuMapper;
import com.github.welrarex.base.mapper.SysMenuMapper;
import com.github.welrarex.base.service.SysMenuService;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.core.Collections;
import com.github.welrarex.sword.core.Numbers;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;
import com.github.welrarex.toolbox.utils.TreeNodeUtil;
import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * SysMenuService 接口实现类
 *
 */
@Service
@AllArgsConstructor
public class SysMenuServiceImpl extends ServiceImpl<SysMenuMapper, SysMenu> implements SysMenuService {

    /**
     * Set once through the generated constructor and used for all SysMenu reads and writes.
     */
    private final SysMenuMapper sysMenuMapper;

    /**
     * Used only to delete role-menu links when a menu is removed.
     */
    private final RoleMenuMapper roleMenuMapper;

    /**
     * Called by create; it requires a non-null entity.
     */
    void doCreateCheck(SysMenu sysMenu) {
        BizObjects.requireNotNull(sysMenu, "DB实体不能为空");
    }

    /**
     * Called by update; it also checks the ID with requireNotNullGtZero. The return value is
     * ignored.
     */
    SysMenu doUpdateCheck(SysMenu sysMenu) {
        BizObjects.requireNotNull(sysMenu, "DB实体不能为空");
        BizObjects.requireNotNullGtZero(sysMenu.getId(), "主键ID不能为空");
        return null;
    }

    @Override
    public ResultDO<Boolean> saveEntity(SysMenu sysMenu) {
        try {
            // A missing ID means a new menu, and a positive ID from create ends the call with
            // success.
            if (null == sysMenu.getId()) {
                Long id = create(sysMenu);
                if (Numbers.isPositiveNumber(id)) {
                    return ResultDO.success(true);
                }
            }
            // An entity with an ID must exist in storage; otherwise NOT_FOUND is returned and no
            // update runs.
            SysMenu db = sysMenuMapper.selectById(sysMenu.getId());
            if (null == db) {
                return ResultDO.failure(BasicMessage.NOT_FOUND);
            }
            boolean suc = update(sysMenu);
            if (suc) {
                return ResultDO.success(true);
            }
        } catch (BizException e1) {
            return ResultDO.failure(e1.getMessage(), e1.getCode());
        } catch (Exception ex) {
            return ResultDO.failure("数据库执行失败！", BasicMessage.EXCEPTIONED.getCode());
        }
        // Returned when update changed no rows.
        return ResultDO.failure();
    }

    @Override
    public Long create(SysMenu sysMenu) {
        doCreateCheck(sysMenu);
        int num = sysMenuMapper.insert(sysMenu);
        // Zero or fewer inserted rows is reported as DB_INSERT_FAILED.
        if (0 >= num) {
            throw new BizException(BasicMessage.DB_INSERT_FAILED.getCode(), "创建记录失败！");
        }
        // Relies on insert having written the generated key into the entity.
        return sysMenu.getId();
    }

    @Override
    public boolean update(SysMenu sysMenu) {
        doUpdateCheck(sysMenu);
        int num = sysMenuMapper.updateById(sysMenu);
        return num > 0;
    }

    @Override
    public SysMenu selectById(Long id) {
        return sysMenuMapper.selectById(id);
    }

    @Override
    public SysMenu selectOne(SysMenuQuery query) {
        QueryWrapper<SysMenu> qw = query.queryWrapper();
        List<SysMenu> list = sysMenuMapper.selectList(qw);
        // Only the first matching row is returned, and an empty result gives null.
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public int count(SysMenuQuery query) {
        Integer count = sysMenuMapper.selectCount(query.queryWrapper());
        // Maps a null count to 0.
        return null != count ? count : 0;
    }

    @Override
    public List<SysMenu> findList(SysMenuQuery query) {
        QueryWrapper<SysMenu> qw = query.queryWrapper();
        return sysMenuMapper.selectList(qw);
    }

    @Override
    public QueryResult<SysMenu> findListWithCount(SysMenuQuery query) {
        QueryResult<SysMenu> queryResult = new QueryResult<>();
        QueryWrapper<SysMenu> qw = query.queryWrapper();
        Page<SysMenu> page = new Page<SysMenu>(query.getPageNo(), query.getPageSize());
        IPage<SysMenu> pageResult = sysMenuMapper.selectPage(page, qw);
        // On a null page the QueryResult is returned with its defaults.
        if (null != pageResult) {
            queryResult.setTotalCount(pageResult.getTotal());
            queryResult.setEntry(pageResult.getRecords());
            queryResult.setSuccess(true);
        }
        return queryResult;
    }

    @Override
    public List<SysMenu> listMenuByUserId(Long userId) {
        // 用户 0、1 为管理员，可见全部菜单
        boolean isAdmin = Numbers.isIn(userId, "0,1");
        // Admin IDs get every menu from listMenu, and any other user gets only the menus that
        // listMenuByUserId returns for that ID.
        List<SysMenu> sysMenus = isAdmin ? sysMenuMapper.listMenu() : sysMenuMapper.listMenuByUserId(userId);

        // With no menus found, an immutable empty list is returned and tree building is skipped.
        if (Collections.isEmpty(sysMenus)) {
            return java.util.Collections.emptyList();
        }
        // The mapper result is copied into a new ArrayList before TreeNodeUtil builds the tree
        // from it.
        List<SysMenu> menus = TreeNodeUtil.buildTree(Lists.newArrayList(sysMenus), SysMenu.class);
        // The list returned by buildTree is sorted ascending by getOrderNum; Comparator.comparing
        // throws NullPointerException if any order number is null.
        return menus.stream().sorted(Comparator.comparing(SysMenu::getOrderNum)).collect(Collectors.toList());
    }

    @Override
    public void deleteMenuAndRoleMenu(Long menuId) {
        // The menu row is removed first through the inherited removeById, and then every role-menu
        // link with that menu ID is deleted.
        this.removeById(menuId);
        roleMenuMapper.deleteByMenuId(menuId);
    }

    /**
     * This and the remaining list methods pass straight through to the mapper query of the same
     * name.
     */
    @Override
    public List<Long> listMenuIdByRoleId(Long roleId) {
        return sysMenuMapper.listMenuIdByRoleId(roleId);
    }

    @Override
    public List<SysMenu> listSimpleMenuNoButton() {
        return sysMenuMapper.listSimpleMenuNoButton();
    }

    @Override
    public List<SysMenu> listRootMenu() {
        return sysMenuMapper.listRootMenu();
    }

    @Override
    public List<SysMenu> listChildrenMenuByParentId(Long parentId) {
        return sysMenuMapper.listChildrenMenuByParentId(parentId);
    }

    @Override
    public List<SysMenu> listMenuAndBtn() {
        return sysMenuMapper.listMenuAndBtn();
    }

}
