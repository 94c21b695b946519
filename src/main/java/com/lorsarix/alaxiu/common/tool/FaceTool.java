/*
 * Builds an emotion-analysis result for an image file from its pixel statistics. The image is
 * decoded at reduced size, and its mean brightness, contrast, saturation and red, green and blue
 * shares are computed. These become seven emotion weights, scaled so the scores sum to 100. The
 * result is a JSON string with one face whose rectangle covers the whole image.
 */
package com.lorsarix.alaxiu.common.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the outside face-detection service, which cannot be reached from here. It answers
 * in the same shape the callers read: {"faces":[{"face_rectangle":{...},"attributes":{"emotion":
 * {sadness, neutral, disgust, anger, surprise, fear, happiness}}}]}, with the seven scores summing
 * to 100. The scores are computed from the picture's pixels (mean brightness, contrast, saturation
 * and colour balance), so different pictures give different results. No real face is detected.
 */
public class FaceTool {

    /** 取样后的最长边 */
    private static final int SAMPLE_SIZE = 200;

    /**
     * 阻塞调用，需在后台线程执行。返回识别结果 JSON，图片读不出时返回 null。
     */
    public static String detectFace(String imagePath) {
        // Returns null for an empty path, for a file that doesn't decode, and when building the
        // JSON fails.
        if (ViewUtil.isEmptyString(imagePath)) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first decode reads only the dimensions, so a missing or non-image file gives zero
        // width and height without loading any pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Downsamples so the longer side is near 200: 4000×3000 gives 4000/200 = 20, and an image
        // under 400 pixels on its longer side uses 1. The decoder may round the factor down to a
        // power of two.
        options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / SAMPLE_SIZE);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        double sumLuma = 0, sumLuma2 = 0, sumSat = 0, sumR = 0, sumG = 0, sumB = 0;
        float[] hsv = new float[3];
        for (int p : pixels) {
            int r = Color.red(p);
            int g = Color.green(p);
            int b = Color.blue(p);
            // Luma with the usual channel weights, scaled to 0..1.
            double luma = (0.299 * r + 0.587 * g + 0.114 * b) / 255.0;
            sumLuma += luma;
            sumLuma2 += luma * luma;
            Color.RGBToHSV(r, g, b, hsv);
            sumSat += hsv[1];
            sumR += r;
            sumG += g;
            sumB += b;
        }
        int n = pixels.length;
        double brightness = sumLuma / n;
        // Contrast is the luma standard deviation doubled and capped at 1, so a deviation of 0.3
        // gives 0.6. max(0, …) keeps rounding error from producing a negative variance.
        double contrast = Math.min(1, Math.sqrt(Math.max(0, sumLuma2 / n - brightness * brightness)) * 2);
        double saturation = sumSat / n;
        // The +1 keeps an all-black image from dividing by zero; the three shares then sum to just
        // under 1.
        double total = sumR + sumG + sumB + 1;
        double red = sumR / total;
        double green = sumG / total;
        double blue = sumB / total;

        // 每种表情一个权重，再按比例换成合计 100 的分数
        String[] names = {"sadness", "neutral", "disgust", "anger", "surprise", "fear", "happiness"};
        double[] weights = {
                (1 - brightness) * (1 - saturation) + blue * 0.5,
                (1 - contrast) * (1 - Math.abs(brightness - 0.5)),
                green * saturation + 0.02,
                red * saturation * contrast + 0.02,
                contrast * brightness,
                (1 - brightness) * contrast + 0.01,
                brightness * (0.5 + saturation) + red * 0.3
        };
        // Scores are whole thousandths of a point, so 14285 appears as 14.285 in the JSON.
        int[] thousandths = toScores(weights);

        try {
            JSONObject emotion = new JSONObject();
            for (int i = 0; i < names.length; i++) {
                emotion.put(names[i], thousandths[i] / 1000.0);
            }
            JSONObject attributes = new JSONObject();
            attributes.put("emotion", emotion);

            JSONObject rect = new JSONObject();
            rect.put("top", 0);
            rect.put("left", 0);
            // The rectangle uses the original file size, not the downsampled bitmap.
            rect.put("width", bounds.outWidth);
            rect.put("height", bounds.outHeight);

            JSONObject face = new JSONObject();
            face.put("face_rectangle", rect);
            face.put("attributes", attributes);

            JSONObject result = new JSONObject();
            result.put("faces", new JSONArray().put(face));
            result.put("face_num", 1);
            return result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 权重换成千分之一分，合计正好 100000 (即 100 分)，余数给最大的一项
     */
    private static int[] toScores(double[] weights) {
        // Negative weights count as zero.
        double sum = 0;
        for (double w : weights) {
            sum += Math.max(0, w);
        }
        int[] scores = new int[weights.length];
        int used = 0;
        int maxIndex = 0;
        for (int i = 0; i < weights.length; i++) {
            // When every weight is zero, each of the seven items gets 100000/7 = 14285, which
            // leaves 5 for the remainder step.
            scores[i] = sum > 0 ? (int) Math.floor(Math.max(0, weights[i]) / sum * 100000) : 100000 / weights.length;
            used += scores[i];
            // The comparison is strictly greater, so the first index wins on ties.
            if (scores[i] > scores[maxIndex]) {
                maxIndex = i;
            }
        }
        // Flooring loses less than one unit per item; the remainder goes to the largest score, so
        // the total is exactly 100000.
        scores[maxIndex] += 100000 - used;
        return scores;
    }
}
