/*
 * A record of one idempotency factor, the triple of identifier, business type and value, which
 * IdemfactorServiceImpl stores and looks up.
 */
package com.github.welrarex.base.domain;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 幂等因子
 */
@Data
public class IdemfactorDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String identifier;

    private Integer bizType;

    private String value;

    private Date createdTime;

    private Date modifiedTime;
}
