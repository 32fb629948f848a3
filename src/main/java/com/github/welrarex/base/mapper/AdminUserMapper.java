/*
 * MyBatis-Plus mapper for AdminUser rows. On top of BaseMapper CRUD it adds lookups by username,
 * id, mobile and email, a permission-string query for one user and a batch delete.
 */
package com.github.welrarex.base.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.github.welrarex.base.domain.AdminUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 系统用户
 */
public interface AdminUserMapper extends BaseMapper<AdminUser> {

    /**
     * 查询用户的所有权限
     * @param userId  用户ID
     */
    List<String> queryAllPerms(@Param("userId") Long userId);

    /**
     * 批量删除用户
     * @param userIds  user ids
     */
    void deleteBatch(@Param("userIds") Long[] userIds, @Param("shopId") Long shopId);

    /**
     * Returns a single AdminUser, so MyBatis raises an error if more than one row matches.
     */
    AdminUser selectByUsername(@Param("username") String username);

    AdminUser selectByUserId(@Param("userId") Long userId);

    AdminUser selectByMobile(@Param("mobile") String mobile);

    AdminUser selectByEmail(@Param("email") String email);
}
