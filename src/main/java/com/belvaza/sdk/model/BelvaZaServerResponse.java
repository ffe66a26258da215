package com.belvaza.sdk.model;

/**
 * Local tables of server codes to messages, pairs {code, message}: RESPONSE_GAT (traditional
 * Chinese) and RESPONSE_CN (simplified). Messages are taken from the server's errorMsg
 * (Functions.getServerResponseMsg), so the tables hold no entries.
 */
public class BelvaZaServerResponse {
    public static String[][] RESPONSE_GAT = new String[0][];
    public static String[][] RESPONSE_CN = new String[0][];
}
