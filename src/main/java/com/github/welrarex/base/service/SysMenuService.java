/*
 * The menu service. It gets generic MyBatis-Plus CRUD through IService and adds lookups by query,
 * by user, by role and by parent, plus a delete that also removes the menu's role links.
 */
package com.github.welrarex.base.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.github.welrarex.base.domain.SysMenu;
import com.github.welrarex.base.domain.query.SysMenuQuery;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;

import java.util.List;

/**
 * 系统菜单
 */
public interface SysMenuService extends IService<SysMenu> {

    /**
     * Returns a result envelope, while create returns the new id and update a plain flag.
     */
    ResultDO<Boolean> saveEntity(SysMenu sysMenu);

    Long create(SysMenu sysMenu);

    boolean update(SysMenu sysMenu);

    SysMenu selectById(Long id);

    SysMenu selectOne(SysMenuQuery query);

    int count(SysMenuQuery query);

    List<SysMenu> findList(SysMenuQuery query);

    QueryResult<SysMenu> findListWithCount(SysMenuQuery query);

    /**
     * 用户的菜单树, 按 orderNum 排序
     */
    List<SysMenu> listMenuByUserId(Long userId);

    /**
     * 删除菜单及其角色关联
     */
    void deleteMenuAndRoleMenu(Long menuId);

    /**
     * Returns only ids, the same kind of list SysRole carries in menuIdList.
     */
    List<Long> listMenuIdByRoleId(Long roleId);

    List<SysMenu> listSimpleMenuNoButton();

    List<SysMenu> listRootMenu();

    /**
     * Returns only the direct children of the given parent; a parent id of 0 refers to top-level
     * menus.
     */
    List<SysMenu> listChildrenMenuByParentId(Long parentId);

    List<SysMenu> listMenuAndBtn();
}
