// Stand-in for the maker's WeChat library: what the mini-program posts to sign in.
package com.github.welrarex.wechat.param;

import java.io.Serializable;

import lombok.Data;

@Data
public class MpUserRequestParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The wx.login code. */
    private String authCode;
    /** The phone-number authorization code. */
    private String code;
    private String nickName;
    private String avatarUrl;
}
