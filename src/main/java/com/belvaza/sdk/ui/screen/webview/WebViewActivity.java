/*
 * Hosts a full-screen WebView that start() launches with a URL, a close-button flag and an
 * orientation. initContent binds views by resource name, clears cookies and web storage,
 * configures the WebView and only then loads the URL. The chrome client moves fullscreen video
 * into a separate container. It answers page file-upload requests through a chooser panel that
 * leads to the album or the camera, and onActivityResult delivers the picked URI to the stored
 * callback. Page script reaches the app through JsBridge, exposed as "Android", whose postMessage
 * JSON picks close, email, image save, external open or image share. Save and share results go
 * back to the page through callJavascript, using the callbackTag of the latest message;
 * filePathCallback, callbackTag and pendingImageData are the state these flows share.
 */
package com.belvaza.sdk.ui.screen.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.belvaza.sdk.base.BelvaZaBaseActivity;
import com.belvaza.sdk.model.WebViewAction;
import com.belvaza.sdk.tools.ImageSaver;
import com.belvaza.sdk.tools.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BelvaZaBaseActivity implements View.OnClickListener {
    /**
     * Bundle keys written by start and read back by readArguments, so both sides must use these
     * constants.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_BTN = "KEY_BTN";
    public static final String KEY_ORIENTATION = "KEY_ORIENTATION";
    //---------------------------------------------------------------------------------
    private String url;//跳转的网页的url
    private boolean showCloseButton;//显示关闭按钮的标志，当=true时，显示关闭按钮
    private WebView webView;//web视图
    private LoadingDialog loadingDialog;//进度指示器
    //---------------------------------------------------------------------------------
    private ImageView closeButton;//关闭按钮
    private LinearLayout chooserLayout;//打开选择面板
    private ValueCallback<Uri[]> filePathCallback;//文件选择回调
    private Uri photoUri;//拍照后的图片路径
    private File photoFile;//拍照后的图片文件
    /**
     * Distinct request codes let onActivityResult and onRequestPermissionsResult tell the camera,
     * album and permission flows apart.
     */
    private final int requestCodeCamera = 100;
    private final int requestCodeAlbum = 200;
    private final int requestCodeCameraPermission = 300;
    private final int requestCodeStoragePermission = 400;//保存图片须要的权限
    private String callbackTag;//回调标签
    /**
     * Ids are resolved by name at runtime and kept so onClick can compare a clicked view's id
     * against them.
     */
    private int closeId, albumId, cameraId, cancelId;
    private TextView albumText, cameraText, cancelText;
    /**
     * Fullscreen video state: customView is non-null exactly while a video view sits in
     * customViewContainer, and customViewCallback belongs to that view.
     */
    private FrameLayout customViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private String pendingImageData;//保存待储存的base64
    private int orientation = -1;//横竖屏，-1：不启用，0：横屏，1：竖屏

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Without extras the method returns before setContentView, leaving an empty screen. The
        // order matters: views must be bound before the WebView is configured, and the URL loads
        // last, after cookies are cleared and the clients are set.
        Bundle args = getIntent().getExtras();
        if (args == null) return;
        setContentView(getResources()
                .getIdentifier("belvaza_webview", "layout", getPackageName()));
        bindViews();
        clearCookies();
        setupWebView();
        readArguments(args);
    }

    /**
     * Every view and id is looked up by name with getIdentifier. The four click listeners all
     * route to onClick, which compares against the stored ids.
     */
    void bindViews() {
        webView = findViewById(getResources()
                .getIdentifier("myWeb", "id", getPackageName()));
        customViewContainer = findViewById(getResources()
                .getIdentifier("mLayout", "id", getPackageName()));
        closeId = getResources().getIdentifier("imgClose", "id", getPackageName());
        albumId = getResources().getIdentifier("tvAlbum", "id", getPackageName());
        cameraId = getResources().getIdentifier("tvCamera", "id", getPackageName());
        cancelId = getResources().getIdentifier("tvCancel", "id", getPackageName());
        chooserLayout = findViewById(getResources()
                .getIdentifier("layChoose", "id", getPackageName()));
        closeButton = findViewById(closeId);
        albumText = findViewById(albumId);
        cameraText = findViewById(cameraId);
        cancelText = findViewById(cancelId);
        albumText.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    void readArguments(Bundle args) {
        url = args.getString(KEY_URL);
        showCloseButton = args.getBoolean(KEY_BTN);
        // A missing orientation reads as -1. Values other than 0 and 1 leave the requested
        // orientation untouched.
        orientation = args.getInt(KEY_ORIENTATION, -1);
        if (showCloseButton) closeButton.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        // The dialog is shown after loadUrl starts and is dismissed by onPageFinished in the
        // WebViewClient.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show("");
        if (orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog != null) loadingDialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logMessage("shouldOverrideUrlLoading   111111111111-: " + url);
                // Only http and https links are reloaded inside this WebView. Returning true
                // cancels the default handling in every case, so other schemes are neither loaded
                // nor handed to another app.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                logMessage("shouldOverrideUrlLoading   2222222222222-:  " + request.getUrl());
                String url = request.getUrl().toString();
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            //全屏播放配置, 隐藏视频视图
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Guards against a hide call with no shown view, so a second hide does nothing.
                if (customView == null) return;
                customView.setVisibility(View.GONE);
                customViewContainer.removeView(customView);
                customView = null;
                customViewContainer.setVisibility(View.GONE);
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception ignored) {
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                logMessage("onJsAlert    message:" + message);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                logMessage("onJsConfirm    message:" + message);
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                logMessage("onJsPrompt    message:" + message);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                logMessage("onProgressChanged    newProgress:" + newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                logMessage("onReceivedTitle    title:" + title);
                super.onReceivedTitle(view, title);
            }

            //全屏播放时显示视频视图
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // A second fullscreen request while one is showing is refused at once through its
                // own callback, so at most one custom view is attached at a time.
                if (customView != null) callback.onCustomViewHidden();
                else {
                    customView = view;
                    customView.setVisibility(View.VISIBLE);
                    customViewCallback = callback;
                    customViewContainer.addView(customView);
                    customViewContainer.setVisibility(View.VISIBLE);
                    customViewContainer.bringToFront();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                             FileChooserParams fileChooserParams) {
                // Any earlier unanswered upload request is answered with null before the new
                // callback replaces it, so no request is silently dropped.
                cancelFileChooser();
                filePathCallback = valueCallback;
                showChooser();
                // Returning true tells the WebView that the app will answer valueCallback itself,
                // later, from onActivityResult, onClick or the permission result.
                return true;
            }
        });
        //与web通信
        webView.addJavascriptInterface(new JsBridge(), "Android");
        WebSettings webSettings = webView.getSettings();
        //在User-Agent后追加 gameweb 标识
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " gameweb");
        //设置启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        //设置支持viewport
        webSettings.setUseWideViewPort(true);
        //设置加载进来的页面自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        //设置启用支持缩放
        webSettings.setSupportZoom(true);
        //设置启用支持缩放控件
        webSettings.setBuiltInZoomControls(true);
        //设置隐藏模拟的缩放控件
        webSettings.setDisplayZoomControls(false);
        //缓存模式
        /*
        LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        LOAD_DEFAULT: （默认）根据 cache-control 决定是否从网络上取数据
        LOAD_CACHE_ELSE_NETWORK: 只要本地有，无论是否过期，或者 no-cache ，都使用缓存中的数据
        LOAD_NO_CACHE: 不使用缓存，只从网络获取数据
         */
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许访问本地文件
        webSettings.setAllowFileAccess(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    void showChooser() {
        chooserLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a chooser with GET_CONTENT as the main intent and an image PICK intent as an extra
     * option. Whichever app answers returns under requestCodeAlbum.
     */
    void openAlbum() {
        chooserLayout.setVisibility(View.GONE);
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.setType("image/*");
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        Intent chooser = Intent.createChooser(contentIntent, "Select Image");
        Intent[] intents = new Intent[]{pickIntent};
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        startActivityForResult(chooser, requestCodeAlbum);
    }

    public void launchCamera() {
        // The photo goes into the app's external pictures directory under a millisecond-stamped
        // name. Its URI comes from the FileProvider authority packageName + ".ysmixfileprovider",
        // which must match a provider declared for the app.
        File outputDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String path = outputDir.getAbsolutePath();
        photoFile = new File(path, "Belvaza_Web_IMG_" + System.currentTimeMillis() + ".jpg");
        photoUri = FileProvider.getUriForFile(this, getPackageName() + ".ysmixfileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes to photoUri, which is why onActivityResult reports
        // photoUri rather than anything in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, requestCodeCamera);
    }

    public void openCameraWithPermission() {
        chooserLayout.setVisibility(View.GONE);
        // If the permission is missing, the request is asked for and the flow continues in
        // onRequestPermissionsResult under requestCodeCameraPermission.
        int granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (granted == PackageManager.PERMISSION_DENIED) {
            String[] permissions = {Manifest.permission.CAMERA};
            requestPermissions(permissions, requestCodeCameraPermission);
        } else launchCamera();
    }

    /**
     * Safe to call repeatedly: the callback is answered with null once, then cleared, so later
     * calls do nothing.
     */
    void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    public void clearCookies() {
        // Removes persistent and session cookies, then flushes so the removal is written to
        // storage. Web storage is also deleted for all origins.
        CookieManager manager = CookieManager.getInstance();
        manager.removeAllCookies(null);
        manager.removeSessionCookies(null);
        manager.flush();
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results that arrive after the callback was already answered,
        // are ignored.
        if (requestCode != requestCodeCamera && requestCode != requestCodeAlbum) return;
        if (filePathCallback == null) return;
        // A cancelled camera or album flow still answers the page, with null.
        if (resultCode != RESULT_OK) {
            cancelFileChooser();
            return;
        }
        Uri resultUri = null;
        // Album success takes the URI from the result intent, and camera success takes photoUri.
        // An album result without data yields a one-element array holding null.
        if (requestCode == requestCodeAlbum && data != null) resultUri = data.getData();
        if (requestCode == requestCodeCamera) resultUri = photoUri;
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{resultUri});
            filePathCallback = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close finishes the activity. Cancel hides the panel and answers any pending upload with
        // null.
        if (id == closeId) finish();
        else if (id == albumId) openAlbum();
        else if (id == cameraId) openCameraWithPermission();
        else if (id == cancelId) {
            chooserLayout.setVisibility(View.GONE);
            cancelFileChooser();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Loads an empty page and detaches the view from its parent before destroy(), so the
            // view no longer holds the window when it is released.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        pendingImageData = "";
        logMessage("onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history; the activity handles it only when there is no history
        // left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JsBridge {
        /**
         * The bridge method runs on a WebView background thread. The message is parsed with Gson
         * into WebViewAction, and the action string selects the branch.
         */
        @JavascriptInterface
        public void postMessage(String message) {
            logMessage(message);
            WebViewAction action = new Gson().fromJson(message, WebViewAction.class);
            String ac = action.getAction();
            // Every message, close included, overwrites callbackTag. Save and share results
            // therefore report to the tag of the most recent message.
            callbackTag = action.getCallbackTag();
            if (ac.equals("webview:close")) finish();
            else if (ac.equals("webview:sendEmail")) {
                String email = action.getData();
                sendEmail(email);
            } else if (ac.equals("webview:getImage")) {
                pendingImageData = action.getData();
                // Below Android 10 the storage permission is requested first, and saving resumes
                // in onRequestPermissionsResult from pendingImageData. From Android 10 on, the
                // image is saved at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCodeStoragePermission);
                else saveImage(pendingImageData);
            } else if (ac.equals("webview:jumpOut")) {
                String data = action.getData();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                // Only activities that accept browsable links may open a page's URI.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            } else if (ac.equals("webview:shareImg")) {
                pendingImageData = action.getData();
                final String imageData = pendingImageData;
                // Decoding runs on a new thread. A null bitmap means the bytes were not a
                // decodable image, which is reported as failure; otherwise saveBitmap writes the
                // file and shares it.
                new Thread() {
                    @Override
                    public void run() {
                        byte[] bs = Base64.decode(imageData, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
                        if (bitmap == null) notifyFailure();
                        else saveBitmap(bitmap);
                    }
                }.start();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestCodeCameraPermission) {
            boolean denied = false;
            // Any denied entry counts as a refusal. An empty grantResults array leaves denied
            // false, so it takes the granted branch.
            for (int i : grantResults) if (i == PackageManager.PERMISSION_DENIED) denied = true;
            if (!denied) launchCamera();
            else cancelFileChooser();
        } else if (requestCode == requestCodeStoragePermission) {
            boolean denied = false;
            for (int i : grantResults) if (i == PackageManager.PERMISSION_DENIED) denied = true;
            // The storage branch resumes the save begun by a webview:getImage message, using the
            // base64 kept in pendingImageData.
            if (!denied) saveImage(pendingImageData);
            else {
                logMessage("无存储权限，保存图片失败");
                notifyFailure();
            }
        }
    }

    private void saveImage(String base64) {
        // Decodes the base64 into a stream and hands it to ImageSaver under a millisecond-stamped
        // name. Both outcomes are turned into a page callback.
        byte[] bs = Base64.decode(base64, Base64.DEFAULT);
        ByteArrayInputStream is = new ByteArrayInputStream(bs);
        String name = System.currentTimeMillis() + ".jpg";
        ImageSaver.save(WebViewActivity.this, name, is, new ImageSaver.SaveCallback() {
            @Override
            public void onSuccess() {
                logMessage("保存图片成功");
                notifySuccess();
            }

            @Override
            public void onFailure(String error) {
                logMessage("保存图片失败");
                notifyFailure();
            }
        });
    }

    void sendEmail(String email) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Puts the single address from the page into EXTRA_EMAIL and lets the user pick a mail app
        // through a chooser with an empty title.
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        startActivity(Intent.createChooser(intent, ""));
    }

    void notifyFailure() {
        // Sends {"result":"failure"} to the page's callByWebview function with the current
        // callbackTag.
        JSONObject object = new JSONObject();
        try {
            object.put("result", "failure");
            callJavascript("callByWebview", callbackTag, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void notifySuccess() {
        // Same as notifyFailure, but with {"result":"success"}.
        JSONObject object = new JSONObject();
        try {
            object.put("result", "success");
            callJavascript("callByWebview", callbackTag, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the bars are hidden again after returning from the camera, the
        // album or a share chooser.
        hideSystemUi();//全局隐藏系统UI
    }

    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏虚拟的导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY //沉浸式
        );
    }

    void shareImage(String path) {
        // Wraps the file path in a content URI from the same FileProvider authority as the camera.
        // Success is reported as soon as the share chooser is launched, not when the sharing
        // finishes.
        File file = new File(path);
        if (file.exists()) {
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".ysmixfileprovider",
                    new File(path));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
            notifySuccess();
        } else {
            notifyFailure();
        }
    }

    private void callJavascript(String name, String callback, String data) {
        // With name callByWebview, tag abc and data {"result":"success"}, the result is
        // javascript:callByWebview("abc",{"result":"success"}). The tag is JSON-quoted, while data
        // is inserted raw as an object literal; a null tag becomes the quoted string "null".
        final String script = String.format("javascript:%1$s(%2$s,%3$s)", name,
                JSONObject.quote(String.valueOf(callback)), data);
        logMessage(script);
        // Posted to the WebView's thread because callers include the bridge thread and the
        // decoding thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        logMessage("收到的回调: " + value);
                    }
                });
            }
        });
    }

    void saveBitmap(Bitmap bitmap) {
        // Writes the bitmap as a quality-100 JPEG into the external cache directory, creating it
        // if needed. A write error reports failure and skips sharing.
        if (!getExternalCacheDir().exists()) getExternalCacheDir().mkdirs();
        File cacheFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(cacheFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            notifyFailure();
            return;
        }
        shareImage(cacheFile.getAbsolutePath());
    }

    /**
     * 跳转到网页
     * @param parent 发起跳转的activity
     * @param url 要跳转的网址，为空时不跳转
     * @param showCloseButton 表示是否显示关闭按钮
     * @param orientation 屏幕方向，-1：不干预屏幕方向，0：横屏，1：竖屏
     */
    public static void start(Activity parent, String url, boolean showCloseButton, int orientation) {
        // A null or empty URL returns without launching anything.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(parent, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putBoolean(KEY_BTN, showCloseButton);
        bundle.putInt(KEY_ORIENTATION, orientation);
        intent.putExtras(bundle);
        parent.startActivity(intent);
    }

    void logMessage(String message) {
        // All messages in this activity are logged at debug level under the tag "WebView".
        Log.d("WebView", message);
    }
}
