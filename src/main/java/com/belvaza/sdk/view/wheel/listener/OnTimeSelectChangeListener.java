package com.belvaza.sdk.view.wheel.listener;

import java.util.Date;

/**
 * Called each time a wheel of TimePickerView settles on another value, before any confirm.
 */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
