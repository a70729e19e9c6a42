package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * An eyelash picture, drawn over each eye.
 */
public class OverlaySprite {
    public Bitmap rightEyelash;
    public Bitmap leftEyelash;

    /**
     * The eyelash drawable of one option, used for both eyes; the left one is drawn mirrored.
     */
    public static class OverlaySpec {
        final int drawableId;

        public OverlaySpec(int drawableId) {
            this.drawableId = drawableId;
        }
    }

    public static OverlaySprite create(Resources res, OverlaySpec spec) {
        OverlaySprite sprite = new OverlaySprite();
        sprite.rightEyelash = BitmapFactory.decodeResource(res, spec.drawableId);
        sprite.leftEyelash = sprite.rightEyelash;
        return sprite;
    }

    /**
     * Draws bitmap width crop pixels wide, times scale, centred over (centreX, centreY) in crop
     * pixels, flipped horizontally when mirror.
     */
    public void drawEyelash(Canvas canvas, float scale, int centreX, int centreY, int width, boolean mirror, Bitmap bitmap) {
        float s = Math.abs(width) / (float) bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(mirror ? -s : s, s);
        matrix.postTranslate(centreX, centreY);
        matrix.postScale(scale, scale);
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
