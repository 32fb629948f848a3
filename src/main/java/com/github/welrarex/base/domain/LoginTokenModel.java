/*
 * The content of a login token: an account id, the time it was issued, and an MD5 signature over
 * both plus a salt from ConfigUtils. A token is valid only when its stored signature equals one
 * recomputed from its own fields.
 */
package com.github.welrarex.base.domain;

import com.github.welrarex.base.utils.ConfigUtils;
import com.github.welrarex.sword.algorithm.crypt.MD5;
import com.github.welrarex.sword.core.Strings;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 登录Token内容: 账号ID、签发时间及其签名
 */
@Data
@NoArgsConstructor
public class LoginTokenModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accountId;

    private long timestamp;

    private String md5Sign;

    /**
     * Sets the issue time to now; md5Sign stays null until the caller stores generateSign().
     */
    public LoginTokenModel(Serializable uid) {
        this.accountId = String.valueOf(uid);
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * For account 7 issued at 1000, this hashes "7:1000:" followed by the salt; changing either
     * field changes the result.
     */
    public String generateSign() {
        return MD5.getMd5(Strings.format("{}:{}:{}", accountId, timestamp, ConfigUtils.getTokenSalt()));
    }

    /**
     * A blank signature fails before any hashing is done.
     */
    public boolean validate() {
        return Strings.isNotBlank(md5Sign) && Strings.equals(md5Sign, generateSign());
    }
}
