package com.belvaza.sdk.model;

/**
 * Server reply whose data is a boolean: {errorCode, errorMsg, success, data}.
 */
public class BelvaZaNormalBooleanResult extends NormalResult {
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
