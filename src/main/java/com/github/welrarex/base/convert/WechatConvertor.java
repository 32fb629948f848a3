/*
 * A MapStruct interface: MapStruct generates the implementation at build time. It copies app user
 * records into login profiles, WeChat user info into app user records, and request parameters into
 * login parameters.
 */
package com.github.welrarex.base.convert;

import com.github.welrarex.base.domain.AppUserDO;
import com.github.welrarex.base.domain.UserProfile;
import com.github.welrarex.wechat.model.MpUserInfo;
import com.github.welrarex.wechat.param.MpUserRequestParam;
import com.github.welrarex.wechat.param.WechatMPLoginParam;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

/**
 * 微信用户数据转换
 */
@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface WechatConvertor {

    /**
     * The generated implementation, shared as a constant so callers need no Spring injection.
     */
    WechatConvertor INTANCE = Mappers.getMapper(WechatConvertor.class);

    /**
     * Properties with the same name are copied; the ignore policy keeps unmatched targets from
     * failing the build.
     */
    UserProfile copy(AppUserDO appUser);

    /**
     * WeChat field names differ from ours, so phoneNumber, nickName and avatarUrl are renamed
     * explicitly here.
     */
    @Mapping(source = "phoneNumber", target = "mobile")
    @Mapping(source = "nickName", target = "nickname")
    @Mapping(source = "avatarUrl", target = "userAvatar")
    AppUserDO copy(MpUserInfo mpUserInfo);

    WechatMPLoginParam from(MpUserRequestParam param);
}
