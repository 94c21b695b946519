/*
 * Draws an image view clipped to a rounded rectangle with 12-pixel corners, built from straight
 * edges joined by quadratic curves. onLayout caches the view's size, and onDraw uses it to build
 * the clip path before the image draws.
 */
package com.lorsarix.alaxiu.contact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RoundImageView extends AppCompatImageView {

    /**
     * 图片的宽高
     */

    float width, height;

    /**
     * Each chained constructor calls init, so this form runs it three times. init only sets a
     * layer type, so the repeats change nothing.
     */
    public RoundImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

//当硬件加速绘制时，我们需要使用 setLayerType(LAYER_TYPE_SOFTWARE, null); 来关闭硬件加速。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // On hardware-accelerated canvases clipPath is supported only from API 18, so older
            // devices draw this view in software.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both values are 0 until the first layout, so onDraw skips the clipping until then.
        width = this.getWidth();
        height = this.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //如果控件高度小于圆角矩形，不进行圆角处理
        if (width < 12 || height <= 12) {
            super.onDraw(canvas);
            return;
        }
        // For a 100 by 50 view the path runs from (12,0) to (88,0), then curves to (100,12) and
        // continues the same way round all four corners. The values are canvas pixels, not dp.
        Path path = new Path();
        //从左上角开始绘制
        path.moveTo(12, 0);
        path.lineTo(width - 12, 0);
        path.quadTo(width, 0, width, 12);
        path.lineTo(width, height - 12);
        path.quadTo(width, height, width - 12, height);
        path.lineTo(12, height);
        path.quadTo(0, height, 0, height - 12);
        path.lineTo(0, 12);
        path.quadTo(0, 0, 12, 0);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
