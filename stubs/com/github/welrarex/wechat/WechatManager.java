// Stand-in for the maker's WeChat library: a plain offline replacement for WeChat sign-in that calls no network.
package com.github.welrarex.wechat;

import com.github.welrarex.sword.algorithm.crypt.MD5;
import com.github.welrarex.sword.core.Strings;
import com.github.welrarex.wechat.model.MpUserInfo;
import com.github.welrarex.wechat.param.WechatMPLoginParam;

import org.springframework.stereotype.Component;

/**
 * The openId and phone number are derived from the codes, so the same code always gives the
 * same user and number.
 */
@Component
public class WechatManager {

    public MpUserInfo getWxmpBaseInfo(WechatMPLoginParam param) {
        if (null == param || Strings.isBlank(param.getAuthCode())) {
            return null;
        }
        MpUserInfo info = new MpUserInfo();
        info.setOpenId("o" + MD5.getMd5(param.getAuthCode()).substring(0, 27));
        if (Strings.isNotBlank(param.getCode())) {
            info.setPhoneNumber(getWxmpUserPhoneNumber(param.getCode()));
        }
        info.setNickName(param.getNickName());
        info.setAvatarUrl(param.getAvatarUrl());
        return info;
    }

    /** "139" and eight digits taken from the MD5 of the code; a blank code gives null. */
    public String getWxmpUserPhoneNumber(String code) {
        if (Strings.isBlank(code)) {
            return null;
        }
        long n = Long.parseLong(MD5.getMd5(code).substring(0, 15), 16) % 100_000_000L;
        return String.format("139%08d", n);
    }
}
