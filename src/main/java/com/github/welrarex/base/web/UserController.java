/*
 * Spring REST endpoints under /app/user for app end users: image upload to object storage, reading
 * and editing the caller's profile, WeChat mini-program login, logout, and binding or unbinding a
 * mobile number. Login exchanges WeChat codes for an openId, finds or creates the matching
 * AppUserDO, builds a UserProfile and gets a token from AppUserProfileBuilder. The profile,
 * update, logout and mobile endpoints find the current user through SecurityUtils, not through
 * method parameters, so they depend on a token from an earlier login. The four collaborators are
 * set once in the constructor and shared by all requests.
 */
package com.github.welrarex.base.web;

import static com.github.welrarex.sword.core.BizObjects.requireNotEmpty;
import static com.github.welrarex.sword.core.BizObjects.requireNotNull;
import static com.github.welrarex.sword.core.BizObjects.requireTrue;
import static com.github.welrarex.sword.core.Strings.isNotBlank;
import static com.github.welrarex.sword.domain.enumtype.BasicMessage.FORBIDDEN_USER;
import static com.github.welrarex.sword.domain.enumtype.BasicMessage.LOGIN_INVALID;
import static com.github.welrarex.sword.domain.enumtype.BasicMessage.NO_AUTHORIZED;
import static com.github.welrarex.sword.domain.enumtype.BasicMessage.NO_LOGIN_USERINFO;

import com.github.welrarex.base.annotation.WithApiResult;
import com.github.welrarex.base.convert.WechatConvertor;
import com.github.welrarex.base.domain.AppUserDO;
import com.github.welrarex.base.domain.UserProfile;
import com.github.welrarex.base.service.AppUserProfileBuilder;
import com.github.welrarex.base.service.UserAccountService;
import com.github.welrarex.base.service.impl.TokenStoreService;
import com.github.welrarex.base.service.param.WxUserAccountParam;
import com.github.welrarex.base.utils.ConfigUtils;
import com.github.welrarex.base.utils.SecurityUtils;
import com.github.welrarex.base.utils.UserUtils;
import com.github.welrarex.ossclient.OSS;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.annotation.TestMock;
import com.github.welrarex.sword.annotation.swagger.ApiRequestObject;
import com.github.welrarex.sword.annotation.swagger.ApiRequestProperty;
import com.github.welrarex.sword.annotation.swagger.ApiResponseObject;
import com.github.welrarex.sword.annotation.swagger.ApiResponseProperty;
import com.github.welrarex.sword.core.Maps;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.sword.domain.ResultDO;
import com.github.welrarex.sword.spring.BeanCopierUtils;
import com.github.welrarex.sword.util.WebUtil;
import com.github.welrarex.toolbox.enumtype.SysAccountEnum;
import com.github.welrarex.wechat.WechatManager;
import com.github.welrarex.wechat.model.MpUserInfo;
import com.github.welrarex.wechat.param.MpUserRequestParam;
import com.github.welrarex.wechat.param.WechatMPLoginParam;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/app/user")
@Api(tags = "C端用户: 注册登录")
@WithApiResult
public class UserController {

    /**
     * Set only by the constructor and never reassigned; userAccountService does every account
     * lookup and write in this class.
     */
    private final UserAccountService userAccountService;
    private final TokenStoreService tokenStoreService;
    private final WechatManager wechatManager;
    private final AppUserProfileBuilder appUserProfileBuilder;

