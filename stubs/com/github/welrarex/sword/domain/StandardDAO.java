// Stand-in for the maker's sword library: the CRUD contract that the project's mapper XML implements.
package com.github.welrarex.sword.domain;

import java.util.List;

public interface StandardDAO<T, ID> {

    int insert(T entity);

    T getById(ID id);

    int update(T entity);

    int deleteById(ID id);

    int count(DomainEntityQuery query);

    List<T> queryList(DomainEntityQuery query);

    int updateAttributes(T entity);
}
