/*
 * Serves the admin REST endpoints under /sys/config for two linked kinds of data: configuration
 * keys (ConfigKey, through configKeyService) and the values attached to a key (ConfigList, through
 * configListService). All twelve endpoints carry a Spring Security @PreAuthorize permission
 * expression, which is evaluated before the method body runs. The key endpoints create, update,
 * read, page and delete keys, and refuse to delete keys whose source type is ConfigType.SYSTEM.
 * The value listing finds a key by its trimmed key text and uses that key's id as the parentId
 * filter. Paged answers are wrapped in PageResultSet using the caller's page number and size.
 */
package com.github.welrarex.base.web;

import com.github.welrarex.base.annotation.WithApiResult;
import com.github.welrarex.base.domain.ConfigKey;
import com.github.welrarex.base.domain.ConfigList;
import com.github.welrarex.base.domain.enumtype.ConfigType;
import com.github.welrarex.base.domain.query.ConfigKeyQuery;
import com.github.welrarex.base.domain.query.ConfigListQuery;
import com.github.welrarex.base.service.ConfigKeyService;
import com.github.welrarex.base.service.ConfigListService;
import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.core.Collections;
import com.github.welrarex.sword.core.Numbers;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;
import com.github.welrarex.sword.web.PageResultSet;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Objects;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 系统配置前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/sys/config")
@Api(tags = "管理端: 系统配置")
@WithApiResult
public class SysConfigController {

    /**
     * Handles ConfigKey rows: lookups by id and by key text, paged listing, creation, update and
     * removal.
     */
    private final ConfigKeyService configKeyService;

    /**
     * Handles ConfigList rows, whose parentId holds a ConfigKey id; used by the value listing and
     * by every ReferValue endpoint.
     */
    private final ConfigListService configListService;

    /**
     * Passes the posted key straight to the service and returns the Long it produces; this method
     * adds no checks of its own.
     */
    @PostMapping("/add")
    @ApiOperation(value = "添加配置项")
    @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    @PreAuthorize("@pms.hasPermission('sys:config:add')")
    public Long create(@RequestBody ConfigKey post) throws Exception {
        return configKeyService.create(post);
    }

    /**
     * Delegates the whole posted key to the service and returns its Boolean result unchanged.
     */
    @PostMapping("/update")
    @ApiOperation(value = "修改配置项")
    @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    @PreAuthorize("@pms.hasPermission('sys:config:update')")
    public Boolean update(@RequestBody ConfigKey post) throws Exception {
        return configKeyService.update(post);
    }

