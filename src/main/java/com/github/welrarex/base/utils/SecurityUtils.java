/*
 * Finds the current logged-in user, either from request-scoped holders or by checking the
 * request's "token" header. Checking a token means decrypting and validating it in
 * checkUserLoginToken, then requiring a cached JSON profile in Redis under a key built from system
 * identity, account id and token. Tokens older than the configured login hours are rejected. The
 * app-user lookup either throws BizException or returns null depending on a flag, and can reload
 * the profile from the database; the admin lookup returns null on any failure.
 */
package com.github.welrarex.base.utils;

import com.alibaba.fastjson.JSONObject;
import com.github.welrarex.base.domain.AdminUser;
import com.github.welrarex.base.domain.LoginTokenModel;
import com.github.welrarex.base.domain.UserProfile;
import com.github.welrarex.base.service.UserAccountService;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.algorithm.crypt.MiscCryptor;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;
import com.github.welrarex.sword.web.holder.AdminUserHolder;
import com.github.welrarex.sword.web.holder.AppUserHolder;
import com.github.welrarex.toolbox.ToolBox;
import com.github.welrarex.toolbox.cache.redis.RedisStore;
import com.github.welrarex.toolbox.enumtype.SysAccountEnum;
import com.github.welrarex.toolbox.spring.BeanFactory;

import java.io.Serializable;
import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 安全工具类
 *
 */
public class SecurityUtils {

	static Logger log = LoggerFactory.getLogger(SecurityUtils.class);

	/**
	 * 获取当前后台登录用户
	 *
	 * @return
	 */
	public static AdminUser getAdminUser() {
		return AdminUserHolder.get();
	}

	/**
	 * 获取当前系统用户
	 *
	 * @return
	 */
	public static UserProfile getAppUser() {
		return AppUserHolder.get();
	}

	/**
	 * 判断当前登录用户Token是否合法
	 * 若合法，则返回当前登录用户对象
	 *
	 * @return
	 */
	public static UserProfile getAppUserFromToken() {
		return getAppUserFromToken(false);
	}

	public static UserProfile getAppUserFromToken(boolean throwsExIfNull) {
		try {
			String token = ToolBox.Web.getCurrentRequestHeader("token");

			if(Strings.isBlank(token)) {
				throw new BizException(BasicMessage.UN_LOGINED.getCode(), "请登录后再试！");
			}

			LoginTokenModel tkModel = checkUserLoginToken(token);
			Serializable id = ToolBox.Objects.requireNotNull(tkModel.getAccountId(), "用户信息异常，请重新登录！");
			// The account id is converted to a Long through its string form, then used for the
			// Redis key and the expiry check.
			Long userId = ToolBox.Numbers.parseLong(id.toString());

			final String tokenUserKey = ConfigUtils.getAccountTokenKey(SysAccountEnum.BIZ.identity(), userId, token);
			RedisStore store = RedisStore.defaultPublic();
			final String userJSON = store.get(tokenUserKey);
			if (Strings.isBlank(userJSON)) {
				throw new BizException(BasicMessage.UN_LOGINED.getCode(), "登录已失效, 请登录后重试！");
			}

			UserProfile user = JSONObject.parseObject(userJSON, UserProfile.class);
			// The cached JSON must parse to a profile with a positive id, or the call fails with
			// UN_LOGINED.
			BizObjects.requireTrue(null != user && ToolBox.Numbers.isPositiveNumber(user.getId()), BasicMessage.UN_LOGINED, "登录状态异常, 请重新登录！");

			if(ToolBox.Numbers.isPositiveNumber(userId)) {
				long mills = System.currentTimeMillis() - tkModel.getTimestamp();

				SysAccountEnum sys = SysAccountEnum.BIZ;
				Integer hours = ConfigUtils.getLoginExpiredHours(sys.identity());

				// A token stamped 1 hour ago with 24 configured hours gives 3,600,000 ms, below
				// 86,400,000, so it passes. A timestamp in the future gives a negative age and is
				// rejected. A non-positive hours value turns off the age limit.
				if (0L > mills || ToolBox.Numbers.isPositiveNumber(hours) && mills > Duration.ofHours(hours).toMillis()){
					throw new BizException(BasicMessage.LOGIN_INVALID.getCode(), "登录已过期, 请登录后重试！");
				}
			}

			boolean isLoginUserLoadFromDb = ConfigUtils.isLoginUserLoadFromDb();
			if (isLoginUserLoadFromDb) { // 从DB重新查询用户资料
				UserAccountService userAccountService = BeanFactory.getInstance().getBean(UserAccountService.class);
				// The reload uses the id from the cached profile, and a missing database user
				// fails with UN_NORMAL_USER.
				UserProfile dbUser = userAccountService.loadUserProfile(user.getId());
				BizObjects.requireTrue(null != dbUser, BasicMessage.UN_NORMAL_USER, "登录状态异常, 请重新登录！");
				return dbUser;
			}

			return user;
		} catch (BizException | com.github.welrarex.BizException e) {
			if (throwsExIfNull) {
				throw e;
			}
		} catch (Throwable e) {
			// Unexpected errors are logged with the request URL and, if the caller asked for
			// exceptions, replaced by a generic LOGIN_INVALID message.
			log.error("用户token解析异常：url=" + ToolBox.Web.getCurrentHttpRequest().getRequestURL(), e);
			if (throwsExIfNull) {
				throw new BizException(BasicMessage.LOGIN_INVALID.getCode(), "系统繁忙，请登录后重试！");
			}
		}

		return null;
	}

