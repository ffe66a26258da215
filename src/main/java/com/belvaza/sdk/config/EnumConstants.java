/*
 * Plain string codes: two result values, fail and succ, followed by category values such as
 * suggest, bug, login and bind.
 */
package com.belvaza.sdk.config;

public class EnumConstants {
    // 错误，成功
    public static final String FAIL = "fail";
    public static final String SUCC = "succ";
    // 建议
    public static final String SUGGEST = "suggest";
    // BUG.
    public static final String BUG = "bug";
    // 登录相关
    public static final String LOGIN = "login";
    // 注册相关
    public static final String REGIST = "regist";
    /**
     * Like the other category codes, its value is the lowercase form of its name.
     */
    public static final String PASSWORD = "password";
    // 绑定信息
    public static final String BIND = "bind";
    // 其它
    public static final String OTHER = "other";
}
