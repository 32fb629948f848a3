/*
 * Data-access interface for IdemfactorDO records. It adds a lookup of one record by its
 * identifier, business type and value.
 */
package com.github.welrarex.base.mapper;

import com.github.welrarex.base.domain.IdemfactorDO;
import com.github.welrarex.sword.domain.StandardDAO;

import org.apache.ibatis.annotations.Param;

/**
 * 幂等因子 
 */
public interface IdemfactorDAO extends StandardDAO<IdemfactorDO, Long> {

    IdemfactorDO uniqueQuery(@Param("identifier") String identifier, @Param("bizType") Integer bizType, @Param("value") String value);

}