    @PostMapping("/files/imageUpload")
    @ApiOperation("上传图片")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "token", value = "鉴权token", paramType = "header", dataType = "string", required = true),
            @ApiImplicitParam(name = "key", value = "指定上传用途key(可选英文字符串)", paramType = "query", dataType = "string", required = false),
            @ApiImplicitParam(name = "file", value = "要上传的文件", paramType = "form", dataType = "__file", required = true),
    })

    @ApiResponseObject(
            name = "UserFileUploadResult",
            description = "文件上传结果",
            properties = {
                    @ApiResponseProperty(name = "url", description = "资源访问URL", type = "string"),
                    @ApiResponseProperty(name = "total", description = "文件大小(byte字节)", type = "long"),
            }
    )

    public Map<String, Object> imageUpload(@RequestParam(value = "key", required = false) String key,
                                          @RequestParam("file")MultipartFile file) throws Exception {
        // The upload options carry the allowed formats "jpg, jpeg, png", the optional caller key
        // (may be null) and the file size in bytes under "total".
        Map<String, Object> params = Maps.createMap("fileFormatLimits", "jpg, jpeg, png", "key", key, "total", file.getSize());
        params.put("total",file.getSize() );
        String relativePath = "images/";
        // The file goes under the "images/" prefix, and the returned URL is echoed with the size,
        // e.g. a 2048-byte file answers total 2048.
        String imageUrl = OSS.get().upload(file, relativePath, params);
        return Maps.createMap("url", imageUrl, "total", file.getSize());
    }

    @GetMapping("/profile")
    @ApiOperation("用户基本信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "token", value = "鉴权token", paramType = "header", dataType = "string", required = true),
    })
    public UserProfile userProfile() throws Exception {
        // The profile comes from the login context rather than a database reload; when no user is
        // bound, requireTrue throws NO_LOGIN_USERINFO instead of returning null.
        UserProfile wxUser = SecurityUtils.getAppUser();
        requireTrue(null != wxUser, NO_LOGIN_USERINFO);
        return wxUser;
    }

    @PostMapping("/updateProfile")
    @ApiOperation("修改用户信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "token", value = "鉴权token", paramType = "header", dataType = "string", required = true),
    })
    @ApiRequestObject(
            name = "UpdateUserProfileParam",
            description = "修改用户资料参数",
            properties = {
                    @ApiRequestProperty(name = "nickname", description = "昵称", type = "string"),
                    @ApiRequestProperty(name = "name", description = "姓名", type = "string"),
                    @ApiRequestProperty(name = "gender", description = "性别: [1-男 2-女]", type = "integer"),
                    @ApiRequestProperty(name = "userAvatar", description = "头像图片URL", type = "string"),
            }
    )
    public Boolean updateProfile(@RequestBody Map<String, Object> param) throws Exception {
        UserProfile profile = SecurityUtils.getAppUserFromToken(true);
        // Whatever id the body maps to is replaced on the next line with the token's user id, so
        // the update only ever targets the caller's own record.
        AppUserDO user = UserUtils.asUser(param);
        user.setId(profile.getId());
        ResultDO<Boolean> rd = userAccountService.update(user);
        // A null service result and a failed result both map to false.
        return null != rd && rd.isSuccess();
    }

    @PostMapping("/wxmpLogin")
    @ApiOperation("微信小程序授权登录")
    @ApiResponseObject(
            name = "WxUserLoginResp",
            description = "后台用户登录响应",
            properties = {
                    @ApiResponseProperty(name = "token", description = "鉴权token", type = "string"),
                    @ApiResponseProperty(name = "userProfile", description = "用户基本信息", type = "object", refType = "UserProfile"),
            }
    )
    @TestMock(uniqKey = "biz-app-wxLogin")
    public Map<String, Object> wxlogin(@RequestBody MpUserRequestParam param, HttpServletRequest request) throws Exception {
        // authCode is always required; when the config demands a mobile, the phone authorization
        // code is also required here, and the returned phone number is checked after the WeChat
        // call.
        requireNotEmpty(param.getAuthCode(), "微信授权authCode不能为空！");
        if (ConfigUtils.isWxmpLoginShouldAuthorizedMobile()) {
            requireNotEmpty(param.getCode(), "登录须先授权手机号哦，授权code参数不能为空！");
        }
        WechatMPLoginParam loginRequest = WechatConvertor.INTANCE.from(param);
        MpUserInfo mpUserInfo = wechatManager.getWxmpBaseInfo(loginRequest);
        // The openId is the account key used for the lookup below, so a missing or blank one stops
        // login with a business error.
        requireTrue(null != mpUserInfo && isNotBlank(mpUserInfo.getOpenId()), "获取微信授权信息失败，请稍后再试！");
        if (ConfigUtils.isWxmpLoginShouldAuthorizedMobile()) {
            requireNotEmpty(mpUserInfo.getPhoneNumber(), "授权手机号获取失败，请稍后再试！");
        }

        // No account for this openId means first login: the WeChat data is copied into a new user,
        // the client IP recorded, and the account created without initialising a points account; a
        // false result aborts login.
        AppUserDO wxUser = userAccountService.getByOpenId(mpUserInfo.getOpenId());
        if (null == wxUser) {
            wxUser = WechatConvertor.INTANCE.copy(mpUserInfo);

            String ip = WebUtil.getIpAddr(request);
            wxUser.setLocationIp(ip);
            WxUserAccountParam accountParam = WxUserAccountParam.builder().user(wxUser).initPointsAccount(false).build();
            boolean suc = userAccountService.createAccountAndInit(accountParam);
            if (!suc) {
                throw new BizException("登录失败: 用户账号初始化异常！");
            }
        } else {
            // Only status 0 blocks login; any other value, including a null status
            // (Objects.equals(0, null) is false), lets the user through.
            if (Objects.equals(0, wxUser.getStatus())) {
                throw new BizException(FORBIDDEN_USER, "抱歉，您的账号已被禁用！");
            }

            // 同步小程序用户的头像、昵称 （可根据实际情况做容错）
            if (Strings.isAnyNotBlank(mpUserInfo.getAvatarUrl(), mpUserInfo.getNickName())) {
                // Both fields are written whenever at least one is non-blank, so nickname "A" with
                // a blank avatar stores "A" and replaces the stored avatar with the blank value.
                wxUser.setNickname(mpUserInfo.getNickName());
                wxUser.setUserAvatar(mpUserInfo.getAvatarUrl());
                userAccountService.updateUsernickAndUserAvatar(wxUser);
            }
        }

        // Properties are copied from the stored or newly created user, so a returning user keeps
        // database values for fields not synced above.
        UserProfile profile = BeanCopierUtils.copyProperties(wxUser, UserProfile.class);
        // The mobile comes from this login's WeChat data; without one (mobile authorization off)
        // the stored mobile stays.
        profile.setMobile(isNotBlank(mpUserInfo.getPhoneNumber()) ? mpUserInfo.getPhoneNumber() : wxUser.getMobile());
        profile.setExtraId(wxUser.getExtraId());
        profile.setExtraName(wxUser.getExtraName());
        // The profile must be complete before this call, since the token is issued for it and the
        // same object is returned to the client.
        String token = appUserProfileBuilder.doLoginAction(profile);

        return Maps.createMap("token", token, "userProfile", profile);
    }


    @GetMapping("/logout")
    @ApiOperation("退出系统")
    @ApiImplicitParam(value = "鉴权token", name = "token", paramType = "header", dataType = "string", required = true)
    public Boolean logout(@RequestHeader("token")String token) throws Exception {
        // A blank token header fails with NO_AUTHORIZED before the login context is consulted.
        requireTrue(Strings.isNotBlank(token), NO_AUTHORIZED);
        UserProfile user = checkAppUser();
        // Tokens are removed for the BIZ account type and this user id; the service's boolean is
        // returned as the logout result.
        return tokenStoreService.deleteAllToken(SysAccountEnum.BIZ.getValue(), user.getId(), token);
    }

    @PostMapping("/authorizedMobile")
    @ApiOperation("小程序用户授权绑定手机号")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "token", value = "鉴权token", paramType = "header", dataType = "String", required = true)
    })
    public Boolean authorizedAndBindingMobile(@RequestBody MpUserRequestParam param) throws Exception {
        // checkAppUser throws LOGIN_INVALID when no user is bound, so the database lookup always
        // has an id.
        UserProfile user = checkAppUser();
        AppUserDO dbUser = userAccountService.selectById(user.getId());
        // Only a non-blank stored mobile blocks binding; a missing database row or a blank mobile
        // lets the flow continue.
        if (null != dbUser && Strings.isNotBlank(dbUser.getMobile())) {
            throw new BizException("已绑定过手机号，请解绑后重新授权绑定！");
        }
        // The code is checked only after the already-bound check, so an already-bound user gets
        // that error even without a code.
        requireNotEmpty(param.getCode(), "授权code参数不能为空！");
        // The code is exchanged with WeChat for the phone number; a blank result falls through to
        // the failure exception below.
        String phone = wechatManager.getWxmpUserPhoneNumber(param.getCode());
        if (isNotBlank(phone)) {
            return userAccountService.bindAuthorizedMobile(phone);
        }
        throw new BizException("授权绑定手机号失败！");
    }

    @PostMapping("/unauthorizedMobile")
    @ApiOperation("取消绑定授权手机号")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "token", value = "鉴权token", paramType = "header", dataType = "String", required = true)
    })
    public Boolean unauthorizedMobile() throws Exception {
        UserProfile user = checkAppUser();
        AppUserDO dbUser = userAccountService.selectById(user.getId());
        // Only a null stored mobile counts as already unbound; an empty string still reaches
        // unauthorizedMobile, unlike the blank check used when binding.
        if (null != dbUser && null == dbUser.getMobile()) {
            throw new BizException("手机号已取消绑定，请勿重复操作！");
        }
        return userAccountService.unauthorizedMobile(user.getId());
    }

    /**
     * Returns the logged-in profile or throws LOGIN_INVALID; shared by logout and both mobile
     * endpoints.
     */
    UserProfile checkAppUser() {
        return requireNotNull(SecurityUtils.getAppUser(), LOGIN_INVALID);
    }

    /**
     * Constructor injection fills the four final fields; Spring supplies each service when it
     * creates the controller.
     */
    public UserController(UserAccountService userAccountService, TokenStoreService tokenStoreService,
                          WechatManager wechatManager, AppUserProfileBuilder appUserProfileBuilder) {
        this.userAccountService = userAccountService;
        this.tokenStoreService = tokenStoreService;
        this.wechatManager = wechatManager;
        this.appUserProfileBuilder = appUserProfileBuilder;
    }
}
