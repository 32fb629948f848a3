/*
 * Exposes administrator account management under /sys/user: paged search, detail lookup, creation,
 * edit, password reset, enable/disable, and single or batch deletion. Each handler is gated by a
 * pms permission expression and checks its input with BizObjects helpers, which throw before the
 * account service is reached. Each password that is stored is first hashed with
 * ConfigUtils.generatePasswordMD5, and the detail lookup clears the password before returning.
 * Creation and both deletions read the logged-in administrator through checkAdminUser, to stamp
 * the creator or to forbid deleting oneself.
 */
package com.github.welrarex.base.web;

import com.github.welrarex.base.annotation.SysLog;
import com.github.welrarex.base.annotation.WithApiResult;
import com.github.welrarex.base.domain.AdminUser;
import com.github.welrarex.base.domain.query.AdminUserQuery;
import com.github.welrarex.base.service.AdminUserService;
import com.github.welrarex.base.service.SysRoleService;
import com.github.welrarex.base.utils.ConfigUtils;
import com.github.welrarex.base.utils.SecurityUtils;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.annotation.swagger.ApiRequestObject;
import com.github.welrarex.sword.annotation.swagger.ApiRequestProperty;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.core.Numbers;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;
import com.github.welrarex.sword.web.PageResultSet;
import com.github.welrarex.toolbox.conf.CompositeAppConfigProperties;
import com.github.welrarex.toolbox.enumtype.ActionType;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统账号管理
 */
@RestController
@RequestMapping("/sys/user")
@WithApiResult
@Api(tags="管理端: 账号管理")
public class SysUserController {

    /**
     * Both services are set once by the constructor at the end of the class.
     */
    private final AdminUserService adminUserService;
    private final SysRoleService sysRoleService;

