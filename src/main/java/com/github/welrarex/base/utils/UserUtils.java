/*
 * Turns a loose map into an AppUserDO by writing it to JSON with fastjson and parsing that back,
 * and provides a fixed sample UserProfile with id 1.
 */
package com.github.welrarex.base.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.welrarex.base.domain.AppUserDO;
import com.github.welrarex.base.domain.UserProfile;

import java.util.Map;

/**
 * 用户工具类
 *
 */
public class UserUtils {

	public static AppUserDO asUser(Map<String, Object> param) {
		return JSONObject.parseObject(JSON.toJSONString(param), AppUserDO.class);
	}

	public static UserProfile mockAppUser() {
		return new UserProfile(1L, "openid_xyzabc_demo", "13000000000", "测试用户");
	}

}
