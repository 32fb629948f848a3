/*
 * Drives the admin HTTP API through ApiTestSupport. It checks that a login token identifies its
 * admin and is refused when missing, altered, expired, logged out or outdated by a password
 * change. It also checks that menu permissions gate endpoints, that business and unexpected errors
 * both return the JSON envelope with success, code and message, and that a call leaves an
 * operation log row. Admins other than the seeded one are created through /sys/user/add as the
 * super admin.
 */
package com.github.welrarex.base.web;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.github.welrarex.base.ApiTestSupport;
import com.github.welrarex.base.domain.LoginTokenModel;
import com.github.welrarex.base.utils.ConfigUtils;
import com.github.welrarex.sword.algorithm.crypt.MiscCryptor;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;
import com.github.welrarex.toolbox.cache.redis.RedisStore;

import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The token of a request, method security, the API result envelope and the operation log.
 */
class AdminAuthTests extends ApiTestSupport {

    /**
     * Adds the admin as the super admin and fails with the full response text if the add is
     * refused; then logs in and returns the new token.
     */
    String addAdmin(String username, String password, Long... roleIds) throws Exception {
        JSONObject r = postJson("/sys/user/add", loginSuperAdmin(),
                Map.of("username", username, "password", password, "roleIdList", roleIds));
        assertThat(r.getBooleanValue("success")).as(r.toJSONString()).isTrue();
        return login(username, password);
    }

    /**
     * Reads the envelope's numeric code; fastjson's getIntValue gives 0 when the field is absent.
     */
    static int code(JSONObject r) {
        return r.getIntValue("code");
    }

    @Test
    void tokenFromLoginIdentifiesTheAdmin() throws Exception {
        String token = loginSuperAdmin();
        JSONObject r = getUrl("/admin/user/profile", token);
        assertThat(r.getBooleanValue("success")).isTrue();
        assertThat(r.getJSONObject("data").getString("username")).isEqualTo("admin");
        assertThat(code(getUrl("/admin/user/profile", null))).isEqualTo(BasicMessage.LOGIN_INVALID.getCode());
        // A token with a prefix can no longer be read back and must get the same LOGIN_INVALID
        // code as no token at all.
        assertThat(code(getUrl("/admin/user/profile", "forged" + token))).isEqualTo(BasicMessage.LOGIN_INVALID.getCode());
    }

    @Test
    void expiredTokenIsRefused() throws Exception {
        // Builds a token for user 1 by hand, with a correct sign but a timestamp 25 hours old, and
        // stores a matching session entry in Redis. The server must still refuse it, so the
        // token's age is checked apart from the stored session.
        LoginTokenModel model = new LoginTokenModel(1L);
        model.setTimestamp(System.currentTimeMillis() - Duration.ofHours(25).toMillis());
        model.setMd5Sign(model.generateSign());
        String token = MiscCryptor.encrypt(JSONObject.toJSONString(model));
        RedisStore.defaultPublic().set(ConfigUtils.getAccountTokenKey("admin", 1L, token), "{\"id\":1,\"username\":\"admin\"}", 60);
        assertThat(code(getUrl("/admin/user/profile", token))).isEqualTo(BasicMessage.LOGIN_INVALID.getCode());
    }

    @Test
    void permissionsDecideWhoMayCallAnEndpoint() throws Exception {
        String plain = addAdmin(unique("plain"), "secret1");
        // A new admin with no roles lacks the permission for /sys/role/list and gets
        // NO_AUTHORIZED, while the super admin passes.
        JSONObject refused = getUrl("/sys/role/list", plain);
        assertThat(refused.getBooleanValue("success")).isFalse();
        assertThat(code(refused)).isEqualTo(BasicMessage.NO_AUTHORIZED.getCode());
        assertThat(getUrl("/sys/role/list", loginSuperAdmin()).getBooleanValue("success")).isTrue();
    }

    @Test
    void errorsComeBackInTheEnvelope() throws Exception {
        // A login body with only an account fails validation with a readable business message in
        // the envelope.
        JSONObject biz = postJson("/admin/user/login", null, Map.of("account", "admin"));
        assertThat(biz.getBooleanValue("success")).isFalse();
        assertThat(biz.getString("message")).isEqualTo("登录密码不能为空！");
        // A malformed JSON body is mapped to the generic EXCEPTIONED code, and the message must
        // not carry an exception class name.
        JSONObject other = postJson("/sys/role/page", loginSuperAdmin(), "{not json");
        assertThat(code(other)).isEqualTo(BasicMessage.EXCEPTIONED.getCode());
        assertThat(other.getString("message")).doesNotContain("Exception");
    }

    @Test
    void sysLogEndpointsLeaveARow() throws Exception {
        String token = loginSuperAdmin();
        // Reading user 1's info is the logged call. The log page, filtered by that operation text
        // and user 1, must show a row for admin with actionType 1 and a method ending in
        // SysUserController.info().
        getUrl("/sys/user/info?userId=1", token);
        JSONObject page = postJson("/sys/log/page", token, Map.of("operationLike", "查询账号信息", "userId", 1, "pageSize", 1));
        JSONObject row = page.getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertThat(row.getString("username")).isEqualTo("admin");
        assertThat(row.getIntValue("actionType")).isEqualTo(1);
        assertThat(row.getString("method")).endsWith("SysUserController.info()");
    }

    @Test
    void logoutAndPasswordChangeEndTheToken() throws Exception {
        String username = unique("pwd");
        String token = addAdmin(username, "secret1");
        // Two sessions for one admin; changing the password must end both, not only the token that
        // made the change.
        String second = login(username, "secret1");
        // A wrong current password is refused with OLD_PWD_NOT_MATCH and changes nothing, so the
        // next call with the right one succeeds.
        JSONObject wrong = postJson("/admin/user/alertPassword", token, Map.of("password", "nope", "newPassword", "secret2"));
        assertThat(code(wrong)).isEqualTo(BasicMessage.OLD_PWD_NOT_MATCH.getCode());
        assertThat(postJson("/admin/user/alertPassword", token, Map.of("password", "secret1", "newPassword", "secret2"))
                .getBooleanValue("success")).isTrue();
        assertThat(code(getUrl("/admin/user/profile", token))).isEqualTo(BasicMessage.LOGIN_INVALID.getCode());
        assertThat(code(getUrl("/admin/user/profile", second))).isEqualTo(BasicMessage.LOGIN_INVALID.getCode());
        // login returns null when the credentials are refused, so the old password no longer
        // works.
        assertThat(login(username, "secret1")).isNull();

        String fresh = login(username, "secret2");
        // Logout answers data true and ends that token for later calls.
        assertThat(getUrl("/admin/user/logout", fresh).getBooleanValue("data")).isTrue();
        assertThat(code(getUrl("/admin/user/profile", fresh))).isEqualTo(BasicMessage.LOGIN_INVALID.getCode());
    }
}
