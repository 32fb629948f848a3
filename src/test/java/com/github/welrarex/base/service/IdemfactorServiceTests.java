/*
 * Checks IdemfactorService against a full Spring Boot context. It covers batch creation that
 * splits repeated values into a failure list, lookup by identifier, bizType and value together,
 * paged counting, and update and delete of a single row. Every record a test writes carries this
 * instance's random identifier, so a query filtered by it sees only that test's rows even though
 * the database is shared and rows stay behind.
 */
package com.github.welrarex.base.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.github.welrarex.base.domain.IdemfactorDO;
import com.github.welrarex.base.domain.query.IdemfactorQuery;
import com.github.welrarex.sword.domain.QueryResult;
import com.github.welrarex.sword.domain.dto.BatchOperationDTO;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class IdemfactorServiceTests {

    @Autowired IdemfactorService idemfactorService;

    /**
     * Random per test instance, and JUnit's default per-method lifecycle gives each test its own
     * value. This is what keeps a count such as the 3 in pagesWithCount free of rows from other
     * tests or earlier runs.
     */
    final String identifier = UUID.randomUUID().toString();

    /**
     * Builds an unsaved factor with bizType 1 under this instance's identifier; only the value
     * differs between calls.
     */
    IdemfactorDO factor(String value) {
        IdemfactorDO f = new IdemfactorDO();
        f.setIdentifier(identifier);
        f.setBizType(1);
        f.setValue(value);
        return f;
    }

    @Test
    void createBatchReportsRepeatedItemsAsFailed() {
        // The third item repeats the first one's identifier, bizType 1 and value "a". The expected
        // split is success [a, b] and failure [a], with input order kept in both lists.
        BatchOperationDTO<IdemfactorDO> dto = idemfactorService.createBatch(List.of(factor("a"), factor("b"), factor("a")));
        assertThat(dto.getSuccessList()).extracting(IdemfactorDO::getValue).containsExactly("a", "b");
        assertThat(dto.getFailureList()).extracting(IdemfactorDO::getValue).containsExactly("a");
        // The batch already stored "b", so a single create of the same triple is expected to fail
        // instead of adding a second row.
        assertThat(idemfactorService.create(factor("b")).isSuccess()).isFalse();
    }

    @Test
    void uniqueQueryFindsTheOneRow() {
        IdemfactorDO f = factor("v");
        // save is expected to write the generated id back into f, which the next line compares
        // against.
        assertThat(idemfactorService.save(f).isSuccess()).isTrue();
        assertThat(idemfactorService.uniqueQuery(identifier, 1, "v").getId()).isEqualTo(f.getId());
        // Same identifier and value but bizType 2 must not match, so all three parts take part in
        // the lookup.
        assertThat(idemfactorService.uniqueQuery(identifier, 2, "v")).isNull();
    }

    @Test
    void pagesWithCount() {
        idemfactorService.createBatch(List.of(factor("1"), factor("2"), factor("3")));
        IdemfactorQuery query = new IdemfactorQuery();
        query.setIdentifier(identifier);
        // Page 2 with size 2 over this identifier's three rows leaves one row, while the total
        // still counts all three.
        query.setPageable(2, 2);
        QueryResult<IdemfactorDO> qr = idemfactorService.findListWithCount(query);
        assertThat(qr.getTotalCount()).isEqualTo(3);
        assertThat(qr.getEntry()).hasSize(1);
        // count ignores the paging set on the query and returns the full match count.
        assertThat(idemfactorService.count(query)).isEqualTo(3);
    }

    @Test
    void updatesAndDeletesOne() {
        IdemfactorDO f = factor("old");
        idemfactorService.create(f);
        IdemfactorDO change = new IdemfactorDO();
        // change carries only id and value; with an id set, save is expected to update the
        // existing row rather than insert a new one.
        change.setId(f.getId());
        change.setValue("new");
        assertThat(idemfactorService.save(change).isSuccess()).isTrue();
        assertThat(idemfactorService.getById(f.getId()).getData().getValue()).isEqualTo("new");
        assertThat(idemfactorService.deleteById(f.getId()).isSuccess()).isTrue();
        // After the delete, selectById returns null, and a second delete of the same id must
        // report failure rather than success.
        assertThat(idemfactorService.selectById(f.getId())).isNull();
        assertThat(idemfactorService.deleteById(f.getId()).isSuccess()).isFalse();
    }
}
