/*
 * A button that runs a 60-second countdown, showing the remaining seconds and staying disabled
 * until the timer ends or is stopped. At that point it restores the verify-code label and white
 * text. One timer is built in the constructor and reused by every start.
 */
package com.belvaza.sdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.ResIds;

public class CountDownButton extends AppCompatButton {

    private Context context;

    private CountDownTimer timer;

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        createTimer();
    }

    private void createTimer() {
        // Runs 60000 ms in 1000 ms ticks; onTick truncates, so 45500 ms remaining shows "45s".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                setEnabled(false);
                long seconds = l / 1000;
                setText(seconds + "s");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(Functions.getResourceStr(ResIds.StringIds.VERIFY_CODE_BUTTON));
                setTextColor(Functions.getColor(context, "belvaza_btn_text_white"));
            }
        };
    }

    public void startCountdown() {
        // The gray text is set before starting; onFinish and stopCountdown both restore the label
        // and white color.
        setTextColor(Functions.getColor(context, "belvaza_edittext_hint_gray"));
        timer.start();
    }

    public void stopCountdown() {
        // Cancelling does not call onFinish, so the same reset is repeated here.
        timer.cancel();
        setEnabled(true);
        setText(Functions.getResourceStr(ResIds.StringIds.VERIFY_CODE_BUTTON));
        setTextColor(Functions.getColor(context, "belvaza_btn_text_white"));
    }

}
