/*
 * Static helpers that read system.configs settings from CompositeAppConfigProperties with fallback
 * values, build Redis keys for login tokens, and turn numeric ids into fixed six-character codes
 * and back. The exact token key and its wildcard pattern share one template, so they stay aligned.
 * The password salt getter feeds generatePasswordMD5.
 */
package com.github.welrarex.base.utils;

import com.github.welrarex.sword.algorithm.UniqueCoder;
import com.github.welrarex.sword.algorithm.crypt.MD5;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.toolbox.cache.redis.RedisKeys;
import com.github.welrarex.toolbox.conf.CompositeAppConfigProperties;

import java.io.Serializable;

/**
 * 配置工具类
 *
 */
public class ConfigUtils {

	final static String SALT_DEFAULT = "<DEFAULT_SALT>";
	final static int FIXED_LENGTH = 6;
	/**
	 * Template with three {} placeholders, filled in order with the system identity, the user id
	 * and the token.
	 */
	static final String USER_TOKEN_KEY = RedisKeys
			.custom("usertoken").dir("{}").dir("{}")
			.end("tk_{}").build();

	/**
	 * 指定用户的登录Token在Redis中的Key值
	 *
	 * @param sysIdentity
	 * @param uid
	 * @param token
	 * @return
	 */
	public static final String getAccountTokenKey(String sysIdentity, Serializable uid, String token) {
		return Strings.format(USER_TOKEN_KEY, sysIdentity, uid, token);
	}

	/**
	 * 指定用户的登录Token在Redis中的RegKey值
	 *
	 * @param sysIdentity
	 * @param uid
	 * @return
	 */
	public static final String getAccountTokenKeyPattern(String sysIdentity, Serializable uid) {
		// Passing "*" as the token gives a pattern that covers every token key of that user under
		// that system.
		return Strings.format(USER_TOKEN_KEY, sysIdentity, uid, "*");
	}

	/**
	 * 生成用户的唯一短码
	 * @param idValue
	 * @return
	 */
	public static String generateIdCode(Long idValue) {
		// Codes are requested at FIXED_LENGTH, and parseFromIdCode depends on that length to
		// reject other input early.
		return UniqueCoder.INSTANCE.generate(idValue, FIXED_LENGTH);
	}

	/**
	 * 从用户唯一短码中反解析出主键ID
	 * @param idcode
	 * @return
	 */
	public static Long parseFromIdCode(String idcode) {
		// Blank input and the literal strings "undefined" or "null", in any case, return null
		// instead of reaching the decoder.
		if (Strings.isBlank(idcode) ||
				Strings.equalsIgnoreCase("undefined", idcode) ||
				Strings.equalsIgnoreCase("null", idcode)
		) {
			return null;
		}

		// For example, a five-character code returns null without being decoded.
		if (FIXED_LENGTH != idcode.length()) {
			return null;
		}

		try {
			// Decoding errors are swallowed, so an invalid code gives null just like a missing
			// one.
			return UniqueCoder.INSTANCE.converseAsId(idcode);
		} catch (Exception e) {
			// 非法短码，按无结果处理
		}

		return null;
	}

	/**
	 * 生成用户密码MD5
	 *
	 * @param passwordRaw 密码原文
	 * @return
	 */
	public static String generatePasswordMD5(String passwordRaw) {
		// The raw password is joined with the configured password salt, or SALT_DEFAULT if none is
		// set, before hashing, so changing that setting changes the hash produced for every
		// password.
		return MD5.getMd5(passwordRaw + getAuthSalt());
	}

	/**
	 * 获取Auth-Token用户密钥串
	 *
	 * @return
	 */
	public static String getTokenSalt() {
		return CompositeAppConfigProperties.getInstance().getValueOrDefault("system.configs.auth-token-salt", SALT_DEFAULT);
	}

	/**
	 * 获取用户密码密钥串
	 *
	 * @return
	 */
	static String getAuthSalt() {
		return CompositeAppConfigProperties.getInstance().getValueOrDefault("system.configs.auth-password-salt", SALT_DEFAULT);
	}

	/**
	 * 登录用户是否从DB重新加载用户资料
	 *
	 * @return
	 */
	public static boolean isLoginUserLoadFromDb() {
		return CompositeAppConfigProperties.getInstance().boolValue("system.configs.login-user-load-from-db");
	}

	public static int getLoginExpiredHours(String sysId) {
		String expireHoursKey = Strings.format("system.configs.login-expired-hours-{}", sysId);
		// For a given sysId this reads system.configs.login-expired-hours- followed by that id,
		// and falls back to 24 hours when the setting is unset.
		return CompositeAppConfigProperties.getInstance().intValue(expireHoursKey, 24);
	}

	public static boolean isWxmpLoginShouldAuthorizedMobile() {
		String key = "system.configs.login-wxmp-authorized-mobile";
		// Defaults to true when the setting is absent.
		return CompositeAppConfigProperties.getInstance().boolValue(key, true);
	}

	public static void main(String[] args) {

		String pwd_salt = "<PASSWORD_SALT>";
		String password = "<PASSWORD>";

		String genPwd = MD5.getMd5WithSalt(password, pwd_salt);
		System.out.println(genPwd);

	}

}