    @GetMapping("/info")
    @ApiOperation("查看配置详情")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string"),
            @ApiImplicitParam(paramType = "query", name = "id", value = "主键ID", required = true, dataType = "Long")
    })
    @PreAuthorize("@pms.hasPermission('sys:config:info')")
    public ConfigKey info(Long id) {
        // The id must pass requireNotNullGtZero before the lookup; the selectById result is
        // returned as is.
        BizObjects.requireNotNullGtZero(id, "主键ID不能为空");
        return configKeyService.selectById(id);
    }

    @PostMapping("/delete")
    @ApiOperation(value = "删除配置项")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string"),
            @ApiImplicitParam(paramType = "query", name = "id", value = "主键ID", dataType = "Long", required = true)
    })
    @PreAuthorize("@pms.hasPermission('sys:config:delete')")
    public Boolean delete(Long id) {
        BizObjects.requireNotNullGtZero(id, "主键ID不能为空");
        // The row is loaded first for two reasons: a missing id fails with NOT_FOUND instead of
        // reaching removeById, and the row's source type can then be checked.
        ConfigKey db = configKeyService.selectById(id);
        if (null == db) {
            throw new BizException(BasicMessage.NOT_FOUND);
        }
        // Objects.equals treats a null source type as not SYSTEM, so such a key can still be
        // deleted.
        BizObjects.requireTrue(!Objects.equals(ConfigType.SYSTEM.getValue(), db.getSourceType()), "系统内置配置项不可以删除！");
        return configKeyService.removeById(id);
    }

    @PostMapping("/deleteByIds")
    @ApiOperation(value = "批量删除配置项")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    })
    @PreAuthorize("@pms.hasPermission('sys:config:deleteBatch')")
    public Boolean deleteByIds(@RequestBody List<String> ids) {
        // When Collections.isEmpty reports the body empty, the method returns false without any
        // service call.
        if (Collections.isEmpty(ids)) {
            return false;
        }
        // Ids arrive as strings and are converted to Long; if the conversion leaves nothing, false
        // is returned too, so removeByIds is only ever called with a non-empty list.
        List<Long> idList = Numbers.toLongList(ids);
        if (Collections.isEmpty(idList)) {
            return false;
        }
        // Built-in keys are refused here as by the single delete.
        BizObjects.requireTrue(configKeyService.listByIds(idList).stream()
                .noneMatch(db -> Objects.equals(ConfigType.SYSTEM.getValue(), db.getSourceType())), "系统内置配置项不可以删除！");
        // Reached only when none of the loaded keys is SYSTEM; the removal result is returned
        // directly.
        return configKeyService.removeByIds(idList);
    }

    @PostMapping("/queryList")
    @ApiOperation("配置项列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    })
    @PreAuthorize("@pms.hasPermission('sys:config:list')")
    public PageResultSet<ConfigKey> queryList(@RequestBody ConfigKeyQuery query) throws Exception {
        // One call yields both the page of entries and the total count that PageResultSet needs.
        QueryResult<ConfigKey> qr = configKeyService.findListWithCount(query);
        if (!qr.isSuccess()) {
            // Strings.noneBlank chooses between the service's own message and the fixed fallback
            // text.
            throw new BizException(Strings.noneBlank(qr.getMessage(), "查询列表失败！"));
        }
        // The page number and size are echoed from the request, while the total and the entries
        // come from the query result.
        return PageResultSet.build(query.getPageNo(), query.getPageSize(), qr.getTotalCount(), qr.getEntry());
    }


    @PostMapping("/mutilValueList")
    @ApiOperation("配置项多值列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    })
    @PreAuthorize("@pms.hasPermission('sys:config:multi_value_list')")
    public PageResultSet<ConfigList> mutilValueList(@RequestBody ConfigKeyQuery query) throws Exception {
        // A key text is required because values can only be found through their parent key.
        BizObjects.requireNotEmpty(query.getKey(), "配置key不能为空！");
        // The key is trimmed before the lookup, so " abc " finds the key "abc"; an unknown key
        // then fails the null check below.
        ConfigKey ck = configKeyService.selectByKey(query.getKey().trim());
        BizObjects.requireTrue(null != ck, "配置不存在！");
        ConfigListQuery clq = new ConfigListQuery();
        // Values are filtered by parentId equal to the key's id, paged with the request's page
        // number and size, and ordered by priority.
        clq.setParentId(ck.getId());
        clq.setPageable(query.getPageNo(), query.getPageSize());
        clq.addOrderBy("priority", true);
        QueryResult<ConfigList> qr = configListService.findListWithCount(clq);
        if (!qr.isSuccess()) {
            throw new BizException(Strings.noneBlank(qr.getMessage(), "查询多值列表失败！"));
        }
        // The response reports the paging values of the original request, not those copied into
        // clq.
        return PageResultSet.build(query.getPageNo(), query.getPageSize(), qr.getTotalCount(), qr.getEntry());
    }

    @PostMapping("/addReferValue")
    @ApiOperation(value = "添加多值")
    @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    @PreAuthorize("@pms.hasPermission('sys:config:add_refvalue')")
    public Boolean add(@RequestBody List<ConfigList> list) throws Exception {
        // Saves the posted values in a single saveBatch call with 100 as its second argument;
        // unlike the single-value update, no per-item checks run here.
        return configListService.saveBatch(list, 100);
    }

    @PostMapping("/updateReferValue")
    @ApiOperation(value = "修改多值")
    @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    @PreAuthorize("@pms.hasPermission('sys:config:update_refvalue')")
    public Boolean update(@RequestBody ConfigList post) throws Exception {
        // Both the value's id and its configValue are required before updateById runs.
        BizObjects.requireNotNullGtZero(post.getId(), "值主键ID不能为空！");
        BizObjects.requireNotEmpty(post.getConfigValue(), "配置值不能为空！");
        return configListService.updateById(post);
    }

    @GetMapping("/referValue")
    @ApiOperation("多值详情")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string"),
            @ApiImplicitParam(paramType = "query", name = "id", value = "主键ID", required = true, dataType = "Long")
    })
    @PreAuthorize("@pms.hasPermission('sys:config:refvalue')")
    public ConfigList referValue(Long id) {
        BizObjects.requireNotNullGtZero(id, "主键ID不能为空");
        // Returns the lookup result directly; unlike deleteReferValue, this method has no
        // NOT_FOUND branch.
        return configListService.selectById(id);
    }

    @PostMapping("/deleteReferValue")
    @ApiOperation(value = "删除多值")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string"),
            @ApiImplicitParam(paramType = "query", name = "id", value = "主键ID", required = true, dataType = "long")
    })
    @PreAuthorize("@pms.hasPermission('sys:config:delete_refvalue')")
    public Boolean deleteReferValue(Long id) {
        BizObjects.requireNotNullGtZero(id, "主键ID不能为空");
        // A missing row fails with NOT_FOUND before removeById; values get no SYSTEM source check.
        ConfigList db = configListService.selectById(id);
        if (null == db) {
            throw new BizException(BasicMessage.NOT_FOUND);
        }
        return configListService.removeById(id);
    }

    @PostMapping("/batchDeleteReferValue")
    @ApiOperation(value = "批量删除多值")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "header", name = "token", value = "鉴权token", required = true, dataType = "string")
    })
    @PreAuthorize("@pms.hasPermission('sys:config:batch_delete_refvalue')")
    public Boolean batchDeleteReferValue(@RequestBody List<String> ids) {
        // Uses the same emptiness and conversion guards as deleteByIds, but removes the ids
        // without loading the rows first.
        if (Collections.isEmpty(ids)) {
            return false;
        }
        List<Long> idList = Numbers.toLongList(ids);
        if (Collections.isEmpty(idList)) {
            return false;
        }
        return configListService.removeByIds(idList);
    }

    /**
     * Spring builds the controller through this constructor and supplies both services, so the
     * final fields are set exactly once.
     */
    public SysConfigController(ConfigKeyService configKeyService, ConfigListService configListService) {
        this.configKeyService = configKeyService;
        this.configListService = configListService;
    }
}
