/*
 * Glide transformation that redraws a bitmap with rounded corners of a fixed pixel radius. equals,
 * hashCode and the disk cache key all include the radius, so results for different radii are
 * cached apart.
 */
package com.lorsarix.alaxiu.common.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换，radius 单位 px
 */
public class GlidRoundUtils extends BitmapTransformation {
    private static final String ID = "com.lorsarix.alaxiu.common.tool.GlidRoundUtils";

    private final int radius;

    public GlidRoundUtils(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size and ignores outWidth and outHeight. Glide's pool
        // hands back a bitmap of transparent pixels, and setHasAlpha keeps the cut-off corners
        // transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader supplies the source pixels, so only the inside of the rounded rectangle is
        // painted.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Glide compares transformations when building cache keys, so two instances with the same
        // radius count as the same.
        return o instanceof GlidRoundUtils && ((GlidRoundUtils) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The class id plus the radius feeds the disk cache key, so a different radius never
        // reuses an older cached result.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
