/*
 * Lets the user pick a birth date on a wheel picker and submits it through AgeSelectPresenter. The
 * date starts at today. Each picker selection updates the year, month and day labels and replaces
 * currentTime with the start of the chosen day in milliseconds. Confirm sends currentTime to the
 * presenter, which reports back through showLoading, hideLoading, showError and onAgeSaved. After
 * a save, the screen either notifies PayHelper's age listener or opens WelcomeActivity, depending
 * on whether a login result came in the arguments.
 */
package com.belvaza.sdk.ui.screen.age;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.pay.PayHelper;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.belvaza.sdk.view.wheel.builder.TimePickerBuilder;
import com.belvaza.sdk.view.wheel.listener.OnTimeSelectChangeListener;
import com.belvaza.sdk.view.wheel.listener.OnTimeSelectListener;
import com.belvaza.sdk.view.wheel.view.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Birth-date screen: the user picks a date on a wheel picker and submits it. It is hosted by
 * BelvaZaOtherActivity, opened with BUNDLE_TYPE 5.
 */
public class AgeSelectFragment extends BaseDialogFragment<AgeSelectPresenter> implements AgeContract.AgeView, View.OnClickListener {

    /**
     * Last displayed year, two-digit month and two-digit day, rewritten by both update methods.
     */
    private String yearStr, monthStr, dayStr;
    private  TextView tvYear, tvMonth, tvDay;
    private Button btnConfirm;
    private LinearLayout layAge;
    private TimePickerView timePickerView;
    private LoadingDialog loadingDialog;
    /**
     * Birth time sent on confirm; it starts as the unrounded current time and becomes a
     * start-of-day value after the first picker selection.
     */
    private long currentTime;
    /**
     * Login result from the arguments; when it is null, the save finishes in place instead of
     * moving on to the welcome screen.
     */
    private BelvaZaLoginResult responseData;


    /**
     * The login result travels as a Parcelable extra and is read back in initViews; a null result
     * is packed as given.
     */
    public static void start(Activity activity, BelvaZaLoginResult  loginResult) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 5);
        bundle.putParcelable("BUNDLE_LOGIN_RESULT", loginResult);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void showLoading() {
        // loadingDialog is created in initViews, so loading can only be shown after the views are
        // set up.
        loadingDialog.show("");
    }

    @Override
    protected void handleConfigChange(Configuration newConfig) {

    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void onClick(View v) {
       // Ids are resolved by name at runtime, so they are compared with if/else rather than a
       // switch on constants.
       if(v.getId()==resolveId("layAge")){
           timePickerView.show(v);
        } else if(v.getId()==resolveId("btnConfirm")) {
            // Sends whatever currentTime holds, even if the picker was never opened.
            presenter.submitAge(currentTime);
        }
    }
    @Override
    public void onAgeSaved() {
        ActivityStack.finishTopActivity();
        // Without a login result, the birth-required flag is cleared on the current user. The
        // pending age listener is then called once and dropped, so it cannot fire again.
        if(responseData == null){
            AccountManager.getInstance().getCurrentUser().setBirthRequiredFlag(false);
            if (PayHelper.ageSelectListener != null) {
                PayHelper.ageSelectListener.onFinish();
                PayHelper.ageSelectListener = null;
            }
        } else {
            // With a login result, the flow continues to WelcomeActivity with that same result.
            WelcomeActivity.start(getActivity(), responseData);
        }
    }

    @Override
    public void onAgeSaveFailed(String msg) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initViews() {
        initTimePicker();
        loadingDialog = new LoadingDialog(getActivity());
        responseData = getArguments().getParcelable("BUNDLE_LOGIN_RESULT");
        currentTime = System.currentTimeMillis();
        // updateDisplayFromMillis writes to the labels found in initArgs, so those must be
        // assigned before this runs.
        updateDisplayFromMillis(System.currentTimeMillis());
    }

    @Override
    protected void initArgs() {
        layAge = (LinearLayout) rootView.findViewById(resolveId("layAge"));
        tvYear = (TextView) rootView.findViewById(resolveId("tvYear"));
        tvMonth = (TextView) rootView.findViewById(resolveId("tvMonth"));
        tvDay = (TextView) rootView.findViewById(resolveId("tvDay"));
        btnConfirm = (Button) rootView.findViewById(resolveId("btnConfirm"));
    }

    @Override
    protected void initData() {
        layAge.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected AgeSelectPresenter createPresenter() {
        return new AgeSelectPresenter();
    }

    @Override
    protected int getLayoutId() {
        return resolveLayoutId("belvaza_age_select");
    }

    /**
     * Shows the date in the labels and returns the start of that day in the default time zone,
     * found by formatting as yyyy-MM-dd and parsing the result back. For example, 1990-05-17 14:30
     * shows 1990, 05 and 17 and returns the millis of 1990-05-17 00:00. Returns 0 if parsing
     * fails.
     */
    public long updateDisplayFromDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        yearStr = String.valueOf(c.get(Calendar.YEAR));
        // Calendar months count from 0, so May is 4 and displays as 05.
        monthStr = String.format("%02d", (c.get(Calendar.MONTH) + 1));
        dayStr = String.format("%02d", (c.get(Calendar.DATE)));
        tvYear.setText(yearStr);
        tvMonth.setText(monthStr);
        tvDay.setText(dayStr);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateStr = simpleDateFormat.format(date);
        try {
            return simpleDateFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same label update as updateDisplayFromDate, but from raw millis, with no rounding and no
     * return value.
     */
    public void updateDisplayFromMillis(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        yearStr = String.valueOf(c.get(Calendar.YEAR));
        monthStr = String.format("%02d", (c.get(Calendar.MONTH) + 1));
        dayStr = String.format("%02d", (c.get(Calendar.DAY_OF_MONTH)));
        tvYear.setText(yearStr);
        tvMonth.setText(monthStr);
        tvDay.setText(dayStr);
    }

    private void initTimePicker() {
        // Only the select callback changes state; the change and cancel listeners just log.
        timePickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                currentTime = updateDisplayFromDate(date);
                Logger.info("时间： " + date.toString() + "\n" + currentTime);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // The picker may have no dialog. When it has one, its container is stretched across the
        // full width and pinned to the bottom with no side margins, and its window uses the
        // animation style resolved by name over a 0.3 dim.
        Dialog dialog = timePickerView.getDialog();
        if (dialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(Functions.getResStyleId(getActivity(), "picker_view_slide_anim"));//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

}
