/*
 * Runs a dialog in one of two modes chosen by BUNDLE_TYPE. The default mode shows a code input,
 * and the presenter binds its text to the account. Type 2 shows the bulletin held by
 * SdkStateManager as HTML with tappable links. A successful bind saves the session token, then
 * either opens LogoffFragment when the account's logoff request is "contacted" or reports the
 * login as successful. The close button returns to the login screen, and the skip button lets the
 * SDK continue. The user cannot cancel the dialog, and its size depends on both mode and
 * orientation.
 */
package com.belvaza.sdk.ui.screen.other;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LoginHelper;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.ResIds;
import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.tools.SdkStateManager;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.WebDialogFragment;
import com.belvaza.sdk.ui.screen.logoff.LogoffFragment;
import com.belvaza.sdk.view.EditTextRelateButton;

public class ActivationFragment extends BaseDialogFragment<ActivationPresenter> implements View.OnClickListener, ActivationContract.ActivationView
{
    private LinearLayout inputContainer;
    private LinearLayout contentContainer;

    private ImageView closeButton;

    private EditText codeInput;
    private EditTextRelateButton submitButton;

    private TextView contentText;
    private TextView titleText;

    private Button skipButton;

    private LoadingDialog loadingDialog;

    /**
     * Login result from BUNDLE_BIND; its token is sent with the code and saved on success.
     */
    private BelvaZaLoginResult loginResult;

    /**
     * Stays 1 when there are no arguments, but becomes 0 if the arguments lack BUNDLE_TYPE, since
     * Bundle.getInt defaults to 0. Any value other than 2 gets the code-input layout and size.
     */
    private int fragmentType = 1;// 1 绑定激活码  2 公告
    /**
     * Read from BUNDLE_BOOLEAN and stored with SdkKeys.setTouristLogin once a bind succeeds.
     */
    private boolean rememberAccount;

    /**
     * Re-sizes on rotation, keeping the size that belongs to the current mode.
     */
    @Override
    protected void handleConfigChange(Configuration newConfig)
    {
        updateDialogSize(newConfig.orientation);
    }

