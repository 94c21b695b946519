/*
 * Formats money strings to two decimals and turns server date strings into display text. Every
 * date goes through one parser that tries a fixed list of patterns in order. Local display parses
 * and formats in the default zone. The UTC helpers read zone-less times as UTC and format them in
 * the device zone.
 */
package com.lorsarix.alaxiu.common.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 金额、日期的显示格式
 */
public class FormatUtil {

    /** 服务器日期可能的格式 */
    private static final String[] SERVER_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd"
    };

    /**
     * 金额保留两位小数，如 "12.5" → "12.50"。不是数字时返回 ""
     */
    public static String formatMoney(String money) {
        if (money == null) {
            return "";
        }
        try {
            // Rounds HALF_UP: "2.345" → "2.35" and "-1.005" → "-1.01". Surrounding spaces are
            // trimmed, and other text such as "abc" throws and gives "".
            return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 金额保留两位小数，如 12.5 → "12.50"
     */
    public static String formatMoney(double money) {
        // BigDecimal.valueOf uses the double's shortest decimal string, so 2.345 still rounds to
        // "2.35".
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 服务器日期 (如 "2015-06-09 14:31:48") 按 pattern 显示，失败返回 ""
     */
    public static String formateDate(String date, String pattern) {
        // Parsing and formatting use the same default zone, so the clock time is shown unchanged.
        Date d = parse(date, TimeZone.getDefault());
        if (d == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
    }

    /**
     * UTC 时间转成本地时间的短格式 "MM/dd HH:mm"，失败返回 ""
     */
    public static String formateUtcDateToLocalSim(String utcDate) {
        return formatUtc(utcDate, "MM/dd HH:mm");
    }

    /**
     * UTC 时间转成本地时间 "yyyy/MM/dd HH:mm"，失败返回 ""
     */
    public static String formateUtcDateToLocalSim2(String utcDate) {
        return formatUtc(utcDate, "yyyy/MM/dd HH:mm");
    }

    /**
     * 是否数字 (可带小数，如 "2.5")
     */
    public static boolean isNumeric(String str) {
        // Accepts only unsigned digits with an optional fraction: "2.5" passes, while "-1", ".5"
        // and "1." do not.
        return str != null && str.matches("\\d+(\\.\\d+)?");
    }

    private static String formatUtc(String utcDate, String pattern) {
        Date d = parse(utcDate, TimeZone.getTimeZone("UTC"));
        if (d == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // The parsed Date is an absolute instant, so formatting it in the device zone shifts the
        // UTC clock time to local time.
        format.setTimeZone(TimeZone.getDefault());
        return format.format(d);
    }

    /**
     * 按 SERVER_PATTERNS 依次解析；不带时区的时间按 zone 理解
     */
    private static Date parse(String date, TimeZone zone) {
        if (ViewUtil.isEmptyString(date)) {
            return null;
        }
        String text = date.trim();
        // SimpleDateFormat.parse(String) accepts a matching prefix and ignores the rest, so longer
        // patterns come first; otherwise "yyyy-MM-dd" would match every input and drop the time.
        for (String pattern : SERVER_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(zone);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over.
            format.setLenient(false);
            try {
                Date d = format.parse(text);
                if (d != null) {
                    return d;
                }
            } catch (ParseException e) {
                // 试下一个格式
            }
        }
        return null;
    }
}
