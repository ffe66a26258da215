/*
 * Runs the account centre dialog: a grid of menu entries on a home page, with a change-password
 * page and an agreement page swapped into a shared bottom container and tracked by currentPage.
 * initArgs finds the views and builds the agreement page, initViews builds the menu list from the
 * login state and asks the presenter for game config, and each onResume asks for user info when a
 * token and a current user exist. Presenter callbacks then edit menuItems, adding service,
 * change-password or bind-phone entries or dropping third-party bind, and notify the adapter. A
 * password change runs captcha, then SMS, then reset, using the phone and region code cached from
 * the latest user info.
 */
package com.belvaza.sdk.ui.screen.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaExitCallBack;
import com.belvaza.sdk.callback.BelvaZaGameUserInfoCallback;
import com.belvaza.sdk.geetest.CaptchaListener;
import com.belvaza.sdk.geetest.GeetestCaptchaHelper;
import com.belvaza.sdk.model.AIHelpUserInfo;
import com.belvaza.sdk.model.GameConfig;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.model.BelvaZaUserInfoDetail;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.AgreementUtils;
import com.belvaza.sdk.tools.AIHelpUtils;
import com.belvaza.sdk.tools.ExitManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LoginApi;
import com.belvaza.sdk.tools.LoginHelper;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.ResIds;
import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.tools.SdkStateManager;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.thirdbind.ThirdBindFragment;
import com.belvaza.sdk.ui.screen.webview.WebViewActivity;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户中心对话框
 */
