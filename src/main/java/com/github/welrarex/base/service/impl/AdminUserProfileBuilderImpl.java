/*
 * Runs every AdminUserProfileFiller bean found in the bean factory against the admin user, one
 * after another on the calling thread. A filler that throws is logged and skipped, so the rest
 * still run.
 */
package com.github.welrarex.base.service.impl;

import com.github.welrarex.base.domain.AdminUser;
import com.github.welrarex.base.service.AdminUserProfileBuilder;
import com.github.welrarex.base.service.AdminUserProfileFiller;
import com.github.welrarex.sword.core.Maps;
import com.github.welrarex.toolbox.spring.BeanFactory;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AdminUserProfileBuilderImpl implements AdminUserProfileBuilder {
    private static final Logger log = LoggerFactory.getLogger(AdminUserProfileBuilderImpl.class);
    @Override
    public void onLogin(AdminUser user) {
        // The filler beans are looked up again on each login. With no filler registered, onLogin
        // does nothing.
        Map<String, AdminUserProfileFiller> map = BeanFactory.getInstance().getBeansOfType(AdminUserProfileFiller.class);
        if (Maps.isEmpty(map)) {
            return;
        }
        // 同步执行设置额外用户信息
        for (AdminUserProfileFiller filler : map.values()) {
            try {
                filler.setExtraProfile(user);
            } catch (Exception e) {
                log.error("AdminUser onLogin setExtraProfile error: filler=" + filler, e);
            }
        }

    }
}
