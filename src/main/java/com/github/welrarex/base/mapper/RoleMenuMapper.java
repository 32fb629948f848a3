/*
 * MyBatis-Plus mapper for role-to-menu link rows. It adds batch deletion by role ids, deletion by
 * menu id and bulk insertion of one role's menu ids.
 */
package com.github.welrarex.base.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.github.welrarex.base.domain.RoleMenu;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 角色与菜单对应关系
 */
public interface RoleMenuMapper extends BaseMapper<RoleMenu> {

    /**
     * Returns the number of deleted link rows.
     */
    int deleteBatch(Long[] roleIds);

    /**
     * 根据菜单id删除
     */
    void deleteByMenuId(Long menuId);

    /**
     * 保存角色和菜单列表的关系
     * @param roleId    角色id
     * @param menuIdList  菜单id列表
     */
    void insertRoleAndRoleMenu(@Param("roleId") Long roleId, @Param("menuIdList") List<Long> menuIdList);
}
