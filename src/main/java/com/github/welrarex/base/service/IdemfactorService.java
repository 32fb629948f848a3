/*
 * Service contract for idempotency-factor records, not built on IService. Writes and the id read
 * come wrapped in ResultDO, and batch creation returns a BatchOperationDTO. uniqueQuery finds a
 * record by identifier, business type and value.
 */
package com.github.welrarex.base.service;

import com.github.welrarex.base.domain.IdemfactorDO;
import com.github.welrarex.base.domain.query.IdemfactorQuery;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;
import com.github.welrarex.sword.domain.dto.BatchOperationDTO;

import java.util.List;

/**
 * 幂等因子 
 */
public interface IdemfactorService {

    ResultDO<Boolean> save(IdemfactorDO idemfactor);

    ResultDO<Boolean> create(IdemfactorDO idemfactor);

    BatchOperationDTO<IdemfactorDO> createBatch(List<IdemfactorDO> idemfactorList);

    ResultDO<Boolean> update(IdemfactorDO idemfactor);

    ResultDO<Boolean> deleteById(Long id);

    /**
     * getById wraps the record in ResultDO, while selectById returns the entity directly.
     */
    ResultDO<IdemfactorDO> getById(Long id);

    IdemfactorDO selectById(Long id);

    IdemfactorDO selectOne(IdemfactorQuery query);

    int count(IdemfactorQuery query);

    List<IdemfactorDO> findList(IdemfactorQuery query);

    QueryResult<IdemfactorDO> findListWithCount(IdemfactorQuery query);

    IdemfactorDO uniqueQuery(String identifier, Integer bizType, String value);

}
