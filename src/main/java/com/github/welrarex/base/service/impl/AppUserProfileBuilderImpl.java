/*
 * Fills a UserProfile at two points of an app login. Before login, each AppUserProfileFillerSync
 * bean runs in turn on the caller's thread. After login, the AppUserProfileFillerAsync beans run
 * either inline or on the shared executor. When several are registered they run in parallel and
 * are joined. If a token is given, the filled profile is then put into AppUserHolder and written
 * to Redis under the account token key.
 */
package com.github.welrarex.base.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.github.welrarex.base.domain.UserProfile;
import com.github.welrarex.base.service.AppUserProfileBuilder;
import com.github.welrarex.base.utils.ConfigUtils;
import com.github.welrarex.sword.component.SpringDataRedisCache;
import com.github.welrarex.sword.core.Maps;
import com.github.welrarex.sword.web.holder.AppUserHolder;
import com.github.welrarex.toolbox.ToolBox;
import com.github.welrarex.toolbox.cache.redis.RedisStore;
import com.github.welrarex.toolbox.enumtype.SysAccountEnum;
import com.github.welrarex.toolbox.spring.BeanFactory;
import com.github.welrarex.toolbox.thread.ExecutorServiceInstance;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AppUserProfileBuilderImpl extends AppUserProfileBuilder {

    private static final Logger log = LoggerFactory.getLogger(AppUserProfileBuilderImpl.class);

    @Override
    public void buildupBeforeLogin(UserProfile profile) {
        // Errors from one filler are logged and do not stop the rest or the login.
        Map<String, AppUserProfileFillerSync> map = BeanFactory.getInstance().getBeansOfType(AppUserProfileFillerSync.class);
        if (Maps.isEmpty(map)) {
            return;
        }
        // 同步执行设置额外用户信息
        for (AppUserProfileFillerSync filler : map.values()) {
            try {
                filler.setExtraProfile(profile);
            } catch (Exception e) {
                log.error("UserProfile buildupBeforeLogin setExtraProfile error: filler=" + filler, e);
            }
        }
    }

    @Override
    public void buildupAfterLogin(UserProfile profile, String token, boolean async) {
        // With no async filler registered, nothing runs: not even the session refresh.
        Map<String, AppUserProfileFillerAsync> map = BeanFactory.getInstance().getBeansOfType(AppUserProfileFillerAsync.class);
        if (Maps.isEmpty(map)) {
            return;
        }
        if (!async) {
            // 同步执行设置额外用户信息
            mergeProfileFiller(map, profile, token);
            return;
        }
        // 异步执行设置额外用户信息, 之后清除线程池线程上的用户信息
        ExecutorServiceInstance.get().execute(() -> {
            try {
                mergeProfileFiller(map, profile, token);
            } finally {
                AppUserHolder.clear();
            }
        });
    }

    /**
     * A single filler runs directly, and its exception is not caught here. Several fillers each
     * run via supplyAsync on the default pool, all on the same profile instance, with their errors
     * logged. join waits for every one before the session is refreshed, so the stored profile
     * holds all their changes. Their return values are not used.
     */
    void mergeProfileFiller(Map<String, AppUserProfileFillerAsync> map, UserProfile profile, String token) {
        if (1 == map.size()) {
            AppUserProfileFillerAsync filler = map.values().iterator().next();
            filler.setExtraProfile(profile);
            if (ToolBox.Strings.isNotBlank(token)) {
                // 更新登录用户Session信息
                refreshUserSession(profile, token);
            }
            return;
        }

        CompletableFuture[] tasks = new CompletableFuture[map.size()];
        List<AppUserProfileFillerAsync> builders = Lists.newArrayList(map.values());
        for (int i = 0; i < builders.size(); i++) {
            final AppUserProfileFillerAsync filler = builders.get(i);
            tasks[i] = CompletableFuture.supplyAsync(() -> {
                try {
                    return filler.setExtraProfile(profile);
                } catch (Exception e) {
                    log.error("UserProfile buildupAfterLogin setExtraProfile error: filler=" + filler, e);
                }
                return profile;
            });
        }
        CompletableFuture<Void> allFutures = CompletableFuture.allOf(tasks);
        allFutures.join();

        if (ToolBox.Strings.isNotBlank(token)) {
            // 更新登录用户Session信息
            refreshUserSession(profile, token);
        }
    }

    /**
     * The Redis key is built from the BIZ system id, the profile id and the token. A positive
     * expiry in hours is turned into seconds, for example 24 hours gives 86400. Otherwise the
     * two-argument set is used, with no expiry given. Any failure, including a missing RedisStore,
     * is logged and not thrown.
     */
    void refreshUserSession(UserProfile profile, String token) {
        // 更新当前用户的线程本地变量信息
        AppUserHolder.set(profile);
        // 更新当前用户Session信息
        String sysId = SysAccountEnum.BIZ.identity();
        String redisKey = ConfigUtils.getAccountTokenKey(sysId, profile.getId(), token);
        RedisStore redisStore = null;
        try {
            redisStore = BeanFactory.getInstance().getBean(SpringDataRedisCache.class).getRedisStore();
            if (null == redisStore) {
                log.error("RedisStore is not init...");
                return;
            }
            String userJSON = JSONObject.toJSONString(profile);
            int hours = ConfigUtils.getLoginExpiredHours(sysId);
            if (hours > 0) {
                redisStore.set(redisKey, userJSON, (hours * 60 * 60));
            } else {
                redisStore.set(redisKey, userJSON);
            }
        } catch (Throwable e) {
            log.error("更新用户Redis信息异常: ", e);
        }
    }

}
