/*
 * Handles an admin's own session over HTTP. Login checks the credentials, passes the user to the
 * profile builder and gets a token from the token store. Logout, profile and password change first
 * find the current admin through checkAdminUser, which reads SecurityUtils and turns a missing
 * admin into a LOGIN_INVALID business error. Logout and password change then remove tokens through
 * the same store. The three collaborators come in through the constructor and are shared by all
 * handlers.
 */
package com.github.welrarex.base.web;

import com.github.welrarex.base.annotation.SysLog;
import com.github.welrarex.base.annotation.WithApiResult;
import com.github.welrarex.base.domain.AdminUser;
import com.github.welrarex.base.param.UserLoginParam;
import com.github.welrarex.base.service.AdminUserProfileBuilder;
import com.github.welrarex.base.service.AdminUserService;
import com.github.welrarex.base.service.impl.TokenStoreService;
import com.github.welrarex.base.utils.ConfigUtils;
import com.github.welrarex.base.utils.SecurityUtils;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.annotation.swagger.ApiRequestObject;
import com.github.welrarex.sword.annotation.swagger.ApiRequestProperty;
import com.github.welrarex.sword.annotation.swagger.ApiResponseObject;
import com.github.welrarex.sword.annotation.swagger.ApiResponseProperty;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;
import com.github.welrarex.toolbox.ToolBox;
import com.github.welrarex.toolbox.enumtype.ActionType;
import com.github.welrarex.toolbox.enumtype.SysAccountEnum;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/admin/user")
@WithApiResult
@RestController
@Api(tags = {"管理端: 账号行为"})
public class AdminUserController {

	private final AdminUserService adminUserService;
	private final TokenStoreService tokenStoreService;
	private final AdminUserProfileBuilder adminUserProfileBuilder;
	
	@ApiOperation(value = "登录系统")
	@PostMapping("/login")
	@SysLog(value = "用户登录", actionType = ActionType.LOGIN)
	@ApiResponseObject(name = "AdminUserLoginResp", description = "后台用户登录响应", properties = {
			@ApiResponseProperty(name = "token", type = "string", description = "鉴权token"),
			@ApiResponseProperty(name = "userProfile", type = "object", refType = "AdminUser", description = "用户基本信息")
			})
	public Map<String, Object> login(@RequestBody UserLoginParam param) throws Exception {
		// Both checks must stay ahead of the trim calls below, which would otherwise be reached
		// with a null account or password.
		BizObjects.requireNotEmpty(param.getAccount(), "登录账号不能为空！");
		BizObjects.requireNotEmpty(param.getPassword(), "登录密码不能为空！");
        AdminUser user = adminUserService.checkUserLogin(param.getAccount().trim(), param.getPassword().trim());
		// onLogin gets the user before the token is made. That same user object is then handed to
		// the token store and returned as userProfile.
		adminUserProfileBuilder.onLogin(user);
        // The token is keyed by the admin account type together with the user id.
        String token = tokenStoreService.generateAuthToken(SysAccountEnum.ADMIN.getValue(), user.getId(), user);
		return ToolBox.Maps.createMap("token", token, "userProfile", user);
	}
	
	@ApiOperation(value = "退出系统")
    @ApiImplicitParam(name = "token", value = "鉴权token",
		required = true, paramType = "header", dataType = "string")
    @GetMapping("/logout")
	@SysLog(value = "退出系统", actionType = ActionType.LOGOUT)
	public Boolean logout(@RequestHeader("token") String token) throws Exception {
		// A blank header is rejected with NO_AUTHORIZED before any user lookup. The header token
		// is then passed to deleteAllToken along with the account type and id.
		BizObjects.requireTrue(Strings.isNotBlank(token), BasicMessage.NO_AUTHORIZED);
		AdminUser user = checkAdminUser();
	    return tokenStoreService.deleteAllToken(SysAccountEnum.ADMIN.getValue(), user.getId(), token);
	}
	
	@ApiOperation(value = "获取登录用户信息")
    @GetMapping("/profile")
    @ApiImplicitParams(@ApiImplicitParam(name = "token", value = "鉴权token", required = true, paramType = "header", dataType = "string"))
    public AdminUser profile() {
		AdminUser user = checkAdminUser();
		// The user is read again from the service by id, so the response shows stored data rather
		// than the object held in the security context.
		return adminUserService.getById(user.getId());
	}
	
	@PostMapping("/alertPassword")
	@ApiOperation(value = "用户修改登录密码")
	@ApiImplicitParams({@ApiImplicitParam(name = "token", value = "鉴权token",required = true, paramType = "header", dataType = "string")})
    @ApiRequestObject(name = "AlertPasswordRequestParam", description = "修改密码请求参数",
		properties = {
				@ApiRequestProperty(name = "password", type = "string", required = true, description = "原密码"),
				@ApiRequestProperty(name = "newPassword", type = "string", required = true, description = "新密码")
				})
	@SysLog(value = "修改密码", actionType = ActionType.UPDATE)
	public Boolean alertPassword(@RequestBody Map<String, String> param) {
		AdminUser admin = checkAdminUser();
		// The stored record is loaded to get the saved password hash, which the session user
		// object is not relied on to carry.
		AdminUser dbUser = adminUserService.selectById(admin.getId());
		// The old password is hashed with the same generatePasswordMD5 used for the new one, so it
		// can be compared to the stored value as a string. A mismatch throws OLD_PWD_NOT_MATCH
		// before the new password is looked at.
		String password = ConfigUtils.generatePasswordMD5(param.get("password"));
		if (!Strings.equals(password, dbUser.getPassword())) {
			throw new BizException(BasicMessage.OLD_PWD_NOT_MATCH);//原密码不正确
		}
		// The blank check on the new password is reached only after the old password has matched.
		BizObjects.requireTrue(Strings.isNotBlank(param.get("newPassword")), "新密码不能为空！");
		String newPassword = ConfigUtils.generatePasswordMD5(param.get("newPassword"));
		adminUserService.updatePasswordByUserId(dbUser.getId(), newPassword);
		// Unlike logout, null is passed here in place of a token, right after the new hash is
		// saved. The method returns true only if no earlier step threw.
		tokenStoreService.deleteAllToken(SysAccountEnum.ADMIN.getValue(), admin.getId(), null);
		return true;
	}
	
	AdminUser checkAdminUser() {
		return BizObjects.requireNotNull(SecurityUtils.getAdminUser(), BasicMessage.LOGIN_INVALID);
	}

	public AdminUserController(AdminUserService adminUserService,
			TokenStoreService tokenStoreService,
			AdminUserProfileBuilder adminUserProfileBuilder) {
		this.adminUserService = adminUserService;
		this.tokenStoreService = tokenStoreService;
		this.adminUserProfileBuilder = adminUserProfileBuilder;
	}
	
}
