/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters; toHex
 * turns each byte into two characters and pads values below 16 with a leading zero.
 */
package com.xiaomi.youpin.red_envelope_rain;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    private static  String toHex(byte byteData) {
        // Keeps the low seven bits and adds 128 back for negative bytes, so -1 becomes 127 + 128 =
        // 255, which prints as "ff".
        int i = byteData & 0x7F;
        if (byteData < 0) {
            i += 128;
        }

        return (i < 16 ? "0" : "") + Integer.toHexString(i).toLowerCase();
    }

    public static String md5(String src) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        // getBytes uses the platform default charset, so non-ASCII input can hash differently on
        // other devices.
        byte[] srcBytes = src.getBytes();
        md.update(srcBytes, 0, srcBytes.length);
        byte[] data = md.digest();
        for (byte datum : data) {
            s.append(toHex(datum));
        }
        return s.toString();
    }
}
