/*
 * Shared key names for Bundle and Intent extras passed between SDK screens, plus two key names for
 * app credentials. Sender and receiver must use the same constant, because an extra is found only
 * by an exact string match. Most values carry a BUNDLE_ prefix, which keeps them apart from keys
 * other code may put in the same Bundle.
 */
package com.belvaza.sdk;

public class BundleKeys {

    public static final String KEY_GENDER = "BUNDLE_GENDER";
    public static final String KEY_NICKNAME = "BUNDLE_NICKNAME";
    public static final String KEY_HEAD_URL = "BUNDLE_HEADURL";


    public static final String KEY_PLATFORM = "BUNDLE_PLATFORM";
    public static final String KEY_CODE = "BUNDLE_CODE";
    public static final String KEY_PARCELABLE = "BUNDLE_PARCELABLE";
    public static final String KEY_USER_INFO = "BUNDLE_USER_INFO";
    /**
     * Unlike most keys here, these two have no BUNDLE_ prefix; their values are short lowercase
     * words.
     */
    public static final String KEY_IS_AUTH = "isAuth";
    public static final String KEY_AGE = "age";
    /**
     * Not final, so code can reassign these two at runtime and every later reader sees the new
     * value.
     */
    public static String appIdKey = "belvaza_sdk_app_id";
    public static String appSecretKey = "belvaza_sdk_app_secret";

    public static final String KEY_PRODUCT_NAME = "BUNDLE_PRODUCT_NAME";
    public static final String KEY_PRODUCT_ID = "BUNDLE_PRODUCT_ID";
    public static final String KEY_MONEY = "BUNDLE_MONEY";
    public static final String KEY_ORDER_ID = "BUNDLE_ORDER_ID";
    public static final String KEY_BIND = "BUNDLE_BIND";
    public static final String KEY_BIND_RESULT = "BUNDLE_BIND_RESULT";

    public static final String KEY_BOOLEAN = "BUNDLE_BOOLEAN";
    public static final String KEY_LONG = "BUNDLE_LONG";
    public static final String KEY_CHILD_TIME_LIMIT = "BUNDLE_BOOLEAN_CHILD_TIME_LIMIT";
    /**
     * BelvazaApi.goUserCenter puts the int 4 under this key when it opens BelvaZaOtherActivity.
     */
    public static final String KEY_TYPE = "BUNDLE_TYPE";
    public static final String KEY_TYPE2 = "BUNDLE_TYPE2";
    public static final String KEY_LOOKUP = "BUNDLE_KEY";
    public static final String KEY_PHONE = "BUNDLE_PHNOE";
    public static final String KEY_REGION_CODE = "BUNDLE_REGION_CODE";
    public static final String KEY_COUNT = "BUNDLE_COUNT";
    public static final String KEY_NAME = "BUNDLE_NAME";
    public static final String KEY_CARD = "BUNDLE_CARD";
    public static final String KEY_CONTENT = "BUNDLE_CONTENT";
    public static final String KEY_TIP = "BUNDLE_TIP";
    public static final String KEY_LOGIN_RESULT = "BUNDLE_LOGIN_RESULT";
    public static final String KEY_INDULGE_CONFIG = "BUNDLE_INDULGE_CONFIG";
    public static final String KEY_OPEN_ID = "BUNDLE_OPENID";
    public static final String KEY_UNION_ID = "BUNDLE_UNIONID";
    public static final String KEY_THIRD_TOKEN = "BUNDLE_THIRD_TOKEN";


}
