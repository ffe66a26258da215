package com.belvaza.sdk.view.wheel.builder;

import android.content.Context;
import android.view.View;

import com.belvaza.sdk.view.wheel.listener.OnTimeSelectChangeListener;
import com.belvaza.sdk.view.wheel.listener.OnTimeSelectListener;
import com.belvaza.sdk.view.wheel.view.TimePickerView;

/**
 * Collects the options of a year/month/day picker and builds the TimePickerView.
 */
public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener timeSelectListener;
    private OnTimeSelectChangeListener timeSelectChangeListener;
    private View.OnClickListener cancelListener;
    private boolean isDialog;
    private int itemVisibleCount = 9;
    private float lineSpacingMultiplier = 1.6f;
    private boolean alphaGradient;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        this.timeSelectChangeListener = listener;
        return this;
    }

    /**
     * true shows the picker in its own Dialog; false lays it over the activity's content.
     */
    public TimePickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Number of rows each wheel shows; the middle row is the selected one.
     */
    public TimePickerBuilder setItemVisibleCount(int count) {
        this.itemVisibleCount = count;
        return this;
    }

    /**
     * Row height as a multiple of the text size.
     */
    public TimePickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    /**
     * Rows fade out towards the top and bottom edge.
     */
    public TimePickerBuilder isAlphaGradient(boolean isAlphaGradient) {
        this.alphaGradient = isAlphaGradient;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, timeSelectListener, timeSelectChangeListener, cancelListener,
                isDialog, itemVisibleCount, lineSpacingMultiplier, alphaGradient);
    }
}
