/*
 * Template for building an app user's profile around login. Subclasses supply the before and after
 * steps, and both public methods run them in that order. doLoginAction issues a fresh auth token;
 * rebuild reuses the request's token header and passes firstLogin as false.
 */
package com.github.welrarex.base.service;

import com.github.welrarex.base.domain.UserProfile;
import com.github.welrarex.base.service.impl.TokenStoreService;
import com.github.welrarex.toolbox.ToolBox;
import com.github.welrarex.toolbox.enumtype.SysAccountEnum;

import javax.annotation.Resource;

/**
 * 用户信息-构造集合
 */
public abstract class AppUserProfileBuilder {

    @Resource
    protected TokenStoreService tokenStoreService;

    /**
     * 登录及重建用户信息前执行
     */
    public abstract void buildupBeforeLogin(UserProfile userProfile);

    /**
     * firstLogin 标识是否由登录动作触发
     */
    public abstract void buildupAfterLogin(UserProfile userProfile, String authToken, boolean firstLogin);

    public String doLoginAction(UserProfile userProfile) {
        this.buildupBeforeLogin(userProfile);

        // The token is generated after buildupBeforeLogin, so it is built from the profile as that
        // step left it.
        String authToken = tokenStoreService.generateAuthToken(SysAccountEnum.BIZ.getValue(), userProfile.getId(), userProfile);

        this.buildupAfterLogin(userProfile, authToken, true);

        return authToken;
    }

    public void rebuild(UserProfile userProfile) {
        this.buildupBeforeLogin(userProfile);

        String authToken = ToolBox.Web.getCurrentRequestHeader("token");

        this.buildupAfterLogin(userProfile, authToken, false);
    }
}
