/*
 * Holds a mini-program user record. It has no table annotation, so its SQL mapping lives
 * elsewhere. WechatConvertor fills it from WeChat user info and copies it into a UserProfile.
 */
package com.github.welrarex.base.domain;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 微信小程序用户
 */
@Data
@NoArgsConstructor
public class AppUserDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String openId;

    /**
     * WechatConvertor fills this from the WeChat phoneNumber.
     */
    private String mobile;

    private String nickname;

    private String name;

    /**
     * 性别: [1-男 2-女]
     */
    private Integer gender;

    /**
     * WechatConvertor fills this from the WeChat avatarUrl.
     */
    private String userAvatar;

    /**
     * 状态: [0-禁用 1-正常]
     */
    private Integer status;

    private Long referUserId;

    private String locationIp;

    private Long extraId;

    private String extraName;

    private Date createdTime;

    private Date modifiedTime;

    /**
     * Builds an object with only the id and status set; every other field stays null.
     */
    public AppUserDO(Long id, Integer status) {
        this.id = id;
        this.status = status;
    }
}
