/*
 * MyBatis-Plus mapper for SysRole rows. It adds batch deletion by an id array and a lookup of the
 * role ids one user holds.
 */
package com.github.welrarex.base.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.github.welrarex.base.domain.SysRole;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 角色
 */
public interface SysRoleMapper extends BaseMapper<SysRole> {

    void deleteBatch(@Param("roleIds") Long[] roleIds);

    List<Long> listRoleIdByUserId(Long userId);
}
