/*
 * Base dialog fragment for MVP screens: onCreateView inflates the subclass layout and then runs
 * fixed hooks in order (initArgs, presenter creation and attach, initViews, initData, listener
 * setup), and onDestroy detaches the presenter again. The dialog window is made untitled and
 * transparent at creation and switched to immersive full screen on every resume. Touches on the
 * window hide the soft keyboard. The back key either goes to an OnBackPressListener set by the
 * subclass or dismisses the dialog. Subclasses receive configuration changes through
 * handleConfigChange and can look up resources by name.
 */
package com.belvaza.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.ResIds;

public abstract class BaseDialogFragment <P extends BasePresenter> extends DialogFragment  implements MvpView , DialogInterface.OnKeyListener {
    /**
     * Created by createPresenter during onCreateView and nulled in onDestroy; it is also null when
     * createPresenter returns null, so each use must allow for that.
     */
    protected P presenter;
    /**
     * Inflated layout, set in onCreateView; hideKeyboard reads its window token, so it is null
     * before the view has been created.
     */
    protected View rootView;
    /**
     * When set, a back key press is passed here instead of dismissing the dialog; onKey reads it
     * on every press.
     */
    protected OnBackPressListener backPressListener;

    /**
     * A null presenter is allowed; it is then simply not attached, and onDestroy skips it.
     */
    private void attachPresenter(){
        presenter = createPresenter();
        if (presenter!=null){
            presenter.attachView(this);
        }
    }
    protected void setupListeners(){
        // Hide the soft keyboard when the dialog is touched
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // The keyboard can only be hidden from a focused view that has a window token;
                    // these checks avoid passing a null token.
                    if (getDialog().getCurrentFocus() != null && getDialog().getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false leaves the touch unconsumed, so normal touch dispatch continues
                // after the keyboard is hidden.
                return false;
            }
        });
        // Routes the dialog's key events to onKey below; this needs the dialog to exist, which is
        // why it runs as the last step of onCreateView.
        getDialog().setOnKeyListener(this);
    }

    protected abstract P createPresenter();
    protected abstract int getLayoutId();

    /**
     *  初始化View
     */
    protected abstract void initViews();

    /**
     * 初始化相关参数
     */
    protected abstract void initArgs();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    // Sets the dialog width as a fraction of the screen width, chosen by orientation
    protected void setDialogSize(int orientation, float landscapeFactor, float portraitFactor){
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width comes from the activity's default display: for example, a display 1080 px wide
            // in portrait with portraitFactor 0.8 gives (int)(1080 * 0.8) = 864 px, while height
            // always wraps content.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = 0;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                width = (int) (dm.widthPixels * landscapeFactor);
            }else if (orientation == Configuration.ORIENTATION_PORTRAIT){
                width = (int) (dm.widthPixels * portraitFactor);
            }

            dialog.getWindow().setLayout(width, height);
        }
    }

    protected void dismissSafely(){
        // Returns without doing anything when the fragment is no longer attached to an activity or
        // fragment manager.
        if (getActivity() == null || getFragmentManager() == null) {
            return;
        }
        // The state-loss variant does not throw if the host's state has already been saved.
        dismissAllowingStateLoss();
        ActivityStack.finishTopActivity();
    }

    public void setFullScreen() {
        int uiOptions;
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly
        // before they hide again.
        uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getDialog().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        // layoutInDisplayCutoutMode exists only from API 28, so older versions keep just the
        // visibility flags.
        if (currentApiVersion >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info("dialogFrament, onConfigurationChanged");
        handleConfigChange(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resource ids are initialized before the layout is inflated and before any subclass hook
        // runs.
        ResIds.init(getContext());
        // The title feature must be requested before the dialog's content is set; the transparent
        // background lets the inflated layout draw its own background.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated without a parent, so the root's layout attributes in the XML are not turned
        // into layout parameters.
        View view = inflater.inflate(getLayoutId(),null);
        rootView = view;
        // Order matters: arguments are read before the presenter is created, and the presenter is
        // attached before initViews and initData, which may call it.
        initArgs();
        attachPresenter();
        initViews();
        initData();
        // Runs last because it needs the dialog window and its decor view.
        setupListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After detachView, calls made through the presenter's proxy view are dropped, so late
        // callbacks no longer reach this fragment.
        if (presenter!=null){
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-down event of the back key is handled; the matching key-up and all other
        // keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With no listener, the back press dismisses the dialog and is consumed by returning
            // true.
            if (backPressListener == null){
                dismissSafely();
                return true;
            }
            // The listener is notified but false is still returned, which leaves the key event to
            // the dialog's own handling.
            backPressListener.onBackPressed();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full screen is reapplied on every resume, not only once at creation.
        setFullScreen();
    }

    protected void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requires onCreateView to have run, since rootView supplies the window token.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected abstract void handleConfigChange(Configuration newConfig);

    public interface OnBackPressListener{
        void onBackPressed();
    }

    /**
     * These name-based lookups go through Functions with this fragment's context, so they need the
     * fragment to be attached.
     */
    public int resolveLayoutId(String resName){
        return Functions.getResLayoutId(getContext(), resName);
    }
    public String resolveString(String resName){
        return Functions.getResString(getContext(), resName);
    }
    public int resolveId(String resName){
        return Functions.getIdId(getContext(), resName);
    }
}
