package com.belvaza.sdk.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.tools.Functions;

/**
 * Shows the page under BUNDLE_KEY inside the app, over the screen that opened it. Back or a touch
 * outside closes it.
 */
public class WebDialogFragment extends DialogFragment {
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(Functions.getResLayoutId(getContext(), "belvaza_dialog_webview"), null);
        webView = view.findViewById(Functions.getIdId(getContext(), "dialogWebView"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Links inside the page stay in this dialog.
        webView.setWebViewClient(new WebViewClient());
        Bundle args = getArguments();
        if (args != null && args.getString(BundleKeys.KEY_LOOKUP) != null) {
            webView.loadUrl(args.getString(BundleKeys.KEY_LOOKUP));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 90% of the screen width and 80% of its height, in either orientation
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9f), (int) (dm.heightPixels * 0.8f));
        }
    }

}
