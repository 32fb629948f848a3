/*
 * MyBatis-Plus mapper for user-to-role link rows. It adds removal by role ids or by user id, and
 * bulk insertion of one user's role ids together with the creator's id.
 */
package com.github.welrarex.base.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.github.welrarex.base.domain.UserRole;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 用户与角色对应关系
 */
public interface UserRoleMapper extends BaseMapper<UserRole> {

    /**
     * Deletes by role ids, not user ids, and returns the affected row count.
     */
    int deleteBatch(@Param("roleIds") Long[] roleIds);

    /**
     * 根据用户id删除
     */
    void deleteByUserId(Long userId);

    /**
     * 保存用户和角色列表的关系
     * @param userId    用户id
     * @param roleIdList  角色id列表
     */
    void insertUserAndUserRole(@Param("userId") Long userId, @Param("creatorId") Long creatorId, @Param("roleIdList") List<Long> roleIdList);
}
