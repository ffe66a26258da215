/*
 * Holds integer resource ids for the SDK screens as static fields grouped by resource kind, filled
 * in one pass by init. Screens read the fields directly, so any code that touches them before init
 * sees 0. Several fields, within one group and across groups, are looked up under the same
 * resource name and therefore hold the same id.
 */
package com.belvaza.sdk.tools;

import android.content.Context;

/**
 * Symbolic resource ids for the SDK screens. The fields are filled by name at run time through
 * getIdentifier, so they hold 0 until init has run and for a name the app does not define.
 * The fields are not constants: callers compare them in if chains, not in switch statements.
 */
public class ResIds {

    /**
     * View ids, each assigned in init from the view name given there; renaming a view in a layout
     * means updating that string. An id is one integer per name across the app, so one field
     * matches every layout that declares a view of that name.
     */
    public static class IdRes {
        public static int agreementCheckBox;
        public static int agreementLayout;
        public static int agreementWebView;
        public static int areaCodeText;
        public static int areaList;
        public static int backButton;
        public static int bindButton;
        public static int bindLayout;
        /**
         * Set from the same name as bindButton, so after init both fields hold one id.
         */
        public static int btnBindPhone;
        public static int btnShowContainer;
        public static int closeAgreementButton;
        public static int closeButton;
        public static int codeInput;
        public static int contentContainer;
        public static int contentText;
        public static int imgItemExtra;
        public static int imgItemIcon;
        public static int inputContainer;
        public static int layoutContainer;
        public static int passwordInput;
        public static int phoneInput;
        public static int protocolText;
        public static int sendCodeButton;
        public static int skipButton;
        public static int submitButton;
        public static int tipText;
        public static int titleText;
        public static int tvItemTitle;
    }

    /**
     * Layout ids, set by file name in init in the same way.
     */
    public static class LayoutIds {
        public static int agreementView;
        /**
         * Resolved from belvaza_phone_bind_layout, while bindPhone below resolves
         * belvaza_tourist_bind_layout; follow the strings in init, not the field names, when
         * changing a screen.
         */
        public static int bindCode;
        public static int bindPhone;
        public static int userCenter;
        public static int userCenterItem;
    }

    /**
     * String ids. Several pairs here share one resource name in init and so share one id, for
     * example phoneEmpty and phoneEmptyTip.
     */
    public static class StringIds {
        public static int accountSecurityTitle;
        public static int bindSuccess;
        public static int changePwdTitle;
        public static int codeEmpty;
        public static int currentAccountTip;
        public static int defaultPermissionTips;
        public static int enterEmail;
        public static int forgetPwdTitle;
        public static int loadingTip;
        public static int loginCancelled;
        public static int loginFailedTip;
        public static int messageText;
        public static int passwordLengthInvalid;
        public static int payFailed;
        public static int paySuccess;
        public static int phoneEmpty;
        public static int phoneEmptyTip;
        public static int phoneInvalid;
        public static int phoneInvalidTip;
        public static int phoneRegistered;
        public static int privacyPolicyTitle;
        public static int pwdChangeSuccess;
        public static int pwdMismatchTip;
        public static int pwdNotSame;
        public static int pwdResetSuccessTip;
        public static int queryingPayResult;
        public static int registerTipPrefix;
        public static int registerTitle;
        public static int resendTip;
        public static int sendTip;
        public static int smsSent;
        public static int smsSentTip;
        public static int submittingOrder;
        public static int tokenLoginLoading;
        public static int userAgreementTitle;
        public static int userCenterTitle;
        public static int VERIFY_CODE_BUTTON;
    }

    /**
     * Dialog theme id, resolved by style name in init.
     */
    public static class StyleIds {
        public static int dialogStyle;
    }

    public static class ColorIds {
        public static int highlightColor;
    }

    /**
     * Names used by the e-mail login screen.
     */
    public static class string {
        /**
         * Each of these seven fields uses a name that is also looked up for a StringIds field; for
         * example, belvazaLoginCanceled and StringIds.loginCancelled both come from
         * cancelLoginTip.
         */
        public static int belvazaLoginCanceled;
        public static int belvazaSmsSent;
        public static int belvazaSmsSentSuccess;
        public static int belvaza_sdk_phone_num_error;
        public static int belvazaSdkPhoneEmptyTip;
        public static int belvaza_sdk_reset_pwd_success;
        public static int passwordNotMatch;
    }

    /**
     * Resolves the same color name as ColorIds.highlightColor, so the two fields hold the same id.
     */
    public static class color {
        public static int colorHighlight;
    }

