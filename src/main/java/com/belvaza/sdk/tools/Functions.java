/*
 * Static helpers shared across the SDK: request signing, device identification, lookup of
 * resources by name, screen metrics, protocol URLs, and password encoding and checks. Most of the
 * state is static and filled lazily. getClientInfo loads package and device data on its first use
 * and builds the info header string once. It rebuilds that string after the getADID background
 * thread stores a new advertising id. Device and resource lookups read the Context held by the
 * BelvazaApi singleton, so that context has to be set before these calls. setAppId and
 * setAppSecret supply the values that getHeadInfoSign appends when signing.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.model.BelvaZaServerResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class Functions {

    private static String mAppId;
    private static String mAppSecret;
    /**
     * -1 means getPacketMsg has not loaded the package data yet. getClientInfo checks this value
     * to decide whether to load it.
     */
    private static int mVersionCode = -1;
    private static String packageName;
    private static String brand;
    /**
     * Set by the getADID thread after it stores a new id. getClientInfo clears it when it rebuilds
     * info.
     */
    private static boolean isGAIDChange;
    /**
     * The lookaheads require at least one digit, one uppercase letter and one lowercase letter,
     * and the whole string must be 6 to 16 characters of any kind. "Abc123" matches, while
     * "abc123" fails because it has no uppercase letter.
     */
    private static String regexp = "^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{6,16}$";
    /**
     * Cached device identifier. getTouristId fills it with the raw Android id or MAC, and
     * getDeviceId fills it with a prefixed form.
     */
    private static String deviceId;

    private static String randomChars = "0123456789abcdefghijklmnopqrstuvwxyz";
    /**
     * Header string cached by resetHeadInfo and returned by getClientInfo.
     */
    private static String info;
	/**
	 * Advertising id. It stays "" until the getADID thread succeeds.
	 */
	private static String adid="";


    public static String getTimeStamp() {
        return System.currentTimeMillis() + "";
    }

    /**
     * md5 签名
     */
    public static String getHeadInfoSign(String params) {
        // Hashes params followed directly by the app id and the app secret, with no separator
        // between them. setAppId and setAppSecret must have been called before signing.
        return HashUtils.md5(params + getAppId() + getAppSecret());
    }

    public static int StringToInt(String obj) {
        try {
            // Any parse failure, including null or non-numeric text, returns -1.
            return Integer.valueOf(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 生成游客ID
     */
    public static String getTouristId() {
        // Falls back from the Android id to the wlan0 MAC address. Whichever value is found stays
        // cached in deviceId for later calls.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getAndroidId();
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getLocalMacAddress();
        }
        // The id is hashed together with the current time, so each call gives a new guest id even
        // on the same device.
        return "guest_" + HashUtils.digest(deviceId + System.currentTimeMillis());
    }

    /**
     * 生成6位随机字符串
     */
    public static String getRandomString() {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        // Each of the 6 characters is drawn from the 36 digits and lowercase letters in
        // randomChars.
        for (int i = 0; i < 6; i++) {
            int number = random.nextInt(randomChars.length());
            sb.append(randomChars.charAt(number) + "");
        }
        return sb.toString();
    }

    /**
     * UUID
     */
    private static String getUUID() {
        String uuid = null;
        TelephonyManager tm = ((TelephonyManager) BelvazaApi.getInstance().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE));
        if (tm != null) {
            // getImei is used from API 26 (O) on, and getDeviceId below that. A null result
            // becomes "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                uuid = tm.getImei();
                DebugLog.log("Functions", "imeiId=" + uuid);
            } else {
                uuid = tm.getDeviceId();
                DebugLog.log("Functions", "deviceId=" + uuid);
            }
        }
        if (uuid == null) {
            uuid = "";
        }
        return uuid;
    }

    private static String getAndroidId() {

        String android_id = Settings.Secure.getString(BelvazaApi.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        DebugLog.log("android_id=" + android_id);
        return android_id;
    }

    /**
     * MAC address
     */
    public static String getLocalMacAddress() {
        String macAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the interface named wlan0, in any letter case, is read. If no such
                // interface exists, the result stays "".
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        // A null hardware address returns "" at once, without checking the
                        // remaining interfaces.
                        return "";
                    }
                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits followed by a colon, giving
                        // "AA:BB:CC:DD:EE:FF:". The trailing colon is then removed.
                        mac.append(String.format("%02X:", b));
                    }
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }

                    DebugLog.log("Functions", "MacAddress=" + mac.toString());
                    macAddress = mac.toString();
                    break;
                }
            }
        } catch (Exception ex) {
            // no MAC address available
        }
        return macAddress;
    }

    /**
     * imei address
     * @return imei
     */
    public static String getImei() {
        return "";
    }

    private static void getDeviceId() {
        String s = Settings.Secure.getString(BelvazaApi.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A non-empty Android id is stored as "androidId-" plus the id. If deviceId is still
        // empty, it becomes "mac-" plus the MAC, which is just "mac-" when no wlan0 address was
        // found.
        if (!TextUtils.isEmpty(s)) {
            deviceId = "androidId-" + s;
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "mac-" + getLocalMacAddress();
        }


        // Only the length of the id is written to this log line.
        Log.d("device info", "" + deviceId.length());
        DebugLog.log("android_id", deviceId);
    }

    /**
     * Returns 1 when a root indicator is found, 0 when none is found, and 2 when the check throws.
     */
    private static int getRootState() {
        try {
            if (hasRootPrivilege()) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * 判断手机是否是root权限
     */
    private static boolean hasRootPrivilege() {
        boolean hasRoot = false;
        // The existence of any one path in rootRelatedDirs counts as root. Build tags that contain
        // test-keys also count.
        for (String location : rootRelatedDirs) {
            File file = new File(location);
            if (file.exists()) {
                hasRoot = true;
                break;
            }
        }
        String TAGS = Build.TAGS;
        if ((TAGS != null && TAGS.contains("test-keys")) || hasRoot) {
            return true;
        }
        return false;
    }

    /**
     * Paths probed by hasRootPrivilege. Only whether each file exists is checked.
     */
    private static final String[] rootRelatedDirs = {"/su", "/su/bin/su",
            "/sbin/su", "/data/local/xbin/su", "/data/local/bin/su",
            "/data/local/su", "/system/xbin/su", "/system/bin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su",
            "/system/bin/cufsdosck", "/system/xbin/cufsdosck",
            "/system/bin/cufsmgr", "/system/xbin/cufsmgr",
            "/system/bin/cufaevdd", "/system/xbin/cufaevdd",
            "/system/bin/conbb", "/system/xbin/conbb"};


    /**
     * Brand, app version and device id
     */
    private static void getPacketMsg() {
        // Brand and model are URL-encoded so that ';' or '=' in them cannot break the key=value
        // list built by resetHeadInfo. For example, "brand" and "Model 5" become "brand-Model+5".
        brand = Build.BRAND + "-" + Build.MODEL;
        try {
            brand = URLEncoder.encode(brand, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            brand = "unknown";
        }

        PackageManager pm = BelvazaApi.getInstance().getContext().getPackageManager();
        try {
            packageName = BelvazaApi.getInstance().getContext().getPackageName();
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
            // If the package is not found, mVersionCode stays -1, so the next getClientInfo call
            // runs this method again.
            mVersionCode = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // deviceId is set here because resetHeadInfo uses it as uniqueId.
        getDeviceId();
    }

    public static String getServerResponseMsg(String code, String msg) {
        // Returns msg, or "" when msg is null or empty.
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    /**
     * Builds a key-to-text map from the two-column rows of the chosen response table, using
     * traditional or simplified text according to isTraditional. A later row with the same key
     * replaces an earlier one.
     */
    private static Map<String, String> getServerResponseMap() {
        String[][] strings;
        if (isTraditional()) {
            strings = BelvaZaServerResponse.RESPONSE_GAT;
        } else {
            strings = BelvaZaServerResponse.RESPONSE_CN;
        }

        Map<String, String> res = new HashMap<>();
        for (String[] s : strings) {
            res.put(s[0], s[1]);
        }

        return res;
    }

    private static boolean isTraditional() {
        Resources resources = BelvazaApi.getInstance().getContext().getResources();
        // Reads the system locale, not the app's locale.
        Configuration config = Resources.getSystem().getConfiguration();
        Locale locale = config.getLocales().get(0);
        // Because && binds tighter than ||, this is true when the country is TW, HK or MO and the
        // language is zh, or when the locale display name contains 國.
        if ((locale.getCountry().equals("TW") || locale.getCountry().equals("HK")
                || locale.getCountry().equals("MO"))
                && locale.getLanguage().equals("zh") || locale.getDisplayName().contains("國")) {
            return true;
        }
        return false;
    }

    /**
     * Get app name
     */
    public static synchronized String getAppName(Context context) {
        // Returns "" on failure. For example, when the app label has no resource id, labelRes is 0
        // and getString throws.
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int stringId = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(stringId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static int getScreenWidth(Context context) {
        //获取WindowManager
        WindowManager wm = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        //获取屏幕的默认分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // Width in pixels of the default display, taken from its metrics.
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    /**
     * @param isDp    true:dp false:px
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        //获取WindowManager
        WindowManager wm = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        //获取屏幕的默认分辨率
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        if (!isDp) {
            return width;
        }
        // dp equals px divided by density, truncated. For example, 1080 px at density 2.75 gives
        // 392.
        return (int) (width / dm.density);
    }

    /**
     * @param isDp    true:dp false:px
     */
    public static int getScreenSmallSide(Context context, boolean isDp) {
        //获取WindowManager
        WindowManager wm = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        //获取屏幕的默认分辨率
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Uses the shorter side, so the result is the same in portrait and landscape.
        int side = width > height ? height : width;
        if (!isDp) {
            return side;
        }
        return (int) (side / dm.density);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        Log.d("dip2px", scale + "");
        // Adding 0.5 rounds positive values to the nearest pixel. For example, 10 dp at 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        Log.d("px2dip", scale + "");
        // For example, 100 px at 2.75 gives 36.36 + 0.5, which truncates to 36.
        return (int) (pxValue / scale + 0.5f);
    }

    // SDK - ID
    public static String getAppId() {
        return mAppId;
    }

    public static void setAppId(String appId) {
        mAppId = appId;
    }

    // SECRET
    public static String getAppSecret() {
        return mAppSecret;
    }

    public static void setAppSecret(String appSecret) {
        mAppSecret = appSecret;
    }

    public static int getResStrId(Context context, String name) {
        return getIdByName(context, "string", name);
    }

    public static int getIdId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static int getAnimId(Context context, String name) {
        return getIdByName(context, "anim", name);
    }

    public static int getResStyleId(Context context, String name) {
        return getIdByName(context, "style", name);
    }

    public static String getResString(Context context, String name) {
        // The id is resolved in the package of the passed context. The text is read through
        // ResourceHelper from BelvazaApi's context.
        return ResourceHelper.getResources(BelvazaApi.getInstance().getContext()).getString(getResStrId(context, name));
    }

    public static int getResLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getResColorId(Context context, String name) {
        return getIdByName(context, "color", name);
    }

    public static int getColor(Context context, String name) {
        // getResColorId returns 0 when no color has this name, and Resources throws for id 0.
        return context.getResources().getColor(getResColorId(context, name));
    }


    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(getDrawableId(context, name));
    }

    /**
     * Looks up a resource by type and name in the context's own package. It returns 0 when the
     * resource does not exist.
     */
    private static int getIdByName(Context context, String className, String name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, className, context.getPackageName());
    }

    public static String getClientInfo() {
        // The first call loads brand, version code and deviceId. Any later call does the same
        // while the version code is still unknown.
        if (mVersionCode == -1) {
            getPacketMsg();
        }


        // info is built once and then reused. It is rebuilt only when it is empty or after the
        // advertising id has changed.
        if(TextUtils.isEmpty(info)) {
            resetHeadInfo();
        }
        // 比较 GA-ID
        if(isGAIDChange){
        	// The flag is cleared before the rebuild, so one change of advertising id causes
        	// exactly one rebuild.
        	isGAIDChange = false;
        	resetHeadInfo();
        }
        DebugLog.print(info);
        return info;
    }

    public static String[] getResourceArray(int arrayResId) {
        return BelvazaApi.getInstance().getContext().getResources().getStringArray(arrayResId);
    }


    private static void resetHeadInfo() {
        // Builds semicolon-separated key=value pairs. The MAC address, Android id and root state
        // are read again on each rebuild, while uniqueId uses the cached deviceId. A result might
        // start "appVersion=android-12-1.8.6;sysVersion=brand-Model+5-13;...".
        info = "appVersion=android-" + mVersionCode + "-1.8.6;sysVersion=" + brand
                + "-" + Build.VERSION.RELEASE
                + ";macAddr=" + getLocalMacAddress() + ";uniqueId=" + deviceId + ";androidid=" + getAndroidId()
                + ";imei=" + getImei() + ";adid=" + adid + ";root=" + getRootState();
        
    }

    public static int getColorResource(Context context, int color) {
        return ContextCompat.getColor(context, color);
    }


    public static boolean isHaveAppIdAndSecret(Context context) {
        int ntfId = context.getResources()
                .getIdentifier(BundleKeys.appIdKey, "string", context.getPackageName());
        int ntfSecretId = context.getResources()
                .getIdentifier(BundleKeys.appSecretKey, "string", context.getPackageName());

        // True only when string resources named by both BundleKeys keys exist. Their values are
        // not read here.
        return ntfId != 0 && ntfSecretId != 0;
    }

    private static String mMixAppId;

    public static String getMixAppId() {
        return mMixAppId;
    }

    public static void setMixAppId(String appId) {
        mMixAppId = appId;
    }
    
    public static Thread getADID() {
    	// The lookup runs on a new thread because AdvertisingIdClient may not be called on the
    	// main thread. The started thread is returned so the caller can join it.
    	Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DebugLog.log("谷歌ADSID","1111111");
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(BelvazaApi.getInstance().getContext());
					// On success, the id is stored and the change flag is set, so the next
					// getClientInfo call rebuilds info. On failure, adid keeps its previous value.
					adid = adInfo.getId();
					DebugLog.log("谷歌ADSID",adid);
					isGAIDChange = true;
				} catch (Exception e) {
					Log.e("log", "gp ads id null");
					e.printStackTrace();
				}
			}
		});
    	thread.start();
    	return thread;
    }

    /**
     * 获取用户条款规则
     */
    public static String getUserProtocolUrl() {
        // Phone-login builds use a single URL. Other builds choose by server code: "Kr", "Jp", and
        // English for any other code.
        if (isLoginByPhone()) {
            return getResString(BelvazaApi.getInstance().getContext(), "agreement_user_url");
        }

        String lanKey;
        if (BelvazaApi.getInstance().getServer().equals("Kr")) {
            lanKey = "agreement_user_url_kr";
        } else if (BelvazaApi.getInstance().getServer().equals("Jp")) {
            lanKey = "agreement_user_url_jp";
        } else {
            lanKey = "agreement_user_url_en";
        }
        return getResString(BelvazaApi.getInstance().getContext(), lanKey);
    }

    /**
     * 获取隐私条款
     */
    public static String getPrivacyProtocolUrl() {
        if (isLoginByPhone()) {
            String privacyUrl = getResString(BelvazaApi.getInstance().getContext(), "agreement_privacy_url");
            // The resource text is used as a format pattern, and getMixAppId() fills its
            // placeholder.
            return String.format(privacyUrl, getMixAppId());
        }

        String lanKey;
        if (BelvazaApi.getInstance().getServer().equals("Kr")) {
            lanKey = "agreement_privacy_url_kr";
        } else if (BelvazaApi.getInstance().getServer().equals("Jp")) {
            lanKey = "agreement_privacy_url_jp";
        } else {
            lanKey = "agreement_privacy_url_en";
        }
        return getResString(BelvazaApi.getInstance().getContext(), lanKey);
    }

    /**
     * 软密码
     *
     * @param pwd string
     * @return String
     */
    public static String encodePassword(String pwd) {
        // The result is the first 8 characters of HashUtils.md5, uppercased, followed by Base64 of
        // the UTF-8 bytes without line breaks. For example, the suffix for "abc" is "YWJj".
        String prefix = HashUtils.md5(pwd).substring(0, 8).toUpperCase();

        String suffix = "";
        try {
            suffix = Base64.encodeToString(pwd.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return prefix + suffix;
    }

    /**
     * 判断密码强度
     *
     * @param pswd 需要验证的密码
     */
    public static boolean checkPwd(String pswd) {
        // A null or empty password is rejected before the regex is applied.
        if (TextUtils.isEmpty(pswd)) {
            return false;
        }
        return Pattern.compile(regexp).matcher(pswd).matches() ? true : false;
    }

    /**
     * 是否空
     *
     * @param obj Object
     * @return true：空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }

        // Only Strings are checked for empty content. Any other non-null object, even an empty
        // list, counts as not empty.
        if (obj instanceof String) {
            return TextUtils.isEmpty(obj.toString());
        }

        return false;
    }

    public static boolean isLoginByPhone() {
        Context context = BelvazaApi.getInstance().getContext();
        String phoneLoginRes = "login_by_phone";
        int resId = context.getResources().getIdentifier(phoneLoginRes, "bool", context.getPackageName());
        // If the bool resource is missing, the build counts as not using phone login.
        if (resId == 0) {
            return false;
        } else {
            return context.getResources().getBoolean(resId);
        }
    }

    /**
     * phone hide some digits
     */
    public static String hidePhoneNum(String phone) {
        // Only 11-character numbers are masked, and characters 4 to 7 are replaced. For example,
        // "13812345678" becomes "138****5678". Any other length is returned unchanged.
        return phone.length() != 11 ? phone :
                phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * verify mobile, always true
     */
    public static boolean isMobileNum(String mobile, String areaCode) {
        return true;
    }

    /**
     * Loads the class by name and calls its no-argument constructor. Any failure returns null, so
     * callers must handle null.
     */
    public static Object initPlugin(String name) {
        Class c = null;
        try {
            c = Class.forName(name);
            DebugLog.log("Functions", "反射class:"+c.getName());
            Constructor cons = c.getDeclaredConstructor();
            return cons.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static void setDifferentColorTextView(Context context, TextView textView, String[] keyword, String content, String[] color) {

        // 必须包含多个关键词
        for (String s : keyword) {
            // Every keyword must occur in content and the two arrays must have the same length.
            // Otherwise textView is left unchanged.
            if (!content.contains(s)) {
                return;
            }
        }

        // 必须是相同数量的color
        if (keyword.length != color.length) {
            return;
        }


        SpannableString ss = new SpannableString(content);
        for (int i = 0; i < color.length; i++) {
            // Entries in color are color resource names, resolved by name through getColor.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Functions.getColor(context, color[i]));
            // Only the first occurrence of each keyword is colored. For example, "Terms" in "Agree
            // to Terms" spans 9 to 14.
            int s = content.indexOf(keyword[i]);
            int e = s + keyword[i].length();
            ss.setSpan(colorSpan, s, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);
    }

    /**
     * String Base64
     */
    public static String base64(String keyword) {
        String pwd = "";
        try {
            // Returns "" if UTF-8 encoding fails.
            pwd = Base64.encodeToString(keyword.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return pwd;
    }

    /**
     * 语言
     */
    private static String language = "";

    public static String getLanguage() {
        // Maps server codes as follows: Jp to ja, Kr to ko, En to en, and Tw to zh-Hant.
        if (BelvazaApi.getInstance().getServer().equals("Jp")) {
            language = "ja";
        } else if (BelvazaApi.getInstance().getServer().equals("Kr")) {
            language = "ko";
        } else if (BelvazaApi.getInstance().getServer().equals("En")) {
            language = "en";
        }else if (BelvazaApi.getInstance().getServer().equals("Tw")) {
            language = "zh-Hant";
        }
        DebugLog.log("language: " + language);
        return language;
    }

    public static String getResourceStr(int resId) {
        Context context = BelvazaApi.getInstance().getContext();
        // Returns "" while BelvazaApi has no context yet.
        if (context == null)
            return "";
        else {
            return ResourceHelper.getResources(BelvazaApi.getInstance().getContext()).getString(resId);
        }
    }
}
