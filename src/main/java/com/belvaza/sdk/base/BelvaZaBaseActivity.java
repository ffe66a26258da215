/*
 * Base activity without a presenter: it applies the LocaleUtils context and finishes at once when
 * ServerConfig.baseUrl is empty. Otherwise it logs the class name, registers with ActivityStack
 * and hands savedInstanceState to the subclass's initContent.
 */
package com.belvaza.sdk.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.config.ServerConfig;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.LocaleUtils;
import com.belvaza.sdk.tools.Logger;

public abstract class BelvaZaBaseActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.createLocalizedContext(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(ServerConfig.baseUrl)){
            Log.e(getClass().getName(), "onCreate baseUrl=null   return");
            finish();
            return;
        }
        Logger.info("class name: "+this.getClass().getName());
        ActivityStack.pushActivity(this);
        // Subclasses build their content here; it is not called when the activity finishes early.
        initContent(savedInstanceState);
    }

    protected abstract void initContent(Bundle savedInstanceState);
}
