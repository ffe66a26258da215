/*
 * Shows a dialog for an account whose logoff request has deal status "contacted". In that state it
 * shows a title and a message with the remaining time highlighted, and hides the close icon. Any
 * other status reports the login as successful and closes the top activity as soon as the views
 * are set up. loginResult and logoffApply are read from the arguments in initViews and decide both
 * the text and what the confirm button does. The cancel link asks LogoffPresenter for the logoff
 * address, which comes back through openLogoffUrl and is opened with the app id and session token
 * attached.
 */
package com.belvaza.sdk.ui.screen.logoff;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.model.LogoffApply;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LoginHelper;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;

public class LogoffFragment extends BaseDialogFragment<LogoffPresenter> implements View.OnClickListener, LogoffContract.LogoffView
{
    private ImageView closeImage;
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private TextView cancelView;

    /**
     * Created in initViews; showLoading and hideLoading assume it exists, so they must not run
     * before that.
     */
    private LoadingDialog loadingDialog;
    /**
     * Login result passed in under BUNDLE_PARCELABLE; it is handed back to
     * BelvazaApi.loginSuccessed whenever this screen lets the login go ahead.
     */
    private BelvaZaLoginResult loginResult;
    /**
     * Logoff request taken from loginResult; its deal status picks the screen's behaviour and its
     * remaining time feeds getRemainingTimeText.
     */
    private LogoffApply logoffApply;

    /**
     * Sends the user back to the login screen, then dismisses this dialog; the confirm button uses
     * it in the contacted state.
     */
    private void contactService()
    {
        LoginHelper.launchLoginScreen(getActivity());

        dismissSafely();
    }

    /**
     * Re-sizes the dialog when the orientation changes while it is showing.
     */
    @Override
    protected void handleConfigChange(Configuration newConfig)
    {
        updateDialogSize(newConfig.orientation);
    }

    @Override
    protected int getLayoutId()
    {
        return Functions.getResLayoutId(getContext(), "belvaza_logoff_tips_layout");
    }

    @Override
    protected LogoffPresenter createPresenter()
    {
        return new LogoffPresenter();
    }

    @Override
    public void showToast(String message)
    {
    }

