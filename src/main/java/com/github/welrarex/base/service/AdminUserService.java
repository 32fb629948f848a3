package com.github.welrarex.base.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.github.welrarex.base.domain.AdminUser;
import com.github.welrarex.base.domain.query.AdminUserQuery;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;

import java.util.List;

/**
 * 系统用户
 */
public interface AdminUserService extends IService<AdminUser> {

    /**
     * saveEntity reports its outcome in a ResultDO. create returns a Long id, and update returns a
     * boolean.
     */
    ResultDO<Boolean> saveEntity(AdminUser adminUser);

    Long create(AdminUser adminUser);

    boolean update(AdminUser adminUser);

    AdminUser selectById(Long id);

    AdminUser selectOne(AdminUserQuery query);

    int count(AdminUserQuery query);

    List<AdminUser> findList(AdminUserQuery query);

    /**
     * Returns the matching rows and the count together in one QueryResult.
     */
    QueryResult<AdminUser> findListWithCount(AdminUserQuery query);

    /**
     * 根据邮箱查询用户
     * @param  email 邮箱
     * @return AdminUser
     */
    AdminUser selectByEmail(String email);

    AdminUser selectByUsername(String username);

    AdminUser selectByMobile(String mobile);

    /**
     * 修改用户密码
     * @param userId  用户ID
     * @param adminPassword    密码
     */
    void updatePasswordByUserId(Long userId, String adminPassword);

    /**
     * 保存用户和用户对应列表的关系
     * @param adminUser  user model
     */
    void saveUserAndUserRole(AdminUser adminUser);

    /**
     * 更新用户和用户对应列表的关系
     * @param adminUser  user model
     */
    void updateUserAndUserRole(AdminUser adminUser);

    /**
     * 获取用户的权限标识集
     * @param userId 用户id
     */
    List<String> queryAllPerms(Long userId);

    /**
     * 验证用户登录
     * @param  username 用户名称
     * @return AdminUser
     */
    AdminUser checkUserLogin(String username, String password);

    /**
     * The boolean reports whether the status update succeeded.
     */
    boolean updateUserStatus(AdminUser adminUser);
}
