package com.belvaza.sdk.config;

/**
 * Addresses of the SDK server. SdkUtils.applyEnvironmentConfig fills them from the environment
 * asset (BELVAZA_SDK_URL, comma separated, each ending with "/"). Every request goes to
 * baseUrl + an ApiPaths path; the health check in LoginApi moves baseUrl and payConfig to the first
 * server of baseUrls that answers.
 */
public class ServerConfig {
    /**
     * Every configured server, in the order of the environment asset.
     */
    public static volatile String[] baseUrls = new String[0];
    /**
     * The server that requests use.
     */
    public static volatile String baseUrl = "";
    /**
     * Server base URL handed to the pay plugin (BelvaZaIPay.pay / initQuery) for its purchase
     * verification requests.
     */
    public static volatile String payConfig = "";
}
