/*
 * Clips its picture to a circle whose diameter is the view's smaller side, with the picture
 * centre-cropped to fill it.
 */
package elvevik.facemackup.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * Shows its picture clipped to a circle.
 */
public class RoundImageView extends ImageView {
    private final Path circle = new Path();

    public RoundImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so it follows any change in the view's size.
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
