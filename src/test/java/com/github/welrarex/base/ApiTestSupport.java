/*
 * The base for API tests. They start the whole application and call it through MockMvc as a client
 * would, with an optional "token" header. Each call parses the response into the ResultDO JSON
 * envelope, with "success" and "data" fields. login posts credentials to the admin login endpoint
 * and returns the issued token, which later calls pass on.
 */
package com.github.welrarex.base;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The whole application against MariaDB and Redis, called over MockMvc as a client calls it.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestSupport {

    /**
     * MockMvc sends requests through the whole filter chain, so TokenUserFilter and the security
     * setup apply.
     */
    @Autowired
    protected MockMvc mvc;

    public static String unique(String prefix) {
        // The prefix followed by the first 10 hex characters of a random UUID with its dashes
        // removed, so repeated runs do not collide on unique columns.
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    protected static boolean ok(JSONObject result) {
        // A missing "success" field reads as false.
        return result.getBooleanValue("success");
    }

    /** Sends the request and answers the API result envelope. */
    protected JSONObject call(MockHttpServletRequestBuilder request, String token) throws Exception {
        // A null token sends no header, so the call is made anonymously.
        if (null != token) {
            request.header("token", token);
        }
        // The response is decoded as UTF-8 so that non-ASCII messages come through intact.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8));
    }

    protected JSONObject postJson(String url, String token, Object body) throws Exception {
        // A String body is sent as it is, already JSON; any other object is serialized first.
        return call(post(url).contentType(MediaType.APPLICATION_JSON)
                .content(body instanceof String ? (String) body : JSON.toJSONString(body)), token);
    }

    protected JSONObject postForm(String url, String token, String... kv) throws Exception {
        MockHttpServletRequestBuilder request = post(url);
        // Arguments come as name and value pairs; an odd count throws on the last name.
        for (int i = 0; i < kv.length; i += 2) {
            request.param(kv[i], kv[i + 1]);
        }
        return call(request, token);
    }

    protected JSONObject getUrl(String url, String token) throws Exception {
        return call(get(url), token);
    }

    protected String login(String account, String password) throws Exception {
        JSONObject r = postJson("/admin/user/login", null, JSON.toJSONString(
                java.util.Map.of("account", account, "password", password)));
        // Returns null when login fails, so later calls made with that token run anonymously.
        return ok(r) ? r.getJSONObject("data").getString("token") : null;
    }

    protected String loginSuperAdmin() throws Exception {
        // Uses the fixed super-admin account, which must already exist in the test database.
        return login("admin", "admin123");
    }
}
