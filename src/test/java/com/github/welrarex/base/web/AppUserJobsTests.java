/*
 * Drives the mini-program user and upload endpoints through the HTTP helpers of ApiTestSupport,
 * then checks the answers both in the JSON replies and directly through UserAccountService. Each
 * test creates its own account from auth and phone codes made by unique, so it does not depend on
 * rows left by other tests. Two tests set a system property and clear it in a finally block, so
 * later tests run with the default setting. The upload test also starts a small local HTTP server
 * that the transfer endpoint fetches from.
 */
package com.github.welrarex.base.web;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.alibaba.fastjson.JSONObject;
import com.github.welrarex.base.ApiTestSupport;
import com.github.welrarex.base.domain.AppUserDO;
import com.github.welrarex.base.domain.LoginTokenModel;
import com.github.welrarex.base.service.UserAccountService;
import com.github.welrarex.base.service.param.WxUserAccountParam;
import com.github.welrarex.base.utils.ConfigUtils;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.algorithm.crypt.MiscCryptor;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;
import com.github.welrarex.toolbox.cache.redis.RedisStore;
import com.github.welrarex.wechat.WechatManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

/**
 * The mini-program user's jobs and the uploads, over HTTP.
 */
class AppUserJobsTests extends ApiTestSupport {

    /**
     * Used to read and change accounts directly, bypassing HTTP, so the tests can check what the
     * endpoints stored.
     */
    @Autowired UserAccountService userAccountService;
    /**
     * Supplies the expected mobile for a phone code, so the tests do not hard-code how a code maps
     * to a number.
     */
    @Autowired WechatManager wechatManager;

    /**
     * Posts with a null token, as a caller that is not yet signed in.
     */
    JSONObject wxLogin(Map<String, String> body) throws Exception {
        return postJson("/app/user/wxmpLogin", null, body);
    }

    String tokenOf(JSONObject login) {
        return login.getJSONObject("data").getString("token");
    }

    /**
     * A token counts as signed in when the profile call passes ok. It is checked after the steps
     * that are expected to end a session.
     */
    boolean signedIn(String token) throws Exception {
        return ok(getUrl("/app/user/profile", token));
    }

    @Test
    void wxmpLoginCreatesThenFindsTheUser() throws Exception {
        // Fresh codes make the first login create an account instead of finding one from another
        // test.
        String auth = unique("auth");
        String phone = unique("phone");
        JSONObject first = wxLogin(Map.of("authCode", auth, "code", phone, "nickName", "Tom", "avatarUrl", "http://img/1.png"));
        JSONObject profile = first.getJSONObject("data").getJSONObject("userProfile");
        assertThat(profile.getString("nickname")).isEqualTo("Tom");
        assertThat(profile.getString("mobile")).isEqualTo(wechatManager.getWxmpUserPhoneNumber(phone));
        AppUserDO db = userAccountService.getByOpenId(profile.getString("openId"));
        assertThat(db.getLocationIp()).isEqualTo("127.0.0.1");
        assertThat(db.getUserAvatar()).isEqualTo("http://img/1.png");
        assertThat(getUrl("/app/user/profile", tokenOf(first)).getJSONObject("data").getLong("id")).isEqualTo(db.getId());

        // Logging in again with the same authCode returns the same id and overwrites the nickname
        // with the new one.
        JSONObject again = wxLogin(Map.of("authCode", auth, "code", phone, "nickName", "Tim", "avatarUrl", "http://img/2.png"));
        assertThat(again.getJSONObject("data").getJSONObject("userProfile").getLong("id")).isEqualTo(db.getId());
        assertThat(userAccountService.selectById(db.getId()).getNickname()).isEqualTo("Tim");

        // An empty authCode is refused before the phone code is looked at. The next call shows
        // that a missing phone code is refused while the mobile is required, which is the default.
        assertThat(wxLogin(Map.of("authCode", "", "code", phone)).getString("message")).isEqualTo("微信授权authCode不能为空！");
        assertThat(wxLogin(Map.of("authCode", auth)).getString("message")).isEqualTo("登录须先授权手机号哦，授权code参数不能为空！");
        // After status 0 is set, the login answers with the FORBIDDEN_USER code rather than a
        // message.
        userAccountService.updateUserStatus(new AppUserDO(db.getId(), 0));
        assertThat(wxLogin(Map.of("authCode", auth, "code", phone)).getIntValue("code")).isEqualTo(BasicMessage.FORBIDDEN_USER.getCode());
    }