    @Override
    public void showBindResult(NormalResult result)
    {
        if (result.isSuccess())
        {
            // The tourist flag, token and nickname are saved before routing on, so
            // LogoffFragment.openLogoffUrl later reads the new token from SdkKeys.
            SdkKeys.setTouristLogin(rememberAccount);
            SdkKeys.saveToken(loginResult.getData().getToken(), loginResult.getData().getNickName());
            // A missing logoff request, or any status other than "contacted", completes the login
            // here and dismisses the dialog. The contacted case opens the logoff screen and
            // finishes the top activity instead.
            if (loginResult.getData().getLogoffApply() != null && loginResult.getData().getLogoffApply().getDealStatus().equals("contacted")) {
                LogoffFragment.start(getActivity(), loginResult);
                ActivityStack.finishTopActivity();
            } else {
                BelvazaApi.getInstance().loginSuccessed(loginResult);
                dismissSafely();
            }
        }
        else
        {
            // A failed bind leaves the dialog open and shows the server's message, built from the
            // error code and text.
            ToastUtils.show(Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
        }
    }

    @Override
    public void showLoading()
    {
        loadingDialog.show("");
    }

    @Override
    public void hideLoading()
    {
        loadingDialog.dismiss();
    }

    @Override
    public void showError(String message)
    {
        ToastUtils.show(message);
    }

    @Override
    public void onClick(View v)
    {
        int btId = v.getId();
        // Close gives up on the bind and sends the user back to the login screen.
        if (btId == ResIds.IdRes.closeButton)
        {
            LoginHelper.launchLoginScreen(getActivity());
            dismissSafely();
        }
        else if (btId == ResIds.IdRes.submitButton)
        {
            // Sends the raw input text with the stored login result; the answer arrives through
            // showBindResult, showToast or showError.
            presenter.bindActivationCode(codeInput.getText().toString(), loginResult, rememberAccount);
        }
        else if (btId == ResIds.IdRes.skipButton)
        {
            // Dismisses first, then asks SdkStateManager to continue.
            dismissSafely();
            SdkStateManager.getInstance().invokeContinue();
        }
    }

    /**
     * Sizes the dialog for the current orientation and mode once it has started.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        int ori = getResources().getConfiguration().orientation; //获取屏幕方向
        updateDialogSize(ori);
    }

    @Override
    protected int getLayoutId()
    {
        return Functions.getResLayoutId(getContext(), "belvaza_activation_code");
    }

    @Override
    protected void initViews()
    {
        // Created before the arguments are read, so the loading calls work in either mode.
        loadingDialog = new LoadingDialog(getActivity());
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: mode 1, no login result, remember flag
        // false.
        if (args != null)
        {
            loginResult = args.getParcelable("BUNDLE_BIND");
            rememberAccount = args.getBoolean("BUNDLE_BOOLEAN");
            fragmentType = args.getInt("BUNDLE_TYPE");
        }
        if (fragmentType == 2)
        {
            inputContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);

            // The bulletin content is parsed as HTML, so its anchors become URLSpan ranges in the
            // text.
            contentText.setText(Html.fromHtml(SdkStateManager.getInstance().getBulletin().getContent()));
            contentText.setMovementMethod(new ScrollingMovementMethod());
            // LinkMovementMethod makes those link spans respond to taps.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());

            titleText.setText(SdkStateManager.getInstance().getBulletin().getTitle());

            // In "inapp" mode each URLSpan, which would open its address through ACTION_VIEW, is
            // replaced by a UrlClickSpan over the same range, so taps open WebDialogFragment
            // instead.
            if (SdkStateManager.getInstance().getBulletin().getLinkOpenMode().equals("inapp"))
            {
                CharSequence text = contentText.getText();

                // Without a Spannable there are no spans to swap, and the default link handling
                // stays.
                if (text instanceof Spannable)
                {
                    int end = text.length();
                    Spannable sp = (Spannable) contentText.getText();
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    // clearSpans removes every span, HTML styling included, so only the
                    // UrlClickSpans added below remain.
                    style.clearSpans();//should clear old spans
                    for (URLSpan url : urls)
                    {
                        UrlClickSpan myURLSpan = new UrlClickSpan(url.getURL());
                        // Start and end come from the original text, which the builder copied
                        // character for character, so the offsets line up.
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    contentText.setText(style);
                }

            }
        }

    }

    /**
     * Link span that logs its address and shows it in a WebDialogFragment, passed under BUNDLE_KEY
     * and added with the tag "dialog".
     */
    private class UrlClickSpan extends ClickableSpan
    {
        String url;

        public UrlClickSpan(String url)
        {
            this.url = url;
        }

        @Override
        public void onClick(View widget)
        {
            Logger.info(url);

            DialogFragment fragment = new WebDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY", url);
            fragment.setArguments(bundle);
            fragment.show(getFragmentManager(), "dialog");
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            ds.setUnderlineText(false);
            super.updateDrawState(ds);
        }
    }

    @Override
    protected void initArgs()
    {
        inputContainer = rootView.findViewById(ResIds.IdRes.inputContainer);
        contentContainer = rootView.findViewById(ResIds.IdRes.contentContainer);

        closeButton = rootView.findViewById(ResIds.IdRes.closeButton);

        codeInput = rootView.findViewById(ResIds.IdRes.codeInput);
        submitButton = rootView.findViewById(ResIds.IdRes.submitButton);

        contentText = rootView.findViewById(ResIds.IdRes.contentText);
        titleText = rootView.findViewById(ResIds.IdRes.titleText);
        skipButton = rootView.findViewById(ResIds.IdRes.skipButton);

        // 提交按钮与输入框关联
        submitButton.bindEditText(codeInput);

        // The cast needs submitButton's parent to be a LinearLayout; the margins become 20 dp on
        // the left, top and right and 10 dp below.
        ViewGroup.MarginLayoutParams lp = (LinearLayout.LayoutParams) submitButton.getLayoutParams();
        int leftRightMargin = Functions.dip2px(getActivity(), 20);
        lp.setMargins(leftRightMargin, leftRightMargin, leftRightMargin, Functions.dip2px(getActivity(), 10));
        submitButton.setLayoutParams(lp);

        // Back presses and outside taps therefore do nothing; the dialog closes only through its
        // buttons or a successful bind.
        setCancelable(false);// 不可被用户取消
    }

    @Override
    protected void initData()
    {
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    @Override
    protected ActivationPresenter createPresenter()
    {
        return new ActivationPresenter();
    }

    /**
     * Widths are 315 dp in landscape and 300 dp in portrait. Heights are fixed per mode: 313 or
     * 335 dp for the bulletin, 185 or 195 dp for the code input. Other orientation values leave
     * the window unchanged.
     */
    protected void updateDialogSize(int ori)
    {
        if (ori == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (fragmentType == 2)
            {
                getDialog().getWindow().setLayout(Functions.dip2px(getContext(), 315), Functions.dip2px(getContext(), 313));
            }
            else
            {
                getDialog().getWindow().setLayout(Functions.dip2px(getContext(), 315), Functions.dip2px(getContext(), 185));
            }
        }
        else if (ori == Configuration.ORIENTATION_PORTRAIT)
        {
            if (fragmentType == 2)
            {
                getDialog().getWindow().setLayout(Functions.dip2px(getContext(), 300), Functions.dip2px(getContext(), 335));
            }
            else
            {
                getDialog().getWindow().setLayout(Functions.dip2px(getContext(), 300), Functions.dip2px(getContext(), 195));
            }
        }
    }

    @Override
    public void showMessage(String message)
    {

    }

    /**
     * The presenter reports request failures here.
     */
    @Override
    public void showToast(String message)
    {
        ToastUtils.show(message);
    }
}
