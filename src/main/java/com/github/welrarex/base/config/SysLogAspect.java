/*
 * Surrounds every method annotated with SysLog. It first runs the method, then builds a SysLog row
 * holding the current admin user, the annotation's text and action type, the called method, the
 * client IP and the elapsed time, and saves it through SysLogService. Recording happens only after
 * the method returns normally, and a failure while recording is logged, never passed on.
 */
package com.github.welrarex.base.config;

import com.github.welrarex.base.annotation.SysLog;
import com.github.welrarex.base.domain.AdminUser;
import com.github.welrarex.base.service.SysLogService;
import com.github.welrarex.base.utils.SecurityUtils;
import com.github.welrarex.sword.util.WebUtil;
import com.github.welrarex.toolbox.ToolBox;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @SysLog 接口执行成功后记录一条系统操作日志
 */
@Aspect
@Component
public class SysLogAspect {

    static final Logger log = LoggerFactory.getLogger(SysLogAspect.class);

    private final SysLogService sysLogService;

    public SysLogAspect(SysLogService sysLogService) {
        this.sysLogService = sysLogService;
    }

    /**
     * The pointcut binds the annotation instance to the sysLog parameter, so its value and
     * actionType can be read directly.
     */
    @Around("@annotation(sysLog)")
    public Object around(ProceedingJoinPoint point, SysLog sysLog) throws Throwable {
        long start = System.currentTimeMillis();
        // If the target throws, the exception propagates from here and no log row is written, so
        // only successful calls are recorded.
        Object result = point.proceed();
        // All recording sits inside this try, so a failure to save the log never changes the
        // result the caller receives.
        try {
            com.github.welrarex.base.domain.SysLog row = new com.github.welrarex.base.domain.SysLog();
            AdminUser admin = SecurityUtils.getAdminUser();
            // Anonymous calls leave the user id and username null.
            if (null != admin) {
                row.setUserId(admin.getId());
                row.setUsername(admin.getUsername());
            }
            row.setOperation(sysLog.value());
            row.setActionType(sysLog.actionType().getValue());
            // Produces text such as "com.example.FooController.list()"; parameter types are not
            // included.
            row.setMethod(point.getSignature().getDeclaringTypeName() + "." + point.getSignature().getName() + "()");
            row.setIp(WebUtil.getIpAddr(ToolBox.Web.getCurrentHttpRequest()));
            // Measured from before the target ran to just before the save, so it covers the
            // target's whole execution.
            row.setTime(System.currentTimeMillis() - start);
            sysLogService.create(row);
        } catch (Exception e) {
            log.error("记录系统日志失败: ", e);
        }
        return result;
    }
}
