/*
 * Draws its children into an offscreen layer, then draws the mask stretched to the view's size
 * with DST_IN, so child pixels survive only where the mask is opaque.
 */
package elvevik.facemackup.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose children show only through the opaque part of the mask drawable.
 */
public class MaskableFrameLayout extends FrameLayout {

    /**
     * Null until setMask; while null, children draw normally.
     */
    Drawable mask;

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMask(int drawableRes) {
        mask = getResources().getDrawable(drawableRes);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer confines DST_IN to the children, so pixels already on the canvas under this
        // view are not masked.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // The mask must be a BitmapDrawable for this cast; the transfer mode is set on its own
        // paint.
        Paint paint = ((BitmapDrawable) mask).getPaint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        canvas.restoreToCount(layer);
    }
}
