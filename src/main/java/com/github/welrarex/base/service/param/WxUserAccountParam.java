/*
 * Serializable parameter, built with Lombok's builder, that carries an app user, a linked parent
 * id and whether to set up the user's points account.
 */
package com.github.welrarex.base.service.param;

import com.github.welrarex.base.domain.AppUserDO;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class WxUserAccountParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private AppUserDO user;

	/**
	 * 关联父代ID
	 */
	private String linkedPid;

	/**
	 * 是否初始化用户积分账户
	 */
	private boolean initPointsAccount;
}
