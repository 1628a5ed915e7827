/*
 * Formats money and quantities as strings through one round helper that builds a BigDecimal from
 * the double's decimal text and rounds half up. Money and quantity precision come from the app's
 * product config, while the other methods use a fixed two digits. Money keeps trailing zeros and
 * quantities drop them.
 */
package com.example.ecrbtb.utils;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;

import java.math.BigDecimal;

/**
 * 金额与数量的格式化
 */
public class MoneyUtil {

    /**
     * 金额：按商品配置的价格小数位(PriceDigits，未配置时2位)四舍五入，保留末尾的0，如 12.5 -> "12.50"
     */
    public static String convertMoneyFormat(double money) {
        ProductConfig config = MyApplication.getInstance().getProductConfig();
        // A missing config or a PriceDigits of 0 or less uses 2. With PriceDigits set to 3, 12.5
        // becomes "12.500".
        int digits = config != null && config.PriceDigits > 0 ? config.PriceDigits : 2;
        return round(money, digits).toPlainString();
    }

    /**
     * 数量：按商品配置的数量小数位(QuantityDigits，未配置时2位)四舍五入，去掉末尾的0，如 3.0 -> "3"，2.50 -> "2.5"
     */
    public static String convertQuantityFormat(double quantity) {
        ProductConfig config = MyApplication.getInstance().getProductConfig();
        int digits = config != null && config.QuantityDigits > 0 ? config.QuantityDigits : 2;
        // With 2 digits, 2.499 rounds to 2.50 and is then trimmed to "2.5".
        return subZeroAndDot(round(quantity, digits).toPlainString());
    }

    /**
     * 两位小数，四舍五入，如 1.005 -> "1.01"，3 -> "3.00"
     */
    public static String formatBigDecimalByRoundHalfUp(double value) {
        return round(value, 2).toPlainString();
    }

    /**
     * 两位小数，四舍五入
     */
    public static double formatDouble(double value) {
        return round(value, 2).doubleValue();
    }

    /**
     * 整数值去掉小数部分，如 5.0 -> "5"，5.5 -> "5.5"
     */
    public static String doubleTrans(double value) {
        // Equality with rint means there is no fractional part. Infinity also equals its rint, so
        // it is excluded here, and NaN fails the comparison and prints as "NaN".
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    /**
     * 去掉小数末尾的0和多余的小数点，如 "12.50" -> "12.5"，"3.00" -> "3"
     */
    public static String subZeroAndDot(String value) {
        // Trimming happens only when a dot follows at least one character, so an integer string
        // such as "100" keeps its zeros.
        if (value != null && value.indexOf(".") > 0) {
            value = value.replaceAll("0+$", "");
            value = value.replaceAll("[.]$", "");
        }
        return value;
    }

    private static BigDecimal round(double value, int digits) {
        // Double.toString yields the short decimal form, so 1.005 stays 1.005 and rounds to 1.01.
        // new BigDecimal(1.005) would hold a value just below that and round to 1.00. NaN or
        // infinity makes the constructor throw NumberFormatException.
        return new BigDecimal(Double.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP);
    }
}
