package cn.lansatec.util;

import java.util.Base64;

/**
 * Stand-in for the Lansatec SDK (on no registry): standard Base64 on one line.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
