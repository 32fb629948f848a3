/*
 * Manages app user accounts stored through AppUserDAO and keeps the Redis copy of the logged-in
 * user's profile in step with the database. Writes that change what the current user sees (create,
 * update, mobile binding and attribute updates) rebuild the profile and store it under the current
 * request's token key. Writes to status, mobile authorization or the extra binding instead delete
 * all of the user's tokens through TokenStoreService. Methods returning ResultDO catch exceptions
 * and report the message, while the boolean methods let exceptions pass.
 */
package com.github.welrarex.base.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.github.welrarex.base.convert.WechatConvertor;
import com.github.welrarex.base.domain.AppUserDO;
import com.github.welrarex.base.domain.UserProfile;
import com.github.welrarex.base.domain.query.AppUserQuery;
import com.github.welrarex.base.mapper.AppUserDAO;
import com.github.welrarex.base.service.AppUserProfileBuilder;
import com.github.welrarex.base.service.UserAccountService;
import com.github.welrarex.base.service.param.WxUserAccountParam;
import com.github.welrarex.base.utils.ConfigUtils;
import com.github.welrarex.base.utils.SecurityUtils;
import com.github.welrarex.delaytask.DelayQueueProducer;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.cache.Cache;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;
import com.github.welrarex.sword.web.holder.AppUserHolder;
import com.github.welrarex.toolbox.ToolBox;
import com.github.welrarex.toolbox.cache.redis.RedisStore;
import com.github.welrarex.toolbox.enumtype.SysAccountEnum;
import com.github.welrarex.toolbox.thread.ExecutorServiceInstance;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * UserAccount Service Implements
 */
@Service
public class UserAccountServiceImpl implements UserAccountService, InitializingBean {

    static final Logger log = LoggerFactory.getLogger(UserAccountServiceImpl.class);
    /**
     * Set in afterPropertiesSet and used by persistRedis; it stays null until Spring calls that
     * hook.
     */
    private RedisStore redisStore;

    // DB Data Access Object
    @Autowired
    private AppUserDAO appUserDAO;
    @Autowired
    private TokenStoreService tokenStoreService;
    @Autowired
    private AppUserProfileBuilder appUserProfileBuilder;
    @Autowired
    private DelayQueueProducer delayQueueProducer;

    @Override
    public void afterPropertiesSet() throws Exception {
        this.redisStore = Objects.requireNonNull(RedisStore.defaultPublic(), "Redis not Initialized...");
    }

    /**
     * Performs no checks; create calls it before every insert.
     */
    void doCreateCheck(AppUserDO wxUserDO	) {

    }

    /**
     * Performs no checks; update calls it after the id has been required to be non-null.
     */
    void doUpdateCheck(AppUserDO wxUserDO	) {

    }

    @Override
    @Transactional
    public boolean createAccountAndInit(WxUserAccountParam param) {
        // linkedPid is an id code decoded to the referrer's id. A blank value or one that is no id
        // code gives null, which counts as no referrer.
        Long referUserId = ConfigUtils.parseFromIdCode(param.getLinkedPid());
        AppUserDO user = param.getUser();
        if (ToolBox.Numbers.isPositiveNumber(referUserId)) {
            log.info("register/login openId={} from referUserId={}", user.getOpenId(), referUserId);
            user.setReferUserId(referUserId);
        }
        if (Strings.isBlank(user.getUserAvatar())) {
        }
        AppUserDO mobileUser = appUserDAO.getByMobile(user.getMobile());
        // The same mobile under the same openId is accepted; only a different openId is rejected.
        if (null != mobileUser && !Strings.equals(mobileUser.getOpenId(), user.getOpenId())) {
            throw new BizException("当前手机号已被其他微信注册用户绑定！");
        }
        appUserDAO.insert(user);
        // The insert must have filled in the generated id, because the default nickname is derived
        // from it.
        Objects.requireNonNull(user.getId(), "用户账号创建异常！");
        if (Strings.isBlank(user.getNickname())) {
            String nick = user.getId().toString();
            if (nick.length() >= 4) {
                nick = user.getId().toString().substring(nick.length() - 4);
            }
            user.setNickname(nick);
            // The nickname is written in a second statement because the id is known only after the
            // insert.
            appUserDAO.setNickName(user);
        }
        if (param.isInitPointsAccount()) {
        }
        if (ToolBox.Numbers.isPositiveNumber(referUserId)) {
        }
        return true;
    }

    @Override
    public ResultDO<Boolean> save(AppUserDO wxUserDO) {
        // A null id creates a row. Otherwise the row must exist, so an unknown id returns
        // NOT_FOUND instead of reaching update.
        if (null == wxUserDO.getId()) {
            return create(wxUserDO);
        }
        AppUserDO db = appUserDAO.getById(wxUserDO.getId());
        if (null == db) {
            return ResultDO.failure(BasicMessage.NOT_FOUND);
        }
        return update(wxUserDO);
    }

