/*
 * Base activity for MVP screens: the base context is wrapped by LocaleUtils, and onCreate finishes
 * the activity at once when ServerConfig.baseUrl is empty. Otherwise onCreate sets the subclass
 * layout, calls initParams, creates and attaches the presenter, calls initViews and initListeners,
 * and registers the activity with ActivityStack. onDestroy detaches the presenter, and
 * configuration changes reach subclasses through handleConfigChange.
 */
package com.belvaza.sdk.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.config.ServerConfig;
import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LocaleUtils;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.ResIds;

public abstract class BaseMvpActivity <P extends BasePresenter> extends FragmentActivity  implements MvpView {
    /**
     * Null until onCreate attaches it; it stays null if the activity finished early or
     * createPresenter returned null.
     */
    protected P presenter;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup of this activity goes through the context returned by LocaleUtils.
        super.attachBaseContext(LocaleUtils.createLocalizedContext(newBase));
    }

    public void setFullScreen() {
        int uiOptions;
        int currentApiVersion = Build.VERSION.SDK_INT;
        uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        // Cutout mode needs API 28; older versions apply only the flags.
        if (currentApiVersion >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info("BaseMvpActivity, onConfigurationChanged");
        handleConfigChange(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized before the baseUrl check, so it runs even for an activity that is finished
        // at once.
        ResIds.init(this);
        // With no base URL, the activity finishes without a layout, presenter or ActivityStack
        // entry, and onDestroy then finds a null presenter.
        if (TextUtils.isEmpty(ServerConfig.baseUrl)){
            Log.e(getClass().getName(), "onCreate baseUrl=null   return");
            finish();
            return;
        }
        setContentView(getLayoutId());
        initParams();
        attachPresenter();
        initViews();
        initListeners();
        // Registration happens only after every setup hook has run.
        ActivityStack.pushActivity(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter!=null){
            presenter.detachView();
            presenter = null;
        }
    }

    protected abstract P createPresenter();
    private void attachPresenter(){
        presenter = createPresenter();
        if (presenter!=null){
            presenter.attachView(this);
        }
    }
    protected abstract int getLayoutId();

    protected abstract void initParams();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void handleConfigChange(Configuration config);

    /**
     * Name-based resource lookups that use this activity's context.
     */
    public int resolveColor(String resName){
        return Functions.getColor(this, resName);
    }

    public String resolveString(String resName){
        return Functions.getResString(this, resName);
    }

    public int resolveId(String resName){
        return Functions.getIdId(this, resName);
    }
}