    @PostMapping("/page")
    @PreAuthorize("@pms.hasPermission('sys:user:page')")
    @ApiOperation("账号分页列表")
    @ApiImplicitParams(@ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true))
    @SysLog(value = "账号列表查询", actionType = ActionType.QUERY)
    public PageResultSet<AdminUser> queryList(@RequestBody AdminUserQuery query) {
        // The flag is set on every request, overriding any value the client put in the body.
        query.setQueryManageList(true);
        QueryResult<AdminUser> qr = adminUserService.findListWithCount(query);
        if (!qr.isSuccess()) {
            // A failed query result becomes a BizException rather than an empty page.
            throw new BizException("查询列表失败！");
        }
        // Page number and size are echoed from the request query alongside the service's total
        // count.
        return PageResultSet.build(query.getPageNo(),query.getPageSize(),qr.getTotalCount(),qr.getEntry());
    }

    @GetMapping("/info")
    @PreAuthorize("@pms.hasPermission('sys:user:info')")
    @ApiOperation("查询账号信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true),
            @ApiImplicitParam(name="userId", value="用户ID", paramType="query", dataType="long", required=true)
    })
    @SysLog(value = "查询账号信息", actionType = ActionType.QUERY)
    public AdminUser info(Long userId){
        // The id check returns the id it validates; unlike role info, a missing user is not an
        // error, and null is returned.
        AdminUser user = adminUserService.selectById(BizObjects.requireNotNullGtZero(userId, "用户ID参数错误！"));
        // Only a found user is changed: its password is cleared so the stored hash is not sent
        // back, and its role ids are attached.
        if (null != user) {
            // 清空密码
            user.setPassword(null);
            //获取用户所属的角色列表
            List<Long> roleIdList = sysRoleService.listRoleIdByUserId(userId);
            user.setRoleIdList(roleIdList);
        }
        return user;
    }

    @SysLog(value = "添加系统账号", actionType = ActionType.ADD)
    @PostMapping("/add")
    @PreAuthorize("@pms.hasPermission('sys:user:add')")
    @ApiOperation("添加账号")
    @ApiImplicitParams(@ApiImplicitParam(name = "token", value = "鉴权token", paramType = "header", dataType = "string", required = true))
    public Boolean add(@RequestBody AdminUser user){
        // With no logged-in administrator this fails with LOGIN_INVALID before any validation; the
        // returned user supplies the creator id below.
        AdminUser loginUser = checkAdminUser();

        // 参数校验
        String username = user.getUsername();
        // The pattern check runs first; the length check that follows uses the untrimmed name, so
        // 30 characters are rejected and 29 accepted.
        BizObjects.requireTrue(Strings.isUsername(username), "用户名只能由英文大小写字母/数字/下划线组成！");
        BizObjects.requireTrue(username.length() < 30, "用户名长度须控制在30字符以内！");
        // Length is measured after trimming, so "  abc  " fails despite seven characters; the
        // untrimmed value is what gets hashed.
        BizObjects.requireTrue(null != user.getPassword() && user.getPassword().trim().length() >= 6, "密码必须6位字符以上！");
        // Name is optional; when present it must be under 20 characters.
        if (null != user.getName()) {
            BizObjects.requireTrue(user.getName().length() < 20, "姓名长度须控制在20字符以内！");
        }

        // The duplicate lookup uses the trimmed username.
        AdminUser dbUser = adminUserService.selectByUsername(username.trim());
        if (dbUser != null) {
            throw new BizException(BasicMessage.USERNAME_ALREADY_EXIST);
        }

        // 用户密码加密
        user.setPassword(ConfigUtils.generatePasswordMD5(user.getPassword()));
        // The creator is always the logged-in administrator, overwriting any creatorId sent in the
        // body.
        user.setCreatorId(loginUser.getId());
        // Saves the account together with its user-role links.
        adminUserService.saveUserAndUserRole(user);

        return true;
    }

    //修改系统账号
    @SysLog(value = "修改系统账号", actionType = ActionType.UPDATE)
    @PostMapping("/update")
    @PreAuthorize("@pms.hasPermission('sys:user:update')")
    @ApiOperation("修改账号")
    @ApiImplicitParams(@ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true))
    public Boolean update(@RequestBody AdminUser user) {
        BizObjects.requireNotNullGtZero(user.getId(), "用户主键ID不能为空！");
        // The id must be positive and must match an existing account before any other check runs.
        AdminUser dbUser = adminUserService.selectById(user.getId());
        if (null == dbUser) {
            throw new BizException(BasicMessage.NO_USER_MATCHED);
        }
        // Another account holding the same username fails, but a match on this account's own id
        // passes, so resubmitting the unchanged name is allowed.
        AdminUser dbUserNameInfo = adminUserService.selectByUsername(user.getUsername());
        if (dbUserNameInfo != null && !Objects.equals(dbUserNameInfo.getId(), user.getId())) {
            throw new BizException(BasicMessage.USERNAME_ALREADY_EXIST);
        }
        String pwd = user.getPassword();
        // A blank password, such as "" or "   ", is passed on as null; a non-blank one is hashed.
        user.setPassword(Strings.isBlank(pwd) ? null : ConfigUtils.generatePasswordMD5(pwd));

        // This is a substring match against "0,1". The id is already known to be positive, so only
        // id 1 matches; "10" and "11" are not substrings. Only status 0 is refused; 1 or null
        // pass.
        if ("0,1".contains(user.getId().toString()) && Objects.equals(0, user.getStatus())) {
            throw new BizException("超管不可以被禁用！");
        }

        // Updates the account together with its user-role links.
        adminUserService.updateUserAndUserRole(user);

        return true;
    }

    @SysLog(value = "为账号重置密码", actionType = ActionType.UPDATE)
    @PostMapping("/resetPassword")
    @PreAuthorize("@pms.hasPermission('sys:user:reset_password')")
    @ApiOperation("重置密码")
    @ApiImplicitParams(@ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true))
    @ApiRequestObject(name="ResetUserPassword", description="重置密码请求参数", properties={
            @ApiRequestProperty(name="userId", description="账号主键ID", type="long", required=true),
            @ApiRequestProperty(name="password", description="新密码", type="string", required=true),
            @ApiRequestProperty(name="passwordAgain", description="新密码重复", type="string", required=true)
    })
    public Boolean resetPassword(@RequestBody Map<String, Object> param) {
        // A missing userId becomes an empty string before parsing; the next line rejects a null or
        // non-positive result.
        Long userId = Numbers.parseLong(Objects.toString(param.get("userId"), ""));
        BizObjects.requireNotNullGtZero(userId, "用户主键ID不能为空！");

        // Both values must be non-blank after conversion to strings.
        boolean pwdRequired = Strings.areNotBlank(
                Objects.toString(param.get("password"), ""),
                Objects.toString(param.get("passwordAgain"), ""));
        BizObjects.requireTrue(pwdRequired, "新密码不能为空！");
        // Compares the raw body values, not their strings, so a JSON string "123456" and a JSON
        // number 123456 do not match.
        BizObjects.requireTrue(Objects.equals(param.get("password"), param.get("passwordAgain")), "两次输入的新密码不一致！");

        // The lookup runs only after the input checks, so invalid requests never query the
        // account.
        AdminUser dbUser = adminUserService.selectById(userId);
        if (null == dbUser) {
            throw new BizException(BasicMessage.NO_USER_MATCHED);
        }

        String password = Objects.toString(param.get("password"));
        // The new hash is set on the loaded entity, and the service's boolean from updateById is
        // returned as is.
        dbUser.setPassword(ConfigUtils.generatePasswordMD5(password));
        return adminUserService.updateById(dbUser);
    }

    @PostMapping("/enable")
    @ApiOperation("启用操作")
    @ApiImplicitParams({
            @ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true),
            @ApiImplicitParam(name = "id", value = "主键ID", dataType="Long", paramType="query", required = true)
    })
    @PreAuthorize("@pms.hasPermission('sys:user:enable')")
    @SysLog(value = "启用账号", actionType = ActionType.ENABLE)
    public Boolean enable(Long id) throws Exception {
        BizObjects.requireNotNullGtZero(id, "主键ID不能为空！");
        // Builds an entity carrying only the id and status 1; disable uses 0, the value update
        // refuses for account 1.
        AdminUser entity = new AdminUser(id, 1);
        return adminUserService.updateUserStatus(entity);
    }

    @PostMapping("/disable")
    @ApiOperation("禁用操作")
    @ApiImplicitParams({
            @ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true),
            @ApiImplicitParam(name = "id", value = "主键ID", dataType="Long", paramType="query", required = true)
    })
    @PreAuthorize("@pms.hasPermission('sys:user:disable')")
    @SysLog(value = "禁用账号", actionType = ActionType.DISABLE)
    public Boolean disable(Long id) throws Exception {
        BizObjects.requireNotNullGtZero(id,"主键ID不能为空！");
        AdminUser entity = new AdminUser(id, 0);
        // Same as enable with status 0; the service's boolean is returned unchanged.
        return adminUserService.updateUserStatus(entity);
    }

    //删除
    @PostMapping("/delete")
    @ApiOperation("删除操作")
    @ApiImplicitParams({
            @ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true),
            @ApiImplicitParam(name = "userId", value = "用户ID", paramType = "query", dataType = "long", required = true)
    })
    @PreAuthorize("@pms.hasPermission('sys:user:delete')")
    @SysLog(value = "删除用户", actionType = ActionType.DELETE)
    public Boolean delete(Long userId) {
        // 检查管理员身份
        AdminUser user = checkAdminUser();

        // A null or non-positive id fails with NO_USER_SELECTED; otherwise the same id is returned
        // as uid.
        Long uid = BizObjects.requireNotNullGtZero(userId, BasicMessage.NO_USER_SELECTED);

        // The same "0,1" substring match as in update; after the positive check only id 1 is
        // refused.
        if ("0,1".contains(String.valueOf(userId))) {
            throw new BizException(BasicMessage.SUPER_CANNOT_DELETE);
        }
        // 不能删除自己
        if (Objects.equals(uid, user.getId())) {
            throw new BizException(BasicMessage.USER_CANNOT_DELETE);
        }

        return adminUserService.removeById(uid);
    }

    //批量删除
    @PostMapping("/deleteByIds")
    @ApiOperation("批量删除")
    @ApiImplicitParams(@ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true))
    @PreAuthorize("@pms.hasPermission('sys:user:batch_delete')")
    @SysLog(value = "批量删除用户", actionType = ActionType.BATCH_DELETE)
    public Boolean deleteByIds(@RequestBody List<Long> userIds) {
        // 检查管理员身份
        AdminUser user = checkAdminUser();
        // A null or empty list fails with NO_USER_SELECTED before any configuration is read.
        if (BizObjects.isEmpty(userIds)) {
            throw new BizException(BasicMessage.NO_USER_SELECTED);
        }
        // The protected id comes from configuration with default 1, so batch deletion guards the
        // configured id while single delete uses the fixed "0,1" match.
        Long superId = CompositeAppConfigProperties.getInstance().longValue("system.configs.super-admin-id", 1L);
        if (BizObjects.contains(userIds.toArray(new Long[0]), superId)) {
            throw new BizException(BasicMessage.SUPER_CANNOT_DELETE);
        }
        // Rejects the whole batch if it includes the caller's own id; nothing is removed
        // partially.
        if (BizObjects.contains(userIds.toArray(new Long[0]), user.getId())) {
            throw new BizException(BasicMessage.USER_CANNOT_DELETE);
        }

        return adminUserService.removeByIds(userIds);
    }

    AdminUser checkAdminUser() {
        // Returns the logged-in administrator or throws LOGIN_INVALID; add, delete and deleteByIds
        // call this before doing anything else.
        return BizObjects.requireNotNull(SecurityUtils.getAdminUser(), BasicMessage.LOGIN_INVALID);
    }

    /**
     * Constructor injection is the only place the two service fields are assigned.
     */
    public SysUserController(AdminUserService adminUserService, SysRoleService sysRoleService) {
        this.adminUserService = adminUserService;
        this.sysRoleService = sysRoleService;
    }

}
