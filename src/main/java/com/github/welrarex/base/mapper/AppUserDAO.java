/*
 * Data-access interface for AppUserDO, built on StandardDAO with Long keys. It adds lookups by
 * open id or mobile and narrow update statements for mobile, nickname, status, avatar and the
 * extra binding.
 */
package com.github.welrarex.base.mapper;

import com.github.welrarex.base.domain.AppUserDO;
import com.github.welrarex.sword.domain.StandardDAO;

import org.apache.ibatis.annotations.Param;

/**
 * 微信用户
 */
public interface AppUserDAO extends StandardDAO<AppUserDO, Long> {

    AppUserDO getByOpenId(@Param("openId") String openId);

    AppUserDO getByMobile(@Param("mobile") String mobile);

    /**
     * Returns the affected-row count, so 0 means no row had this userId.
     */
    int updateUserMobile(@Param("userId") Long userId, @Param("mobile") String mobile);

    int setNickName(AppUserDO user);

    /**
     * Redeclares the StandardDAO method with the concrete AppUserDO parameter.
     */
    @Override
    int updateAttributes(AppUserDO user);

    int setUserStatus(AppUserDO user);

    int updateUsernickAndUserAvatar(AppUserDO user);

    int unauthorizedMobile(@Param("userId") Long userId);

    int bindExtra(@Param("userId") Long userId, @Param("extraId") Long extraId, @Param("extraName") String extraName);

    int unbindExtra(@Param("userId") Long userId);

    int setExtraId(AppUserDO user);

}
