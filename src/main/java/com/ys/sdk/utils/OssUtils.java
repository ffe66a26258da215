/*
 * Runs OSS transfers in two stages: it first fetches temporary credentials and the bucket through
 * YSMixRequestUtils.getOSSConfig, then builds a fresh client from them for each transfer. Uploads
 * go through OssUploader and are then registered with the server, while downloads stream a
 * time-limited signed URL through HttpHelper into a local file. trimOldFiles stands apart and only
 * caps a local folder.
 */
package com.ys.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.ys.sdk.YSMixApplication;
import com.ys.sdk.bean.YSMixOssConfig;
import com.ys.sdk.callback.YSMixCallback2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Image upload and download through the OSS bucket the aggregate server names
 * (pass/oss/getAppUploadCfg), and the cap on the local image folder.
 */
public class OssUtils {

    /**
     * The signed download URL stays valid for 3600 seconds, one hour.
     */
    private static final int PRESIGN_SECONDS = 3600;
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread whatever
     * thread the transfer ended on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static OSS createClient(YSMixOssConfig config) {
        // Built from the STS triple of the server config (key id, secret and security token), so a
        // client only works while that temporary token lasts.
        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                config.getAccessKeyId(), config.getAccessKeySecret(), config.getSecurityToken());
        return new OSSClient(YSMixApplication.getContext(), config.getEndpoint(), provider);
    }

    /**
     * Uploads localPath under key, then registers the object's address with the server
     * (auth/resource/add). The callback gets the object key.
     */
    public static void uploadFile(String key, String localPath, YSMixCallback2<String> callback) {
        YSMixRequestUtils.getOSSConfig(new YSMixCallback2<YSMixOssConfig>() {
            @Override
            public void onSuccess(YSMixOssConfig config) {
                OSS oss = createClient(config);
                OssUploader uploader = new OssUploader(oss, config.getBucketName());
                // The callback URL is set only when the server supplied a non-empty one.
                if (!TextUtils.isEmpty(config.getCallbackUrl())) {
                    uploader.setCallbackUrl(config.getCallbackUrl());
                }
                uploader.asyncUpload(key, localPath, new YSMixCallback2<String>() {
                    @Override
                    public void onSuccess(String objectKey) {
                        String url = oss.presignPublicObjectURL(config.getBucketName(), objectKey);
                        YSMixRequestUtils.uploadImg(url, new YSMixCallback2<String>() {
                            @Override
                            public void onSuccess(String resourceUrl) {
                                // The caller gets the object key, not the address the server
                                // returns, so the same key can later be passed to downloadFile.
                                callback.onSuccess(objectKey);
                            }

                            @Override
                            public void onFailure(String msg) {
                                callback.onFailure(msg);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Of the upload results, only this failure is posted through mainHandler;
                        // the others run on the thread that delivered them.
                        mainHandler.post(() -> callback.onFailure(msg));
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * Downloads the object key into the folder downloadPath, under the key's last path segment.
     * The callback gets the local file's path, on the main thread.
     */
    public static void downloadFile(String key, String downloadPath, YSMixCallback2<String> callback) {
        YSMixRequestUtils.getOSSConfig(new YSMixCallback2<YSMixOssConfig>() {
            @Override
            public void onSuccess(YSMixOssConfig config) {
                String url;
                try {
                    // Signing is guarded because it can throw; the failure goes to the callback
                    // and no request is made.
                    url = createClient(config).presignConstrainedObjectURL(config.getBucketName(), key, PRESIGN_SECONDS);
                } catch (Exception e) {
                    callback.onFailure(e.toString());
                    return;
                }
                File dir = new File(downloadPath);
                // Only the last path segment names the local file: img/a/b.png gives b.png, and a
                // key without a slash is used whole because lastIndexOf returns -1, which becomes
                // index 0.
                File file = new File(dir, key.substring(key.lastIndexOf('/') + 1));
                HttpHelper.download(url, new HttpHelper.StreamCallback() {
                    @Override
                    public void onStream(InputStream inputStream) throws Exception {
                        try {
                            // The folder is created just before writing; if it is missing and
                            // mkdirs fails, the download is aborted.
                            if (!dir.exists() && !dir.mkdirs()) {
                                throw new IOException("can not create " + dir);
                            }
                            try (OutputStream out = new FileOutputStream(file)) {
                                byte[] buffer = new byte[8192];
                                int len;
                                while ((len = inputStream.read(buffer)) != -1) {
                                    out.write(buffer, 0, len);
                                }
                            }
                        } catch (Exception e) {
                            // A partly written file is removed, so a failed download does not
                            // leave a truncated image behind.
                            file.delete();
                            mainHandler.post(() -> callback.onFailure(e.toString()));
                            return;
                        }
                        LogUtil.log("downloadFile", file.getAbsolutePath());
                        mainHandler.post(() -> callback.onSuccess(file.getAbsolutePath()));
                    }

                    @Override
                    public void onFailure(String code, IOException e) {
                        // Only the code string is passed on; the IOException is dropped.
                        mainHandler.post(() -> callback.onFailure(code));
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * Keeps the count newest files of the folder path and deletes the older ones.
     */
    public static void trimOldFiles(int count, String path) {
        File[] files = new File(path).listFiles(File::isFile);
        // listFiles gives null when the path is not a readable folder, and nothing is deleted when
        // count already covers every file.
        if (files == null || files.length <= count) {
            return;
        }
        // Sorted newest first, so the first count entries are kept: with count 3 and five files,
        // indices 3 and 4, the two oldest, are deleted.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        // A negative count starts the loop at 0 and deletes every file.
        for (int i = Math.max(count, 0); i < files.length; i++) {
            LogUtil.log("trimOldFiles", files[i].getName() + " " + files[i].delete());
        }
    }
}