    /**
     * Opens this screen inside BelvaZaOtherActivity. The host picks the screen from BUNDLE_TYPE.
     * initViews reads the login result back under the same BUNDLE_PARCELABLE key.
     */
    public static void start(Activity context, BelvaZaLoginResult bean)
    {
        Bundle extras = new Bundle();
        extras.putInt("BUNDLE_TYPE", 9);
        extras.putParcelable("BUNDLE_PARCELABLE", bean);

        Intent intent = new Intent(context, BelvaZaOtherActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void showRequestError(String message)
    {
        ToastUtils.show(message);
    }

    @Override
    public void openLogoffUrl(String url)
    {
        // Appends the app id and the session token from SdkKeys to url as query parameters, then
        // hands the result to whichever app handles ACTION_VIEW for it, usually a browser.
        String logoffUrl = url + "?gameAppId=" + Functions.getAppId() + "&gameToken=" + SdkKeys.getToken();

        // 不记录 gameToken
        Logger.info("注销url=" + url);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(logoffUrl));
        startActivity(intent);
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
    }

    @Override
    public void showMessage(String message)
    {
    }

    @Override
    public void onClick(View v)
    {
        // Ids are resolved by name at click time and compared with the clicked view's id; the
        // three branches match the views wired in initData.
        int btId = v.getId();
        if (btId == resolveId("imgClose"))
        {
            // Close lets the login go through with the stored result and finishes the topmost
            // activity tracked by ActivityStack.
            BelvazaApi.getInstance().loginSuccessed(loginResult);
            ActivityStack.finishTopActivity();
        }
        else
        if (btId == resolveId("btnConfirm"))
        {

            // In the contacted state confirm returns to the login screen instead of completing the
            // login; any other status completes it.
            if (logoffApply.getDealStatus().equals("contacted"))
            {
                contactService();
            }
            else
            {
                BelvazaApi.getInstance().loginSuccessed(loginResult);
                ActivityStack.finishTopActivity();
            }
        }
        else
        if (btId == resolveId("tvCancel"))
        {
            // Cancel fetches the logoff address; the result arrives through openLogoffUrl or
            // showRequestError.
            presenter.loadLogoffUrl();
        }
    }

    /**
     * Sizes the dialog for the current orientation once it has started, when getDialog has a
     * window to resize.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        int ori = getResources().getConfiguration().orientation; //获取屏幕方向
        updateDialogSize(ori);
    }

    /**
     * Relies on initArgs having already bound titleView, contentView and closeImage. Without
     * arguments only the layout's defaults are shown.
     */
    @Override
    protected void initViews()
    {
        Bundle args = getArguments();

        loadingDialog = new LoadingDialog(getActivity());

        if (args != null)
        {
            loginResult = args.getParcelable("BUNDLE_PARCELABLE");

            logoffApply = loginResult.getData().getLogoffApply();

            // Only the contacted status uses this screen; other statuses hand the login straight
            // back and close.
            if (logoffApply.getDealStatus().equals("contacted"))
            {
                titleView.setText(Functions.getResString(getContext(), "textViewValue23"));

                // The message template receives the remaining time through String.format; the same
                // text is computed again below so the substring to colour matches what was
                // inserted.
                String textViewText = String.format(Functions.getResString(getContext(), "ys4funLogoffTips2"),getRemainingTimeText());
                // Two substrings, the remaining time and a second resource string, are each given
                // the belvaza_text_yellow colour.
                Functions.setDifferentColorTextView(getContext(), contentView, new String[]{getRemainingTimeText(), resolveString("ys4funLogoffTips2ForYellow")}, textViewText, new String[]{"belvaza_text_yellow", "belvaza_text_yellow"});

                //隐藏关闭图标
                closeImage.setVisibility(View.INVISIBLE);
            }
            else
            {
                BelvazaApi.getInstance().loginSuccessed(loginResult);
                ActivityStack.finishTopActivity();
            }
        }
    }

    @Override
    protected void initArgs()
    {
        closeImage = rootView.findViewById(resolveId("imgClose"));
        titleView = rootView.findViewById(resolveId("tvTitle"));
        contentView = rootView.findViewById(resolveId("tvContent"));
        confirmButton = rootView.findViewById(resolveId("btnConfirm"));
        cancelView = rootView.findViewById(resolveId("tvCancel"));
    }

    @Override
    protected void initData()
    {
        closeImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Turns the remaining time, counted in milliseconds, into text with at most two units. Under
     * one minute gives "1 minute"; under an hour gives minutes only; under a day gives hours and
     * minutes; anything longer gives days and hours and drops the minutes. For example, 5,400,000
     * ms gives "1 hours 30 minutes". 90,061,000 ms is 1 day, 1 hour and 1 minute, and gives "1
     * days 1 hours".
     */
    public String getRemainingTimeText()
    {
        long leftTime = logoffApply.getLogoffRemainTime();

        if (leftTime < 1000 * 60)
        {
            return "1 minute";
        }

        long days = leftTime / (1000 * 60 * 60 * 24);
        // The int products stay within int range (a day is 86,400,000 ms) and are widened to long
        // for the division.
        long hours = leftTime % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long minutes = leftTime % (1000 * 60 * 60) / (1000 * 60);
        if (days == 0)
        {
            if (hours == 0)
            {
                return minutes + " minutes";
            }
            else
            {
                return hours + " hours " + minutes + " minutes";
            }
        }
        else
        {
            return days + " days " + hours + " hours";
        }
    }

    /**
     * Sets the width to 315 dp in landscape or 300 dp in portrait, with the height wrapping the
     * content. Any other orientation value, or no dialog yet, leaves the window as it is.
     */
    private void updateDialogSize(int ori)
    {
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            if (ori == Configuration.ORIENTATION_LANDSCAPE)
            {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            else if (ori == Configuration.ORIENTATION_PORTRAIT)
            {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
