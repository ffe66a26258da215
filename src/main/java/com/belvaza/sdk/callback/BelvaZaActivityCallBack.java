package com.belvaza.sdk.callback;

import android.content.Intent;

/**
 * Receives the game Activity's onActivityResult, forwarded by BelvazaApi.onActivityResult.
 */
public interface BelvaZaActivityCallBack {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
