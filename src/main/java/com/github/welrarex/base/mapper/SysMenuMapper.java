package com.github.welrarex.base.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.github.welrarex.base.domain.SysMenu;

import java.util.List;

/**
 * 系统菜单
 */
public interface SysMenuMapper extends BaseMapper<SysMenu> {

    /**
     * 根据角色id查询用户具备的菜单id列表
     * @param roleId  角色id
     * @return  菜单id列表
     */
    List<Long> listMenuIdByRoleId(Long roleId);

    /**
     * 根据用户id查询用户菜单权限
     * @param userId  用户id
     * @return  菜单数据列表
     */
    List<SysMenu> listMenuByUserId(Long userId);

    /**
     * 获取所有菜单列表
     */
    List<SysMenu> listMenu();

    /**
     * 简单列表: 排除按钮
     */
    List<SysMenu> listSimpleMenuNoButton();

    /**
     * 获取所有一级菜单列表
     */
    List<SysMenu> listRootMenu();

    /**
     * 根据父菜单，查询子菜单列表
     * @param parentId  父菜单ID
     */
    List<SysMenu> listChildrenMenuByParentId(Long parentId);

    /**
     * 菜单和按钮集合
     * @return 菜单和按钮集合
     */
    List<SysMenu> listMenuAndBtn();
}
