/*
 * Builds the request string for the app-pay call (`alipay.trade.app.pay`). buildOrderParamMap runs
 * first; buildOrderParam and getSign must then be given that same map. buildOrderParam and getSign
 * both lay the entries out the same way through join: keys sorted, null values dropped, "k=v"
 * pairs joined by "&". getSign signs the unencoded string, while buildOrderParam URL-encodes each
 * value. The rsa2 flag passed to getSign picks the signing algorithm and must match the one passed
 * to buildOrderParamMap, which wrote it into sign_type.
 */
package com.example.ecrbtb.alipay.util;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝App支付的订单参数构造与签名
 */
public class OrderInfoUtil2_0 {

    //商户私钥不随应用发布，签名为空时支付宝会拒绝该订单
    private static final String RSA_PRIVATE = "";

    /**
     * 订单参数
     *
     * @param appId       支付宝分配的应用id
     * @param subject     商品标题（商家名称）
     * @param body        商品描述
     * @param outTradeNo  订单号
     * @param totalAmount 支付金额(元)
     * @param notifyUrl   支付结果通知地址
     * @param rsa2        true 使用 RSA2(SHA256WithRSA) 签名，false 使用 RSA
     */
    public static Map<String, String> buildOrderParamMap(String appId, String subject, String body, String outTradeNo,
                                                         String totalAmount, String notifyUrl, boolean rsa2) {
        // A plain HashMap is enough because join sorts the keys, so insertion order never reaches
        // the output.
        Map<String, String> params = new HashMap<String, String>();
        JSONObject bizContent = new JSONObject();
        // If a put throws, the stack trace is printed and biz_content holds only the fields set
        // before the failure.
        try {
            bizContent.put("subject", subject);
            bizContent.put("body", body);
            bizContent.put("out_trade_no", outTradeNo);
            bizContent.put("total_amount", totalAmount);
            bizContent.put("product_code", "QUICK_MSECURITY_PAY");
            bizContent.put("timeout_express", "30m");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("app_id", appId);
        params.put("biz_content", bizContent.toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The pattern has no zone, so the time is in the device's default time zone; Locale.CHINA
        // only affects how the fields are printed.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        // A null notifyUrl is stored as null, and join then leaves notify_url out of both the
        // encoded and the signed string, so the two stay consistent.
        params.put("notify_url", notifyUrl);
        return params;
    }

    /**
     * 订单参数串：参数值经URL编码，如 "app_id=x&biz_content=%7B...%7D&..."
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * 签名参数："sign=" + URL编码的签名
     */
    public static String getSign(Map<String, String> map, boolean rsa2) {
        // The signature covers the raw values; only the finished Base64 signature is URL-encoded,
        // because Base64 may contain "+", "/" and "=".
        String sign = sign(join(map, false), rsa2);
        return "sign=" + encode(sign);
    }

    /**
     * 参数按名称排序后拼成 "k=v&k=v"
     */
    private static String join(Map<String, String> map, boolean isEncode) {
        List<String> keys = new ArrayList<String>(map.keySet());
        // String order puts the built keys as app_id, biz_content, charset, method, notify_url,
        // sign_type, timestamp, version.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = map.get(key);
            if (value == null) {
                continue;
            }
            // The separator is written only before a pair that is actually emitted, so skipped
            // null values leave no stray "&".
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Only values are encoded, never keys; for example the space in the timestamp becomes
            // "+" and each colon becomes "%3A".
            sb.append(key).append("=").append(isEncode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // Every Java platform must support UTF-8, so the fallback to "" is not expected in
            // practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 用商户私钥签名，没有私钥或签名失败时为空字符串
     */
    private static String sign(String content, boolean rsa2) {
        try {
            // The key must be Base64 text of a PKCS#8 DER key; any failure in decoding, parsing or
            // signing lands in the catch below, and getSign then emits "sign=".
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            // This choice must agree with the sign_type written from the same rsa2 flag:
            // SHA256WithRSA for RSA2, SHA1WithRSA for RSA.
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line so no line breaks get encoded into the
            // parameter.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
