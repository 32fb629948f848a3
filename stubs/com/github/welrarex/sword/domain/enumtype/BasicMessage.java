// Stand-in for the maker's sword library: the standard result codes and messages of the API.
package com.github.welrarex.sword.domain.enumtype;

public enum BasicMessage {

    SUCCESS(200, "操作成功"),
    BIZ_ERROR(400, "业务处理失败"),
    UN_LOGINED(401, "请先登录"),
    LOGIN_INVALID(402, "登录已失效, 请重新登录"),
    NO_AUTHORIZED(403, "没有访问权限"),
    NOT_FOUND(404, "记录不存在"),

    EXCEPTIONED(500, "系统异常, 请稍后再试"),
    SYSTEM_ERROR(501, "系统繁忙, 请稍后再试"),
    REDIS_ERROR(502, "缓存服务异常"),
    DB_INSERT_FAILED(503, "数据保存失败"),

    FORBIDDEN_USER(1001, "账号已被禁用"),
    IN_ACTIVED_USER(1002, "账号未激活"),
    UN_NORMAL_USER(1003, "账号状态异常"),
    NO_LOGIN_USERINFO(1004, "未获取到登录用户信息"),
    NO_USER_MATCHED(1005, "用户不存在"),
    NO_USER_SELECTED(1006, "请选择用户"),
    OLD_PWD_NOT_MATCH(1007, "原密码不正确"),
    USERNAME_ALREADY_EXIST(1008, "用户名已存在"),
    MOBILE_ALREADY_BIND(1009, "手机号已被绑定"),
    SUPER_CANNOT_DELETE(1010, "超级管理员不可删除"),
    USER_CANNOT_DELETE(1011, "不能删除当前登录的用户"),
    ;

    private final int code;
    private final String message;

    BasicMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
