/*
 * Shows a third-party account's avatar, nickname and platform icon, then either binds that account
 * or unbinds it after a second confirmation panel. initData reads every value from the arguments,
 * and bindType decides what the confirm button does. A bind sends all account details to the
 * presenter at once. An unbind first swaps the main views for a panel inflated from a ViewStub;
 * its Unbind button makes the request and its Return button swaps back. A successful bind sets
 * RESULT_OK with BUNDLE_BIND_RESULT on the host activity before dismissing, while a successful
 * unbind only dismisses.
 */
package com.belvaza.sdk.ui.screen.thirdBindDetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;

//用于微信,facebook,google等第三方绑定,解绑
public class ThirdBindFragment extends BaseDialogFragment<ThirdBindPresenterImpl> implements ThirdBindContract.ThirdBindView, View.OnClickListener {
    /**
     * Values carried under BUNDLE_TYPE2; a missing value reads as 0, so the screen then behaves as
     * a bind.
     */
    public static final int TYPE_BIND = 0;
    public static final int TYPE_UNBIND = 1;
    /**
     * Platform strings that pick the icon in initData; any other platform keeps the layout's
     * default image.
     */
    public static final String PLATFORM_GOOGLE = "google";
    public static final String PLATFORM_FACEBOOK = "facebook";
    private ImageView avatarImage;
    private ImageView platformImage;
    private ImageView backImage;
    private TextView nickText;
    private TextView titleText;
    private TextView unbindTitleText; //该标题用于解绑页面
    private Button confirmButton;
    private Button returnButton;
    private Button unbindButton;

    private RelativeLayout topLayout;
    private LinearLayout infoLayout;
    private LinearLayout unbindLayout;
    private ViewStub unbindStub;


    /**
     * Created in initData and driven by the presenter through showLoading and hideLoading.
     */
    private LoadingDialog loadingDialog;
    /**
     * These empty defaults only hold when there are no arguments; with arguments, each field takes
     * whatever getString returns for its key.
     */
    private String headUrl = "";
    private String nickname = "";
    private String openId = "";
    private String unionId = "";
    private String platform = "";
    private String thirdToken = "";
    private int bindType;
    /**
     * The main views that are hidden while the unbind panel is shown and restored by
     * showMainContent.
     */
    private View[] contentViews;


    @Override
    protected int getLayoutId() {
        return resolveLayoutId("belvaza_third_bind_detail_layout");
    }

    @Override
    protected void initViews() {
        avatarImage = rootView.findViewById(resolveId("imgWx"));
        platformImage = rootView.findViewById(resolveId("imgPlatform"));
        topLayout = rootView.findViewById(resolveId("relTop"));
        infoLayout = rootView.findViewById(resolveId("layInfo"));
        backImage = rootView.findViewById(resolveId("imgBack"));
        nickText = rootView.findViewById(resolveId("tvNick"));
        titleText = rootView.findViewById(resolveId("tvTitle"));
        confirmButton = rootView.findViewById(resolveId("btnConfirm"));
        // The unbind panel is not inflated here; showUnbindContent does that on first use.
        unbindStub = (ViewStub) rootView.findViewById(resolveId("stubUnbindConfirm"));

        contentViews = new View[]{topLayout,infoLayout,confirmButton};
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            headUrl = bundle.getString("BUNDLE_HEADURL");
            nickname = bundle.getString("BUNDLE_NICKNAME");
            openId = bundle.getString("BUNDLE_OPENID");
            unionId = bundle.getString("BUNDLE_UNIONID");
            platform = bundle.getString("BUNDLE_PLATFORM");
            bindType = bundle.getInt("BUNDLE_TYPE2");
            thirdToken = bundle.getString("BUNDLE_THIRD_TOKEN");
        }
        // Only binding changes the confirm label; for an unbind the layout's text stays.
        if(bindType == TYPE_BIND){
            confirmButton.setText(resolveString("ys4funBindConfirm"));
        }

        if(platform.equals(PLATFORM_GOOGLE)){
            platformImage.setImageResource(Functions.getDrawableId(getActivity(),"belvaza_sdk_google"));
        }else if(platform.equals(PLATFORM_FACEBOOK)){
            platformImage.setImageResource(Functions.getDrawableId(getActivity(),"belvaza_sdk_facebook"));
        }

