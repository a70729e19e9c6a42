/*
 * Tracks a canvas zoom level and pan offset from two-finger pinches and from step buttons.
 * onTouchEvent sorts each event into a SCALE_TYPE and updates currentScale from the change in
 * finger spacing. getTranslatePoint then derives the translation from the focus points and the
 * scale change since its previous call. Each call records lastScale and lastTranslation, so it
 * uses up that change. The last classification decides whether the translation shrinks toward zero
 * (zoom out) or pivots around a focus.
 */
package elvevik.facemackup.editor.view;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

public class ScaleGesture  {
    /**
     * firstEvent marks the first two-finger move of a pinch, and scaleBegin marks that a pinch has
     * started; ACTION_UP resets both.
     */
    private boolean firstEvent = true, scaleBegin = false;

    private double distBetweenFingers;
    private double lastZooming = 1;
    private PointF firstFocus = null, secondFocus = null;
    private PointF middlePoint = new PointF(0f, 0f);
    /**
     * SCALE_STEP is the change per button press. lastScale is the scale at the previous
     * getTranslatePoint call or button step, used to compute the scale delta.
     */
    private float lastScale = 1, currentScale = 1, minScale = 0.2f, AJUSTE_ZOOM_OUT = 0.001f, SCALE_STEP = 0.15f;
    private PointF lastTranslation;
    /**
     * Set on every touch event and read by getTranslatePoint to choose its branch.
     */
    private SCALE_TYPE lastScaleType = SCALE_TYPE.NONE;
    /**
     * Set by ACTION_DOWN so that the first multi-pointer move can set up the pinch focus.
     */
    private boolean actionDownRequested = false;


    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * The first call stores the midpoint of the two fingers in screen coordinates and stops there.
     * Later calls turn the previous second focus into the first, and store the new midpoint in
     * unscaled canvas coordinates.
     */
    private void actionDown(MotionEvent event) {
        scaleBegin = true;
        float scaleFocusX = (event.getX(1) + event.getX(0)) / 2f;
        float scaleFocusY = (event.getY(1) + event.getY(0)) / 2f;
        if (firstFocus == null) {

            firstFocus = new PointF(scaleFocusX, scaleFocusY);


            return;


        } else {
            if (secondFocus != null)
                firstFocus = secondFocus;

        }
        // This call also updates lastScale and lastTranslation as a side effect.
        PointF newTranslate = getTranslatePoint();
        secondFocus = new PointF(
                (scaleFocusX - newTranslate.x) / currentScale,
                (scaleFocusY - newTranslate.y) / currentScale);

    }

    /**
     * A second finger does not arrive as ACTION_DOWN, so the pinch is set up on the first move
     * that reports more than one pointer.
     */
    private SCALE_TYPE getTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionDownRequested = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // Returns ZOOM_EQUAL without starting a pinch when no ACTION_DOWN is pending.
            if (!scaleBegin && event.getPointerCount() > 1) {
                if (actionDownRequested) {
                    System.out.println("ScaleGesture.onTouchEvent tratando action_dowm");
                    actionDown(event);
                    actionDownRequested = false;
                }
                return SCALE_TYPE.ZOOM_EQUAL;
            } else {


                // While a pinch is active, moves with one or three or more pointers are reported
                // but do not change the scale.
                if (scaleBegin && event.getPointerCount() != 2) {
                    return SCALE_TYPE.ZOOM_EQUAL;
                } else if (scaleBegin && event.getPointerCount() == 2) {
                    // The first two-finger move does not scale. It records the spacing that the
                    // next move compares against.
                    if (firstEvent) {
                        firstEvent = false;
                        distBetweenFingers = spacing(event);
                        return SCALE_TYPE.ZOOM_EQUAL;

                    } else {
                        double lastDistanciaEntreDedos = distBetweenFingers;

                        distBetweenFingers = spacing(event);
                        lastZooming = distBetweenFingers / lastDistanciaEntreDedos;
                        // The ratio of new to old spacing multiplies the scale, after
                        // getScaleFactor filters out large jumps.
                        currentScale *= getScaleFactor();

                        // Clamping to minScale reports NONE, so the caller treats this move as a
                        // non-zoom event.
                        if (currentScale < minScale) {
                            currentScale = minScale;//limite escala maxima minima
                            return SCALE_TYPE.NONE;
                        } else if (lastDistanciaEntreDedos < distBetweenFingers)
                            return SCALE_TYPE.ZOOM_MORE;
                        else
                            return SCALE_TYPE.ZOOM_LESS;
                    }

                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only ACTION_UP ends a pinch; the next pinch then records a fresh spacing.
            if (scaleBegin) {
                scaleBegin = false;
                firstEvent = true;
            }

        }
        return SCALE_TYPE.NONE;
    }