    @Test
    void loginWithoutPhoneCodeWhenMobileIsNotRequired() throws Exception {
        String bound = unique("auth");
        // This account gets its mobile while the default still requires a phone code; it is reused
        // after the setting changes.
        String mobile = wxLogin(Map.of("authCode", bound, "code", unique("phone"))).getJSONObject("data")
                .getJSONObject("userProfile").getString("mobile");
        System.setProperty("system.configs.login-wxmp-authorized-mobile", "false");
        try {
            JSONObject login = wxLogin(Map.of("authCode", unique("auth")));
            assertThat(ok(login)).isTrue();
            assertThat(login.getJSONObject("data").getJSONObject("userProfile").get("mobile")).isNull();
            String id = login.getJSONObject("data").getJSONObject("userProfile").getString("id");
            // A user created without a nickname gets the last four characters of its id. Math.max
            // keeps substring valid for ids shorter than four. For example, id "1234567" gives
            // "4567".
            assertThat(userAccountService.selectById(Long.valueOf(id)).getNickname()).isEqualTo(id.substring(Math.max(0, id.length() - 4)));
            // With the setting off, logging in with the bound authCode and no phone code finds the
            // old account with its mobile kept.
            String token = tokenOf(wxLogin(Map.of("authCode", bound)));
            assertThat(getUrl("/app/user/profile", token).getJSONObject("data").getString("mobile")).isEqualTo(mobile);
        } finally {
            System.clearProperty("system.configs.login-wxmp-authorized-mobile");
        }
    }

    @Test
    void profileUpdateAndLogout() throws Exception {
        String token = tokenOf(wxLogin(Map.of("authCode", unique("auth"), "code", unique("phone"))));
        Long id = getUrl("/app/user/profile", token).getJSONObject("data").getLong("id");
        // The body names another user's id (id + 1). The checks below expect the change to land on
        // the token's own account anyway.
        assertThat(ok(postJson("/app/user/updateProfile", token,
                Map.of("id", id + 1, "nickname", "Neo", "name", "N", "gender", 1, "userAvatar", "http://img/3.png")))).isTrue();
        JSONObject profile = getUrl("/app/user/profile", token).getJSONObject("data");
        assertThat(profile.getLong("id")).isEqualTo(id);
        assertThat(profile.getString("nickname")).isEqualTo("Neo");
        assertThat(userAccountService.selectById(id).getGender()).isEqualTo(1);

        // After logout the same token gets NO_LOGIN_USERINFO instead of a profile.
        assertThat(ok(getUrl("/app/user/logout", token))).isTrue();
        assertThat(getUrl("/app/user/profile", token).getIntValue("code")).isEqualTo(BasicMessage.NO_LOGIN_USERINFO.getCode());
    }

    @Test
    void expiredAppTokenIsRefused() throws Exception {
        String token = tokenOf(wxLogin(Map.of("authCode", unique("auth"), "code", unique("phone"))));
        Long id = getUrl("/app/user/profile", token).getJSONObject("data").getLong("id");
        // Builds a token by hand the same way a login does, but stamped 73 hours in the past; the
        // test expects a token of that age to be refused.
        LoginTokenModel model = new LoginTokenModel(id);
        model.setTimestamp(System.currentTimeMillis() - Duration.ofHours(73).toMillis());
        // The sign is made after the timestamp is set, so it matches the model's current fields.
        model.setMd5Sign(model.generateSign());
        String old = MiscCryptor.encrypt(JSONObject.toJSONString(model));
        // A session entry is stored under the account token key, so a missing entry is not why the
        // token fails.
        RedisStore.defaultPublic().set(ConfigUtils.getAccountTokenKey("biz", id, old), "{\"id\":" + id + "}", 60);
        assertThat(signedIn(old)).isFalse();
    }

    @Test
    void mobileBinding() throws Exception {
        String auth = unique("auth");
        String phone = unique("phone");
        String token = tokenOf(wxLogin(Map.of("authCode", auth, "code", phone)));
        // The login already bound a mobile, so binding again is refused with a message.
        assertThat(postJson("/app/user/authorizedMobile", token, Map.of("code", phone)).getString("message"))
                .isEqualTo("已绑定过手机号，请解绑后重新授权绑定！");
        // Unbinding ends the session, and the same token no longer reaches the profile.
        assertThat(ok(postJson("/app/user/unauthorizedMobile", token, Map.of()))).isTrue();
        assertThat(signedIn(token)).isFalse();

        // Logging in again with the phone code does not rebind the mobile: unbinding then answers
        // that it is already unbound.
        token = tokenOf(wxLogin(Map.of("authCode", auth, "code", phone)));
        assertThat(postJson("/app/user/unauthorizedMobile", token, Map.of()).getString("message")).isEqualTo("手机号已取消绑定，请勿重复操作！");
        // This number is bound to a second account first, so binding it here must fail with
        // MOBILE_ALREADY_BIND.
        String taken = unique("phone");
        wxLogin(Map.of("authCode", unique("auth"), "code", taken));
        assertThat(postJson("/app/user/authorizedMobile", token, Map.of("code", taken)).getIntValue("code"))
                .isEqualTo(BasicMessage.MOBILE_ALREADY_BIND.getCode());
        // The account's own earlier phone code binds again, and the stored mobile is the number
        // WeChat gives for that code.
        assertThat(postJson("/app/user/authorizedMobile", token, Map.of("code", phone)).getBooleanValue("data")).isTrue();
        Long id = getUrl("/app/user/profile", token).getJSONObject("data").getLong("id");
        assertThat(userAccountService.selectById(id).getMobile()).isEqualTo(wechatManager.getWxmpUserPhoneNumber(phone));
    }

