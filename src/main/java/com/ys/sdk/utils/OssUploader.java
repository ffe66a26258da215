/*
 * Uploads a local file to an OSS bucket under a given object key and reports the key, or an error
 * message, through YSMixCallback2. asyncUpload first checks the key and that the file exists. It
 * then builds a PutObjectRequest with CRC64 checking, optional server callback parameters and a
 * progress logger, and starts the upload through the injected OSS client. The client and bucket
 * name come from the constructor or the setters and are read again on each upload.
 */
package com.ys.sdk.utils;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ys.sdk.callback.YSMixCallback2;

import java.io.File;
import java.util.HashMap;

public class OssUploader {
    public OSS oss;
    private String callbackUrl;
    private String bucketName;
    private static String RESUMABLE_OBJECT = "resumableObject";


    public void asyncUpload(String objectKey, String localPath, final YSMixCallback2<String> callback)
    {
        // 开始计时
        final long startTime = System.currentTimeMillis();

        OSSLog.logDebug("upload start");
        // An empty key fails at once through the callback, and no request is created.
        if (objectKey.equals("")) {
            Log.e("OssService", "AsyncPutImage Object Null");
            callback.onFailure("AsyncPutImage Object Null");
            return;
        }

        File file = new File(localPath);

        // A missing local file is reported through onFailure before any network work starts.
        if(!file.exists()){
            Log.e("OssService", "AsyncPutImage  FileNotExist");
            LogUtil.printLog("LocalFile  " + localPath );
            callback.onFailure("AsyncPutImage  FileNotExist");
            return;
        }
        OSSLog.logDebug("create PutObjectRequest ");
        // Uses whatever bucketName holds at this moment, so a setBucketName call affects later
        // uploads only.
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, localPath);

        // Set the crc check
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // Set up the upload callback URL and custom callback parameters
        if (callbackUrl != null)
        {
            // Double-brace initialization: the put calls inside act on this anonymous map, not on
            // the PutObjectRequest variable of the same name. The callbackBody value is sent with
            // the literal ${object} text.
            put.setCallbackParam(new HashMap<String, String>()
            {
                {
                    put("callbackUrl", callbackUrl);
                    put("callbackBody", "filename=${object}");
                }
            });
        }

        // Set the upload progress callback.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>()
        {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize)
            {
                // Multiplying before dividing keeps whole percents: 512 of 2048 bytes gives 51200
                // / 2048 = 25%.
                LogUtil.printLog("OssService 上传进度    currentSize: " + currentSize + " totalSize: " + totalSize + "       " + (int)(currentSize * 100 / totalSize) + "%");
            }
        });
        OSSLog.logDebug(" asyncPutObject ");
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.printLog( "OssService 上传成功!!!!!"  );
                LogUtil.printLog( "ETag " +result.getETag() );
                LogUtil.printLog( "RequestId " + result.getRequestId());
                // Elapsed time in seconds as a float; 2350 ms prints 2.35.
                LogUtil.printLog("上传花费时长: "+(float)(System.currentTimeMillis()-startTime)/1000);

                LogUtil.printLog("Bucket: " + bucketName +"\nObject: " + request.getObjectKey() +"\nETag: " +result.getETag()+"\nRequestId: " + result.getRequestId()+
                        "\nCallback: " +result.getServerCallbackReturnBody());

                // The callback receives the object key, not a URL.
                callback.onSuccess(request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String errorMsg = "";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    errorMsg = clientException.toString();
                }
                // When both exceptions are present, the service exception's text replaces the
                // client one, because it is assigned last.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    errorMsg = serviceException.toString();
                }
                Log.e("OssService", "上传失败: " + errorMsg);
                callback.onFailure(errorMsg);
            }

        });

    }

    /**
     * A null value leaves out the server callback parameters on later uploads.
     */
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setOss(OSS oss) {
        this.oss = oss;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public OssUploader(OSS oss, String bucketName) {
        this.oss = oss;
        this.bucketName = bucketName;
    }
}