    /**
     * Determine the space between the first two fingers
     */
    private double spacing(MotionEvent event) {
        double x = event.getX(1) - event.getX(0);
        double y = event.getY(1) - event.getY(0);
        return Math.sqrt(x * x + y * y);
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public PointF getFirstFocus() {
        return firstFocus;
    }

    /**
     * Return the scaling factor from the previous scale event.
     *
     * @return The scaling factor from the previous scale event.
     */
    public double getScaleFactor() {

        // Ratios outside (0.9, 1.1] are ignored as jumps. Spacing from 200 to 210 gives 1.05 and
        // is applied, while 200 to 250 gives 1.25 and becomes 1.
        if (lastZooming <= 0.9f || lastZooming > 1.1f)
            return 1f;
        else
            return lastZooming;
    }

    public PointF getSecondFocus() {
        return secondFocus;
    }

    /**
     * With no focus there is no pan; the origin is returned and no state changes.
     */
    public PointF getTranslatePoint() {
        if (firstFocus == null)
            return new PointF(0, 0);
        switch (lastScaleType) {
            case ZOOM_LESS:
                float tx = lastTranslation.x - AJUSTE_ZOOM_OUT;
                float ty = lastTranslation.y - AJUSTE_ZOOM_OUT;
                // The translation shrinks by the share of the remaining zoom range just used. For
                // example, lastScale 2, current 1.5 and min 1 give mult 0.5/1 = 0.5, which halves
                // the offset, and reaching minScale gives mult 1 and offset 0.
                float multTx = (lastScale - minScale);
                float multTy = (lastScale - currentScale);

                float mult = 1 / (multTx / multTy);
                lastTranslation.x = lastTranslation.x - (lastTranslation.x * mult);
                lastTranslation.y = lastTranslation.y - (lastTranslation.y * mult);
                // When lastScale equals both minScale and currentScale, mult is 0/0, and the
                // offset is reset to zero instead.
                if (Float.isNaN(lastTranslation.x) || Float.isNaN(lastTranslation.y)) {
                    System.out.println("ScaleGesture.getTranslatePoint evitando transformar translate em NAN");
                    lastTranslation.x = 0;
                    lastTranslation.y = 0;
                }
                lastScale = currentScale;
                // Returns the stored object itself, not a copy.
                return lastTranslation;
            default:
                PointF newTranslate = new PointF(0, 0);

                if (secondFocus != null) {
                    // The pan pivots on the focus by the scale delta. For example, current 1.1,
                    // last 1.0 and focus x 100 add 100 - 110 = -10 to x.
                    float scale = 1 + (currentScale - lastScale);
                    newTranslate.x = lastTranslation.x;
                    newTranslate.y = lastTranslation.y;

                    newTranslate.y += (secondFocus.y - (secondFocus.y) * scale);
                    newTranslate.x += (secondFocus.x - (secondFocus.x) * scale);
                } else {
                    // With a single focus, the offset keeps that focus fixed under the total
                    // scale: focus*(1 - scale).
                    newTranslate.y = (firstFocus.y) - (firstFocus.y * currentScale);
                    newTranslate.x = (firstFocus.x) - (firstFocus.x * currentScale);

                }
                lastTranslation = new PointF(newTranslate.x, newTranslate.y);
                lastScale = currentScale;
                return newTranslate;

        }


    }

    public SCALE_TYPE onTouchEvent(MotionEvent event) {
        // Stored so the next getTranslatePoint knows whether this event was a zoom out.
        lastScaleType = getTouchEvent(event);
        return lastScaleType;

    }

    /**
     * Replaces the focus with the given point and recomputes the translation around it straight
     * away.
     */
    public void setAutoZoom(Point autoZoomPoint) {
        secondFocus = null;
        firstFocus = new PointF(autoZoomPoint.x, autoZoomPoint.y);
        getTranslatePoint();
    }

    /**
     * Stores the values as given; LandmarkView passes half the view size, so this is the centre.
     */
    public void setMiddlePoint(int measuredWidth, int measuredHeight) {
        middlePoint.x = measuredWidth;
        middlePoint.y = measuredHeight;
    }

    /**
     * Dropping below minScale resets to scale 1 with no pan. With minScale 1, a scale of 1.1
     * becomes 0.95 and is reset.
     */
    public void zoomLess() {
        lastScale = currentScale;
        currentScale -= SCALE_STEP;
        if (currentScale < minScale)
            zoomOriginal();

        if (firstFocus == null)
            firstFocus = middlePoint;
    }

    public void zoomMore() {
        lastScale = currentScale;
        currentScale += SCALE_STEP;
        if (firstFocus == null)
            firstFocus = middlePoint;
    }

    /**
     * Resets scale and pan, but leaves the focus points as they are.
     */
    public void zoomOriginal() {
        currentScale = 1f;
        lastScale = 1f;
        lastTranslation = new PointF(0, 0);
    }


    public enum SCALE_TYPE {NONE, ZOOM_EQUAL, ZOOM_MORE, ZOOM_LESS}
}
