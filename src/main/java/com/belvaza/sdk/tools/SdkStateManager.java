/*
 * Process-wide singleton for SDK state loaded at runtime: the current bulletin, the global and
 * game configs, and a weakly held region list. The bulletin checks gate a step in the login flow.
 * showBulletinOrContinue either opens BelvaZaOtherActivity or calls the continue callback at once,
 * and it stores that callback so a later invokeContinue can resume the flow. Region data is
 * resolved lazily, first from a files-dir cache and then from a bundled asset, and held only
 * through a weak reference so it can be rebuilt after collection.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvaza.sdk.model.GameConfig;
import com.belvaza.sdk.model.GlobalConfig;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.BelvaZaBulletinResult;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class SdkStateManager {
    /**
     * The garbage collector may clear this reference, in which case getRegions rebuilds the list.
     */
    private WeakReference<List<RegionInfo.RegionDetail>> cachedRegions;
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile SdkStateManager instance;
    public static final int BEFORE_LOGIN = 1;
    public static final int AFTER_LOGIN = 2;
    public BelvaZaBulletinResult.BelvaZaBulletin bulletin;
    private ContinueCallback continueCallback;
    private GlobalConfig.GlobalConfigDetail globalConfig;
    private GameConfig gameConfig;
    private SdkStateManager() {
    }
    public static SdkStateManager getInstance() {
        if (instance == null) {
            synchronized (SdkStateManager.class) {
                if (instance == null) {
                    instance = new SdkStateManager();
                }
            }
        }
        return instance;
    }
    public boolean shouldShowAfterLogin() {
        long currentTime =System.currentTimeMillis();
        // Shown only if a bulletin exists, its status is "on", now falls within the inclusive
        // start and end dates, and popType matches; with start 1000 and end 2000, a time of
        // exactly 2000 still shows it.
        return bulletin != null && bulletin.getStatus().equals("on") && currentTime >= bulletin.getStartDate() && currentTime <= bulletin.getEndDate()&& bulletin.getPopType().equals("afterLogin");
    }
    public boolean shouldShowBeforeLogin() {
        long currentTime =System.currentTimeMillis();
        return bulletin != null && bulletin.getStatus().equals("on") && currentTime >= bulletin.getStartDate() && currentTime <= bulletin.getEndDate()&& bulletin.getPopType().equals("beforeLogin");
    }
    /**
     * gameConfig and the cached regions survive reset, so later agreement lookups still use the
     * previous game config.
     */
    public void reset(){
        bulletin = null;
        continueCallback = null;
        globalConfig = null;
    }

    public BelvaZaBulletinResult.BelvaZaBulletin getBulletin(){
        return bulletin;
    }

    public GameConfig getGameConfig() {
        return gameConfig;
    }

    public GlobalConfig.GlobalConfigDetail getGlobalConfig() {
        return globalConfig;
    }

    public boolean hasFacebookLogin(){
        // True only when a global config exists, its platform list is non-null and that list
        // contains the string "facebook"; hasGoogleLogin applies the same test for "google".
        return globalConfig != null && globalConfig.getEnableThirdLoginPlatformList()!=null && globalConfig.getEnableThirdLoginPlatformList().contains("facebook");
    }
    public boolean hasGoogleLogin(){
        return globalConfig != null && globalConfig.getEnableThirdLoginPlatformList()!=null && globalConfig.getEnableThirdLoginPlatformList().contains("google");
    }
    public boolean isGuestEnabled(){
        if(globalConfig == null){
            return false;
        }
        return globalConfig.isEnableGuest();
    }
    public boolean isAndroidPayV1Disabled(){
        // With no global config loaded yet, the V1 pay path counts as disabled, just as
        // isGuestEnabled reports false.
        if(globalConfig == null){
            return true;
        }
        return !globalConfig.isEnableAndroidPayV1();
    }

    public void invokeContinue(){
        if(continueCallback!=null){
            continueCallback.onContinue();
        }
    }

    public void showBulletinOrContinue(Activity activity, int type, ContinueCallback callback){
        // Stored before branching so invokeContinue can resume later; in the no-bulletin branch
        // the callback also runs immediately and stays stored, so a later invokeContinue would
        // call it again.
        continueCallback = callback;
        if(type == BEFORE_LOGIN){
            if(shouldShowBeforeLogin()){
                Intent intent = new Intent(activity,BelvaZaOtherActivity.class);
                Bundle bundle = new Bundle();
                // The same bundle value is sent for before-login and after-login bulletins; the
                // two branches differ only in which check decides whether to show it.
                bundle.putInt("BUNDLE_TYPE",2);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }else{
                callback.onContinue();
            }
        }else{
            if(shouldShowAfterLogin()){
                Intent intent = new Intent(activity,BelvaZaOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_TYPE",2);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }else{
                callback.onContinue();
            }
        }
    }

    public List<RegionInfo.RegionDetail> getRegions(Context context) {
        // Rebuilds when the list was never loaded or the reference has been cleared.
        if (cachedRegions == null || cachedRegions.get() == null) {
            List<RegionInfo.RegionDetail> cache = SdkUtils.loadRegionCache();
            // An empty cached list counts as absent, which triggers the fallback to the bundled
            // belvaza_region.txt asset.
            if (cache == null || cache.size()<=0) {
                cache = loadRegionsFromAssets(context);
                cachedRegions = new WeakReference<>(cache);
            } else {
                cachedRegions = new WeakReference<>(cache);
            }
        }
        return cachedRegions.get();

    }

    public List<RegionInfo.RegionDetail> loadRegionsFromAssets(Context context) {
        // An IOException while reading the asset is logged and the method returns null.
        try {
            String json = SdkUtils.readAssetText(context, "belvaza_region.txt");
            RegionInfo regionInfo = GsonUtils.GsonToBean(json, RegionInfo.class);
            return regionInfo.getData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setBulletin(BelvaZaBulletinResult.BelvaZaBulletin bulletin) {
        this.bulletin = bulletin;
    }

    public void setRegions(List<RegionInfo.RegionDetail> details){
        // The list is held only weakly here, so it persists only while something else keeps a
        // reference to it.
        cachedRegions = new WeakReference<>(details);
    }

    public void setGlobalConfig(GlobalConfig.GlobalConfigDetail globalConfig) {
        this.globalConfig = globalConfig;
    }

    public void setGameConfig(GameConfig gameConfig) {
        this.gameConfig = gameConfig;
    }

    public interface ContinueCallback{
        void onContinue();
    }


}
