package com.github.welrarex.base.service.impl;

import com.github.welrarex.base.service.AppUserProfileFiller;

/**
 * APP登录成功后完善用户基本信息, 此接口实现一般用于扩展相对耗时的操作, 如缓存远程调用
 **/
public abstract class AppUserProfileFillerAsync implements AppUserProfileFiller {
}