        loadingDialog = new LoadingDialog(getActivity());
        nickText.setText(nickname);
        // The avatar is loaded from headUrl and cropped to a circle.
        Glide.with(getActivity()).load(headUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarImage);
    }

    @Override
    protected void initArgs() {
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        backImage.setOnClickListener(this);
        // Return and Unbind get their listeners in showUnbindContent, because those buttons exist
        // only after the stub is inflated.
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected ThirdBindPresenterImpl createPresenter() {
        return new ThirdBindPresenterImpl();
    }



    @Override
    public void showBindError(String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    /**
     * Sets the result on the host activity, so a caller that used startForResult receives
     * RESULT_OK with BUNDLE_BIND_RESULT true; platformName is not used.
     */
    @Override
    public void onBindSuccess(String platformName) {
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_BIND_RESULT", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        dismissSafely();
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showLoading() {
        loadingDialog.show("");
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm has two meanings: with TYPE_UNBIND it only opens the confirmation panel and
        // sends nothing, and with TYPE_BIND it sends the bind at once; any other bindType does
        // nothing.
        if(id == resolveId("btnConfirm")){
            if(bindType == TYPE_UNBIND){
                showUnbindContent();
            }else if(bindType == TYPE_BIND){
                // Gender is sent empty and the MAC address comes from
                // Functions.getLocalMacAddress.
                presenter.bindThirdAccount(platform, openId, unionId, "", nickname, headUrl, Functions.getLocalMacAddress(), thirdToken);
            }
        }else if(id == resolveId("imgBack")){
            dismissSafely();
        }else if(id == resolveId("btnReturn")){
            showMainContent();
        }else if(id == resolveId("btnUnbind")){
            // The unbind request needs only the platform and openId.
            presenter.unbindThirdAccount(platform,openId);
        }
    }

    /**
     * Unlike a bind, no activity result is set, so a caller that used startForResult gets no
     * BUNDLE_BIND_RESULT from an unbind.
     */
    @Override
    public void onUnbindSuccess(String platformName) {
        dismissSafely();
    }

    @Override
    public void showUnbindError(String errorMsg) {
        ToastUtils.show(errorMsg);
    }


    @Override
    public void onStart() {
        super.onStart();
        setDialogWidth();
    }

    /**
     * Uses the same bundle as startForResult, but no result can be received. BUNDLE_TYPE 13 is the
     * value BelvaZaOtherActivity receives for this screen.
     */
    public static void start(Activity activity, String platformType, String headUrl, String nickName, String openId, String unionId, int type,String thirdToken) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_PLATFORM", platformType);
        bundle.putString("BUNDLE_HEADURL", headUrl);
        bundle.putString("BUNDLE_NICKNAME", nickName);
        bundle.putString("BUNDLE_OPENID", openId);
        bundle.putString("BUNDLE_UNIONID", unionId);
        bundle.putString("BUNDLE_THIRD_TOKEN", thirdToken);
        bundle.putInt("BUNDLE_TYPE", 13);
        bundle.putInt("BUNDLE_TYPE2", type);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Launches through the caller's ActivityResultLauncher, whose callback receives the intent set
     * in onBindSuccess.
     */
    public static void startForResult(ActivityResultLauncher<Intent> activityResultLauncher, Activity activity, String platformType, String headUrl, String nickName, String openId, String unionId, int type,String thirdToken) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_PLATFORM", platformType);
        bundle.putString("BUNDLE_HEADURL", headUrl);
        bundle.putString("BUNDLE_NICKNAME", nickName);
        bundle.putString("BUNDLE_OPENID", openId);
        bundle.putString("BUNDLE_UNIONID", unionId);
        bundle.putString("BUNDLE_THIRD_TOKEN", thirdToken);
        bundle.putInt("BUNDLE_TYPE", 13);
        bundle.putInt("BUNDLE_TYPE2", type);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activityResultLauncher.launch(intent);
    }

    /**
     * Fixes the dialog at 315dp wide with wrapped height; onStart and handleConfigChange both
     * apply it, and the null check covers a fragment that has no dialog.
     */
    private void setDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(Functions.dip2px(getContext(),315), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void handleConfigChange(Configuration newConfig) {
        setDialogWidth();
    }

    /**
     * Inflates the unbind panel only on the first call, since a ViewStub can be inflated just
     * once; later calls show the kept layout. The title format gets an empty string as its
     * argument.
     */
    private void showUnbindContent(){
        if(unbindLayout == null){
            unbindLayout = (LinearLayout) unbindStub.inflate();
            unbindTitleText = rootView.findViewById(resolveId("tvUnbindTitle"));
            returnButton = unbindLayout.findViewById(resolveId("btnReturn"));
            unbindButton = unbindLayout.findViewById(resolveId("btnUnbind"));
            returnButton.setOnClickListener(this);
            unbindButton.setOnClickListener(this);
            unbindTitleText.setText(String.format(resolveString("ys4funUnbindWxTips1"),""));
        }
        unbindLayout.setVisibility(View.VISIBLE);
        for(View view:contentViews){
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Expects unbindLayout to exist; this is reached only from the Return button, which
     * showUnbindContent creates.
     */
    private void showMainContent(){
        unbindLayout.setVisibility(View.GONE);
        for(View view:contentViews){
            view.setVisibility(View.VISIBLE);
        }
    }
}
