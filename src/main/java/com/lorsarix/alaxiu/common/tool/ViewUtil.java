/*
 * Stateless static helpers for Android screens: string and phone-number checks, toasts and
 * dialogs, network state, bitmap compression and screenshots, unit conversion, and keyword
 * highlighting in text. No method keeps state between calls, so they can be called in any order.
 * Two paths write images: qualityCompressBitmap lowers JPEG quality in a loop before writing,
 * while saveBitmap and shotScreen hand the bitmap to WTSTool.saveBitmap. highlight finds the
 * matches and hands each range to setHighlight, which stacks the colour, size and style spans.
 */
package com.lorsarix.alaxiu.common.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.common.view.OnDialogLister;
import com.lorsarix.alaxiu.common.view.OnDialogSureLister;
import com.lorsarix.alaxiu.common.view.TwoBtnDialog;
import com.lorsarix.alaxiu.me.activity.AuthPhoneActivity;
import com.lorsarix.alaxiu.me.view.SingleTitleMsgButtonDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 界面和输入相关的常用方法
 */
public class ViewUtil {

    /**
     * null 或 "" 为空 (不去空格，只有空格的字符串不算空)
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    public static void showToast(Context context, String msg) {
        // The application context is used so the toast does not keep a reference to the activity
        // that was passed in.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean checkNetWorkIsAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network rather than throwing.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which also gives false.
        return info != null && info.isConnected();
    }

    /**
     * 非负数字，可带小数，如 "12"、"1234.56"
     */
    public static boolean isNumbers(String str) {
        // matches must cover the whole string, so "12" and "1234.56" pass while "12.", ".5", "-1"
        // and "" fail.
        return str != null && str.matches("\\d+(\\.\\d+)?");
    }

    /**
     * 大陆手机号：1 开头共 11 位
     */
    public static boolean isChinaPhone(String str) {
        // The whole string must match: a 1, one digit from 3 to 9, then nine digits, 11 in all, so
        // "13812345678" passes and "12812345678" fails on its second digit.
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    /**
     * 输入框禁止输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted range source[start, end) is checked, so text that is already
                // in the field is left alone.
                String text = source.subSequence(start, end).toString();
                if (text.contains(" ")) {
                    return text.replace(" ", "");
                }
                // Returning null keeps the inserted text unchanged; the branch above returns it
                // with the spaces taken out, so a pasted "a b" becomes "ab".
                return null;
            }
        };
        // setFilters replaces the whole filter array, so any earlier filter on this field, such as
        // a length limit, is dropped.
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * 提示先实名认证，确定后打开手机验证 (实名认证流程)
     */
    public static void showAuthRealNameDialog(final Context context) {
        TwoBtnDialog dialog = new TwoBtnDialog(context, new OnDialogLister() {
            @Override
            public void onSure() {
                Intent intent = AuthPhoneActivity.getIntent(context, AuthPhoneActivity.ACTION_AUTH_REAL_NAME);
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, because no task exists to put it in.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        dialog.setDialogTitleMsg("实名认证", "该操作需要先完成实名认证", Gravity.CENTER);
        dialog.setDialogButtonMsg("去认证", "取消");
    }

    /**
     * 比较两个字符串，null 与 "" 视为相同
     */
    public static boolean isEquals(String a, String b) {
        // Each null is mapped to "" before comparing, so (null, "") is true and (null, "a") is
        // false.
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    /**
     * 质量压缩成 JPEG (逐步降低质量直到不超过 200KB) 写到 destPath，失败返回 null
     */
    public static File qualityCompressBitmap(Bitmap bitmap, String destPath) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality starts at 90 and drops by 10 while the output is over 200 * 1024 bytes. The
        // lowest it reaches is 10, and that result is written even if it is still larger.
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > 200 * 1024 && quality > 10) {
            // reset empties the buffer so that each retry measures only its own output.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(destPath);
        // The parent directories are created first, because FileOutputStream does not create them.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(out.toByteArray());
            fos.flush();
            // The finally block still closes the stream after this return, and after the null
            // return on failure.
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存图片到 path (JPEG)
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Passes the arguments in WTSTool.saveBitmap's order, which is path first and then bitmap.
        return WTSTool.saveBitmap(path, bitmap);
    }

    /**
     * 把 view 画成图片保存到图片目录，并通知相册
     */
    public static boolean shotScreen(View view) {
        // A view that has not been laid out yet has zero size, and createBitmap cannot make a
        // bitmap of zero size.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha channel, so the white fill gives transparent parts of the view a white
        // background.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        new File(MyApplication.DIR_IMAGE).mkdirs();
        // The millisecond timestamp keeps each screenshot's file name different from the one
        // before.
        String path = MyApplication.DIR_IMAGE + "shot_" + System.currentTimeMillis() + ".jpg";
        boolean success = WTSTool.saveBitmap(path, bitmap);
        if (success) {
            // The media-scanner broadcast asks the system to index the new file so that it appears
            // in the gallery.
            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
            view.getContext().sendBroadcast(scan);
        }
        return success;
    }

    public static void showSingleTitleMsgBtnDialog(Context context, String title, String msg, String btn, OnDialogSureLister lister) {
        // The dialog is shown first and its title, message and button text are filled in after
        // that.
        SingleTitleMsgButtonDialog dialog = new SingleTitleMsgButtonDialog(context, lister);
        dialog.show();
        dialog.setDialogMsgBtn(title, msg, btn);
    }

    /**
     * 当天日期，如 "2019-03-07"
     */
    public static String getStringSimpleTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * 直接拨打电话 (调用方已取得 CALL_PHONE 权限)
     */
    public static void callPhone(Activity activity, String number) {
        // ACTION_CALL places the call straight away instead of opening the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        // These are the display's pixel sizes taken from the context's resources.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * text 中出现的 keyword 用 color (如 "#21A675") 标出。keyword 包含整个 text 时整段标出。
     *
     * @param textSizeSp    标出部分的字号 (sp)，0 为不变
     * @param typefaceStyle 标出部分的字形 (Typeface.BOLD 等)，0 为不变
     */
    public static SpannableString highlight(Context context, String text, String keyword, String color,
                                            int textSizeSp, int typefaceStyle) {
        // A null text becomes an empty span, so callers always get a non-null result.
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (isEmptyString(text) || isEmptyString(keyword)) {
            return span;
        }
        // When the keyword contains the whole text, for example text "ab" with keyword "xaby", the
        // whole text is highlighted even though indexOf would find nothing.
        if (keyword.contains(text)) {
            setHighlight(span, 0, text.length(), color, textSizeSp, typefaceStyle);
            return span;
        }
        int index = text.indexOf(keyword);
        while (index >= 0) {
            setHighlight(span, index, index + keyword.length(), color, textSizeSp, typefaceStyle);
            // Each search starts after the previous match, so matches never overlap: in "aaa" the
            // keyword "aa" is marked only at index 0.
            index = text.indexOf(keyword, index + keyword.length());
        }
        return span;
    }

    private static void setHighlight(SpannableString span, int start, int end, String color,
                                     int textSizeSp, int typefaceStyle) {
        // Color.parseColor throws IllegalArgumentException when the colour string cannot be
        // parsed, so color must be a valid colour such as "#21A675".
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (textSizeSp > 0) {
            // With the flag set to true, AbsoluteSizeSpan treats the size as density-independent
            // and scales it by screen density, not as raw pixels.
            span.setSpan(new AbsoluteSizeSpan(textSizeSp, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (typefaceStyle != 0) {
            // A style of 0 adds no StyleSpan, so the text keeps whatever style it already has.
            span.setSpan(new StyleSpan(typefaceStyle), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
