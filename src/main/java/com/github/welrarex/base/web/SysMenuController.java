/*
 * Serves admin endpoints under /sys/menu for the menu tree, whose entries are catalogs, menus and
 * buttons as told apart by MenuType values. The read endpoints return the current admin user's
 * menus and permission strings, the full tree built by TreeNodeUtil, flat lists, root menus, or
 * the children of one parent. Add and update run verifyForm before saving; it checks the parent id
 * and enforces nesting, so catalogs and menus sit at the root or under a catalog, and buttons sit
 * only under a menu. Delete refuses ids up to 1 and any entry that still has children, then calls
 * deleteMenuAndRoleMenu.
 */
package com.github.welrarex.base.web;

import com.github.welrarex.base.annotation.SysLog;
import com.github.welrarex.base.annotation.WithApiResult;
import com.github.welrarex.base.domain.SysMenu;
import com.github.welrarex.base.domain.enumtype.MenuType;
import com.github.welrarex.base.service.SysMenuService;
import com.github.welrarex.base.utils.SecurityUtils;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.annotation.swagger.ApiResponseObject;
import com.github.welrarex.sword.annotation.swagger.ApiResponseProperty;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.core.Collections;
import com.github.welrarex.sword.core.Maps;
import com.github.welrarex.sword.core.Numbers;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.toolbox.enumtype.ActionType;
import com.github.welrarex.toolbox.model.TreeNode;
import com.github.welrarex.toolbox.utils.TreeNodeUtil;
import com.google.common.collect.Lists;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.validation.Valid;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 系统菜单 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/sys/menu")
@Api(tags = "管理端: 菜单管理")
@WithApiResult
public class SysMenuController {

    private final SysMenuService sysMenuService;

