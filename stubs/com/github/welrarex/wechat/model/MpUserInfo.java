// Stand-in for the maker's WeChat library: what sign-in tells about a mini-program user.
package com.github.welrarex.wechat.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class MpUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String openId;
    private String unionId;
    private String phoneNumber;
    private String nickName;
    private String avatarUrl;
    private Integer gender;
}
