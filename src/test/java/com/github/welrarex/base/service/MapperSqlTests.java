/*
 * Exercises the services' custom mapper SQL against the configured database inside a Spring Boot
 * context. It covers seed scripts that can be run again without effect, admin lookups by username,
 * mobile and email, and permission strings resolved through user-role and role-menu links. It also
 * covers menu lists and trees, role paging, config lookup by key, and the app user statements.
 * Helpers save a role with its menus and an admin with its roles, and names come from unique(...)
 * so repeated runs against one database do not collide. Checks on shared tables use lower bounds
 * or ids the seed data is expected to hold, not exact totals.
 */
package com.github.welrarex.base.service;

import static com.github.welrarex.base.ApiTestSupport.unique;
import static org.assertj.core.api.Assertions.assertThat;

import com.github.welrarex.base.domain.AdminUser;
import com.github.welrarex.base.domain.AppUserDO;
import com.github.welrarex.base.domain.ConfigKey;
import com.github.welrarex.base.domain.SysMenu;
import com.github.welrarex.base.domain.SysRole;
import com.github.welrarex.base.domain.query.AppUserQuery;
import com.github.welrarex.base.domain.query.SysRoleQuery;
import com.github.welrarex.base.utils.ConfigUtils;
import com.github.welrarex.sword.domain.QueryResult;

import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The custom mapper SQL, through the services that the jobs call, against MariaDB.
 */
@SpringBootTest
class MapperSqlTests {

    @Autowired AdminUserService adminUserService;
    @Autowired SysRoleService sysRoleService;
    @Autowired SysMenuService sysMenuService;
    @Autowired UserAccountService userAccountService;
    @Autowired ConfigKeyService configKeyService;
    @Autowired DataSource dataSource;

    /**
     * Saves the admin first so it has an id, then writes its role links through
     * updateUserAndUserRole. The mobile is 137 plus the first eight digits of System.nanoTime(),
     * so a nanoTime of 1234567890123 gives 13712345678.
     */
    AdminUser newAdmin(List<Long> roleIds) {
        AdminUser user = new AdminUser();
        user.setUsername(unique("u"));
        user.setPassword(ConfigUtils.generatePasswordMD5("secret1"));
        user.setMobile("137" + String.valueOf(System.nanoTime()).substring(0, 8));
        user.setEmail(unique("m") + "@example.com");
        user.setRoleIdList(roleIds);
        adminUserService.updateUserAndUserRole(save(user));
        return user;
    }

    /**
     * Returns the same object, so the id that save fills in reaches updateUserAndUserRole and the
     * caller.
     */
    AdminUser save(AdminUser user) {
        adminUserService.save(user);
        return user;
    }

    /**
     * Saves the role together with its role-menu rows; the returned role carries the new id that
     * later lookups use.
     */
    SysRole newRole(Long... menuIds) {
        SysRole role = new SysRole();
        role.setRoleName(unique("role"));
        role.setMenuIdList(List.of(menuIds));
        sysRoleService.saveRoleAndRoleMenu(role);
        return role;
    }