    @Override
    public ResultDO<Boolean> create(AppUserDO wxUserDO) {
        // The result starts as a failure, so an exception leaves a failed result that carries the
        // exception's message.
        ResultDO<Boolean> result = ResultDO.failure();
        try {
            doCreateCheck(wxUserDO);
            int num = appUserDAO.insert(wxUserDO);
            result = ResultDO.result((num > 0), "创建记录失败");
        } catch (Exception e) {
            log.error("", e);
            result.setMessage(e.getMessage());
            return result;
        } finally {
            // finally runs both on the normal path and on the early return in catch. It refreshes
            // the profile only when the insert succeeded and produced an id.
            if (result.isSuccess() && null != wxUserDO.getId()) {
                refreshUserProfile(wxUserDO.getId());
            }
        }
        return result;
    }

    @Override
    public ResultDO<Boolean> update(AppUserDO wxUserDO) {
        ResultDO<Boolean> result = ResultDO.failure();
        try {
            BizObjects.requireNotNull(wxUserDO.getId(), "主键ID不能为空");
            doUpdateCheck(wxUserDO);
            int num = appUserDAO.update(wxUserDO);
            // Zero updated rows give a failed result with this message, not an exception.
            result = ResultDO.result((num > 0), "没有记录被更新");
        } catch (Exception e) {
            log.error("", e);
            result.setMessage(e.getMessage());
            return result;
        } finally {
            if (result.isSuccess()) {
                refreshUserProfile(wxUserDO.getId());
            }
        }
        return result;
    }

    @Override
    public ResultDO<Boolean> deleteById(Long id) {
        ResultDO<Boolean> result = ResultDO.failure();
        try {
            int num = appUserDAO.deleteById(id);
            result = ResultDO.result((num > 0), "没有记录被删除");
        } catch (Exception e) {
            log.error("", e);
            result.setMessage(e.getMessage());
            return result;
        } finally {
            if (result.isSuccess()) {
                // After a successful delete, deleteAllToken is called with no token so that every
                // token of the user is cleared.
                tokenStoreService.deleteAllToken(SysAccountEnum.BIZ.getValue(), id, null);
            }
        }
        return result;
    }

    @Override
    public ResultDO<AppUserDO> getById(Long id) {
        // A missing row leaves the initial failure result. A DAO exception gives a failure
        // carrying the exception's message.
        ResultDO<AppUserDO> result = ResultDO.failure();
        try {
            AppUserDO dbRecord = appUserDAO.getById(id);
            if (null != dbRecord) {
                result = ResultDO.success(dbRecord);
            }
        } catch (Exception e) {
            log.error("", e);
            result.setMessage(e.getMessage());
        }
        return result;
    }

    @Override
    public AppUserDO selectById(Long id) {
        return appUserDAO.getById(id);
    }

