/*
 * Service contract for role-to-menu links on top of MyBatis-Plus IService. It adds a save
 * returning ResultDO, a create returning the new id, and lookups by id or query. It also adds
 * count, list and list-with-total queries.
 */
package com.github.welrarex.base.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.github.welrarex.base.domain.RoleMenu;
import com.github.welrarex.base.domain.query.RoleMenuQuery;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;

import java.util.List;

/**
 * 角色与菜单对应关系
 */
public interface RoleMenuService extends IService<RoleMenu> {

    ResultDO<Boolean> saveEntity(RoleMenu roleMenu);

    Long create(RoleMenu roleMenu);

    boolean update(RoleMenu roleMenu);

    RoleMenu selectById(Long id);

    RoleMenu selectOne(RoleMenuQuery query);

    int count(RoleMenuQuery query);

    List<RoleMenu> findList(RoleMenuQuery query);

    QueryResult<RoleMenu> findListWithCount(RoleMenuQuery query);
}
