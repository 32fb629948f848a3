/*
 * Exposes one admin endpoint, POST /sys/log/page, which returns system log entries a page at a
 * time for a SysLogQuery and is gated by the sys:log:page permission.
 */
package com.github.welrarex.base.web;

import com.github.welrarex.base.annotation.WithApiResult;
import com.github.welrarex.base.domain.SysLog;
import com.github.welrarex.base.domain.query.SysLogQuery;
import com.github.welrarex.base.service.SysLogService;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.web.PageResultSet;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 系统日志控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/sys/log")
@Api(tags = "管理端: 系统日志")
@WithApiResult
public class SysLogController {

    private final SysLogService sysLogService;

    @PostMapping("/page")
    @PreAuthorize("@pms.hasPermission('sys:log:page')")
    @ApiOperation(value = "日志列表查询")
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "token", value = "鉴权token", required = true, paramType = "header", dataType = "string")}
    )
    public PageResultSet<SysLog> page(@RequestBody SysLogQuery query) {
        // Fetches the page and its total count together; a failed result becomes a BizException
        // with a fixed message, and the service's own message is not passed on.
        QueryResult<SysLog> qr = sysLogService.findListWithCount(query);
        if (!qr.isSuccess()) {
            throw new BizException("查询列表失败！");
        }
        // The page number and size come from the request, while the total and the rows come from
        // the query result.
        return PageResultSet.build(query.getPageNo(), query.getPageSize(), qr.getTotalCount(), qr.getEntry());
    }

    public SysLogController(SysLogService sysLogService) {
        this.sysLogService = sysLogService;
    }
}
