// Test stand-in for the renderer: Robolectric's LEGACY Canvas draws no pixels, so this shadow does
// the one call that the app's pictures rest on, drawBitmap(Bitmap, Matrix, Paint), for real: each
// target pixel is mapped back through the inverted matrix into the source and composited over
// what is there by its alpha. The paint's alpha is left out: Robolectric's Paint starts at 0, not
// at Android's 255. Registered in robolectric.properties.
package elvevik.facemackup.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

@Implements(value = Canvas.class, isInAndroidSdk = false)
public class ShadowPixelCanvas extends ShadowLegacyCanvas {
    private Bitmap target;

    @Override
    @Implementation
    protected void __constructor__(Bitmap bitmap) {
        super.__constructor__(bitmap);
        target = bitmap;
    }

    @Override
    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        target = bitmap;
    }

    @Override
    @Implementation
    protected void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
        super.drawBitmap(bitmap, matrix, paint);
        Matrix inverse = new Matrix();
        if (target == null || !matrix.invert(inverse)) {
            return;
        }
        int sw = bitmap.getWidth(), sh = bitmap.getHeight(), tw = target.getWidth(), th = target.getHeight();
        RectF box = new RectF(0, 0, sw, sh);
        matrix.mapRect(box);
        int x0 = Math.max(0, (int) box.left), x1 = Math.min(tw, (int) Math.ceil(box.right));
        int y0 = Math.max(0, (int) box.top), y1 = Math.min(th, (int) Math.ceil(box.bottom));
        if (x0 >= x1 || y0 >= y1) {
            return;
        }
        int[] src = new int[sw * sh], dst = new int[tw * th];
        bitmap.getPixels(src, 0, sw, 0, 0, sw, sh);
        target.getPixels(dst, 0, tw, 0, 0, tw, th);
        float[] m = new float[9];
        inverse.getValues(m);
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int sx = (int) Math.floor(m[0] * (x + .5f) + m[1] * (y + .5f) + m[2]);
                int sy = (int) Math.floor(m[3] * (x + .5f) + m[4] * (y + .5f) + m[5]);
                if (sx < 0 || sy < 0 || sx >= sw || sy >= sh) {
                    continue;
                }
                int s = src[sy * sw + sx], d = dst[y * tw + x];
                float a = (s >>> 24) / 255f;
                int out = Math.round((s >>> 24) + (d >>> 24) * (1 - a)) << 24;
                for (int shift = 0; shift < 24; shift += 8) {
                    out |= Math.round(((s >> shift) & 0xFF) * a + ((d >> shift) & 0xFF) * (1 - a)) << shift;
                }
                dst[y * tw + x] = out;
            }
        }
        target.setPixels(dst, 0, tw, 0, 0, tw, th);
    }
}
