/*
 * Exposes role administration as REST endpoints under /sys/role. Before each handler runs, a
 * permission expression evaluated by the bean named pms must pass. Handlers validate their input
 * with BizObjects helpers, which throw and end the request, and then delegate storage to the role
 * service. The menu service is used only to attach menu ids to a single role's detail. The add,
 * update and both delete handlers carry SysLog annotations tagging them with an action type.
 */
package com.github.welrarex.base.web;

import com.github.welrarex.base.annotation.SysLog;
import com.github.welrarex.base.annotation.WithApiResult;
import com.github.welrarex.base.domain.SysRole;
import com.github.welrarex.base.domain.query.SysRoleQuery;
import com.github.welrarex.base.service.SysMenuService;
import com.github.welrarex.base.service.SysRoleService;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;
import com.github.welrarex.sword.web.PageResultSet;
import com.github.welrarex.toolbox.enumtype.ActionType;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 角色管理
 */
@RestController
@RequestMapping("/sys/role")
@Api(tags="管理端: 角色管理")
@WithApiResult
public class SysRoleController {

    /**
     * Both services are set once by the constructor at the end of the class and never reassigned.
     */
    private final SysRoleService sysRoleService;
    private final SysMenuService sysMenuService;

    @PostMapping("/page")
    @PreAuthorize("@pms.hasPermission('sys:role:page')")
    @ApiOperation("角色列表")
    @ApiImplicitParams(@ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true))
    public PageResultSet<SysRole> page(@RequestBody SysRoleQuery query) {
        // findListWithCount returns the page rows and the total together; a failed result becomes
        // a BizException rather than an empty page.
        QueryResult<SysRole> qr = sysRoleService.findListWithCount(query);
        if (!qr.isSuccess()) {
            throw new BizException("查询列表失败！");
        }
        // Page number and size are echoed from the request query, so the response reports what the
        // client asked for next to the service's total count.
        return PageResultSet.build(query.getPageNo(),query.getPageSize(),qr.getTotalCount(),qr.getEntry());
    }

    @GetMapping("/list")
    @PreAuthorize("@pms.hasPermission('sys:role:list')")
    @ApiOperation("所有角色")
    @ApiImplicitParams(@ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true))
    public List<SysRole> list() {
        // Returns every role, with no paging or filtering.
        return sysRoleService.list();
    }

    @GetMapping("/info")
    @PreAuthorize("@pms.hasPermission('sys:role:info')")
    @ApiOperation("角色信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "token", value = "鉴权token", paramType = "header", dataType = "string", required = true),
            @ApiImplicitParam(name = "roleId", value = "角色ID", paramType = "query", dataType = "long", required = true)})
    public SysRole info(Long roleId){
        // requireNotNullGtZero returns the id it checks, so a null, zero or negative id fails here
        // and never reaches getById.
        SysRole role = sysRoleService.getById(BizObjects.requireNotNullGtZero(roleId, "角色ID参数错误！"));
        // A missing role ends the request with NOT_FOUND, so setMenuIdList below never runs on
        // null.
        BizObjects.requireNotNull(role, BasicMessage.NOT_FOUND);
        //查询角色对应的菜单
        List<Long> menuList = sysMenuService.listMenuIdByRoleId(roleId);
        // Menu ids are loaded separately from the role row and attached only to this response
        // object.
        role.setMenuIdList(menuList);
        return role;
    }

    //新增角色
    @SysLog(value = "新增角色", actionType = ActionType.ADD)
    @PostMapping("/add")
    @PreAuthorize("@pms.hasPermission('sys:role:add')")
    @ApiOperation("新增角色")
    @ApiImplicitParams(@ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true))
    public Boolean add(@RequestBody SysRole role){
        // The service saves the role together with its role-menu links; true is returned whenever
        // no exception was raised.
        sysRoleService.saveRoleAndRoleMenu(role);
        return true;
    }

    //修改角色
    @SysLog(value = "修改角色", actionType = ActionType.UPDATE)
    @PostMapping("/update")
    @PreAuthorize("@pms.hasPermission('sys:role:update')")
    @ApiOperation("修改角色")
    @ApiImplicitParams(@ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true))
    public Boolean update(@RequestBody SysRole role){
        // Same contract as add, applied to an existing role and its menu links.
        sysRoleService.updateRoleAndRoleMenu(role);
        return true;
    }

    //删除角色
    @PostMapping("/delete")
    @ApiOperation("删除操作")
    @ApiImplicitParams({
            @ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true),
            @ApiImplicitParam(name = "roleId", value = "角色ID", paramType = "query", dataType = "long", required = true)
    })
    @PreAuthorize("@pms.hasPermission('sys:role:delete')")
    @SysLog(value = "删除角色", actionType = ActionType.DELETE)
    public Boolean delete(Long roleId) {
        // The id is checked before being wrapped in a one-element array, so single deletion reuses
        // the batch path below.
        BizObjects.requireNotNullGtZero(roleId, "角色ID参数错误！");
        sysRoleService.deleteBatch(new Long[] {roleId});
        return true;
    }

    //批量删除
    @PostMapping("/deleteByIds")
    @ApiOperation("批量删除")
    @ApiImplicitParams(@ApiImplicitParam(name="token", value="鉴权token", paramType="header", dataType="string", required=true))
    @PreAuthorize("@pms.hasPermission('sys:role:batch_delete')")
    @SysLog(value = "批量删除角色", actionType = ActionType.BATCH_DELETE)
    public Boolean deleteByIds(@RequestBody Long[] roleIds) {
        // Rejects a null or empty id array before any deletion, so a body of [] fails with this
        // message.
        BizObjects.requireTrue(BizObjects.isNotEmpty(roleIds), "请求参数不能为空！");
        sysRoleService.deleteBatch(roleIds);

        return true;
    }

    /**
     * Constructor injection is the only place the two service fields are assigned.
     */
    public SysRoleController(SysRoleService sysRoleService, SysMenuService sysMenuService) {
        this.sysRoleService = sysRoleService;
        this.sysMenuService = sysMenuService;
    }
}
