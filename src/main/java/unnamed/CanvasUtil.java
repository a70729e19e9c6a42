/*
 * Draws a filled square or a bitmap centred on a point given in source coordinates, scaled by sMul
 * into canvas pixels.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CanvasUtil {

    /**
     * side is a half-width. Example: pos (10,20), sMul 2 and side 3 give centre (20,40) and a rect
     * from 17,37 to 23,43.
     */
    public static void drawSquare(Canvas canvas, double posX, double posY, int color, double sMul, int side, int alpha) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setColor(color);
        p.setStrokeWidth(1);
        p.setAlpha(alpha);

        int cX = (int) (posX * sMul);
        int cY = (int) (posY * sMul);

        canvas.drawRect(cX - side, cY - side, cX + side, cY + side, p);
    }

    public static void drawBitmapAt(Canvas canvas, double px, double py, Bitmap bitmap, double sMul, Paint p) {
        // Subtracting half the bitmap size centres it on the scaled point; the halves use integer
        // division.
        int posX = (int) (px * sMul - bitmap.getWidth() / 2);
        int posY = (int) (py * sMul - bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, posX, posY, p);
    }
}