    @GetMapping(value = "/nav")
    @ApiOperation("用户的菜单及权限")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    })
    @ApiResponseObject(name = "UserMenuAuthNav", description = "用户菜单及权限元数据", properties = {
            @ApiResponseProperty(name = "menuList", description = "当前用户拥有的菜单列表", type = "array", refType = "SysMenu"),
            @ApiResponseProperty(name = "authorities", description = "当前用户拥有的权限标识", type = "array", refType = "string"),
    })
    public Map<String, Object> nav() {
        // The user id comes from the admin user returned by SecurityUtils, and the same call
        // supplies the authorities, so both parts of the map describe one user.
        List<SysMenu> menuList = sysMenuService.listMenuByUserId(SecurityUtils.getAdminUser().getId());
        // The keys menuList and authorities match the UserMenuAuthNav response description
        // declared above.
        return Maps.createMap(
                "menuList", menuList,
                "authorities", SecurityUtils.getAdminUser().getPermissions());
    }

    @GetMapping("/table")
    @ApiOperation(value = "获取所有菜单Table树结构")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    })
    public List<SysMenu> table() {
        // listMenuAndBtn includes button rows, unlike the /list endpoint.
        List<SysMenu> list = sysMenuService.listMenuAndBtn();
        if (Collections.isNotEmpty(list)) {
            // Copying the rows into a List<TreeNode> works only because SysMenu is a TreeNode;
            // buildTree then nests the flat rows and returns them as SysMenu nodes.
            List<TreeNode> models = Lists.newArrayList(list);
            return TreeNodeUtil.buildTree(models, SysMenu.class);
        }
        // When there are no menus, an empty list is returned instead of calling buildTree.
        return Lists.newArrayList();
    }

    @GetMapping("/list")
    @ApiOperation(value = "所有菜单列表(不含按钮)")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    })
    @PreAuthorize(value = "@pms.hasPermission('sys:menu:list')")
    public List<SysMenu> list() {
        return sysMenuService.listSimpleMenuNoButton();
    }

    @GetMapping("/listRootMenu")
    @ApiOperation(value = "选择菜单")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    })
    public List<SysMenu> listRootMenu() {
        return sysMenuService.listRootMenu();
    }

    @GetMapping("/listChildrenMenu")
    @ApiOperation(value = "选择子菜单")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string"),
            @ApiImplicitParam(paramType = "query", name = "parentId", value = "父菜单ID", required = true, dataType = "long")
    })
    public List<SysMenu> listChildrenMenu(Long parentId) {
        // parentId is passed through unchecked; delete reuses this same service call to detect
        // children.
        return sysMenuService.listChildrenMenuByParentId(parentId);
    }


    @GetMapping("/info")
    @PreAuthorize(value = "@pms.hasPermission('sys:menu:info')")
    @ApiOperation(value = "菜单信息")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string"),
            @ApiImplicitParam(paramType = "query", name = "menuId", value = "菜单ID", required = true, dataType = "long")
    })
    public SysMenu info(Long menuId) {
        // The value returned by requireNotNullGtZero is used directly as the getById argument.
        return sysMenuService.getById(BizObjects.requireNotNullGtZero(menuId, "菜单ID参数错误！"));
    }

    @SysLog(value = "添加菜单", actionType = ActionType.ADD)
    @PostMapping("/add")
    @PreAuthorize(value = "@pms.hasPermission('sys:menu:add')")
    @ApiOperation(value = "添加菜单")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    })
    public Boolean add(@Valid @RequestBody SysMenu menu) {
        // 表单数据验证
        verifyForm(menu);
        // The save result is ignored; true means validation passed and save returned without
        // throwing.
        sysMenuService.save(menu);
        return true;
    }

    @SysLog(value = "修改菜单", actionType = ActionType.UPDATE)
    @PostMapping("/update")
    @PreAuthorize(value = "@pms.hasPermission('sys:menu:update')")
    @ApiOperation(value = "修改菜单")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    })
    public Boolean update(@Valid @RequestBody SysMenu menu) {

        // Unlike add, update needs an existing id; verifyForm also uses that id to stop an entry
        // from being its own parent.
        BizObjects.requireNotNullGtZero(menu.getId(), "菜单ID不能为空！");
        // 表单数据验证
        verifyForm(menu);
        // 如果是菜单，则必须要有菜单URL
        if (menu.getType() == MenuType.MENU.getValue() && Strings.isBlank(menu.getUrl())) {
            throw new BizException("菜单URL不能为空");
        }
        // As in add, true is returned once updateById returns without throwing.
        sysMenuService.updateById(menu);
        return true;
    }

    @SysLog(value = "删除菜单", actionType = ActionType.DELETE)
    @PostMapping("/delete")
    @PreAuthorize(value = "@pms.hasPermission('sys:menu:delete')")
    @ApiOperation(value = "删除菜单")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string"),
            @ApiImplicitParam(paramType = "query", name = "menuId", value = "菜单ID", required = true, dataType = "long")
    })
    public Boolean delete(Long menuId) {
        // ID=1表示系统菜单，不可删除
        BizObjects.requireTrue(null != menuId && menuId > 1, "系统菜单不可删除！");
        // 判断是否有子菜单或按钮
        List<SysMenu> menuList = sysMenuService.listChildrenMenuByParentId(menuId);
        // Any child row blocks deletion, whether it is a menu or a button; for example, a menu
        // with one button needs that button deleted first.
        if (menuList.size() > 0) {
            throw new BizException("请先删除子菜单或按钮");
        }
        // Removal goes through deleteMenuAndRoleMenu rather than a plain delete by id.
        sysMenuService.deleteMenuAndRoleMenu(menuId);
        return true;
    }

    /**
     * 验证参数是否正确
     */
    private void verifyForm(SysMenu menu) {

        // The parent id must pass Numbers.isGeZeroNumber, so 0 is accepted, and the lookup below
        // treats 0 as a top-level entry.
        BizObjects.requireTrue(Numbers.isGeZeroNumber(menu.getParentId()), "需要指定上级菜单ID哦！");

        if (menu.getType() == MenuType.MENU.getValue()) {
            if (Strings.isBlank(menu.getUrl())) {
                throw new BizException("菜单URL不能为空");
            }
        }

        // 子菜单或按钮的父菜单ID不能与其自身ID一致
        if (Objects.equals(menu.getId(), menu.getParentId())) {
            throw new BizException("自己不能是自己的上级");
        }

        // 上级菜单类型
        int parentType = MenuType.CATALOG.getValue();
        // A parent id of 0 skips the lookup and leaves parentType as CATALOG, so the root acts
        // like a catalog; any other parent id must refer to an existing row.
        if (menu.getParentId() != 0) {
            SysMenu parentMenu = BizObjects.requireNotNull(sysMenuService.getById(menu.getParentId()), "上级菜单不存在！");
            parentType = parentMenu.getType();
        }

        // 目录、菜单
        if (menu.getType() == MenuType.CATALOG.getValue() || menu.getType() == MenuType.MENU.getValue()) {
            // A catalog or menu is accepted at the root or under a catalog; for example, a menu
            // whose parent is a menu fails here.
            if (parentType != MenuType.CATALOG.getValue()) {
                throw new BizException("上级菜单只能为目录类型");
            }
            return;
        }

        // 按钮
        if (menu.getType() == MenuType.BUTTON.getValue()) {
            // A button needs an actual menu as its parent: with parentId 0 the parentType stays
            // CATALOG, so a top-level button is rejected. Any type value other than these three
            // leaves the method after only the parent-id, URL and self-parent checks.
            if (parentType != MenuType.MENU.getValue()) {
                throw new BizException("上级菜单只能为菜单类型");
            }
            return;
        }
    }

    /**
     * Spring supplies the menu service through this constructor, which sets the final field once.
     */
    public SysMenuController(SysMenuService sysMenuService) {
        this.sysMenuService = sysMenuService;
    }
}