	/**
	 * 判断当前后台用户Token是否合法
	 * 若合法，则返回Token对应的后台用户, 否则返回null
	 *
	 * @return
	 */
	public static AdminUser getAdminUserFromToken() {
		try {
			String token = ToolBox.Web.getCurrentRequestHeader("token");
			if (Strings.isBlank(token)) {
				return null;
			}
			LoginTokenModel tkModel = checkUserLoginToken(token);
			String sysId = SysAccountEnum.ADMIN.identity();
			String userJSON = RedisStore.defaultPublic().get(ConfigUtils.getAccountTokenKey(sysId, tkModel.getAccountId(), token));
			if (Strings.isBlank(userJSON)) {
				return null;
			}
			long mills = System.currentTimeMillis() - tkModel.getTimestamp();
			int hours = ConfigUtils.getLoginExpiredHours(sysId);
			// Same age rule as for app users, but a failure here returns null instead of throwing.
			if (0L > mills || hours > 0 && mills > Duration.ofHours(hours).toMillis()) {
				return null;
			}
			return JSONObject.parseObject(userJSON, AdminUser.class);
		} catch (Throwable e) {
			log.warn("后台用户token解析异常: {}", e.getMessage());
		}
		return null;
	}

	/**
	 * Runs the checks in order: decrypt to a non-blank string, parse it to a model, require an
	 * account id, then pass the model's own validate(). Each failure uses LOGIN_INVALID.
	 */
	static LoginTokenModel checkUserLoginToken(String token) throws Exception {

		String decrypt = MiscCryptor.decrypt(token);
		BizObjects.requireTrue(Strings.isNotBlank(decrypt), BasicMessage.LOGIN_INVALID, "登录已失效, 请登录后重试！");

		LoginTokenModel tkModel = JSONObject.parseObject(decrypt, LoginTokenModel.class);
		BizObjects.requireTrue(null != tkModel, BasicMessage.LOGIN_INVALID, "登录状态异常, 请重新登录！");

		Serializable userId = tkModel.getAccountId();
		BizObjects.requireTrue(null != userId, BasicMessage.LOGIN_INVALID, "登录状态异常, 请重新登录！！");

		boolean checkValid = tkModel.validate();
		BizObjects.requireTrue(checkValid, BasicMessage.LOGIN_INVALID, "登录校验失败, 请重新登录！");

		return tkModel;
	}

}
