/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns 32 lowercase hex characters; if MD5 or
 * UTF-8 is not available, the input comes back unchanged.
 */
package com.belvaza.payjar.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String str) {
        try {
            String str2;
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.reset();
            instance.update(str.getBytes("UTF-8"));
            byte[] digest = instance.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 255 turns the signed byte into 0..255. Values below 16 give a
                // single hex digit, so a 0 is added in front: byte 10 becomes "0a" and byte -1
                // becomes "ff".
                if (Integer.toHexString(digest[i] & 255).length() == 1) {
                    stringBuffer.append("0");
                    str2 = Integer.toHexString(digest[i] & 255);
                } else {
                    str2 = Integer.toHexString(digest[i] & 255);
                }
                stringBuffer.append(str2);
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }
}
