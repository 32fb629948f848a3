/*
 * Walks the admin console's jobs over HTTP as the super admin and as less privileged admins. It
 * covers account management and its validation, role and menu upkeep and the permissions they
 * grant, config keys with single and multiple values, and app user management. Each test creates
 * its own rows with names from unique(...). The role, user and menu add responses are not read for
 * an id, so ids are found again by paging the list endpoints. Failures are checked by the exact
 * message returned, often a BasicMessage constant.
 */
package com.github.welrarex.base.web;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.welrarex.base.ApiTestSupport;
import com.github.welrarex.base.domain.ConfigKey;
import com.github.welrarex.base.domain.ConfigList;
import com.github.welrarex.base.service.ConfigKeyService;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The admin console's jobs over HTTP, as a logged-in admin calls them.
 */
class AdminJobsTests extends ApiTestSupport {

    @Autowired ConfigKeyService configKeyService;

    /**
     * Returns the envelope's message, the field compared by the failure checks.
     */
    static String message(JSONObject r) {
        return r.getString("message");
    }

    /**
     * Fetches one page of up to 100 rows and returns the id of the first row whose field equals
     * name, or null when none does. A row past the first 100 would not be found.
     */
    Long idOf(String url, String token, String name, String field) throws Exception {
        JSONArray rows = postJson(url, token, Map.of("pageSize", 100)).getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.getJSONObject(i).getString(field))) {
                return rows.getJSONObject(i).getLong("id");
            }
        }
        return null;
    }

    /**
     * Adds a role with a new name and the given menu ids, then looks its id up by that name.
     */
    Long addRole(String token, Long... menuIds) throws Exception {
        String name = unique("role");
        assertThat(ok(postJson("/sys/role/add", token, Map.of("roleName", name, "menuIdList", menuIds)))).isTrue();
        return idOf("/sys/role/page", token, name, "roleName");
    }

    @Test
    void accounts() throws Exception {
        String admin = loginSuperAdmin();
        // roleA holds menu 3 and roleB menus 4 and 11; the account is moved from roleA to roleB
        // further down.
        Long roleA = addRole(admin, 3L);
        Long roleB = addRole(admin, 4L, 11L);
        String username = unique("acc");
        // 135 plus the first eight nanoTime digits, so 1234567890123 gives 13512345678.
        String mobile = "135" + String.valueOf(System.nanoTime()).substring(0, 8);
        String email = username + "@example.com";
        assertThat(ok(postJson("/sys/user/add", admin, Map.of("username", username, "password", "secret1",
                "mobile", mobile, "email", email, "roleIdList", List.of(roleA))))).isTrue();
        // A reused username, a username with a space and a three-character password are each
        // refused with their own message.
        assertThat(message(postJson("/sys/user/add", admin, Map.of("username", username, "password", "secret1"))))
                .isEqualTo(BasicMessage.USERNAME_ALREADY_EXIST.getMessage());
        assertThat(message(postJson("/sys/user/add", admin, Map.of("username", "a b", "password", "secret1"))))
                .isEqualTo("用户名只能由英文大小写字母/数字/下划线组成！");
        assertThat(message(postJson("/sys/user/add", admin, Map.of("username", unique("s"), "password", "123"))))
                .isEqualTo("密码必须6位字符以上！");

        JSONObject page = postJson("/sys/user/page", admin, Map.of("pageSize", 100)).getJSONObject("data");
        // No row of the page and not the info response may expose a password field.
        assertThat(page.getJSONArray("list").toJavaList(JSONObject.class)).allMatch(row -> null == row.get("password"));
        Long id = idOf("/sys/user/page", admin, username, "username");
        JSONObject info = getUrl("/sys/user/info?userId=" + id, admin).getJSONObject("data");
        // fastjson reads small JSON numbers as Integer, so role ids are compared as int values.
        assertThat(info.getJSONArray("roleIdList")).containsExactly(roleA.intValue());
        assertThat(info.get("password")).isNull();

        // Login accepts the mobile or email as the account, not only the username. The email token
        // then reaches /sys/role/list through roleA's menu 3.
        assertThat(login(mobile, "secret1")).isNotNull();
        String byEmail = login(email, "secret1");
        assertThat(getUrl("/sys/role/list", byEmail).getBooleanValue("success")).isTrue();

        // Update replaces the role list rather than adding to it: after sending roleB only, roleB
        // is the sole role.
        assertThat(ok(postJson("/sys/user/update", admin, Map.of("id", id, "username", username, "roleIdList", List.of(roleB))))).isTrue();
        assertThat(getUrl("/sys/user/info?userId=" + id, admin).getJSONObject("data").getJSONArray("roleIdList"))
                .containsExactly(roleB.intValue());
        // Disabling the account with id 1, the super admin, is refused.
        assertThat(message(postJson("/sys/user/update", admin, Map.of("id", 1, "username", "admin", "status", 0))))
                .isEqualTo("超管不可以被禁用！");

        assertThat(ok(postJson("/sys/user/resetPassword", admin, Map.of("userId", id, "password", "secret2", "passwordAgain", "secret2")))).isTrue();
        // resetPassword needs a new password; without one it fails with its own message.
        assertThat(message(postJson("/sys/user/resetPassword", admin, Map.of("userId", id)))).isEqualTo("新密码不能为空！");
        // While disabled, the account cannot log in by username or by mobile; enable restores
        // login.
        assertThat(ok(postForm("/sys/user/disable", admin, "id", id.toString()))).isTrue();
        assertThat(login(username, "secret2")).isNull();
        assertThat(login(mobile, "secret2")).isNull();
        assertThat(ok(postForm("/sys/user/enable", admin, "id", id.toString()))).isTrue();
        assertThat(login(username, "secret2")).isNotNull();

        // Deleting id 1 is refused both alone and when it is listed beside another id in
        // deleteByIds.
        assertThat(message(postForm("/sys/user/delete", admin, "userId", "1"))).isEqualTo(BasicMessage.SUPER_CANNOT_DELETE.getMessage());
        assertThat(message(postJson("/sys/user/deleteByIds", admin, List.of(id, 1)))).isEqualTo(BasicMessage.SUPER_CANNOT_DELETE.getMessage());
        // An admin deleting its own account gets USER_CANNOT_DELETE; the super admin can then
        // delete it, and info returns no data.
        String self = login(username, "secret2");
        assertThat(message(postForm("/sys/user/delete", self, "userId", id.toString())))
                .isEqualTo(BasicMessage.USER_CANNOT_DELETE.getMessage());
        assertThat(ok(postForm("/sys/user/delete", admin, "userId", id.toString()))).isTrue();
        assertThat(getUrl("/sys/user/info?userId=" + id, admin).get("data")).isNull();

        String other = unique("acc");
        postJson("/sys/user/add", admin, Map.of("username", other, "password", "secret1"));
        // Deleting through deleteByIds also ends the account's ability to log in.
        assertThat(ok(postJson("/sys/user/deleteByIds", admin, List.of(idOf("/sys/user/page", admin, other, "username"))))).isTrue();
        assertThat(login(other, "secret1")).isNull();

        // Two accounts both sent with empty mobile and email must be accepted, so two blank values
        // do not count as a duplicate. The update after that keeps this true for an existing row.
        String blankA = unique("ec"), blankB = unique("ec");
        for (String name : List.of(blankA, blankB)) {
            assertThat(ok(postJson("/sys/user/add", admin, Map.of("username", name, "password", "secret1",
                    "mobile", "", "email", "", "roleIdList", List.of())))).isTrue();
            assertThat(login(name, "secret1")).isNotNull();
        }
        Long blankId = idOf("/sys/user/page", admin, blankA, "username");
        assertThat(ok(postJson("/sys/user/update", admin, Map.of("id", blankId, "username", blankA,
                "mobile", "", "email", "", "roleIdList", List.of())))).isTrue();
    }

    @Test
    void rolesGrantTheirMenusPermsAtTheNextLogin() throws Exception {
        String admin = loginSuperAdmin();
        // A role with only menu 3 lets its holder list roles but not add one.
        Long role = addRole(admin, 3L);
        JSONObject info = getUrl("/sys/role/info?roleId=" + role, admin).getJSONObject("data");
        assertThat(info.getJSONArray("menuIdList")).containsExactly(3);
        assertThat(getUrl("/sys/role/list", admin).getJSONArray("data").toJavaList(JSONObject.class))
                .anyMatch(r -> role.equals(r.getLong("id")));
        String username = unique("rm");
        postJson("/sys/user/add", admin, Map.of("username", username, "password", "secret1", "roleIdList", List.of(role)));
        String token = login(username, "secret1");
        assertThat(ok(getUrl("/sys/role/list", token))).isTrue();
        assertThat(ok(postJson("/sys/role/add", token, Map.of("roleName", unique("r"))))).isFalse();

        // Adding menu 13 should let the holder add roles. The test logs in again before retrying
        // the add.
        assertThat(ok(postJson("/sys/role/update", admin, Map.of("id", role, "roleName", "editor", "menuIdList", List.of(3, 13))))).isTrue();
        assertThat(getUrl("/sys/role/info?roleId=" + role, admin).getJSONObject("data").getJSONArray("menuIdList")).containsExactlyInAnyOrder(3, 13);
        token = login(username, "secret1");
        assertThat(ok(postJson("/sys/role/add", token, Map.of("roleName", unique("r"))))).isTrue();
        JSONObject nav = getUrl("/sys/menu/nav", token).getJSONObject("data");
        assertThat(nav.getJSONArray("authorities")).contains("sys:role:add", "sys:role:list");
        // The first nav menu is 3, and menu 13 contributes its perm to the authorities list.
        assertThat(nav.getJSONArray("menuList").getJSONObject(0).getLong("id")).isEqualTo(3L);

        // After the role is deleted, a fresh login can no longer list roles. A delete without
        // roleId fails with a parameter message.
        assertThat(ok(postForm("/sys/role/delete", admin, "roleId", role.toString()))).isTrue();
        assertThat(ok(getUrl("/sys/role/list", login(username, "secret1")))).isFalse();
        assertThat(message(postForm("/sys/role/delete", admin))).isEqualTo("角色ID参数错误！");

        Long r1 = addRole(admin, 2L);
        Long r2 = addRole(admin, 2L);
        // Both roles go in one batch and info on one of them then fails. An empty id list is
        // refused with its own message.
        assertThat(ok(postJson("/sys/role/deleteByIds", admin, List.of(r1, r2)))).isTrue();
        assertThat(getUrl("/sys/role/info?roleId=" + r1, admin).getBooleanValue("success")).isFalse();
        assertThat(message(postJson("/sys/role/deleteByIds", admin, List.of()))).isEqualTo("请求参数不能为空！");
    }

    @Test
    void menus() throws Exception {
        String admin = loginSuperAdmin();
        // The nav tree's first root has children. In the table view, the first child of the first
        // root has a type 2 child, while /sys/menu/list leaves type 2 out.
        JSONArray nav = getUrl("/sys/menu/nav", admin).getJSONObject("data").getJSONArray("menuList");
        assertThat(nav.getJSONObject(0).getJSONArray("children")).isNotEmpty();
        JSONArray table = getUrl("/sys/menu/table", admin).getJSONArray("data");
        JSONObject userMenu = table.getJSONObject(0).getJSONArray("children").getJSONObject(0);
        assertThat(userMenu.getJSONArray("children").getJSONObject(0).getIntValue("type")).isEqualTo(2);
        assertThat(getUrl("/sys/menu/list", admin).getJSONArray("data").toJavaList(JSONObject.class))
                .noneMatch(m -> 2 == m.getIntValue("type"));
        // Root menus have parentId 0; seeded menu 2 has children and the url sys/user.
        assertThat(getUrl("/sys/menu/listRootMenu", admin).getJSONArray("data").toJavaList(JSONObject.class))
                .allMatch(m -> 0 == m.getLongValue("parentId"));
        assertThat(getUrl("/sys/menu/listChildrenMenu?parentId=2", admin).getJSONArray("data")).isNotEmpty();
        assertThat(getUrl("/sys/menu/info?menuId=2", admin).getJSONObject("data").getString("url")).isEqualTo("sys/user");

        String name = unique("menu");
        // Type 1 needs a URL. A type 2 item under parentId 0 and a type 1 item under menu 2 are
        // each refused because of the parent's type.
        assertThat(ok(postJson("/sys/menu/add", admin, Map.of("parentId", 1, "name", name, "url", "x/y", "type", 1, "orderNum", 99)))).isTrue();
        assertThat(message(postJson("/sys/menu/add", admin, Map.of("parentId", 1, "name", "n", "type", 1)))).isEqualTo("菜单URL不能为空");
        assertThat(message(postJson("/sys/menu/add", admin, Map.of("parentId", 0, "name", "n", "type", 2)))).isEqualTo("上级菜单只能为菜单类型");
        assertThat(message(postJson("/sys/menu/add", admin, Map.of("parentId", 2, "name", "n", "url", "u", "type", 1)))).isEqualTo("上级菜单只能为目录类型");
        // The new menu's id is found among the children of menu 1 by its name.
        Long id = getUrl("/sys/menu/listChildrenMenu?parentId=1", admin).getJSONArray("data").toJavaList(JSONObject.class).stream()
                .filter(m -> name.equals(m.getString("name"))).findFirst().get().getLong("id");
        // A type 2 child under the new menu, so the menu cannot be deleted until this child is.
        postJson("/sys/menu/add", admin, Map.of("parentId", id, "name", "btn", "type", 2, "orderNum", 1));
        assertThat(ok(postJson("/sys/menu/update", admin, Map.of("id", id, "parentId", 1, "name", name, "url", "x/z", "type", 1, "orderNum", 98)))).isTrue();
        assertThat(getUrl("/sys/menu/info?menuId=" + id, admin).getJSONObject("data").getString("url")).isEqualTo("x/z");
        // Setting a menu as its own parent is refused.
        assertThat(message(postJson("/sys/menu/update", admin, Map.of("id", id, "parentId", id, "name", name, "url", "u", "type", 1))))
                .isEqualTo("自己不能是自己的上级");

        // Menu 1 is refused as a system menu, and the new menu is refused while it still has its
        // child.
        assertThat(message(postForm("/sys/menu/delete", admin, "menuId", "1"))).isEqualTo("系统菜单不可删除！");
        assertThat(message(postForm("/sys/menu/delete", admin, "menuId", id.toString()))).isEqualTo("请先删除子菜单或按钮");
        // A role linked to the new menu; deleting the child and then the menu must also clear this
        // link, leaving the role's menuIdList empty.
        Long role = addRole(admin, id);
        Long button = getUrl("/sys/menu/listChildrenMenu?parentId=" + id, admin).getJSONArray("data").getJSONObject(0).getLong("id");
        assertThat(ok(postForm("/sys/menu/delete", admin, "menuId", button.toString()))).isTrue();
        assertThat(ok(postForm("/sys/menu/delete", admin, "menuId", id.toString()))).isTrue();
        assertThat(getUrl("/sys/role/info?roleId=" + role, admin).getJSONObject("data").getJSONArray("menuIdList")).isEmpty();
    }

    @Test
    void settings() throws Exception {
        String admin = loginSuperAdmin();
        String key = unique("cfg.");
        // config add answers the new id in data; a repeated key and a missing value are each
        // refused.
        Long id = postJson("/sys/config/add", admin, Map.of("configKey", key, "name", "站点", "configValue", "v1", "referType", 0)).getLong("data");
        assertThat(message(postJson("/sys/config/add", admin, Map.of("configKey", key, "configValue", "v", "referType", 0)))).isEqualTo("Key已经被占用！");
        assertThat(message(postJson("/sys/config/add", admin, Map.of("configKey", unique("k"), "referType", 0)))).isEqualTo("配置取值不能为空！");
        // An update sending only id and value changes the value; info without an id is refused.
        assertThat(ok(postJson("/sys/config/update", admin, Map.of("id", id, "configValue", "v2")))).isTrue();
        assertThat(getUrl("/sys/config/info?id=" + id, admin).getJSONObject("data").getString("configValue")).isEqualTo("v2");
        assertThat(message(getUrl("/sys/config/info", admin))).isEqualTo("主键ID不能为空");
        // queryList filtered by this key and referType 0 counts exactly the one row.
        JSONObject list = postJson("/sys/config/queryList", admin, Map.of("key", key, "referType", 0)).getJSONObject("data");
        assertThat(list.getLongValue("totalCount")).isEqualTo(1);

        String multi = unique("multi.");
        // referType 1 takes a valueList. Values given with priorities 2 and 1, plus c added later
        // at 3, come back as a, b, c, sorted by priority.
        Long parent = postJson("/sys/config/add", admin, Map.of("configKey", multi, "referType", 1, "valueList",
                List.of(Map.of("configValue", "b", "priority", 2), Map.of("configValue", "a", "priority", 1)))).getLong("data");
        assertThat(ok(postJson("/sys/config/addReferValue", admin, List.of(Map.of("parentId", parent, "configValue", "c", "priority", 3))))).isTrue();
        JSONArray values = postJson("/sys/config/mutilValueList", admin, Map.of("key", multi)).getJSONObject("data").getJSONArray("list");
        assertThat(values.toJavaList(JSONObject.class)).extracting(v -> v.getString("configValue")).containsExactly("a", "b", "c");
        assertThat(message(postJson("/sys/config/mutilValueList", admin, Map.of()))).isEqualTo("配置key不能为空！");
        // Value a is updated, read back and deleted; a second delete of it gives NOT_FOUND.
        Long a = values.getJSONObject(0).getLong("id");
        assertThat(ok(postJson("/sys/config/updateReferValue", admin, Map.of("id", a, "configValue", "aa")))).isTrue();
        assertThat(message(postJson("/sys/config/updateReferValue", admin, Map.of("id", a)))).isEqualTo("配置值不能为空！");
        assertThat(getUrl("/sys/config/referValue?id=" + a, admin).getJSONObject("data").getString("configValue")).isEqualTo("aa");
        assertThat(ok(postForm("/sys/config/deleteReferValue", admin, "id", a.toString()))).isTrue();
        assertThat(message(postForm("/sys/config/deleteReferValue", admin, "id", a.toString()))).isEqualTo(BasicMessage.NOT_FOUND.getMessage());
        // Deleting the other two values by their ids, sent as strings, leaves the key with zero
        // values.
        assertThat(ok(postJson("/sys/config/batchDeleteReferValue", admin, List.of(values.getJSONObject(1).getString("id"), values.getJSONObject(2).getString("id"))))).isTrue();
        assertThat(postJson("/sys/config/mutilValueList", admin, Map.of("key", multi)).getJSONObject("data").getLongValue("totalCount")).isZero();

        // An entry saved with sourceType 0 is refused for delete both alone and inside a batch,
        // and it still exists after the refused batch.
        Long system = postJson("/sys/config/add", admin, Map.of("configKey", unique("sys."), "configValue", "1", "sourceType", 0, "referType", 0)).getLong("data");
        assertThat(message(postForm("/sys/config/delete", admin, "id", system.toString()))).isEqualTo("系统内置配置项不可以删除！");
        assertThat(ok(postForm("/sys/config/delete", admin, "id", id.toString()))).isTrue();
        assertThat(message(postJson("/sys/config/deleteByIds", admin, List.of(parent.toString(), system.toString()))))
                .isEqualTo("系统内置配置项不可以删除！");
        assertThat(getUrl("/sys/config/info?id=" + system, admin).get("data")).isNotNull();
        assertThat(ok(postJson("/sys/config/deleteByIds", admin, List.of(parent.toString())))).isTrue();
        // An empty batch answers data false rather than an error message.
        assertThat(postJson("/sys/config/deleteByIds", admin, List.of()).getBooleanValue("data")).isFalse();

        // Saved straight through the service, a multi-valued key with an empty ConfigList must
        // fail. The key must not be left behind either, so key and values are expected to be saved
        // together or not at all.
        ConfigKey broken = new ConfigKey();
        broken.setConfigKey(unique("multi."));
        broken.setReferType(1);
        broken.setValueList(List.of(new ConfigList()));
        assertThat(configKeyService.saveEntity(broken).isSuccess()).isFalse();
        assertThat(configKeyService.selectByKey(broken.getConfigKey())).isNull();
    }

    @Test
    void appUsersManagement() throws Exception {
        String admin = loginSuperAdmin();
        // Two /app/user/wxmpLogin calls with new codes create two app users; the first one's
        // token, id and profile are kept.
        JSONObject login = postJson("/app/user/wxmpLogin", null, Map.of("authCode", unique("auth"), "code", unique("phone")));
        String appToken = login.getJSONObject("data").getString("token");
        JSONObject profile = login.getJSONObject("data").getJSONObject("userProfile");
        String id = profile.getString("id");
        postJson("/app/user/wxmpLogin", null, Map.of("authCode", unique("auth"), "code", unique("phone")));

        // A page of size 1 holds one row and a total of at least two. Filtering by the profile's
        // mobile puts this user first.
        JSONObject page = postJson("/manage/user/page", admin, Map.of("pageNo", 1, "pageSize", 1)).getJSONObject("data");
        assertThat(page.getJSONArray("list")).hasSize(1);
        assertThat(page.getLongValue("totalCount")).isGreaterThanOrEqualTo(2);
        JSONObject byMobile = postJson("/manage/user/page", admin, Map.of("mobile", profile.getString("mobile"))).getJSONObject("data");
        assertThat(byMobile.getJSONArray("list").getJSONObject(0).getString("id")).isEqualTo(id);
        assertThat(getUrl("/manage/user/info?id=" + id, admin).getJSONObject("data").getString("openId")).isEqualTo(profile.getString("openId"));

        // Disabling sets status 0 and makes the app user's own token fail on /app/user/profile;
        // enable without an id is refused.
        assertThat(ok(postForm("/manage/user/disable", admin, "id", id))).isTrue();
        assertThat(getUrl("/manage/user/info?id=" + id, admin).getJSONObject("data").getIntValue("status")).isZero();
        assertThat(ok(getUrl("/app/user/profile", appToken))).isFalse();
        assertThat(ok(postForm("/manage/user/enable", admin, "id", id))).isTrue();
        assertThat(message(postForm("/manage/user/enable", admin))).isEqualTo("主键ID不能为空！");
    }
}
