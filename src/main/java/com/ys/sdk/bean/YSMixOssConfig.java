package com.ys.sdk.bean;

/**
 * Upload configuration of pass/oss/getAppUploadCfg: OSS endpoint, bucket, STS credentials and the
 * optional callback URL attached to each upload.
 */
public class YSMixOssConfig {
    private String endpoint;
    private String bucketName;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;
    private String callbackUrl;

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
