/*
 * Loads remote or local images into ImageViews with Glide, with animation turned off. An empty url
 * or path clears the view or shows the placeholder instead of starting a load.
 */
package com.lorsarix.alaxiu.common.tool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 图片加载 (Glide)。不做淡入动画，目标常是 CircleImageView。
 */
public class ImageManger {

    public static void loadImage(Context context, ImageView imageView, String url) {
        if (ViewUtil.isEmptyString(url)) {
            // Clears the view right away, so it shows nothing instead of any image it held before.
            imageView.setImageDrawable(null);
            return;
        }
        // Glide.with(context) ties the request to that context's lifecycle, so the load stops when
        // the context is destroyed.
        Glide.with(context).load(url).apply(new RequestOptions().dontAnimate()).into(imageView);
    }

    /**
     * url 为空时显示 placeholderRes，加载中和失败时也显示它
     */
    public static void loadImage(Context context, ImageView imageView, String url, int placeholderRes) {
        if (ViewUtil.isEmptyString(url)) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        Glide.with(context).load(url)
                .apply(new RequestOptions().dontAnimate().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    /**
     * 本地图片文件
     */
    public static void loadLocalImage(Context context, ImageView imageView, String path) {
        if (ViewUtil.isEmptyString(path)) {
            imageView.setImageDrawable(null);
            return;
        }
        // Wrapping the path in a File makes Glide read it from disk instead of treating it as a
        // url.
        Glide.with(context).load(new File(path)).apply(new RequestOptions().dontAnimate()).into(imageView);
    }
}
