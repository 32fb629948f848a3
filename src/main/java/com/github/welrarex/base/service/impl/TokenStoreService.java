/*
 * Issues and removes login tokens. Each logged-in user's JSON is kept under a Redis key built from
 * the account system id, the user id and the token. generateAuthToken encrypts a signed
 * LoginTokenModel into the token string and stores the user with the configured login lifetime.
 * deleteAllToken removes that one key or, failing that, every key matching the user's pattern.
 * Both methods reach Redis through getRedisStore and report failures as BizException.
 */
package com.github.welrarex.base.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.github.welrarex.base.domain.LoginTokenModel;
import com.github.welrarex.base.utils.ConfigUtils;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.core.Collections;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;
import com.github.welrarex.toolbox.cache.redis.RedisScanCallback;
import com.github.welrarex.toolbox.cache.redis.RedisStore;
import com.github.welrarex.toolbox.crypt.MiscCryptor;
import com.github.welrarex.toolbox.enumtype.SysAccountEnum;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TokenStoreService {

    private static final Logger log = LoggerFactory.getLogger(TokenStoreService.class);

    /**
     * accountType is mapped to a system id, which selects both the key layout and the expiry
     * hours. For example, 2 configured hours give 2 * 60 * 60 = 7200 seconds. Zero or negative
     * hours use the set call that takes no expiry argument.
     */
    public String generateAuthToken(int accountType, Serializable uid, Object user) {
        String sysId = SysAccountEnum.identity(accountType);
        try {
            LoginTokenModel model = new LoginTokenModel(uid);
            // The sign is put into the model before encryption, so the encrypted JSON carries it
            // inside the token.
            String sign = model.generateSign();
            model.setMd5Sign(sign);
            String token = MiscCryptor.encrypt(JSONObject.toJSONString(model));
            String redisKey = ConfigUtils.getAccountTokenKey(sysId, uid, token);
            String userJSON = JSONObject.toJSONString(user);
            int hours = ConfigUtils.getLoginExpiredHours(sysId);
            if (hours > 0) {
                getRedisStore().set(redisKey, userJSON, hours * 60 * 60);
            } else {
                getRedisStore().set(redisKey, userJSON);
            }
            log.info("生成用户token, sysId={}, uid={}, user={}", sysId, uid, userJSON);

            return token;
        } catch (Throwable e) {
            // Any Throwable, such as a Redis or serialization error, is logged and then replaced
            // by a SYSTEM_ERROR BizException with a generic login message.
            log.error("用户信息异常：", e);
            throw new BizException(BasicMessage.SYSTEM_ERROR.getCode(), "登录失败, 请稍后重试！");
        }
    }

    public boolean deleteAllToken(int accountType, Serializable uid, String token) {
        String sysId = SysAccountEnum.identity(accountType);
        String redisKey = ConfigUtils.getAccountTokenKey(sysId, uid, token);
        try {
            // A non-blank token whose key exists is deleted alone and gives true. Otherwise every
            // key matching the user's pattern is deleted in scan batches of 200, and the result is
            // whatever scan returns.
            if (Strings.isNotBlank(token) && getRedisStore().hasKey(redisKey)) {
                getRedisStore().del(redisKey);
                return true;
            }
            String pattern = ConfigUtils.getAccountTokenKeyPattern(sysId, uid);
            return getRedisStore().scan(pattern, 200, new RedisScanCallback() {
                @Override
                public void handle(List<String> keys) {
                    if (Collections.isNotEmpty(keys)) {
                        // Each batch passed to the callback is deleted in one call, and empty
                        // batches are skipped.
                        TokenStoreService.this.getRedisStore().delMultiKeys(keys.toArray(new String[0]));
                    }
                }
            });
        } catch (Throwable e) {
            // Any failure during the lookup, scan or deletion becomes a REDIS_ERROR BizException.
            throw new BizException(BasicMessage.REDIS_ERROR);
        }
    }

    /**
     * Looks up the default public store on each call instead of keeping it in a field.
     */
    RedisStore getRedisStore() {
        return RedisStore.defaultPublic();
    }

}
