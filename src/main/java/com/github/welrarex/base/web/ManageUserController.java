/*
 * Lets admins enable, disable, view and page through app user accounts. Each handler is gated by a
 * @PreAuthorize check on the pms bean and delegates to UserAccountService. Enable and disable
 * share one path: build an AppUserDO from the id and a status flag, then call updateUserStatus.
 * The page endpoint turns the service's QueryResult into a PageResultSet, echoing the query's page
 * number and size.
 */
package com.github.welrarex.base.web;

import com.github.welrarex.base.annotation.SysLog;
import com.github.welrarex.base.annotation.WithApiResult;
import com.github.welrarex.base.domain.AppUserDO;
import com.github.welrarex.base.domain.query.AppUserQuery;
import com.github.welrarex.base.service.UserAccountService;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.web.PageResultSet;
import com.github.welrarex.toolbox.enumtype.ActionType;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/manage/user")
@Api(tags = "管理端: 用户管理")
@RestController
@WithApiResult
public class ManageUserController {

	private final UserAccountService userAccountService;

	@ApiOperation(value = "启用操作")
    @PostMapping("/enable")
	@ApiImplicitParams({
		@ApiImplicitParam(
	  	      name = "token",
	  	      value = "鉴权token",
	  	      required = true,
	  	      paramType = "header",
	  	      dataType = "string"
	  	),
        @ApiImplicitParam(
	        name = "id",
	        value = "主键ID",
	        dataType = "Long",
	        paramType = "query",
	        required = true
        )
    })
    @PreAuthorize("@pms.hasPermission('manage:user:enable')")
	@SysLog(value = "启用用户", actionType = ActionType.ENABLE)
    public Boolean enable(Long id) throws Exception {
        // The id is bound without @RequestParam, so a missing parameter arrives as null and
        // reaches this guard instead of failing during binding.
        BizObjects.requireNotNullGtZero(id, "主键ID不能为空！");
        // Status 1 is written for enable; disable builds the same object with 0.
        AppUserDO entity = new AppUserDO(id, 1);
        return userAccountService.updateUserStatus(entity);
    }

	@ApiOperation(value = "禁用操作")
    @PostMapping("/disable")
	@ApiImplicitParams({
		@ApiImplicitParam(
	  	      name = "token",
	  	      value = "鉴权token",
	  	      required = true,
	  	      paramType = "header",
	  	      dataType = "string"
	  	),
        @ApiImplicitParam(
	        name = "id",
	        value = "主键ID",
	        dataType = "Long",
	        paramType = "query",
	        required = true
        )
    })
    @PreAuthorize("@pms.hasPermission('manage:user:disable')")
	@SysLog(value = "禁用", actionType = ActionType.DISABLE)
    public Boolean disable(Long id) throws Exception {
        BizObjects.requireNotNullGtZero(id, "主键ID不能为空！");
        // Status 0 marks the user disabled, the counterpart of the 1 used by enable.
        AppUserDO entity = new AppUserDO(id, 0);
        return userAccountService.updateUserStatus(entity);
    }

	@ApiOperation(value = "查看详情")
    @GetMapping("/info")
    @PreAuthorize("@pms.hasPermission('manage:user:info')")
	@SysLog(value = "查看", actionType = ActionType.QUERY)
    @ApiImplicitParams({
    	@ApiImplicitParam(
    	     name = "token",
    	     value = "鉴权token",
    	     required = true,
    	     paramType = "header",
    	     dataType = "string"
    	),
        @ApiImplicitParam(
	        name = "id",
	        value = "主键ID",
	        paramType = "query",
	        dataType = "Long",
	        required = true
        )
    })
    public AppUserDO info(Long id) {
    	BizObjects.requireNotNullGtZero(id, "主键ID不能为空");
        // The result of selectById is returned as is; this handler does not check that a user
        // exists.
        return userAccountService.selectById(id);
    }

	@ApiOperation(value = "列表查询")
    @PostMapping("/page")
    @ApiImplicitParams(@ApiImplicitParam(
        name = "token",
        value = "鉴权token",
        required = true,
        paramType = "header",
        dataType = "string"
    ))
    @PreAuthorize("@pms.hasPermission('manage:user:page')")
	@SysLog(value = "查看用户列表", actionType = ActionType.QUERY)
    public PageResultSet<AppUserDO> queryList(@RequestBody AppUserQuery query) throws Exception {
    	// A single service call returns both the page entries and the total count.
    	QueryResult<AppUserDO> qr = userAccountService.findListWithCount(query);
    	if(!qr.isSuccess()) {
    		// The service's message is used when present, with a fixed fallback text when it is
    		// blank.
    		throw new BizException(Strings.noneBlank(qr.getMessage(), "查询列表失败！"));
    	}
    	// The page number and size in the response are echoed from the request query, not taken
    	// from the result.
    	return PageResultSet.build(query.getPageNo(), query.getPageSize(), qr.getTotalCount(), qr.getEntry());
    }

	public ManageUserController(UserAccountService userAccountService) {
		this.userAccountService = userAccountService;
	}

}