    /**
     * Resolves every field against the context's package. A null context leaves the fields as
     * they are.
     */
    public static void init(Context context) {
        // Returning before any lookup means a call without a context keeps the ids from an earlier
        // successful init rather than zeroing them.
        if (context == null) {
            return;
        }
        // Bind screens (phone form, code form), activation/bulletin dialog, tourist bind, user centre item.
        IdRes.agreementCheckBox = Functions.getIdId(context, "cbProtocol");
        IdRes.agreementLayout = Functions.getIdId(context, "layProtocol");
        IdRes.agreementWebView = Functions.getIdId(context, "webView");
        IdRes.areaCodeText = Functions.getIdId(context, "tvArea");
        IdRes.areaList = Functions.getIdId(context, "listView");
        IdRes.backButton = Functions.getIdId(context, "imgBack");
        IdRes.bindButton = Functions.getIdId(context, "btnBind");
        IdRes.bindLayout = Functions.getIdId(context, "layBindDetail");
        IdRes.btnBindPhone = Functions.getIdId(context, "btnBind");
        // No layout carries this view; it stays 0 and its branch is never taken.
        IdRes.btnShowContainer = Functions.getIdId(context, "btnShowContainer");
        IdRes.closeAgreementButton = Functions.getIdId(context, "btnProtocol");
        IdRes.closeButton = Functions.getIdId(context, "imgClose");
        IdRes.codeInput = Functions.getIdId(context, "etCode");
        // contentContainer, contentText, skipButton and titleText all point at views with Bulletin
        // in their names, despite their generic field names.
        IdRes.contentContainer = Functions.getIdId(context, "layBulletin");
        IdRes.contentText = Functions.getIdId(context, "tvBulletin");
        IdRes.imgItemExtra = Functions.getIdId(context, "imgDot");
        IdRes.imgItemIcon = Functions.getIdId(context, "icon");
        // inputContainer resolves layActivation and layoutContainer resolves layBindTip; the field
        // names give no hint of either.
        IdRes.inputContainer = Functions.getIdId(context, "layActivation");
        IdRes.layoutContainer = Functions.getIdId(context, "layBindTip");
        IdRes.passwordInput = Functions.getIdId(context, "etPwd");
        IdRes.phoneInput = Functions.getIdId(context, "etPhone");
        IdRes.protocolText = Functions.getIdId(context, "tvProtocol");
        IdRes.sendCodeButton = Functions.getIdId(context, "btnSMS");
        IdRes.skipButton = Functions.getIdId(context, "btnBulletin");
        IdRes.submitButton = Functions.getIdId(context, "btnConfirm");
        IdRes.tipText = Functions.getIdId(context, "tvTips");
        IdRes.titleText = Functions.getIdId(context, "tvBulletinTitle");
        IdRes.tvItemTitle = Functions.getIdId(context, "tvItem");

        // Layouts, strings, the style and the colors each go through their own Functions lookup,
        // so each name must exist as that kind of resource.
        LayoutIds.agreementView = Functions.getResLayoutId(context, "web_protocol_layout");
        LayoutIds.bindCode = Functions.getResLayoutId(context, "belvaza_phone_bind_layout");
        LayoutIds.bindPhone = Functions.getResLayoutId(context, "belvaza_tourist_bind_layout");
        LayoutIds.userCenter = Functions.getResLayoutId(context, "belvaza_user_center");
        // userCenter and userCenterItem resolve belvaza_user_center and its _item variant.
        LayoutIds.userCenterItem = Functions.getResLayoutId(context, "belvaza_user_center_item");

        // Strings are assigned in alphabetical order of field name, not by screen. Five names here
        // each fill two fields: belvazaSdkPhoneEmptyTip, belvaza_sdk_phone_num_error,
        // belvazaNewPwdNotSame, belvaza_sdk_phone_sms_tip and phoneCodeSendTxt.
        StringIds.accountSecurityTitle = Functions.getResStrId(context, "belvazaSecurityTips");
        StringIds.bindSuccess = Functions.getResStrId(context, "belvazaBindSuccess");
        StringIds.changePwdTitle = Functions.getResStrId(context, "belvazaUCChange");
        StringIds.codeEmpty = Functions.getResStrId(context, "belvaza_sdk_authcode_error");
        StringIds.currentAccountTip = Functions.getResStrId(context, "belvazaUCTips");
        StringIds.defaultPermissionTips = Functions.getResStrId(context, "belvazaPermissionTipsTitle");
        StringIds.enterEmail = Functions.getResStrId(context, "belvazaEmailEmptyTip");
        StringIds.forgetPwdTitle = Functions.getResStrId(context, "tvFindPwdTxt");
        StringIds.loadingTip = Functions.getResStrId(context, "belvazaDialogTip");
        StringIds.loginCancelled = Functions.getResStrId(context, "cancelLoginTip");
        StringIds.loginFailedTip = Functions.getResStrId(context, "loginFailedTip");
        StringIds.messageText = Functions.getResStrId(context, "belvazaDataError");
        StringIds.passwordLengthInvalid = Functions.getResStrId(context, "pwdErrorTxt");
        // payFailed comes from payErrorTip1 and paySuccess from belvazaWxPayCheckTips3, while
        // queryingPayResult below uses belvazaWxPayCheckTips2.
        StringIds.payFailed = Functions.getResStrId(context, "payErrorTip1");
        StringIds.paySuccess = Functions.getResStrId(context, "belvazaWxPayCheckTips3");
        StringIds.phoneEmpty = Functions.getResStrId(context, "belvazaSdkPhoneEmptyTip");
        StringIds.phoneEmptyTip = Functions.getResStrId(context, "belvazaSdkPhoneEmptyTip");
        StringIds.phoneInvalid = Functions.getResStrId(context, "belvaza_sdk_phone_num_error");
        StringIds.phoneInvalidTip = Functions.getResStrId(context, "belvaza_sdk_phone_num_error");
        StringIds.phoneRegistered = Functions.getResStrId(context, "phoneRegistedTxt");
        StringIds.privacyPolicyTitle = Functions.getResStrId(context, "belvazaPrivacyAgreement");
        StringIds.pwdChangeSuccess = Functions.getResStrId(context, "updatePwdSuccess");
        StringIds.pwdMismatchTip = Functions.getResStrId(context, "belvazaNewPwdNotSame");
        StringIds.pwdNotSame = Functions.getResStrId(context, "belvazaNewPwdNotSame");
        StringIds.pwdResetSuccessTip = Functions.getResStrId(context, "resetPwdSuccess");
        StringIds.queryingPayResult = Functions.getResStrId(context, "belvazaWxPayCheckTips2");
        // registerTipPrefix and resendTip both read belvaza_sdk_phone_sms_tip, while sendTip reads
        // the separate belvaza_sdk_phone_sms_tip2 name.
        StringIds.registerTipPrefix = Functions.getResStrId(context, "belvaza_sdk_phone_sms_tip");
        StringIds.registerTitle = Functions.getResStrId(context, "btnRegisteTxt");
        StringIds.resendTip = Functions.getResStrId(context, "belvaza_sdk_phone_sms_tip");
        StringIds.sendTip = Functions.getResStrId(context, "belvaza_sdk_phone_sms_tip2");
        StringIds.smsSent = Functions.getResStrId(context, "phoneCodeSendTxt");
        StringIds.smsSentTip = Functions.getResStrId(context, "phoneCodeSendTxt");
        StringIds.submittingOrder = Functions.getResStrId(context, "belvazaDialogTip1");
        StringIds.tokenLoginLoading = Functions.getResStrId(context, "belvazaDialogTip2");
        StringIds.userAgreementTitle = Functions.getResStrId(context, "belvazaUserAgreement");
        StringIds.userCenterTitle = Functions.getResStrId(context, "belvazaUserCenterTitle");
        StringIds.VERIFY_CODE_BUTTON = Functions.getResStrId(context, "btnSMSTxt");

        // The only style lookup; the app must define BelvaZaSyDialogStyle for this field to be
        // nonzero.
        StyleIds.dialogStyle = Functions.getResStyleId(context, "BelvaZaSyDialogStyle");

        // The same color name is resolved again into color.colorHighlight at the end of init.
        ColorIds.highlightColor = Functions.getResColorId(context, "belvaza_text_red");

        // Repeats lookups made above for StringIds. A renamed string resource must be changed in
        // both places, or the two groups diverge and one of them drops to 0.
        string.belvazaLoginCanceled = Functions.getResStrId(context, "cancelLoginTip");
        string.belvazaSmsSent = Functions.getResStrId(context, "belvaza_sdk_phone_sms_tip");
        string.belvazaSmsSentSuccess = Functions.getResStrId(context, "phoneCodeSendTxt");
        string.belvaza_sdk_phone_num_error = Functions.getResStrId(context, "belvaza_sdk_phone_num_error");
        string.belvazaSdkPhoneEmptyTip = Functions.getResStrId(context, "belvazaSdkPhoneEmptyTip");
        string.belvaza_sdk_reset_pwd_success = Functions.getResStrId(context, "resetPwdSuccess");
        string.passwordNotMatch = Functions.getResStrId(context, "belvazaNewPwdNotSame");

        color.colorHighlight = Functions.getResColorId(context, "belvaza_text_red");
    }
}
