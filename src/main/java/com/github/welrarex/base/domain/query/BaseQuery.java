/*
 * Turns the primary-key filters declared here, plus the inherited create/modify time ranges and
 * sort list, into a MyBatis-Plus QueryWrapper. Entity query classes call buildBaseQuery first and
 * then append their own column conditions to the wrapper it returns. Each condition is added only
 * when its input is present, so an empty query gives an unfiltered wrapper ordered by created_time
 * descending. Equality, hashing and toString cover only the five id fields declared here.
 */
package com.github.welrarex.base.domain.query;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.github.welrarex.sword.core.Collections;
import com.github.welrarex.sword.core.Entry;
import com.github.welrarex.sword.core.Numbers;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.sword.domain.DomainEntityQuery;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class BaseQuery extends DomainEntityQuery {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "匹配主键ID", example="1")
    private Long id;

    @ApiModelProperty(value = "主键ID IN(ids)", hidden = true)
    private List<Long> ids;

    @ApiModelProperty(value = "主键ID NOT IN(ids)", hidden = true)
    private List<Long> notInIds;

    @ApiModelProperty(value = "主键ID大于等于minId", example = "1", hidden = true)
    private Long minId;

    @ApiModelProperty(value = "主键ID小于等于maxId", example = "999999", hidden = true)
    private Long maxId;

    /**
     * The time-range filters and the default ordering both use these column names, so any entity
     * queried through buildBaseQuery needs these columns when those features apply.
     */
    final static String GMT_CREATE_COLUMN = "created_time";
    final static String GMT_MODIFY_COLUMN = "modified_time";

    /**
     * Accepts one plain identifier or one dot-qualified identifier: created_time and
     * t.created_time match, while "id desc" (contains a space) or a name starting with a digit do
     * not.
     */
    private static final Pattern COLUMN_NAME_PATTERN =
            Pattern.compile("^[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?$");

    /**
     * A null column gives false instead of reaching the matcher.
     */
    private static boolean isColumnName(String column) {
        return null != column && COLUMN_NAME_PATTERN.matcher(column).matches();
    }

    public <T> QueryWrapper<T> buildBaseQuery() {
        QueryWrapper<T> queryWrapper = new QueryWrapper<>();
        // Each boolean flag decides whether MyBatis-Plus adds the clause at all. The id equality
        // is skipped unless Numbers.isPositiveNumber accepts it, while minId and maxId apply
        // whenever they are set. All clauses are ANDed, so minId=10 with maxId=5 matches nothing.
        queryWrapper
            .eq(Numbers.isPositiveNumber(getId()), "id", getId())
            .ge(null != getMinId(), "id", getMinId())
            .le(null != getMaxId(), "id", getMaxId())
        ;
        // ids and notInIds are independent and may both apply, so an id in both lists is excluded.
        if(Collections.isNotEmpty(ids)) {
            queryWrapper.in("id", ids);
        }
        if(Collections.isNotEmpty(notInIds)) {
            queryWrapper.notIn("id", notInIds);
        }

        // created_time between gmtCreateRange.start and gmtCreateRange.end
        if(null != getGmtCreateRange()) {
            Date startTime = getGmtCreateRange().getStart();
            Date endTime = getGmtCreateRange().getEnd();
            queryWrapper.ge(null != startTime, GMT_CREATE_COLUMN, startTime);
            queryWrapper.le(null != endTime, GMT_CREATE_COLUMN, endTime);
        }

        // modified_time between gmtModifyRange.start and gmtModifyRange.end
        if(null != getGmtModifyRange()) {
            Date startTime = getGmtModifyRange().getStart();
            Date endTime = getGmtModifyRange().getEnd();
            queryWrapper.ge(null != startTime, GMT_MODIFY_COLUMN, startTime);
            queryWrapper.le(null != endTime, GMT_MODIFY_COLUMN, endTime);
        }

        // order by
        if(Collections.isNotEmpty(getOrderByList())) {
            for (Entry<String, String> order : getOrderByList()) {
                if (!isColumnName(order.getKey())) {
                    continue;
                }
                queryWrapper.orderBy(true,
                        Strings.equalsIgnoreCase("ASC", order.getValue()), order.getKey());
            }
        } else {
            // default sort order
            queryWrapper.orderByDesc(GMT_CREATE_COLUMN);
        }

        return queryWrapper;
    }


    public Long getId() {
        return this.id;
    }

    public List<Long> getIds() {
        return this.ids;
    }

    public List<Long> getNotInIds() {
        return this.notInIds;
    }

    public Long getMinId() {
        return this.minId;
    }

    public Long getMaxId() {
        return this.maxId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public void setNotInIds(List<Long> notInIds) {
        this.notInIds = notInIds;
    }

    public void setMinId(Long minId) {
        this.minId = minId;
    }

    public void setMaxId(Long maxId) {
        this.maxId = maxId;
    }

    /**
     * Inherited fields such as the time ranges and order list are not compared, so two queries
     * differing only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BaseQuery)) return false;
        final BaseQuery other = (BaseQuery) o;
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$ids = this.getIds();
        final Object other$ids = other.getIds();
        if (this$ids == null ? other$ids != null : !this$ids.equals(other$ids)) return false;
        final Object this$notInIds = this.getNotInIds();
        final Object other$notInIds = other.getNotInIds();
        if (this$notInIds == null ? other$notInIds != null : !this$notInIds.equals(other$notInIds)) return false;
        final Object this$minId = this.getMinId();
        final Object other$minId = other.getMinId();
        if (this$minId == null ? other$minId != null : !this$minId.equals(other$minId)) return false;
        final Object this$maxId = this.getMaxId();
        final Object other$maxId = other.getMaxId();
        if (this$maxId == null ? other$maxId != null : !this$maxId.equals(other$maxId)) return false;
        return true;
    }

    /**
     * Called on the other object so that a subclass narrowing canEqual keeps equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof BaseQuery;
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields as equals, adding a fixed 43 for each null field, so equal
        // objects hash equally.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $ids = this.getIds();
        result = result * PRIME + ($ids == null ? 43 : $ids.hashCode());
        final Object $notInIds = this.getNotInIds();
        result = result * PRIME + ($notInIds == null ? 43 : $notInIds.hashCode());
        final Object $minId = this.getMinId();
        result = result * PRIME + ($minId == null ? 43 : $minId.hashCode());
        final Object $maxId = this.getMaxId();
        result = result * PRIME + ($maxId == null ? 43 : $maxId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BaseQuery(id=" + this.getId() + ", ids=" + this.getIds() + ", notInIds=" + this.getNotInIds() + ", minId=" + this.getMinId() + ", maxId=" + this.getMaxId() + ")";
    }
}
