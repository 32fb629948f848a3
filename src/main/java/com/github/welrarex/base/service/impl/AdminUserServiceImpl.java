/*
 * Stores admin users through MyBatis-Plus and checks their logins. Create and update paths check
 * the entity first and then call the mapper. The transactional methods change the user row and its
 * role links together. checkUserLogin finds the account, checks the password hash and status, then
 * attaches the sorted permission list that getUserPermissions builds. The password is cleared
 * before the user is returned.
 */
package com.github.welrarex.base.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.welrarex.base.domain.AdminUser;
import com.github.welrarex.base.domain.SysMenu;
import com.github.welrarex.base.domain.query.AdminUserQuery;
import com.github.welrarex.base.mapper.AdminUserMapper;
import com.github.welrarex.base.mapper.UserRoleMapper;
import com.github.welrarex.base.service.AdminUserService;
import com.github.welrarex.base.service.SysMenuService;
import com.github.welrarex.base.utils.ConfigUtils;
import com.github.welrarex.base.utils.SecurityUtils;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.core.Collections;
import com.github.welrarex.sword.core.Numbers;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AdminUserServiceImpl extends ServiceImpl<AdminUserMapper, AdminUser> implements AdminUserService {

    private final AdminUserMapper adminUserMapper;
    private final UserRoleMapper userRoleMapper;
    private final SysMenuService sysMenuService;

    /**
     * Create only checks that the entity is not null. Field checks are left to the mapper and the
     * database.
     */
    void doCreateCheck(AdminUser adminUser) {
        BizObjects.requireNotNull(adminUser, "DB实体不能为空");
    }

    /**
     * Throws unless the entity and a positive id are present. The returned value is ignored by
     * update.
     */
    AdminUser doUpdateCheck(AdminUser adminUser) {
        BizObjects.requireNotNull(adminUser, "DB实体不能为空");
        BizObjects.requireNotNullGtZero(adminUser.getId(), "主键ID不能为空");
        return null;
    }

    /**
     * A null id means insert through create, and a positive generated id is reported as success. A
     * non-null id means update, but only if a row with that id exists (otherwise NOT_FOUND).
     * BizException keeps its message and code; any other exception becomes a generic database
     * failure. An update that changes no rows ends in the plain failure at the bottom.
     */
    @Override
    public ResultDO<Boolean> saveEntity(AdminUser adminUser) {
        try {
            if (null == adminUser.getId()) {
                Long id = create(adminUser);
                if (Numbers.isPositiveNumber(id)) {
                    return ResultDO.success(true);
                }
            }
            AdminUser db = adminUserMapper.selectById(adminUser.getId());
            if (null == db) {
                return ResultDO.failure(BasicMessage.NOT_FOUND);
            }
            boolean suc = update(adminUser);
            if (suc) {
                return ResultDO.success(true);
            }
        } catch (BizException e) {
            return ResultDO.failure(e.getMessage(), e.getCode());
        } catch (Exception e) {
            return ResultDO.failure("数据库执行失败！", BasicMessage.EXCEPTIONED.getCode());
        }
        return ResultDO.failure();
    }

    /**
     * A result of zero rows from insert becomes a BizException with DB_INSERT_FAILED. The returned
     * id is read back from the entity after the insert.
     */
    @Override
    public Long create(AdminUser adminUser) {
        doCreateCheck(adminUser);
        int num = adminUserMapper.insert(adminUser);
        if (0 >= num) {
            throw new BizException(BasicMessage.DB_INSERT_FAILED.getCode(), "创建记录失败！");
        }
        return adminUser.getId();
    }

    @Override
    public boolean update(AdminUser adminUser) {
        doUpdateCheck(adminUser);
        int num = adminUserMapper.updateById(adminUser);
        return num > 0;
    }

    /**
     * Goes through the mapper's custom selectByUserId, not the base selectById. updateUserStatus
     * loads its row this way too.
     */
    @Override
    public AdminUser selectById(Long id) {
        return adminUserMapper.selectByUserId(id);
    }

    /**
     * Fetches the whole matching list and keeps the first row. It returns null when nothing
     * matches, and it does not fail when several rows match.
     */
    @Override
    public AdminUser selectOne(AdminUserQuery query) {
        QueryWrapper<AdminUser> qw = query.queryWrapper();
        List<AdminUser> list = adminUserMapper.selectList(qw);
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * A null count from the mapper is reported as 0.
     */
    @Override
    public int count(AdminUserQuery query) {
        Integer count = adminUserMapper.selectCount(query.queryWrapper());
        return null != count ? count : 0;
    }

    @Override
    public List<AdminUser> findList(AdminUserQuery query) {
        QueryWrapper<AdminUser> qw = query.queryWrapper();
        return adminUserMapper.selectList(qw);
    }

    /**
     * The page comes from the query's pageNo and pageSize. success stays unset when the mapper
     * returns no page object.
     */
    @Override
    public QueryResult<AdminUser> findListWithCount(AdminUserQuery query) {
        QueryResult<AdminUser> queryResult = new QueryResult<>();
        QueryWrapper<AdminUser> qw = query.queryWrapper();
        Page<AdminUser> page = new Page<>(query.getPageNo(), query.getPageSize());
        IPage<AdminUser> pageResult = adminUserMapper.selectPage(page, qw);
        if (null != pageResult) {
            queryResult.setTotalCount(pageResult.getTotal());
            queryResult.setEntry(pageResult.getRecords());
            queryResult.setSuccess(true);
        }
        return queryResult;
    }

    @Override
    public AdminUser selectByEmail(String email) {
        return adminUserMapper.selectByEmail(email);
    }

    @Override
    public AdminUser selectByUsername(String username) {
        return adminUserMapper.selectByUsername(username);
    }

    @Override
    public AdminUser selectByMobile(String mobile) {
        return adminUserMapper.selectByMobile(mobile);
    }

    /**
     * Runs in one transaction that rolls back on any Exception, so role links are never left
     * without their user. The logged-in admin becomes the creator of both the user and the role
     * rows. The user is inserted first so that its generated id can key the role rows.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveUserAndUserRole(AdminUser user) {
        AdminUser loginUser = SecurityUtils.getAdminUser();
        Long creatorId = loginUser.getId();
        user.setCreatorId(creatorId);
        adminUserMapper.insert(user);
        if (Collections.isEmpty(user.getRoleIdList())) {
            return;
        }
        userRoleMapper.insertUserAndUserRole(user.getId(), creatorId, user.getRoleIdList());
    }

    /**
     * The existing role links are deleted before new ones are inserted. An empty role list
     * therefore leaves the user with no roles at all. The new links are written with creator id 0.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateUserAndUserRole(AdminUser user) {
        adminUserMapper.updateById(user);
        userRoleMapper.deleteByUserId(user.getId());
        if (Collections.isEmpty(user.getRoleIdList())) {
            return;
        }
        Long creatorId = 0L;
        userRoleMapper.insertUserAndUserRole(user.getId(), creatorId, user.getRoleIdList());
    }

    /**
     * The entity carries only the id and the password. newPassword is written as given, while
     * checkUserLogin compares against ConfigUtils.generatePasswordMD5 output. Login only succeeds
     * later if the caller passes the value already encoded that way.
     */
    @Override
    public void updatePasswordByUserId(Long userId, String newPassword) {
        AdminUser user = new AdminUser();
        user.setPassword(newPassword);
        user.setId(userId);
        adminUserMapper.updateById(user);
    }

    @Override
    public List<String> queryAllPerms(Long userId) {
        return adminUserMapper.queryAllPerms(userId);
    }

    /**
     * A mobile-looking account is looked up by mobile and an email-looking one by email. If that
     * finds no user or the hash differs, it looks up by username instead. For example, a username
     * that happens to look like an email still logs in through the second lookup. Status 0
     * (disabled) and 2 (not activated) are rejected with their own codes even when the password
     * matches.
     */
    @Override
    public AdminUser checkUserLogin(String account, String password) {
        String encodePwd = ConfigUtils.generatePasswordMD5(password);
        AdminUser user = null;
        if (Strings.isMobile(account)) {
            user = selectByMobile(account);
        } else if (Strings.isEmail(account)) {
            user = selectByEmail(account);
        }
        if (null == user || !Strings.equals(encodePwd, user.getPassword())) {
            user = selectByUsername(account);
        }
        BizObjects.requireNotNull(user, "登录失败, 账号或密码不正确！");
        BizObjects.requireTrue(Strings.equals(encodePwd, user.getPassword()), "登录失败, 账号或密码不正确！");
        if (Objects.equals(0, user.getStatus())) {
            throw new BizException(BasicMessage.UN_NORMAL_USER.getCode(), "账号已不可用, 请联系系统管理员！");
        }
        if (Objects.equals(2, user.getStatus())) {
            throw new BizException(BasicMessage.IN_ACTIVED_USER.getCode(), "账号尚未激活, 请联系系统管理员！");
        }
        user.setPermissions(getUserPermissions(user.getId()));
        // Clears the password so the hash is not handed back to the caller.
        user.setPassword(null);
        return user;
    }

    /**
     * Users whose id is in "0,1" get the perms of every menu, and others get their own perms from
     * the mapper. Each entry is a comma list, trimmed only at its ends. Blank entries give a null
     * stream, which flatMap treats as empty. For example, ["b,a", " ", "a"] becomes the set {a,
     * b}, returned sorted as [a, b]. An empty source list gives a new empty list.
     */
    List<String> getUserPermissions(Long userId) {
        List<String> permsList;
        //系统默认管理员
        if (Numbers.isIn(userId, "0,1")) {
            List<SysMenu> menuList = sysMenuService.list(Wrappers.emptyWrapper());
            permsList = menuList.stream().map(SysMenu::getPerms).collect(Collectors.toList());
        } else {
            permsList = this.queryAllPerms(userId);
        }
        if (Collections.isEmpty(permsList)) {
            return Lists.newArrayList();
        }
        Set<String> set = permsList.stream().flatMap((perms) -> {
            if (Strings.isBlank(perms)) {
                return null;
            }
            return Arrays.stream(perms.trim().split(","));
        }).collect(Collectors.toSet());
        List<String> target = Lists.newArrayList(set);
        java.util.Collections.sort(target);
        return target;
    }

    /**
     * Only status 0 or 1 is accepted here, so status 2 cannot be set through this method. The
     * stored row is loaded and written back whole, with just the status changed.
     */
    @Override
    public boolean updateUserStatus(AdminUser entity) {
        BizObjects.requireTrue(Numbers.isIn(entity.getStatus(), "0,1"), "用户状态参数错误！");
        AdminUser db = BizObjects.requireNotNull(selectById(entity.getId()), "用户不存在！");
        db.setStatus(entity.getStatus());
        return adminUserMapper.updateById(db) > 0;
    }

    /**
     * Constructor injection fills the three final dependencies.
     */
    public AdminUserServiceImpl(AdminUserMapper adminUserMapper, UserRoleMapper userRoleMapper, SysMenuService sysMenuService) {
        this.adminUserMapper = adminUserMapper;
        this.userRoleMapper = userRoleMapper;
        this.sysMenuService = sysMenuService;
    }
}
