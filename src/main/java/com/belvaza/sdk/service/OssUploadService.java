/*
 * Uploads one local file as an object into a bucket through an injected OSS client and reports the
 * outcome through a BelvaZaCallBack. The bucket name, callback URL and client are mutable fields,
 * so setter calls made before uploadImage change the bucket, server callback and client that the
 * next request uses. uploadImage checks the object key and the file synchronously, then builds a
 * PutObjectRequest and passes it to the client's async put. The result arrives later on the
 * client's completion callback, which logs timing and details and forwards either the object key
 * or an error string.
 */
package com.belvaza.sdk.service;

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
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.tools.Logger;

import java.io.File;
import java.util.HashMap;

public class OssUploadService {

    /**
     * When non-null, it is attached to every request as the server callback target; when null, no
     * callback parameter is sent.
     */
    private String callbackUrl;
    private static String resumableObjectKey = "resumableObject";
    /**
     * uploadImage reads this field at call time, so replacing it through setOss affects only later
     * uploads.
     */
    public OSS oss;
    private String bucketName;

    /**
     * Both values are stored as given and are not checked for null here.
     */
    public OssUploadService(OSS  oss, String bucketName) {
        this.oss = oss;
        this.bucketName = bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setOss(OSS oss) {
        this.oss = oss;
    }

    //异步上传本地文件到bucket，结果通过callback返回
    public void uploadImage(final String bucketObject, final String localFileUrl, final BelvaZaCallBack callback) {
        // Captured before validation and read inside the success callback, so the logged duration
        // covers the whole asynchronous upload.
        final long start = System.currentTimeMillis();

        OSSLog.logDebug("upload start");
        // An empty key fails fast with code -1 before the client is touched; bucketObject must be
        // non-null for this check to run.
        if (bucketObject.equals("")) {
            Log.e("OssService", "AsyncPutImage Object Null");
            callback.onFailure(-1,"AsyncPutImage Object Null");
            return;
        }
        File uploadFile = new File(localFileUrl);
        // A missing local file is reported with the same -1 code, so callers cannot tell it apart
        // from an empty key by code alone.
        if (!uploadFile.exists()) {
            Log.e("OssService", "AsyncPutImage  FileNotExist");
            Logger.info("LocalFile  " + localFileUrl);
            callback.onFailure(-1,"AsyncPutImage  FileNotExist");
            return;
        }
        OSSLog.logDebug("create PutObjectRequest ");
        PutObjectRequest put = new PutObjectRequest(bucketName, bucketObject, localFileUrl);
        // Asks the client to verify the upload with a CRC64 checksum.
        put.setCRC64(OSSRequest.CRC64Config.YES);//使用crc64校验
        if (callbackUrl != null) {
            // The anonymous HashMap subclass fills its two entries in an instance initializer; the
            // literal ${object} placeholder is sent unexpanded in callbackBody.
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackUrl);
                    put("callbackBody", "filename=${object}");
                }
            });

        }
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(final PutObjectRequest request, long currentSize, long totalSize) {
                // The percentage uses long math, multiplying before dividing to keep precision:
                // currentSize 512 and totalSize 2048 give 51200 / 2048 = 25.
                Logger.logPair("OssService", "上传进度    " + "currentSize: " + currentSize + " totalSize: " + totalSize + "       " + String.valueOf((int) (currentSize * 100 / totalSize)) + "%");
            }

        });
        OSSLog.logDebug(" asyncPutObject ");
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.logPair("OssService", "上传成功!!!!!");
                Logger.logPair("ETag", result.getETag());
                Logger.logPair("RequestId", result.getRequestId());

                // Elapsed milliseconds divided by 1000f give seconds as a float, e.g. 2350 ms logs
                // 2.35.
                Logger.info("上传花费时长: " + (System.currentTimeMillis() - start) / 1000f);
                Logger.info("Bucket: " + bucketName + "\n" +
                        "Object: " + request.getObjectKey() + "\n" +
                        "ETag: " + result.getETag() + "\n" +
                        "RequestId: " + result.getRequestId() + "\n" +
                        "Callback: " + result.getServerCallbackReturnBody());
                // Only the object key reaches the caller; the ETag and the callback body are only
                // logged.
                callback.onSuccess(request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // info stays empty if both exceptions are null; if both are present, the service
                // exception's text replaces the client one because it is assigned second.
                String info = "";
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                    info = clientExcepion.toString();

                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    info = serviceException.toString();
                }
                Log.e("OssService", "上传失败: " + info);
                // Every failure reports code -1, whatever the exception type.
                callback.onFailure(-1,info);
            }
        });

    }

}
