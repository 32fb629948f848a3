/*
 * The view of a logged-in app user that is handed out. WechatConvertor copies it from AppUserDO,
 * leaving out fields such as referral, IP and timestamps.
 */
package com.github.welrarex.base.domain;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 登录用户档案
 */
@Data
@NoArgsConstructor
public class UserProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String openId;

    private String mobile;

    private String nickname;

    private String name;

    private Integer gender;

    private String userAvatar;

    private Integer status;

    private Long extraId;

    private String extraName;

    /**
     * Fills only the identity fields; the rest stay null.
     */
    public UserProfile(Long id, String openId, String mobile, String nickname) {
        this.id = id;
        this.openId = openId;
        this.mobile = mobile;
        this.nickname = nickname;
    }
}
