/*
 * Builds a form body from a parameter map and appends an MD5 signature keyed by a shared static
 * sign key. setSignKey should run before sign, since every call reads the same key.
 */
package com.weldatra.paysdk.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Makes the signed request body: the parameters sorted by name and form-encoded, then
 * sign = md5 of "k1=v1&k2=v2...&key=signKey" over the plain values (null as "").
 */
public class ParamSigner {
    /**
     * Empty until setSignKey is called, and a null key is stored as empty.
     */
    private static String signKey = "";

    public static void setSignKey(String key) {
        signKey = key == null ? "" : key;
    }

    public static String sign(Map<String, ?> params) {
        // A null or empty map returns an empty body with no sign field at all.
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder plain = new StringBuilder();
        StringBuilder body = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order, so the result does not depend on
        // the map's own order. For example, {b=2, a=1} signs "a=1&b=2&key=..." and sends
        // "a=1&b=2&sign=...".
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
            String value = e.getValue() == null ? "" : String.valueOf(e.getValue());
            plain.append(e.getKey()).append('=').append(value).append('&');
            // Only the body is URL-encoded; the signed text keeps raw values, so a space is signed
            // as a space but sent as "+".
            body.append(e.getKey()).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8)).append('&');
        }
        return body.append("sign=").append(md5(plain.append("key=").append(signKey).toString())).toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // %02x prints each byte as two lowercase hex digits, negative bytes included, so
                // the digest is 32 characters long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
