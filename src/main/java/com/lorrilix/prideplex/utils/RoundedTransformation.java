/*
 * Paints the source through a bitmap shader into a new ARGB bitmap of the same size as a rounded
 * rectangle, then repaints half of it as a plain rectangle to square off the corners that should
 * stay sharp. key encodes every parameter, so Picasso caches each variant apart.
 */
package com.lorrilix.prideplex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds an image's corners: radius px, inset by margin px, the top
 * and the bottom corners each on or off.
 */
public class RoundedTransformation implements Transformation {

    private final int radius;
    private final int margin;
    private final boolean top;
    private final boolean bottom;

    public RoundedTransformation(int radius, int margin, boolean top, boolean bottom) {
        this.radius = radius;
        this.margin = margin;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(output);
        // Pixels outside the margin inset stay transparent; for example, a 100x80 source with
        // margin 4 is drawn into (4,4)-(96,76).
        RectF rect = new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // square off the corners that stay sharp
        if (!top) {
            // Fills from the top edge down to centerY, covering both top rounded corners with
            // square ones.
            canvas.drawRect(rect.left, rect.top, rect.right, rect.centerY(), paint);
        }
        if (!bottom) {
            canvas.drawRect(rect.left, rect.centerY(), rect.right, rect.bottom, paint);
        }
        // Picasso expects a transformation that returns a new bitmap to recycle the source.
        if (source != output) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "rounded(radius=" + radius + ", margin=" + margin + ", top=" + top + ", bottom=" + bottom + ")";
    }
}