    @Test
    void uploads() throws Exception {
        String token = tokenOf(wxLogin(Map.of("authCode", unique("auth"), "code", unique("phone"))));
        // The bytes are not a real JPEG. The test expects the upper-case .JPG name to be accepted
        // and a .txt file to be refused.
        byte[] image = "jpeg-bytes".getBytes();
        JSONObject stored = call(multipart("/app/user/files/imageUpload").file(new MockMultipartFile("file", "a.JPG", "image/jpeg", image)), token);
        assertThat(stored.getJSONObject("data").getLongValue("total")).isEqualTo(image.length);
        // The returned url is a file URI, and the file it names must hold exactly the uploaded
        // bytes.
        assertThat(new File(URI.create(stored.getJSONObject("data").getString("url")))).hasBinaryContent(image);
        JSONObject refused = call(multipart("/app/user/files/imageUpload").file(new MockMultipartFile("file", "a.txt", "text/plain", image)), token);
        assertThat(refused.getBooleanValue("success")).isFalse();
        assertThat(ok(call(multipart("/manage/files/imageUpload").file(new MockMultipartFile("file", "b.png", "image/png", image)), loginSuperAdmin()))).isTrue();

        // Port 0 lets the system pick a free port. Only /pic.png is served, so any other path gets
        // the JDK server's 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            assertThat(postForm("/manage/files/httpUpload", loginSuperAdmin(), "fileUrl", url + "pic.png").getString("message"))
                    .isEqualTo("不支持转存内网地址！");
            System.setProperty("system.configs.http-upload-allowed-hosts", "127.0.0.1");
            JSONObject fetched = postForm("/manage/files/httpUpload", loginSuperAdmin(), "fileUrl", url + "pic.png").getJSONObject("data");
            assertThat(new File(URI.create(fetched.getString("url")))).hasBinaryContent(image);
            // missing.png gets a 404, so the transfer must fail.
            assertThat(ok(postForm("/manage/files/httpUpload", loginSuperAdmin(), "fileUrl", url + "missing.png"))).isFalse();
        } finally {
            // Runs even when an assertion fails, so the setting is cleared and the server stops.
            System.clearProperty("system.configs.http-upload-allowed-hosts");
            server.stop(0);
        }
    }

    @Test
    void accountCallsOfferedToOtherCode() throws Exception {
        JSONObject login = wxLogin(Map.of("authCode", unique("auth"), "code", unique("phone")));
        String token = tokenOf(login);
        JSONObject profile = login.getJSONObject("data").getJSONObject("userProfile");
        // The first user becomes the referrer for the accounts created below.
        Long referrer = profile.getLong("id");

        AppUserDO user = new AppUserDO();
        user.setOpenId(unique("o"));
        // createAccountAndInit fills the id into the passed object, which the next line reads. The
        // linkedPid is the referrer's id code from generateIdCode, and it is stored as
        // referUserId.
        assertThat(userAccountService.createAccountAndInit(WxUserAccountParam.builder().user(user)
                .linkedPid(ConfigUtils.generateIdCode(referrer)).build())).isTrue();
        assertThat(userAccountService.selectById(user.getId()).getReferUserId()).isEqualTo(referrer);
        AppUserDO unreferred = new AppUserDO();
        unreferred.setOpenId(unique("o"));
        // "undefined" as linkedPid gives no referrer and no error.
        assertThat(userAccountService.createAccountAndInit(WxUserAccountParam.builder().user(unreferred)
                .linkedPid("undefined").build())).isTrue();
        assertThat(userAccountService.selectById(unreferred.getId()).getReferUserId()).isNull();
        AppUserDO clash = new AppUserDO();
        clash.setOpenId(unique("o"));
        // This mobile is already held by the first account, so creating the account throws
        // BizException.
        clash.setMobile(profile.getString("mobile"));
        assertThatThrownBy(() -> userAccountService.createAccountAndInit(WxUserAccountParam.builder().user(clash).build()))
                .isInstanceOf(BizException.class);

        AppUserDO extra = new AppUserDO();
        extra.setId(referrer);
        extra.setExtraId(5L);
        extra.setExtraName("shop");
        // Binding the extra ends the referrer's session: its login token no longer signs in.
        assertThat(userAccountService.bindExtra(extra)).isTrue();
        assertThat(signedIn(token)).isFalse();
        assertThat(userAccountService.unbindExtra(referrer)).isTrue();
        // Read through the cached lookup, so a stale cached extraId would fail this check.
        assertThat(userAccountService.getWithCacheById(referrer).getExtraId()).isNull();
        // Status 5 is refused with BizException, while status 0 was accepted earlier.
        assertThatThrownBy(() -> userAccountService.updateUserStatus(new AppUserDO(referrer, 5))).isInstanceOf(BizException.class);

        String userToken = tokenOf(wxLogin(Map.of("authCode", unique("auth"), "code", unique("phone"))));
        Long id = getUrl("/app/user/profile", userToken).getJSONObject("data").getLong("id");
        // Deleting the account also ends its session.
        assertThat(userAccountService.deleteById(id).isSuccess()).isTrue();
        assertThat(signedIn(userToken)).isFalse();
    }
}