    @Override
    public AppUserDO getByMobile(String mobile) {
        AppUserQuery query = new AppUserQuery();
        // Goes through findList with a page size of 1 and returns the first match or null, without
        // the cache used by getWithCacheByMobile.
        query.setPageSize(1);
        query.setMobile(mobile);
        List<AppUserDO> list = findList(query);
        if (ToolBox.Collections.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    @Override
    public AppUserDO getByOpenId(String openId) {
        return appUserDAO.getByOpenId(openId);
    }

    @Override
    public int count(AppUserQuery query) {
        return appUserDAO.count(query);
    }

    @Override
    public List<AppUserDO> findList(AppUserQuery query) {
        return appUserDAO.queryList(query);
    }

    @Override
    public QueryResult<AppUserDO> findListWithCount(AppUserQuery query) {
        QueryResult<AppUserDO> queryResult = new QueryResult<>();
        try {
            // The list and the total come from two separate DAO calls with the same query object.
            // Any exception marks the result unsuccessful and stores its message.
            List<AppUserDO> list = appUserDAO.queryList(query);
            int count = appUserDAO.count(query);
            queryResult.setTotalCount(count);
            queryResult.setEntry(list);
            queryResult.setSuccess(true);
        } catch (Exception e) {
            log.error("", e);
            queryResult.setSuccess(false);
            queryResult.setMessage(e.getMessage());
        }
        return queryResult;
    }


    @Override
    @Cache(namespace = "wxmp", keyPattern = "user_uid_${userId}", expireAfterWrite = 3 * 24 * 60 * 60L)
    public AppUserDO getWithCacheById(Long userId) {
        return appUserDAO.getById(userId);
    }

    @Override
    @Cache(namespace = "wxmp", keyPattern = "user_mobile_${mobile}", expireAfterWrite = 60 * 60L)
    public AppUserDO getWithCacheByMobile(String mobile) {
        return appUserDAO.getByMobile(mobile);
    }

    @Override
    public boolean bindAuthorizedMobile(String phone) {
        UserProfile user = AppUserHolder.get();
        BizObjects.requireTrue(null != user, BasicMessage.UN_LOGINED);
        String mobile = BizObjects.requireNotEmpty(phone, "授权手机号不能为空！");
        AppUserDO db = appUserDAO.getByMobile(mobile);
        if (null != db) {
            throw new BizException(BasicMessage.MOBILE_ALREADY_BIND);
        }
        boolean flag = appUserDAO.updateUserMobile(user.getId(), mobile) > 0;
        if (flag) {
            refreshUserProfile(user.getId());
        }
        return flag;
    }

    @Override
    public void refreshUserProfile(Long userId) {
        UserProfile currentUser = SecurityUtils.getAppUserFromToken();
        if (null == currentUser) {
            log.warn("User session had been expired, UserProfile cann't be refreshed! userId={}", userId);
            return;
        }
        UserProfile refreshedUser = loadUserProfile(userId);
        if (null != refreshedUser) {
            persistRedis(refreshedUser);
        }
    }

    /**
     * Writes under the key for the current request's token header, combined with the profile's id.
     * A blank header skips the write. The expiry follows generateAuthToken, so 24 configured hours
     * give 86400 seconds. Serialization or Redis failures are logged and not thrown.
     */
    void persistRedis(UserProfile profile) {
        String sysId = SysAccountEnum.BIZ.identity();
        String token = ToolBox.Web.getCurrentRequestHeader("token");
        if (Strings.isBlank(token)) {
            return;
        }
        String tokenUserKey = ConfigUtils.getAccountTokenKey(sysId, profile.getId(), token);
        try {
            String userJSON = JSONObject.toJSONString(profile);
            int hours = ConfigUtils.getLoginExpiredHours(sysId);
            if (hours > 0) {
                this.redisStore.set(tokenUserKey, userJSON, hours * 60 * 60);
            } else {
                this.redisStore.set(tokenUserKey, userJSON);
            }
        } catch (Throwable e) {
            log.warn("UserProfile persistRedis error: ", e);
        }
    }


    @Override
    public boolean updateAttributes(final AppUserDO user) {
        boolean flag = false;
        try {
            // A DAO exception leaves flag false and propagates. finally refreshes the profile only
            // when at least one row changed.
            flag = appUserDAO.updateAttributes(user) > 0;
        } finally {
            if (flag) {
                refreshUserProfile(user.getId());
            }
        }
        return flag;
    }

    @Override
    public boolean updateUsernickAndUserAvatar(AppUserDO user) {
        BizObjects.requireNotNullGtZero(user.getId(), "用户ID参数错误！");
        // Unlike updateAttributes, this does not refresh the stored profile or touch any tokens.
        return appUserDAO.updateUsernickAndUserAvatar(user) > 0;
    }

    @Override
    public UserProfile loadUserProfile(Long accountId) {
        AppUserDO appUser = selectById(accountId);
        if (null == appUser) {
            return null;
        }
        UserProfile profile = WechatConvertor.INTANCE.copy(appUser);
        appUserProfileBuilder.rebuild(profile);
        ExecutorServiceInstance.get().execute(() -> {
            persistRedis(profile);
        });
        return profile;
    }

    @Override
    public boolean updateUserStatus(final AppUserDO user) {
        BizObjects.requireNotNullGtZero(user.getId(), "用户ID参数错误！");
        // isIn checks the status against the list "0,1", so only 0 and 1 pass.
        BizObjects.requireTrue(ToolBox.Numbers.isIn(user.getStatus(), "0,1"), "用户状态参数与错误！");
        boolean flag = false;
        try {
            flag = appUserDAO.setUserStatus(user) > 0;
            return flag;
        } finally {
            if (flag) {
                // After a status change, every token of the user is deleted, so any later request
                // needs a new token.
                tokenStoreService.deleteAllToken(SysAccountEnum.BIZ.getValue(), user.getId(), null);
            }
        }
    }

    @Override
    public boolean unauthorizedMobile(Long userId) {
        boolean flag = false;
        try {
            flag = appUserDAO.unauthorizedMobile(userId) > 0;
            return flag;
        } finally {
            if (flag) {
                // Clearing the authorized mobile also deletes all of the user's tokens, but only
                // when a row changed.
                tokenStoreService.deleteAllToken(SysAccountEnum.BIZ.getValue(), userId, null);
            }
        }
    }

    @Override
    public boolean bindExtra(final AppUserDO user) {
        // The user id and the extra id must both be positive; the extra name is passed unchecked.
        Long userId = BizObjects.requireNotNullGtZero(user.getId(), "用户ID不能为空！");
        Long extraId = BizObjects.requireNotNullGtZero(user.getExtraId(), "ID参数不能为空！");
        boolean flag = false;
        try {
            flag = appUserDAO.bindExtra(userId, extraId, user.getExtraName()) > 0;
            return flag;
        } finally {
            if (flag) {
                tokenStoreService.deleteAllToken(SysAccountEnum.BIZ.getValue(), userId, null);
            }
        }
    }

    @Override
    public boolean unbindExtra(Long userId) {
        boolean flag = false;
        try {
            flag = appUserDAO.unbindExtra(userId) > 0;
            return flag;
        } finally {
            if (flag) {
                // A successful unbind deletes all of the user's tokens, in the same way as
                // bindExtra.
                tokenStoreService.deleteAllToken(SysAccountEnum.BIZ.getValue(), userId, null);
            }
        }
    }
}
