package com.pelrarel.statistic.newstatistic.statistics.security;

import java.security.MessageDigest;

/**
 * Appends the MD5 of data and key as the signature; null when MD5 is unavailable.
 */
public class Signer {

    public static String sign(String data, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((data + key).getBytes("utf-8"));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                sign.append(String.format("%02x", b));
            }
            return data + "&sign=" + sign;
        } catch (Exception e) {
            return null;
        }
    }
}
