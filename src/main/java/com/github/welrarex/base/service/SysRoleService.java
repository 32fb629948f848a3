/*
 * Service contract for roles on MyBatis-Plus IService. Besides save, create, update, lookup, count
 * and list operations, it keeps role-to-menu links in step on save and update. It also deletes
 * roles in batch by id array and lists the role ids of one user.
 */
package com.github.welrarex.base.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.github.welrarex.base.domain.SysRole;
import com.github.welrarex.base.domain.query.SysRoleQuery;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;

import java.util.List;

/**
 * 角色
 */
public interface SysRoleService extends IService<SysRole> {

    void deleteBatch(Long[] roleIds);

    ResultDO<Boolean> saveEntity(SysRole sysRole);

    Long create(SysRole sysRole);

    boolean update(SysRole sysRole);

    SysRole selectById(Long id);

    SysRole selectOne(SysRoleQuery query);

    int count(SysRoleQuery query);

    List<SysRole> findList(SysRoleQuery query);

    QueryResult<SysRole> findListWithCount(SysRoleQuery query);

    /**
     * 保存角色和菜单列表的关系
     * @param sysRole  角色模型
     */
    void saveRoleAndRoleMenu(SysRole sysRole);

    /**
     * 更新角色和菜单列表的关系
     * @param sysRole  角色模型
     */
    void updateRoleAndRoleMenu(SysRole sysRole);

    /**
     * Returns role ids, not role entities, for the given user.
     */
    List<Long> listRoleIdByUserId(Long userId);
}
