package com.belvaza.sdk.tools;

import com.belvaza.payjar.tools.Md5Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex hashes: md5 (32 lowercase hex characters, the same as the pay plugin's Md5Utils) and digest
 * (SHA-256, 64 lowercase hex characters).
 */
public class HashUtils {

    public static String md5(String str) {
        return Md5Utils.md5(str);
    }

    public static String digest(String str) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return str;
        }
    }
}
