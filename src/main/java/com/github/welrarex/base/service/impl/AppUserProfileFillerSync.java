package com.github.welrarex.base.service.impl;

import com.github.welrarex.base.service.AppUserProfileFiller;

/**
 * APP登录时完善用户基本信息, 此接口实现一般用于扩展相对轻量型的操作
 **/
public abstract class AppUserProfileFillerSync implements AppUserProfileFiller {
}
