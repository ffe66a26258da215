package com.belvaza.sdk.view.wheel.listener;

import android.view.View;

import java.util.Date;

/**
 * Called when the user confirms a date in TimePickerView. v is the view passed to show.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
