/*
 * Stand-in for the metadata-holder service that Google Play services' credential provider
 * declares in its manifest: the app manifest's <service> entry that names GoogleAccountProvider
 * under androidx.credentials.CREDENTIAL_PROVIDER_KEY. Nothing binds to it.
 */
package com.belvaza.stubs.google;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GoogleAccountProviderHolder extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
