/*
 * Produces MD5 signatures as uppercase hex. getAppSign hashes the sorted parameter content placed
 * between two copies of the secret. genWxPaySign hashes the six payment fields of a PayReq as a
 * sorted query string followed by the merchant key. Both go through the private md5 helper.
 */
package com.example.ecrbtb.alipay;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名
 */
public class SignUtils {

    //微信支付商户密钥不随应用发布，预支付参数应由服务器签名
    private static final String WX_API_KEY = "";

    /**
     * 待签名内容：除 sign 外的非空参数按参数名排序后，依次拼接参数名和参数值，如 {b=2, a=1} -> "a1b2"
     */
    public static String getAppSignContent(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        if (params != null) {
            // Copying into a TreeMap sorts the keys in String order, where uppercase sorts before
            // lowercase, e.g. {a=2, B=1, sign=x} gives B1a2.
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                if (!"sign".equals(entry.getKey()) && entry.getValue() != null && entry.getValue().length() > 0) {
                    content.append(entry.getKey()).append(entry.getValue());
                }
            }
        }
        return content.toString();
    }

    /**
     * 接口签名：MD5(secret + 待签名内容 + secret)，32位大写十六进制
     */
    public static String getAppSign(Map<String, String> params, String secret) {
        // e.g. the secret s and {a=1} hash the string sa1s.
        return md5(secret + getAppSignContent(params) + secret);
    }

    /**
     * 微信支付请求签名：参数按名称排序拼成 "k=v&..."，加上 "&key=商户密钥" 后取MD5大写
     */
    public static String genWxPaySign(PayReq request) {
        // These keys already sort as appid, noncestr, package, partnerid, prepayid, timestamp; a
        // null field is appended as the text null.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appid", request.appId);
        params.put("noncestr", request.nonceStr);
        params.put("package", request.packageValue);
        params.put("partnerid", request.partnerId);
        params.put("prepayid", request.prepayId);
        params.put("timestamp", request.timeStamp);
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            content.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        content.append("key=").append(WX_API_KEY);
        return md5(content.toString());
    }

    private static String md5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps negative bytes positive, so each of the 16 digest bytes gives
                // exactly two hex digits, 32 in all.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Returns an empty string instead of throwing when MD5 or UTF-8 is unavailable.
            return "";
        }
    }
}
