/*
 * Static string helpers: a null-or-length-zero test, UTF-8 URL and Base64 encoding and decoding,
 * and joining a list with a separator. The encoding and decoding methods turn null or failing
 * input into "" and never throw the caught exceptions. getBase64DecodeString uses isEmpty as its
 * guard, and the other methods stand alone.
 */
package com.example.ecrbtb.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或长度为0时为空（"null" 和空白字符串不算空）
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * UTF-8 URL编码，null 返回空字符串
     */
    public static String getURLEncoderString(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Form encoding: a space becomes "+" and reserved characters become %XX, so "a b&c"
            // gives "a+b%26c".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * UTF-8 字符串转为不换行的 Base64，null 返回空字符串
     */
    public static String getBase64String(String str) {
        if (str == null) {
            return "";
        }
        try {
            // NO_WRAP keeps the result on one line with no trailing newline, even past 76
            // characters, where DEFAULT would insert line breaks.
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Base64 解码为 UTF-8 字符串，无法解码时返回空字符串
     */
    public static String getBase64DecodeString(String str) {
        if (isEmpty(str)) {
            return "";
        }
        try {
            // DEFAULT decoding accepts input that contains line breaks. Malformed input throws
            // IllegalArgumentException, which is caught below and turned into "".
            return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 用分隔符连接列表，如 [1, 2, 3] 和 ',' 得到 "1,2,3"
     */
    public static String listToString(List<?> list, char separator) {
        StringBuilder sb = new StringBuilder();
        // A null list gives "", the same as an empty one. Null elements are appended as the text
        // "null".
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // The separator goes before every element except the first, so there is no
                // trailing separator: [a] gives "a".
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }
}
