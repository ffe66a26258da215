/*
 * Holds relative request paths, one public static String per endpoint, each starting with one of
 * two leading segments, auth/ or pass/. None of the paths starts with a slash. The fields are not
 * final, so any code can reassign a path at runtime, and every later read sees the new value.
 */
package com.belvaza.sdk.config;

public class ApiPaths {
    public static String userInfo = "auth/user/getInfo";
    public static String bindThird = "auth/user/third/bind";
    public static String unbindThird = "auth/user/third/unbind";
    public static String updatePassword = "auth/user/updatePassword";
    public static String updatePhone = "auth/user/updatePhone";
    public static String payQuery = "auth/order/pay/query";
    public static String loginByPhoneValid = "pass/user/loginByPhoneValid";
    /**
     * smsValid and emailValid follow the same pass/<channel>/valid pattern; their sending
     * counterparts are smsSend and emailSend further down.
     */
    public static String smsValid = "pass/sms/valid";
    public static String realnameInfo = "auth/user/realname/getInfo";
    public static String geetestInit = "pass/geetest/init";
    public static String captchaInit = "pass/captcha/init";
    public static String logoffSubmit = "auth/user/logoff/submit";
    public static String ossAppUploadCfg = "pass/oss/getAppUploadCfg";
    public static String regionList = "pass/region/list";
    public static String globalCfgInfo = "pass/syscfg/getGlobalCfgInfo";
    public static String securityValid = "auth/user/security/valid";
    public static String gameCfgInfo = "pass/gamecfg/getInfo";
    public static String emailSend = "pass/email/send";
    public static String emailValid = "pass/email/valid";
    public static String loginByEmailCode = "pass/user/loginByEmailCode";
    public static String bindEmail = "auth/user/bindEmail";
    public static String unbindEmail = "auth/user/unbindEmail";
    public static String updateBirth = "auth/user/updateBirth";
    public static String smsSend = "pass/sms/send";
    public static String login = "pass/user/login";
    public static String logout = "auth/user/logout";
    public static String loginBySms = "pass/user/loginBySms";
    public static String registerBySms = "pass/user/registerBySms";
    public static String isPhoneExist = "pass/user/isPhoneExist";
    public static String loginByLoginName = "pass/user/loginByLoginName";
    public static String resetPassword = "pass/user/resetPassword";
    /**
     * Has the same trailing segments as resetPassword but sits under auth/ instead of pass/, so
     * the two are separate paths.
     */
    public static String resetPasswordAuth = "auth/user/resetPassword";
    public static String realnameSubmit = "auth/user/realname/submit";
    public static String orderSubmit = "auth/order/submit";
    public static String payPrepay = "auth/order/pay/prepay";
    public static String paySdkNotify = "auth/order/pay/jalvetix/notify";
    /**
     * Holds the same string as globalCfgInfo; the fields are independent, so reassigning one
     * leaves the other unchanged.
     */
    public static String globalCfgInfoAlt = "pass/syscfg/getGlobalCfgInfo";
    public static String loginByThird = "pass/user/loginByThird";
    public static String loginByToken = "pass/user/loginByToken";
    public static String bindPhone = "auth/user/bindPhone";
    public static String payGoogleNotify = "auth/order/pay/google/play/inapp/notify";
    public static String inviteCodeBind = "auth/game/invitecode/bind";
    public static String gameDataUpload = "auth/game/data/upload";
    public static String gameEventAdd = "auth/game/event/add";
    public static String indulgeInfo = "auth/user/indulge/getInfo";
    public static String indulgeLimitCfgInfo = "pass/syscfg/getIndulgeLimitCfgInfo";
    public static String baseDataList = "pass/basedata/list";
    public static String gameNoticeCurrent = "pass/game/notice/getCurrent";
    public static String gameFeedbackSubmit = "auth/game/feedback/submit";
}
