/*
 * Service contract for app user accounts, keyed by a Long id and also found by mobile or open id.
 * It covers account creation from a WxUserAccountParam and CRUD wrapped in ResultDO. It adds
 * cached lookups by id and mobile, and single-purpose updates of the mobile binding, nickname and
 * avatar, status and the extra binding. It also loads or refreshes a user's UserProfile.
 */
package com.github.welrarex.base.service;

import com.github.welrarex.base.domain.AppUserDO;
import com.github.welrarex.base.domain.UserProfile;
import com.github.welrarex.base.domain.query.AppUserQuery;
import com.github.welrarex.base.service.param.WxUserAccountParam;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;

import java.util.List;

public interface UserAccountService {

    /**
     * 创建账号并初始化
     */
    boolean createAccountAndInit(WxUserAccountParam param);

    ResultDO<Boolean> save(AppUserDO appUserDO);

    /**
     * 创建用户
     */
    ResultDO<Boolean> create(AppUserDO appUserDO);

    ResultDO<Boolean> update(AppUserDO appUserDO);

    ResultDO<Boolean> deleteById(Long id);

    ResultDO<AppUserDO> getById(Long id);

    AppUserDO selectById(Long id);

    /**
     * 根据手机号查询
     */
    AppUserDO getByMobile(String mobile);

    /**
     * 根据openId查询
     */
    AppUserDO getByOpenId(String openId);

    int count(AppUserQuery query);

    List<AppUserDO> findList(AppUserQuery query);

    QueryResult<AppUserDO> findListWithCount(AppUserQuery query);

    /**
     * Cached counterparts of the plain id and mobile lookups.
     */
    AppUserDO getWithCacheById(Long id);

    AppUserDO getWithCacheByMobile(String mobile);

    /**
     * Takes only the mobile, so the user to bind is not passed as a parameter.
     */
    boolean bindAuthorizedMobile(String mobile);

    /**
     * 更新用户属性
     * @param user 要更新的用户信息
     * @return 标识更新是否成功
     */
    boolean updateAttributes(AppUserDO user);

    /**
     * 设置昵称与头像
     */
    boolean updateUsernickAndUserAvatar(AppUserDO user);

    /**
     * 装配用户档案信息
     * @param userId 用户id
     */
    UserProfile loadUserProfile(Long userId);

    boolean updateUserStatus(AppUserDO user);

    boolean unauthorizedMobile(Long id);

    /**
     * 绑定
     * @param appUser 参数包含userId,extraId和extraName
     */
    boolean bindExtra(AppUserDO appUser);

    /**
     * Takes just the user id and returns whether the unbinding succeeded.
     */
    boolean unbindExtra(Long userId);

    void refreshUserProfile(Long id);
}