    @Test
    void seedIsWrittenOnceAndNotAgain() {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        Integer menus = jdbc.queryForObject("SELECT COUNT(*) FROM sys_menu", Integer.class);
        Integer users = jdbc.queryForObject("SELECT COUNT(*) FROM sys_user", Integer.class);
        // Runs schema.sql and data.sql again on the live database. The menu and user counts taken
        // before must not change, so both scripts are expected to skip what already exists rather
        // than duplicate or drop rows.
        new ResourceDatabasePopulator(new ClassPathResource("schema.sql"), new ClassPathResource("data.sql")).execute(dataSource);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM sys_menu", Integer.class)).isEqualTo(menus);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM sys_user", Integer.class)).isEqualTo(users);
        // The seeded user with id 1 must still hold the generatePasswordMD5 hash of admin123 after
        // the rerun.
        assertThat(adminUserService.selectById(1L).getPassword()).isEqualTo(ConfigUtils.generatePasswordMD5("admin123"));
    }

    @Test
    void adminUserLookupsAndPermsThroughRoles() {
        SysRole role = newRole(3L, 13L);
        AdminUser user = newAdmin(List.of(role.getId()));
        assertThat(adminUserService.selectByUsername(user.getUsername()).getId()).isEqualTo(user.getId());
        assertThat(adminUserService.selectByMobile(user.getMobile()).getId()).isEqualTo(user.getId());
        assertThat(adminUserService.selectByEmail(user.getEmail()).getId()).isEqualTo(user.getId());
        // Each menu's permission text comes back as one element: menu 3's comma-joined perms are
        // not split, and menu 13 adds sys:role:add.
        assertThat(adminUserService.queryAllPerms(user.getId()))
                .containsExactlyInAnyOrder("sys:role:page,sys:role:list,sys:role:info", "sys:role:add");
        assertThat(sysRoleService.listRoleIdByUserId(user.getId())).containsExactly(role.getId());
        assertThat(sysMenuService.listMenuIdByRoleId(role.getId())).containsExactlyInAnyOrder(3L, 13L);
        // buttons stay out of the user's menus
        assertThat(sysMenuService.listMenuByUserId(user.getId())).extracting(SysMenu::getId).containsExactly(3L);

        // Deleting the role must also remove its role-menu and user-role links, which the two
        // empty lookups below confirm.
        sysRoleService.deleteBatch(new Long[] {role.getId()});
        assertThat(sysRoleService.getById(role.getId())).isNull();
        assertThat(sysMenuService.listMenuIdByRoleId(role.getId())).isEmpty();
        assertThat(sysRoleService.listRoleIdByUserId(user.getId())).isEmpty();
    }

    @Test
    void menuListsKeepTheirKindsAndOrder() {
        List<SysMenu> all = sysMenuService.listMenuAndBtn();
        // The full list holds types 0, 1 and 2, while the simple list drops type 2, the button
        // type used further down.
        assertThat(all).extracting(SysMenu::getType).contains(0, 1, 2);
        assertThat(sysMenuService.listSimpleMenuNoButton()).extracting(SysMenu::getType).doesNotContain(2);
        // Root menus are exactly those with parentId 0; children of menu 1 must come back sorted
        // by orderNum.
        assertThat(sysMenuService.listRootMenu()).extracting(SysMenu::getParentId).containsOnly(0L);
        List<SysMenu> children = sysMenuService.listChildrenMenuByParentId(1L);
        assertThat(children).extracting(SysMenu::getParentId).containsOnly(1L);
        assertThat(children).extracting(SysMenu::getOrderNum).isSorted();
        // the super admin's tree: roots sorted, children nested
        List<SysMenu> tree = sysMenuService.listMenuByUserId(1L);
        // For user 1 the result is a tree: only the top level is checked for order, and its first
        // entry must have children nested under it.
        assertThat(tree).extracting(SysMenu::getOrderNum).isSorted();
        assertThat(tree.get(0).getChildren()).isNotEmpty();

        // A throwaway type 2 item under menu 2 is linked to a fresh role. deleteMenuAndRoleMenu
        // must then remove the role-menu row as well as the menu.
        SysMenu button = new SysMenu();
        button.setParentId(2L);
        button.setName(unique("b"));
        button.setType(2);
        button.setOrderNum(9);
        sysMenuService.save(button);
        SysRole role = newRole(button.getId());
        sysMenuService.deleteMenuAndRoleMenu(button.getId());
        assertThat(sysMenuService.listMenuIdByRoleId(role.getId())).isEmpty();
    }

    @Test
    void rolesPageAndCountThroughThePaginationInterceptor() {
        // Two new roles guarantee at least two rows. A page of size 1 then shows the limit applied
        // and the total counted apart from it; other rows may exist, hence the lower bound.
        newRole(2L);
        newRole(2L);
        SysRoleQuery query = new SysRoleQuery();
        query.setPageable(1, 1);
        QueryResult<SysRole> qr = sysRoleService.findListWithCount(query);
        assertThat(qr.getEntry()).hasSize(1);
        assertThat(qr.getTotalCount()).isGreaterThanOrEqualTo(2);
    }

    @Test
    void configKeyFoundByItsKey() {
        ConfigKey key = new ConfigKey();
        key.setConfigKey(unique("k"));
        key.setConfigValue("v");
        key.setReferType(0);
        // create is expected to set the generated id on key, which is compared below with the row
        // found by its configKey.
        configKeyService.create(key);
        assertThat(configKeyService.selectByKey(key.getConfigKey()).getId()).isEqualTo(key.getId());
    }

    @Test
    void appUserDaoStatements() {
        AppUserDO a = new AppUserDO();
        a.setOpenId(unique("o"));
        // 136 plus eight nanoTime digits; b gets no mobile, so only a can match the mobile filter
        // later on.
        a.setMobile("136" + String.valueOf(System.nanoTime()).substring(0, 8));
        a.setNickname("first");
        assertThat(userAccountService.create(a).isSuccess()).isTrue();
        // create writes the generated id back into a.
        assertThat(a.getId()).isPositive();
        AppUserDO b = new AppUserDO();
        b.setOpenId(unique("o"));
        userAccountService.create(b);

        assertThat(userAccountService.getByOpenId(a.getOpenId()).getId()).isEqualTo(a.getId());
        assertThat(userAccountService.getByMobile(a.getMobile()).getId()).isEqualTo(a.getId());
        // The cached and uncached lookups must agree, and a freshly created user is expected to
        // start with status 1.
        assertThat(userAccountService.getWithCacheByMobile(a.getMobile()).getId()).isEqualTo(a.getId());
        assertThat(userAccountService.getWithCacheById(a.getId()).getStatus()).isEqualTo(1);

        AppUserQuery query = new AppUserQuery();
        query.setPageable(1, 1);
        // A page of size 1 over at least two users yields one entry while the total counts them
        // all.
        QueryResult<AppUserDO> page = userAccountService.findListWithCount(query);
        assertThat(page.getEntry()).hasSize(1);
        assertThat(page.getTotalCount()).isGreaterThanOrEqualTo(2);
        query.setMobile(a.getMobile());
        query.setPageable(1, 10);
        // Adding a's mobile to the query narrows both the list and the count to a alone.
        assertThat(userAccountService.findList(query)).extracting(AppUserDO::getId).containsExactly(a.getId());
        assertThat(userAccountService.count(query)).isEqualTo(1);

        AppUserDO change = new AppUserDO();
        change.setId(a.getId());
        change.setName("Name");
        // change holds only id and name, and gains nickname before updateAttributes. The read-back
        // expects both values and an unchanged mobile, so null fields in change must leave their
        // columns as they were.
        assertThat(userAccountService.update(change).isSuccess()).isTrue();
        change.setNickname("attr");
        assertThat(userAccountService.updateAttributes(change)).isTrue();
        AppUserDO db = userAccountService.selectById(a.getId());
        assertThat(db.getName()).isEqualTo("Name");
        assertThat(db.getNickname()).isEqualTo("attr");
        assertThat(db.getMobile()).isEqualTo(a.getMobile());

        // AppUserDO(id, status) carries status 0; the read-back confirms the stored status
        // changed.
        assertThat(userAccountService.updateUserStatus(new AppUserDO(a.getId(), 0))).isTrue();
        assertThat(userAccountService.selectById(a.getId()).getStatus()).isEqualTo(0);

        // bindExtra stores the extra id and name, and unbindExtra, given only the id, clears them
        // again.
        change.setExtraId(77L);
        change.setExtraName("shop");
        assertThat(userAccountService.bindExtra(change)).isTrue();
        assertThat(userAccountService.selectById(a.getId()).getExtraId()).isEqualTo(77L);
        assertThat(userAccountService.unbindExtra(a.getId())).isTrue();
        assertThat(userAccountService.selectById(a.getId()).getExtraName()).isNull();

        // unauthorizedMobile is expected to set the stored mobile to null.
        assertThat(userAccountService.unauthorizedMobile(a.getId())).isTrue();
        assertThat(userAccountService.selectById(a.getId()).getMobile()).isNull();

        // After the delete, getById reports failure and a's id is absent from an unfiltered list.
        assertThat(userAccountService.deleteById(a.getId()).isSuccess()).isTrue();
        assertThat(userAccountService.getById(a.getId()).isSuccess()).isFalse();
        assertThat(userAccountService.findList(new AppUserQuery()).stream().map(AppUserDO::getId).collect(Collectors.toList()))
                .doesNotContain(a.getId());
    }
}
