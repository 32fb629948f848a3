/*
 * Service contract for user-to-role links on top of MyBatis-Plus IService. It adds a save
 * returning ResultDO, a create returning the new id, and lookups by id or query. It also adds
 * count, list and list-with-total queries.
 */
package com.github.welrarex.base.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.github.welrarex.base.domain.UserRole;
import com.github.welrarex.base.domain.query.UserRoleQuery;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;

import java.util.List;

/**
 * 用户与角色对应关系
 */
public interface UserRoleService extends IService<UserRole> {

    ResultDO<Boolean> saveEntity(UserRole userRole);

    Long create(UserRole userRole);

    boolean update(UserRole userRole);

    UserRole selectById(Long id);

    UserRole selectOne(UserRoleQuery query);

    int count(UserRoleQuery query);

    List<UserRole> findList(UserRoleQuery query);

    QueryResult<UserRole> findListWithCount(UserRoleQuery query);
}
