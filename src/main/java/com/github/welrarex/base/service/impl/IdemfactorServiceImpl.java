/*
 * Creates, reads, updates and deletes idempotency factors through IdemfactorDAO. Write methods
 * return a ResultDO and never throw: each starts from a failure result, which succeeds only when
 * at least one row is affected. An exception is logged and its message copied into the result.
 * Reads return entities directly or in a QueryResult, and uniqueQuery finds a factor by its full
 * triple.
 */
package com.github.welrarex.base.service.impl;

import com.github.welrarex.base.domain.IdemfactorDO;
import com.github.welrarex.base.domain.query.IdemfactorQuery;
import com.github.welrarex.base.mapper.IdemfactorDAO;
import com.github.welrarex.base.service.IdemfactorService;
import com.github.welrarex.sword.core.BizObjects;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.ResultDO;
import com.github.welrarex.sword.domain.dto.BatchOperationDTO;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Idemfactor Service Implements
 */
@Service
public class IdemfactorServiceImpl implements IdemfactorService {

    static final Logger log = LoggerFactory.getLogger(IdemfactorServiceImpl.class);

    @Autowired
    private IdemfactorDAO idemfactorDAO;

    @Override
    public ResultDO<Boolean> save(IdemfactorDO idemfactor) {
        // No id means a new record, so it is inserted.
        if (null == idemfactor.getId()) {
            return create(idemfactor);
        }
        IdemfactorDO db = idemfactorDAO.getById(idemfactor.getId());
        // A missing row is reported as not found, instead of the vaguer "no record updated" that
        // update would give.
        if (null == db) {
            return ResultDO.failure(BasicMessage.NOT_FOUND);
        }
        return update(idemfactor);
    }

    @Override
    public ResultDO<Boolean> create(IdemfactorDO idemfactor) {
        // Starting from failure means an exception leaves a failed result carrying the exception
        // message.
        ResultDO<Boolean> result = ResultDO.failure();
        try {
            int num = idemfactorDAO.insert(idemfactor);
            // Any affected row count above 0 is success; 0 gives a failure with this message.
            result = ResultDO.result((num > 0), "创建记录失败");
        } catch (Exception e) {
            log.error("", e);
            result.setMessage(e.getMessage());
        }
        return result;
    }

    @Override
    public BatchOperationDTO<IdemfactorDO> createBatch(List<IdemfactorDO> idemfactorList) {
        BatchOperationDTO<IdemfactorDO> dto = new BatchOperationDTO<>();
        for (IdemfactorDO item : idemfactorList) {
            if (create(item).isSuccess()) {
                dto.addSuccess(item);
            } else {
                dto.addFailure(item);
            }
        }
        return dto;
    }

    @Override
    public ResultDO<Boolean> update(IdemfactorDO idemfactor) {
        ResultDO<Boolean> result = ResultDO.failure();
        try {
            // A null id throws here; the catch below turns it into a failed result with this
            // message.
            BizObjects.requireNotNull(idemfactor.getId(), "主键ID不能为空");
            int num = idemfactorDAO.update(idemfactor);
            // 0 affected rows, for example when the id no longer exists, gives a failure with this
            // message.
            result = ResultDO.result((num > 0), "没有记录被更新");
        } catch (Exception e) {
            log.error("", e);
            result.setMessage(e.getMessage());
        }
        return result;
    }

    @Override
    public ResultDO<Boolean> deleteById(Long id) {
        ResultDO<Boolean> result = ResultDO.failure();
        try {
            int num = idemfactorDAO.deleteById(id);
            // 0 affected rows means nothing matched the id.
            result = ResultDO.result((num > 0), "没有记录被删除");
        } catch (Exception e) {
            log.error("", e);
            result.setMessage(e.getMessage());
        }
        return result;
    }

    @Override
    public ResultDO<IdemfactorDO> getById(Long id) {
        IdemfactorDO db = idemfactorDAO.getById(id);
        // Unlike selectById, a missing row gives a not-found failure instead of null.
        return null != db ? ResultDO.success(db) : ResultDO.failure(BasicMessage.NOT_FOUND);
    }

    @Override
    public IdemfactorDO selectById(Long id) {
        return idemfactorDAO.getById(id);
    }

    @Override
    public IdemfactorDO selectOne(IdemfactorQuery query) {
        // Changes the caller's query object; the page size stays 1 after the call.
        query.setPageSize(1);
        List<IdemfactorDO> list = findList(query);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public int count(IdemfactorQuery query) {
        return idemfactorDAO.count(query);
    }

    @Override
    public List<IdemfactorDO> findList(IdemfactorQuery query) {
        return idemfactorDAO.queryList(query);
    }

    @Override
    public QueryResult<IdemfactorDO> findListWithCount(IdemfactorQuery query) {
        QueryResult<IdemfactorDO> queryResult = new QueryResult<>();
        try {
            // The list and the count are two separate queries, so rows changing between them can
            // make them disagree.
            queryResult.setEntry(idemfactorDAO.queryList(query));
            queryResult.setTotalCount(idemfactorDAO.count(query));
            queryResult.setSuccess(true);
        } catch (Exception e) {
            log.error("", e);
            // On failure the entry and total may be unset, so callers should check success first.
            queryResult.setSuccess(false);
            queryResult.setMessage(e.getMessage());
        }
        return queryResult;
    }

    @Override
    public IdemfactorDO uniqueQuery(String identifier, Integer bizType, String value) {
        // Matches on all three fields at once; what happens when several rows match is decided by
        // the DAO.
        return idemfactorDAO.uniqueQuery(identifier, bizType, value);
    }
}