public class UserCenterDialog extends BaseDialogFragment<UserCenterPresenterImpl>
        implements UserCenterContract.UserCenterView, View.OnClickListener, BelvaZaExitCallBack {
    // 菜单项类型标识
    public static final Integer ITEM_CHANGE_PWD = 0;
    /**
     * These are boxed Integer constants, so menuItems.remove(ITEM_...) resolves to remove(Object)
     * and deletes by value, not by index. Comparing them with == against an int parameter unboxes
     * them, so that comparison is by value too.
     */
    public static final Integer ITEM_FEEDBACK = 2;
    public static final Integer ITEM_USER_AGREEMENT = 3;
    public static final Integer ITEM_PRIVACY_AGREEMENT = 4;
    public static final Integer ITEM_LOGOUT = 5;
    public static final Integer ITEM_SERVICE = 6;
    public static final Integer ITEM_THIRD_BIND = 7;
    public static final Integer ITEM_CHILD_PRIVACY = 8;
    public static final Integer ITEM_BIND_PHONE = 9;

    private GridView menuGrid;
    private UserCenterAdapter menuAdapter;
    /**
     * The grid's click listener reads this list by position, and every change made to it here is
     * followed by menuAdapter.notifyDataSetChanged().
     */
    private List<Integer> menuItems;
    private TextView titleText;        // 标题文本
    private TextView tipsText;         // 提示文本
    private EditText codeInput;        // 验证码输入
    private EditText newPwdInput;      // 新密码输入
    private EditText confirmPwdInput;  // 确认密码输入
    private TextView changePwdTipsText; // 修改密码提示
    private CountDownButton smsButton; // 短信按钮
    private EditTextRelateButton confirmButton; // 确认按钮
    private LinearLayout bottomLayout; // 底部布局
    private LinearLayout protocolLayout; // 协议布局
    private ScrollView changePwdLayout;  // 修改密码布局
    private WebView webView;             // 协议网页
    private Button protocolButton;       // 协议按钮

    private ImageView backImage;       // 返回按钮
    private ImageView closeImage;      // 关闭按钮
    private TextView accountCancelText; // 注销文本

    private boolean isMainPage = true; // 是否主页
    private String helpUrl;            // 帮助地址
    private LoadingDialog loadingDialog; // 加载对话框
    private GeetestCaptchaHelper geetestVerifier; // 验证码验证
    private BelvaZaUserInfoDetail userInfoDetail; // 用户详情
    /**
     * phone and regionCode are filled by showUserInfo and then read by the SMS request, the
     * password reset, the change-phone intent and the SMS tip text.
     */
    private String phone;              // 手机号
    private String regionCode;         // 区号
    private final String qqType="qq";         // QQ类型
    private final String weixinType="weixin"; // 微信类型
    /**
     * These are the values of currentPage. Back and close dismiss the dialog only from pageHome;
     * from pageBind they first step to pageSecurity, and from any other page they return home.
     */
    private final int pageHome =0;            // 主页面
    private final int pageChangePwd=1;        // 修改密码页面
    private final int pageSecurity =2;        // 安全页面
    private final int pageBind=3;             // 绑定页面
    private final int pageAgreement=4;        // 协议页面
    /**
     * These are passed as switchPage's subType to choose the agreement to load. Calls for other
     * pages pass -100, which the agreement branch would map to the user agreement.
     */
    private final int agreementUser=1;        // 用户协议
    private final int agreementPrivacy=2;     // 隐私协议
    private final int agreementChildPrivacy=3; // 儿童隐私政策
    private int currentPage = pageHome;      // 当前页面
    /**
     * Passed unchanged to presenter.unbindThirdParty when imgBindConfirm is tapped.
     */
    private String bindTicket;         // 绑定票据
    private String bindCode;           // 绑定代码

    @Override
    protected UserCenterPresenterImpl createPresenter() {
        return new UserCenterPresenterImpl();
    }

    @Override
    public void onPasswordResetError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the call; the result is then handled by the base class.
        Logger.logPair("centerFragment", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and close share one handler, which matches backPressListener in initData, so the
        // hardware back key and the on-screen buttons leave each page the same way.
        if (id == resolveId("imgBack") || id == resolveId("imgClose")) {
            if (currentPage == pageHome) {
                dismissSafely();
            } else if (currentPage == pageBind) {
                // Leaving pageBind only moves currentPage to pageSecurity and changes no views, so
                // a second back press is what returns home.
                setReturnState(false);
            } else {
                // switchPage restores the home views first; resetChangePwdForm then clears the
                // form, and it does nothing if the change-password page was never built.
                switchPage(true, pageHome, -100);
                resetChangePwdForm();
            }
        } else if (id == resolveId("tvBind")) {
            // userInfoDetail is null until onUserInfoLoaded has delivered data, so a tap before
            // that shows a toast and closes the dialog.
            if (userInfoDetail == null) {
                ToastUtils.show("数据异常，请重试");
                dismissSafely();
                return;
            }
            // With no phone on record this opens phone binding; otherwise it opens phone change,
            // passing the cached phone and region code.
            if (TextUtils.isEmpty(userInfoDetail.getPhone())) {
                openBindPhoneActivity();
            } else {
                openChangePhoneActivity();
            }
        } else if (id == resolveId("btnConfirm")) {
            // The match check runs before the strength check, so "abc123" against "abc124" shows
            // the mismatch toast and never reaches Functions.checkPwd.
            if (!newPwdInput.getText().toString().equals(confirmPwdInput.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.pwdNotSame));
                return;
            }
            if (!Functions.checkPwd(newPwdInput.getText().toString())) {
                ToastUtils.show(Functions.getResString(getActivity(), "tvPwdTipTxt"));
                return;
            }
            // Sends the SMS code from the form along with the cached regionCode and phone; the
            // result arrives in onPasswordResetSuccess or onPasswordResetError.
            presenter.resetPassword(regionCode, phone, codeInput.getText().toString(), newPwdInput.getText().toString());
        } else if (id == resolveId("btnSMS")) {
            // The SMS is sent only after captcha succeeds or is skipped; see startCaptchaVerify.
            startCaptchaVerify();
        } else if (id == resolveId("tvPhone")) {
            // 点击手机号不做处理
        } else if (id == resolveId("imgBindCancel")) {
            setReturnState(false);
        } else if (id == resolveId("imgBindConfirm")) {
            presenter.unbindThirdParty(bindTicket, bindCode);
        } else if (id == resolveId("tvAccountCancel")) {
            // The presenter answers in onLogoffUrlLoaded, which opens the page and closes the
            // dialog.
            presenter.fetchLogoffUrl();
        } else if (id == resolveId("btnProtocol")) {
            // The agreement page's own button returns home the same way as back.
            switchPage(true, pageHome, -100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running SMS countdown and releases the captcha helper when the fragment is
        // destroyed. Both are null-checked because the SMS button exists only after the
        // change-password page has been built.
        if (smsButton != null) {
            smsButton.stopCountdown();
        }
        if (geetestVerifier != null) {
            geetestVerifier.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info is requested on every resume, not just the first, so returning from a screen
        // started here refreshes the phone data and the menu entries that depend on it.
        if(!TextUtils.isEmpty(SdkKeys.getToken()) && AccountManager.getInstance().getCurrentUser() != null) {
            presenter.fetchUserInfo();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width depends on orientation; handleConfigChange reapplies it when the orientation
        // changes.
        adjustDialogWidth(getResources().getConfiguration().orientation);
    }

    @Override
    protected void initViews() {
        // With a logged-in user and feedback enabled, the list goes from [USER_AGREEMENT,
        // PRIVACY_AGREEMENT, LOGOUT] to [FEEDBACK, USER_AGREEMENT, PRIVACY_AGREEMENT, LOGOUT], and
        // the insert below then gives [FEEDBACK, USER_AGREEMENT, PRIVACY_AGREEMENT, THIRD_BIND,
        // LOGOUT].
        if(AccountManager.getInstance().getCurrentUser()==null) {
            menuItems = new ArrayList<>(Arrays.asList(ITEM_USER_AGREEMENT, ITEM_PRIVACY_AGREEMENT));
            accountCancelText.setVisibility(View.GONE);
        }else{
            menuItems = new ArrayList<>(Arrays.asList(ITEM_USER_AGREEMENT, ITEM_PRIVACY_AGREEMENT, ITEM_LOGOUT));
            if(SdkStateManager.getInstance().getGlobalConfig()!=null && SdkStateManager.getInstance().getGlobalConfig().isEnableFeedback()) {
                menuItems.add(0, ITEM_FEEDBACK);
            }
            // Inserting at size() - 1 keeps LOGOUT last: with four items, THIRD_BIND goes to index
            // 3 and LOGOUT moves to index 4.
            menuItems.add(menuItems.size() - 1, ITEM_THIRD_BIND);
        }
        // Only the no-user grid sets its column count to the item count, so two agreements give
        // two columns; the logged-in grid keeps the column count from its layout.
        if(AccountManager.getInstance().getCurrentUser()==null) {
            menuGrid.setNumColumns(menuItems.size());
        }
        menuAdapter = new UserCenterAdapter(getContext(), menuItems);
        menuGrid.setAdapter(menuAdapter);

        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes menuItems directly, and the boxed value is unboxed
                // into the int that onMenuItemClick compares.
                int type = menuItems.get(position);
                onMenuItemClick(type);
            }
        });

        loadingDialog = new LoadingDialog(getActivity());
        // Registers this dialog with ExitManager as its exit callback.
        ExitManager.setExitCallback(this);
        geetestVerifier = new GeetestCaptchaHelper(getActivity());
        // Runs last because onGameConfigLoaded edits menuItems and notifies menuAdapter, so both
        // must exist before the reply arrives.
        presenter.loadGameConfig();
    }
    /*
     * 启动验证码验证流程
     */
    private void startCaptchaVerify() {
        geetestVerifier.startCaptcha(new CaptchaListener() {
            @Override
            public void onSuccess(String code) {
                // "password" is sent as the SMS purpose, with the captcha result as the last
                // argument; the skip path below sends null there instead.
                presenter.sendSms(regionCode, phone, "password", code);
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
            }

            /*
             * 无需验证码，直接发送短信
             */
            @Override
            public void onSkip() {
                presenter.sendSms(regionCode, phone, "password", null);
            }

            @Override
            public void onErrorCode(int i) {}

            @Override
            public void onFailure(String s) {}
        });
    }
    /**
     * 登出后关闭对话框并重新登录
     */
    private void logoutAndRelogin() {
        // Both logout outcomes close the dialog and start login again, so a failed logout call
        // still returns the player to login.
        LoginApi.logout(new BelvaZaCallBack() {
            @Override
            public void onFailure(int code, String message) {
                dismissSafely();
                LoginHelper.relogin();
            }
            @Override
            public void onSuccess(Object data) {
                dismissSafely();
                LoginHelper.relogin();
            }
        });
    }

    @Override
    public void reLogin() {
        // Only closes the dialog; no new login is started from here.
        dismissSafely();
    }

    @Override
    protected void initArgs() {
        // These views are read by initViews (menuGrid, accountCancelText) and by initData, so
        // initArgs must run before both.
        menuGrid = (GridView) rootView.findViewById(resolveId("gridView"));
        titleText = (TextView) rootView.findViewById(resolveId("tvTitle"));
        tipsText = (TextView) rootView.findViewById(resolveId("tvTips"));
        closeImage = (ImageView) rootView.findViewById(resolveId("imgClose"));
        backImage = (ImageView) rootView.findViewById(resolveId("imgBack"));
        changePwdTipsText = (TextView) rootView.findViewById(resolveId("tvChangePwdTips"));
        bottomLayout = (LinearLayout) rootView.findViewById(resolveId("layBottom"));
        accountCancelText = (TextView) rootView.findViewById(resolveId("tvAccountCancel"));
        // Must come after bottomLayout is found, because the agreement page is added into it.
        initProtocolView();
    }

    @Override
    protected void initData() {
        // The SMS and confirm buttons get their listeners later, in initChangePwdView, because
        // that page is built only once user info allows it.
        closeImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        accountCancelText.setOnClickListener(this);
        // Mirrors the back and close branch in onClick.
        backPressListener = new OnBackPressListener() {
            @Override
            public void onBackPressed() {
                if (currentPage == pageHome) {
                    dismissSafely();
                } else if (currentPage == pageBind) {
                    setReturnState(false);
                } else {
                    switchPage(true, pageHome, -100);
                    resetChangePwdForm();
                }
            }
        };
    }

    /*
     * 重置修改密码表单
     */
    private void resetChangePwdForm() {
        // A null changePwdLayout means the form, its fields and smsButton were never created;
        // initChangePwdView assigns them together, so one check covers all of them.
        if (changePwdLayout != null) {
            codeInput.setText("");
            newPwdInput.setText("");
            confirmPwdInput.setText("");
            smsButton.stopCountdown();
            updateSmsTip(false);
        }
    }

    /*
     * 设置返回状态
     */
    private void setReturnState(boolean isBindPage) {
        // Changes only the page marker. Which views are visible stays as it is.
        if (isBindPage) {
            currentPage = pageBind;
        } else {
            currentPage = pageSecurity;
        }
    }

    /**
     * 按类型打开其他页面
     */
    private void openOtherActivity(int type) {
        Intent intent = new Intent(getActivity(), BelvaZaOtherActivity.class);
        Bundle bundle = new Bundle();
        // The type is read from BUNDLE_TYPE by BelvaZaOtherActivity.
        bundle.putInt("BUNDLE_TYPE", type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 打开绑定手机页面
     */
    private void openBindPhoneActivity() {
        Intent intent = new Intent(getActivity(), BelvaZaOtherActivity.class);
        Bundle bundle = new Bundle();
        // BUNDLE_TYPE 3 opens phone binding and 7 opens phone change in BelvaZaOtherActivity.
        bundle.putInt("BUNDLE_TYPE", 3);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 打开修改手机页面
     */
    private void openChangePhoneActivity() {
        Intent intent = new Intent(getActivity(), BelvaZaOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 7);
        // The receiving activity must read these values with the keys spelled exactly as written
        // here.
        bundle.putString("BUNDLE_PHNOE", phone);
        bundle.putString("BUNDLE_REGION_CODE", regionCode);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void requestAiHelp(){
        // Without a game action listener there is no way to get the game's user info, so help is
        // not shown.
        if (BelvazaApi.getInstance().getGameActionListener() == null){
            Logger.error("gameActionListener is Null return");
            return;
        }
        BelvazaApi.getInstance().getGameActionListener().onSendGameUserInfo(new BelvaZaGameUserInfoCallback() {
            @Override
            public void sendGameUserInfo(AIHelpUserInfo userInfo) {
                // The dialog closes only once the game has returned its user info and the help
                // screen has been asked to show.
                AIHelpUtils.getInstance().showHelp(getActivity(), userInfo);
                UserCenterDialog.this.dismissSafely();
            }
        });
    }

    /*
     * 初始化协议视图
     */
    private void initProtocolView() {
        // The page is built once; later visits only toggle its visibility in switchPage.
        if (protocolLayout == null) {
            // 创建协议布局
            protocolLayout = (LinearLayout) getLayoutInflater().inflate(ResIds.LayoutIds.agreementView, null);
            // 初始化WebView
            webView = protocolLayout.findViewById(resolveId("webView"));
            protocolButton = protocolLayout.findViewById(resolveId("btnProtocol"));
            protocolButton.setOnClickListener(this);
            // 添加到底部布局
            bottomLayout.addView(protocolLayout);
            // 隐藏协议布局
            protocolLayout.setVisibility(View.GONE);
            // 启用JavaScript
            webView.getSettings().setJavaScriptEnabled(true);
            // 设置WebViewClient
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Closes the loading dialog shown when the agreement URL arrived in
                    // switchPage.
                    hideLoading();
                    loadingDialog.dismiss();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Any link followed inside an agreement page is handed to an external viewer
                    // through ACTION_VIEW. Returning true stops the WebView from loading the link
                    // itself. The two overloads cover the older string form and the request form.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri data = Uri.parse(url);
                    intent.setData(data);
                    startActivity(intent);
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri data = Uri.parse(request.getUrl().toString());
                    intent.setData(data);
                    startActivity(intent);
                    return true;
                }
            });
        }
    }

    /*
     * 初始化修改密码视图
     */
    private void initChangePwdView() {
        // Called only from onUserInfoLoaded after showUserInfo has cached phone and regionCode, so
        // the updateSmsTip call at the end has real values to show.
        if (changePwdLayout == null) {
            // 创建修改密码布局
            changePwdLayout = (ScrollView) getLayoutInflater().inflate(Functions.getResLayoutId(getActivity(), "belvaza_change_pwd"), null);
            // 初始化各个输入框
            codeInput = changePwdLayout.findViewById(resolveId("etCode"));
            newPwdInput = changePwdLayout.findViewById(resolveId("etNewPwd"));
            confirmPwdInput = changePwdLayout.findViewById(resolveId("etNewPwd2"));
            changePwdTipsText = changePwdLayout.findViewById(resolveId("tvChangePwdTips"));
            smsButton = changePwdLayout.findViewById(resolveId("btnSMS"));
            confirmButton = changePwdLayout.findViewById(resolveId("btnConfirm"));
            // 添加到底部布局
            bottomLayout.addView(changePwdLayout);
            // 设置点击事件
            smsButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            // 关联输入框和按钮
            confirmButton.bindEditText(codeInput).
                    bindEditText(newPwdInput).
                    bindEditText(confirmPwdInput);
            // 隐藏修改密码布局
            changePwdLayout.setVisibility(View.GONE);
            updateSmsTip(false);
        }
    }

    /*
     * 设置主列表可见性
     */
    private void setMainListVisible(boolean isVisible) {
        if (isVisible) {
            menuGrid.setVisibility(View.VISIBLE);
            // The account cancel link comes back only for a logged-in user, matching initViews,
            // which hides it when there is none.
            if(AccountManager.getInstance().getCurrentUser()!=null) {
                accountCancelText.setVisibility(View.VISIBLE);
            }
            tipsText.setVisibility(View.VISIBLE);
            // On the home page the bottom container with the sub-pages is hidden and the grid is
            // shown; the else branch does the reverse.
            bottomLayout.setVisibility(View.GONE);
        } else {
            menuGrid.setVisibility(View.GONE);
            accountCancelText.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResIds.LayoutIds.userCenter;
    }

    private void adjustDialogWidth(int orientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Landscape uses 315dp and portrait 300dp, both with wrapped height. Any other
            // orientation value leaves the window size unchanged, and nothing happens before the
            // dialog exists.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void showLoading() {
        // Opens the loading dialog with an empty message.
        loadingDialog.show("");
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    protected void handleConfigChange(Configuration configuration) {
        adjustDialogWidth(configuration.orientation);
    }

    /**
     * 菜单项点击事件处理
     */
    private void onMenuItemClick(int itemType) {
        // itemType is an int, so each == unboxes the Integer constant and compares values.
        if (itemType == ITEM_CHANGE_PWD) {
            // 修改密码
            switchPage(false, pageChangePwd, -100);
        } else if (itemType == ITEM_FEEDBACK) {
            // 用户反馈暂不处理
        } else if (itemType == ITEM_USER_AGREEMENT) {
            // 用户协议
            switchPage(false, pageAgreement, agreementUser);
        } else if (itemType == ITEM_THIRD_BIND) {
            // 第三方绑定
            ThirdBindFragment.open(getActivity(), null, userInfoDetail);
        } else if (itemType == ITEM_PRIVACY_AGREEMENT) {
            // 隐私协议
            switchPage(false, pageAgreement, agreementPrivacy);
        } else if (itemType == ITEM_CHILD_PRIVACY) {
            // 儿童隐私政策
            switchPage(false, pageAgreement, agreementChildPrivacy);
        } else if (itemType == ITEM_LOGOUT) {
            // 退出登录
            AIHelpUtils.getInstance().release();
            BelvaZaEvent event = new BelvaZaEvent();
            event.setType("gameEnd");
            LoginApi.submitEventWithCallback(event, new BelvaZaCallBack() {
                @Override
                public void onFailure(int i, String s) {
                    logoutAndRelogin();
                }
                @Override
                public void onSuccess(Object o) {
                    logoutAndRelogin();
                }
            });
        } else if (itemType == ITEM_SERVICE) {
            // 客服中心
            if (TextUtils.isEmpty(helpUrl)) {
                Logger.error("serviceUrl is empty");
                return;
            }
            WebViewActivity.start(getActivity(), helpUrl, false, -1);
        } else if (itemType == ITEM_BIND_PHONE) {
            // 绑定手机
            openBindPhoneActivity();
        }
    }


    /*
     * 切换页面
     */
    private void switchPage(boolean isReturn, int pageType, int subType) {
        // currentPage is set before either branch, so it already names the new page when the view
        // changes happen.
        currentPage = pageType;
        if (isReturn) {
            // 返回主页
            setMainListVisible(true);
            isMainPage = true;
            titleText.setText(Functions.getResourceStr(ResIds.StringIds.userCenterTitle));
            // A null smsButton means the change-password page was never built, so there is no
            // countdown or tip to reset.
            if (smsButton != null) {
                smsButton.stopCountdown();
                updateSmsTip(false);
            }
            closeImage.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
        } else {
            // 显示对应页面
            setMainListVisible(false);
            isMainPage = false;
            // changePwdLayout is non-null here because ITEM_CHANGE_PWD is added to the menu only
            // just after initChangePwdView runs.
            if (pageType == pageChangePwd) {
                // 修改密码页面
                titleText.setText(Functions.getResourceStr(ResIds.StringIds.changePwdTitle));
                changePwdLayout.setVisibility(View.VISIBLE);
                protocolLayout.setVisibility(View.GONE);
                closeImage.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);
                updateSmsTip(false);
            } else if (pageType == pageSecurity) {
                // 帐号安全页面
                titleText.setText(Functions.getResourceStr(ResIds.StringIds.accountSecurityTitle));
                changePwdLayout.setVisibility(View.GONE);
                protocolLayout.setVisibility(View.GONE);
            } else if (pageType == pageAgreement) {
                // 协议页面
                if (changePwdLayout != null) {
                    changePwdLayout.setVisibility(View.GONE);
                }
                protocolLayout.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);
                final int agreementType;
                if (subType == agreementUser) {
                    agreementType = AgreementUtils.USER;
                    titleText.setText(resolveString("ys4funUserAgreement"));
                } else if (subType == agreementPrivacy) {
                    agreementType = AgreementUtils.USER_PRIVACY;
                    titleText.setText(resolveString("ys4funPrivacyAgreement"));
                } else if (subType == agreementChildPrivacy) {
                    agreementType = AgreementUtils.CHILD_PRIVACY;
                    titleText.setText(resolveString("ys4funChildPrivacyAgreementTitle"));
                } else {
                    // An unrecognised subType such as -100 loads the user agreement and leaves the
                    // title unchanged.
                    agreementType = AgreementUtils.USER;
                }
                AgreementUtils.getAgreement(getActivity(), agreementType, new BelvaZaCallBack<String>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSuccess(String url) {
                        // Loading is shown before the page starts and is hidden in the
                        // WebViewClient's onPageFinished.
                        showLoading();
                        webView.loadUrl(url);
                    }
                });
            }
        }
    }

    private void showUserInfo(BelvaZaUserInfoDetail userInfo) {
        // These cached values feed the SMS request, the password reset, the change-phone intent
        // and the SMS tip.
        phone = userInfo.getPhone();
        regionCode = userInfo.getRegionNo();
        String text = String.format(Functions.getResourceStr(ResIds.StringIds.currentAccountTip), userInfo.getNickName());
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Functions.getColorResource(getContext(), Functions.getResColorId(getContext(), "belvaza_text_content_black")));
        // The colour covers characters 0 up to the nickname's length, so a three-letter nickname
        // colours the first three characters of the formatted tip.
        builder.setSpan(blackSpan, 0, userInfo.getNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipsText.setText(builder);
    }

    private void updateSmsTip(boolean changeTip) {
        //短信提示
        String smsTipPrefix;
        if(changeTip){
            smsTipPrefix=resolveString("belvaza_sdk_phone_sms_tip");
        }else{
            smsTipPrefix=resolveString("belvaza_sdk_phone_sms_tip2");
        }
        // With regionCode "86" this builds the prefix, then "+86 ", then the masked phone from
        // Functions.hidePhoneNum. The prefix is passed separately with a grey colour name so it
        // can be coloured on its own.
        String smsTip = smsTipPrefix + "+" + regionCode + " " + Functions.hidePhoneNum(phone);
        Functions.setDifferentColorTextView(getContext(), changePwdTipsText, new String[]{smsTipPrefix}, smsTip, new String[]{"belvaza_tab_text_gray"});
    }

    @Override
    public void onLogoffError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void onLogoffUrlLoaded(String url) {
        String gameToken = SdkKeys.getToken();
        url = url + "?gameAppId=" + Functions.getAppId() + "&gameToken=" + gameToken;
        // The token is swapped for "***" only in the logged copy; the intent below still uses the
        // full URL.
        Logger.info("注销url=" + url.replace("&gameToken=" + gameToken, "&gameToken=***"));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data = Uri.parse(url);
        intent.setData(data);
        startActivity(intent);
        // Closes the dialog once the logoff page has been handed to an external viewer.
        dismissSafely();
    }

    @Override
    public void onBindError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void onBindSuccess(String authType) {
        if (authType.equals(qqType)) {
            // QQ绑定成功后暂无处理
        }
        else if (authType.equals(weixinType)) {
            // 微信绑定成功后暂无处理
        }
    }

    @Override
    public void onUnbindError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void onUnbindSuccess(String authType) {

    }


    @Override
    public void onUserInfoError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void onUserInfoLoaded(BelvaZaUserInfo2 userInfo2) {
        // A null data payload leaves the tip text and the menu as they were.
        userInfoDetail = userInfo2.getData();
        if(userInfoDetail!=null){
            showUserInfo(userInfoDetail);
            // Menu changes based on the phone apply only to phone logins; other logins keep the
            // list built in initViews.
            if(Functions.isLoginByPhone()) {
                if (menuItems.contains(ITEM_THIRD_BIND)) {
                    // Removes by value, as ITEM_THIRD_BIND is a boxed Integer.
                    menuItems.remove(ITEM_THIRD_BIND);
                    menuAdapter.notifyDataSetChanged();
                }
                // Needs a non-guest account with a phone. The contains check stops repeat calls on
                // each resume from adding the entry twice.
                if (!menuItems.contains(ITEM_CHANGE_PWD) && !userInfoDetail.isGuest() && !TextUtils.isEmpty(userInfoDetail.getPhone())) {
                    initChangePwdView();
                    // On a phone login with a phone on record, [FEEDBACK, USER_AGREEMENT,
                    // PRIVACY_AGREEMENT, THIRD_BIND, LOGOUT] first loses THIRD_BIND and then gains
                    // CHANGE_PWD at the front.
                    menuItems.add(0, ITEM_CHANGE_PWD);
                    menuAdapter.notifyDataSetChanged();
                }
                // A missing phone adds the bind-phone entry at the front, and a phone found on a
                // later refresh removes it again.
                if(TextUtils.isEmpty(userInfoDetail.getPhone())) {
                    if (!menuItems.contains(ITEM_BIND_PHONE)) {
                        menuItems.add(0, ITEM_BIND_PHONE);
                        menuAdapter.notifyDataSetChanged();
                    }
                }
                if(!TextUtils.isEmpty(userInfoDetail.getPhone())) {
                    if (menuItems.contains(ITEM_BIND_PHONE)) {
                        menuItems.remove(ITEM_BIND_PHONE);
                        menuAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onPasswordResetSuccess() {
        // The form is cleared before returning home, so the next visit starts with empty fields
        // and the default SMS tip.
        resetChangePwdForm();
        ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.pwdChangeSuccess));
        switchPage(true, pageHome, -100);
    }

    @Override
    public void onSmsSent() {
        updateSmsTip(true);
        // Stopping first restarts the countdown from the beginning, even if one was still running.
        smsButton.stopCountdown();
        smsButton.startCountdown();
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void onGameConfigLoaded(GameConfig config) {
        // An empty help URL leaves helpUrl and the menu untouched. The service entry is appended
        // once at the end, after LOGOUT when a user is logged in.
        if (!TextUtils.isEmpty(config.getHelpUrl())) {
            helpUrl = config.getHelpUrl();
            if (!menuItems.contains(ITEM_SERVICE)) {
                menuItems.add(ITEM_SERVICE);
                if(AccountManager.getInstance().getCurrentUser()==null) {
                    // Only the no-user grid tracks the item count, so two agreements plus service
                    // give three columns.
                    menuGrid.setNumColumns(menuItems.size());
                }
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void exitGame() {

    }

    @Override
    public void showMessage(String msg) {
    }
}
