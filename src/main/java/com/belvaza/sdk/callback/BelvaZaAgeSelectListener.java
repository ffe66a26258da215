/*
 * Callback with one no-argument method, onFinish, that returns nothing.
 */
package com.belvaza.sdk.callback;

public interface BelvaZaAgeSelectListener {
    public void onFinish();
}
