/*
 * Shows the cropped face bitmap scaled to fit the view, under a pan and zoom taken from
 * ScaleGesture. On top of it, it draws landmark markers for the mouth, eyes, brows, cheeks and
 * eyelash anchors, picked by the face's landmark-show mode. A touch-down picks the nearest
 * landmark within 15dp, after mapping the touch into bitmap coordinates. Moves shift that Point in
 * place by the finger delta. Release clamps it inside the crop and asks the activity to re-render
 * the makeup. Touch mapping reuses the fit scale stored by the most recent onDraw, and touch
 * handling expects setFace to have been called.
 */
package elvevik.facemackup.editor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import elvevik.facemackup.editor.FaceMakeup_Acitivy;
import elvevik.facemackup.editor.R;

import unnamed.CanvasUtil;
import unnamed.EyePlacer;
import unnamed.MathUtil;
import unnamed.MouthCalculator;

public class LandmarkView extends View {
    /**
     * Decoded once and shared by every instance: large markers for cheeks, medium for lip points,
     * small for eye points and eyelash anchors.
     */
    private static Bitmap bmpMaior, bmpMedio, bmpMenor;
    Point cheekPoint;
    /**
     * Fit factor from bitmap pixels to view pixels, stored by onDraw and used to turn touches back
     * into bitmap coordinates.
     */
    private double lastBmpScale;
    /**
     * A reference into the face's own landmark arrays or getters, so dragging edits the face data
     * directly.
     */
    private Point pontoMovido = null;
    /**
     * Set once a drag has actually shifted the picked point, so a tap without movement does not
     * trigger a re-render on release.
     */
    private boolean pontoAlterado = false;
    /**
     * Screen position where the last applied move was measured from; it advances only on axes that
     * really moved.
     */
    private Point touchPoint = null;
    /**
     * Margin in bitmap pixels that a released point is kept away from the crop edges.
     */
    private final int LIMITE_MOVIMENTACAO = 10;
    PointF eyePoint;
    private ScaleGesture canvasScale;

    private FaceExtension faceExtension;


    public LandmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        canvasScale = new ScaleGesture();
        // A minimum scale of 1 keeps pinch and button zoom from shrinking the image below its
        // fitted size.
        canvasScale.setMinScale(1f);
    }

    /**
     * Undoes the transforms from onDraw: it subtracts the pan translation, then divides by the fit
     * scale and the zoom. For example, touch x 300, translation 100, fit 0.5 and zoom 2 give
     * (300-100)/0.5/2 = 200. Calling getTranslatePoint also advances the gesture's stored scale
     * and translation.
     */
    private Point computeCanvasScale(float x, float y) {
        float xValue, yValue;
        float lastScale = (float) lastBmpScale;

        PointF translatePoint = canvasScale.getTranslatePoint();

        xValue = (x - translatePoint.x) / lastScale / canvasScale.getCurrentScale();
        yValue = (y - translatePoint.y) / lastScale / canvasScale.getCurrentScale();
        System.out.println("LandmarkView.computeCanvasScale scaleFactor : " + canvasScale.getCurrentScale() + " ; lastBmpScale : "
                + lastBmpScale);
        return new Point((int) (xValue), (int) (yValue));
    }

    /**
     * Scales the bitmap about the canvas origin, so the image sits at the top-left of the already
     * panned canvas. It returns the fit scale, or 1 when there is no bitmap, and then draws
     * nothing.
     */
    private double drawBitmap(Canvas canvas, Bitmap bmp) {
        if (bmp == null)
            return 1d;
        double scale = getBitmapScale(bmp);
        FaceExtension extension = this.faceExtension;

        Matrix drawMatrix = new Matrix();
        drawMatrix.postScale((float) scale, (float) scale);
        canvas.drawBitmap(bmp, drawMatrix, null);
        return scale;
    }

    /**
     * Draws the given icon at each non-null point; null entries are skipped and only logged.
     */
    private void drawImagePoints(Point pontos[], Canvas canvas, double scaleBase, Bitmap bmp, Paint paint) {
        for (int i = 0; i < pontos.length; i++) {
            if (pontos[i] != null)
                CanvasUtil.drawBitmapAt(canvas, pontos[i].x, pontos[i].y, bmp, scaleBase, paint);
            else
                System.out.println("LandmarkView.drawPoints EVITANDO CRASH");
        }
    }

    /**
     * Landmark coordinates are in bitmap pixels; scaleBase, the fit factor, is passed with each
     * marker so they line up with the drawn bitmap.
     */
    private void drawLandMarks(FaceExtension faceExtension, Canvas canvas, double scaleBase) {
        Paint paint = new Paint();
        // Decoding is lazy because getResources needs the view's context, and the static fields
        // keep the result for later draws.
        if (bmpMaior == null || bmpMedio == null || bmpMenor == null) {
            System.out.println("LandmarkView.drawLandMarks criando bitmaps");
            bmpMaior = BitmapFactory.decodeResource(getResources(), R.drawable.ic_adjust_white_48dp);
            bmpMedio = BitmapFactory.decodeResource(getResources(), R.drawable.ic_adjust_white_24dp);
            bmpMenor = BitmapFactory.decodeResource(getResources(), R.drawable.ic_adjust_white_12dp);
        }
        // Cases deliberately fall through: each mode also draws the markers of the modes below it
        switch (faceExtension.getLandMarkShow()) {

            case ALL:
                drawPoints(faceExtension.pontosBoca, canvas, scaleBase, Color.CYAN, "boca", 255);
                drawPoints(faceExtension.sobrancelhaDireita, canvas, scaleBase, Color.YELLOW, "sobrancelha direita", 255);
                drawPoints(faceExtension.sobrancelhaEsquerda, canvas, scaleBase, Color.YELLOW, "sobrancelha esquerda", 255);
                drawPoints(faceExtension.pontosOlhoDireito, canvas, scaleBase, Color.RED, "olho direito", 255);
                drawPoints(faceExtension.pontosOlhoEsquerdo, canvas, scaleBase, Color.RED, "olho esquerdo", 255);
                // ALL mode adds debug squares on top of the icon markers that the lower modes
                // draw.
                if (faceExtension.getLEFT_CHEEK() != null) {
                    cheekPoint = faceExtension.getLEFT_CHEEK();
                    CanvasUtil.drawSquare(canvas, cheekPoint.x, cheekPoint.y, Color.GREEN, scaleBase, 5, 255);
                }
                if (faceExtension.getLEFT_EYE() != null) {
                    eyePoint = faceExtension.getLEFT_EYE();
                    CanvasUtil.drawSquare(canvas, eyePoint.x, eyePoint.y, Color.GREEN, scaleBase, 5, 255);
                }
                if (faceExtension.getRIGHT_EYE() != null) {
                    eyePoint = faceExtension.getRIGHT_EYE();
                    CanvasUtil.drawSquare(canvas, eyePoint.x, eyePoint.y, Color.GREEN, scaleBase, 5, 255);
                }
                if (faceExtension.getRIGHT_CHEEK() != null) {
                    cheekPoint = faceExtension.getRIGHT_CHEEK();
                    CanvasUtil.drawSquare(canvas, cheekPoint.x, cheekPoint.y, Color.GREEN, scaleBase, 5, 255);
                }
                if (faceExtension.openMouthCentroid != null) {
                    Point openMouthCentroid = faceExtension.openMouthCentroid;
                }
                if (faceExtension.pontosBocaInterno != null) {
                    drawPoints(faceExtension.pontosBocaInterno, canvas, scaleBase, Color.YELLOW, "pontos interno da boca", 255);
                }
            case BLUSH:
                if (faceExtension.getLEFT_CHEEK() != null) {
                    cheekPoint = faceExtension.getLEFT_CHEEK();
                    CanvasUtil.drawBitmapAt(canvas, cheekPoint.x, cheekPoint.y, bmpMaior, scaleBase, paint);
                }

                if (faceExtension.getRIGHT_CHEEK() != null) {
                    cheekPoint = faceExtension.getRIGHT_CHEEK();
                    CanvasUtil.drawBitmapAt(canvas, cheekPoint.x, cheekPoint.y, bmpMaior, scaleBase, paint);
                }
            case BATOM:
                drawImagePoints(faceExtension.pontosBoca, canvas, scaleBase, bmpMedio, paint);

                if (faceExtension.pontosBocaInterno != null) {
                    drawPoints(faceExtension.pontosBocaInterno, canvas, scaleBase, Color.YELLOW, "pontos interno da boca", 127);
                    drawPoly(canvas, Color.WHITE, faceExtension.pontosBocaInterno, scaleBase);
                }
            case SOMBRA:
                drawImagePoints(faceExtension.pontosOlhoDireito, canvas, scaleBase, bmpMenor, paint);
                drawImagePoints(faceExtension.pontosOlhoEsquerdo, canvas, scaleBase, bmpMenor, paint);
                break;
            // CILIOS draws nothing in the switch, but breaking rather than returning lets it reach
            // the eyelash anchor markers below.
            case CILIOS:
                break;
            // Any mode not listed draws no markers at all, not even eyelash anchors.
            default:
                return;
        }

        // Reached by ALL, BLUSH, BATOM, SOMBRA and CILIOS, so each of them shows both eyelash
        // anchors.
        CanvasUtil.drawBitmapAt(canvas, faceExtension.getCilioDireito().x, faceExtension.getCilioDireito().y, bmpMenor, scaleBase, paint);
        CanvasUtil.drawBitmapAt(canvas, faceExtension.getCilioEsquerdo().x, faceExtension.getCilioEsquerdo().y, bmpMenor, scaleBase, paint);
    }

    /**
     * Draws a coloured square at each non-null point with the given alpha, so BATOM can show
     * inner-lip points at half opacity (127).
     */
    private void drawPoints(Point pontos[], Canvas canvas, double scaleBase, int color, String Desc, int alpha) {
        int index = 0;
        for (Point p : pontos) {
            if (p != null) {
                CanvasUtil.drawSquare(canvas, p.x, p.y, color, scaleBase, 5, alpha);
            }
            index++;

        }
    }

    /**
     * Fills the closed outline through the points, each scaled by scaleBase; with fewer than two
     * points there is no area to fill.
     */
    private void drawPoly(Canvas canvas, int color, Point[] pontos, double scaleBase) {
        if (pontos.length < 2)
            return;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // Must follow setColor, because setColor also replaces the alpha with the colour's own
        // alpha. That leaves a faint fill at 30 of 255.
        paint.setAlpha(30);
        System.out.println("LandmarkView.drawPoly com alpha " + paint.getAlpha());
        Path polyPath = new Path();
        polyPath.moveTo((int) (pontos[0].x * scaleBase), (int) (pontos[0].y * scaleBase));
        int npoints = pontos.length;
        for (int i = 0; i < npoints; i++) {
            polyPath.lineTo((int) (pontos[i].x * scaleBase), (int) (pontos[i].y * scaleBase));
        }
        polyPath.lineTo((int) (pontos[0].x * scaleBase), (int) (pontos[0].y * scaleBase));

        canvas.drawPath(polyPath, paint);
    }

    /**
     * Takes the smaller of the width and height ratios so the whole bitmap fits. For example, a
     * 1080x1920 view and a 540x1200 bitmap give min(2.0, 1.6) = 1.6.
     */
    private double getBitmapScale(Bitmap bmp) {
        return Math.min((double) getMeasuredWidth() / (double) bmp.getWidth(), (double) getMeasuredHeight() / (double) bmp.getHeight());
    }

    /**
     * Converts dp to pixels with the display density and truncates; at density 2, 15dp gives 30.
     */
    public int getDpInt(float dp) {

        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (faceExtension != null) {
            Bitmap bmp = faceExtension.getCrop();
            // Mouth and eye geometry is rebuilt from the current landmarks on every frame, so a
            // dragged point shows its effect at once.
            MouthCalculator.calculateMouth(faceExtension);
            EyePlacer.buildEyes(faceExtension, 1, 1);

            PointF translatePoint = canvasScale.getTranslatePoint();
            // Translate and then scale means a bitmap point p lands at translation + zoom * p,
            // which is exactly what computeCanvasScale inverts.
            canvas.translate(translatePoint.x, translatePoint.y);
            canvas.scale(canvasScale.getCurrentScale(), canvasScale.getCurrentScale());
            // Gives button zoom a default focus at the view centre, since the values passed are
            // half the measured size.
            canvasScale.setMiddlePoint((getMeasuredWidth() / 2), (getMeasuredHeight() / 2));

            drawBitmap(canvas, bmp);


            // Stored after drawing so the next touch event maps with the same fit factor this
            // frame used.
            lastBmpScale = getBitmapScale(bmp);
            if (faceExtension.getCilios() != null) {
                Point[] olhoDireito = faceExtension.pontosOlhoDireito;
                int cilioCentroXDireito = faceExtension.getCilioDireito().x;
                int cilioCentroYDireito = faceExtension.getCilioDireito().y;
                // The eyelash width is the x span between the eye's first and fourth points, so
                // each eye array needs at least four entries.
                int cilioWidthDireito = (olhoDireito[3].x - olhoDireito[0].x);

                faceExtension.getCilios().drawEyelash(canvas, (float) lastBmpScale, cilioCentroXDireito, cilioCentroYDireito,
                        cilioWidthDireito, false, faceExtension.getCilios().rightEyelash);
                Point[] olhoEsquerdo = faceExtension.pontosOlhoEsquerdo;
                int cilioCentroXEsquerdo = faceExtension.getCilioEsquerdo().x;
                int cilioCentroYEsquerdo = faceExtension.getCilioEsquerdo().y;
                int cilioWidthEsquerdo = (olhoEsquerdo[3].x - olhoEsquerdo[0].x);
                faceExtension.getCilios().drawEyelash(canvas, (float) lastBmpScale, cilioCentroXEsquerdo, cilioCentroYEsquerdo,
                        cilioWidthEsquerdo, true, faceExtension.getCilios().leftEyelash);
            }

            // Drawn last so the markers sit above the photo and the eyelashes.
            drawLandMarks(faceExtension, canvas, lastBmpScale);

        }


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture object must see every event, because it tracks pinch state across down, move
        // and up.
        ScaleGesture.SCALE_TYPE scale = canvasScale.onTouchEvent(event);
        // A pinch zoom does nothing more here, but still falls through to invalidate so the new
        // scale is drawn.
        if ((scale.equals(ScaleGesture.SCALE_TYPE.ZOOM_LESS) || scale.equals(ScaleGesture.SCALE_TYPE.ZOOM_MORE))) {

        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            if (pontoAlterado) {
                // The point is kept between the margin and the crop size minus the margin. With a
                // crop width of 400, x 395 becomes 390 and x 3 becomes 10.
                if (pontoMovido.x <= LIMITE_MOVIMENTACAO) {
                    pontoMovido.x = LIMITE_MOVIMENTACAO;
                } else if (pontoMovido.x >= faceExtension.getCropWidth() - LIMITE_MOVIMENTACAO) {
                    pontoMovido.x = (int) (faceExtension.getCropWidth() - LIMITE_MOVIMENTACAO);
                }

                if (pontoMovido.y <= LIMITE_MOVIMENTACAO) {
                    pontoMovido.y = LIMITE_MOVIMENTACAO;
                } else if (pontoMovido.y >= faceExtension.getCropHeight() - LIMITE_MOVIMENTACAO) {
                    pontoMovido.y = (int) (faceExtension.getCropHeight() - LIMITE_MOVIMENTACAO);
                }

                System.out.println("LandmarkView.onTouchEvent novo : " + faceExtension.getLandMarkShow());
                // Assumes the view is hosted by FaceMakeup_Acitivy.
                FaceMakeup_Acitivy context = (FaceMakeup_Acitivy) getContext();
                // In CILIOS mode the anchor is moved without asking the activity to re-render the
                // makeup.
                if (context != null && faceExtension.getLandMarkShow() != LANDMARK_SHOW.CILIOS)
                    context.updateFaceMakeup2();
            }


        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pontoMovido = null;
            pontoAlterado = false;
            double distParcial;
            double menorDistancia = Double.MAX_VALUE;
            // Raw screen position, kept for measuring move deltas; the scaled copy below is used
            // for hit testing.
            touchPoint = new Point((int) event.getX(), (int) event.getY());
            Point touchPointScala = computeCanvasScale(event.getX(), event.getY());


            // The search radius is in pixels from dp, but it is compared against distances in
            // bitmap coordinates.
            int LIMITE_MOVIMENTACAO_INT = getDpInt(15f);
            System.out.println("LandmarkView.onTouchEvent definindo touchpoint : " + touchPoint + " limite de movimentacao : " + LIMITE_MOVIMENTACAO_INT);
            for (Point pontoAtual : faceExtension.pontosBoca) {
                distParcial = MathUtil.distance(pontoAtual.x, pontoAtual.y, touchPointScala.x, touchPointScala.y);

                // Strict comparisons keep the closest point within the radius; on a tie, the group
                // checked earlier wins. The order is mouth, right eye, left eye, cheeks, inner
                // mouth, then eyelash anchors.
                if (distParcial < LIMITE_MOVIMENTACAO_INT && distParcial < menorDistancia) {
                    menorDistancia = distParcial;
                    pontoMovido = pontoAtual;
                }
            }
            for (Point pontoAtual : faceExtension.pontosOlhoDireito) {
                distParcial = MathUtil.distance(pontoAtual.x, pontoAtual.y, touchPointScala.x, touchPointScala.y);
                if (distParcial < LIMITE_MOVIMENTACAO_INT && distParcial < menorDistancia) {
                    menorDistancia = distParcial;
                    pontoMovido = pontoAtual;
                }
            }
            for (Point pontoAtual : faceExtension.pontosOlhoEsquerdo) {
                distParcial = MathUtil.distance(pontoAtual.x, pontoAtual.y, touchPointScala.x, touchPointScala.y);
                if (distParcial < LIMITE_MOVIMENTACAO_INT && distParcial < menorDistancia) {
                    menorDistancia = distParcial;
                    pontoMovido = pontoAtual;
                }
            }
            if (faceExtension.getLEFT_CHEEK() != null) {
                distParcial = MathUtil.distance(faceExtension.getLEFT_CHEEK().x, faceExtension.getLEFT_CHEEK().y, touchPointScala.x,
                        touchPointScala.y);
                if (distParcial < LIMITE_MOVIMENTACAO_INT && distParcial < menorDistancia) {
                    menorDistancia = distParcial;
                    pontoMovido = faceExtension.getLEFT_CHEEK();
                }
            }
            if (faceExtension.getRIGHT_CHEEK() != null) {
                distParcial = MathUtil.distance(faceExtension.getRIGHT_CHEEK().x, faceExtension.getRIGHT_CHEEK().y,
                        touchPointScala.x, touchPointScala.y);
                if (distParcial < LIMITE_MOVIMENTACAO_INT && distParcial < menorDistancia) {
                    menorDistancia = distParcial;
                    pontoMovido = faceExtension.getRIGHT_CHEEK();
                }
            }
            if (faceExtension.pontosBocaInterno != null)
                for (Point pontoAtual : faceExtension.pontosBocaInterno) {
                    distParcial = MathUtil.distance(pontoAtual.x, pontoAtual.y, touchPointScala.x, touchPointScala.y);
                    if (distParcial < LIMITE_MOVIMENTACAO_INT && distParcial < menorDistancia) {
                        menorDistancia = distParcial;
                        pontoMovido = pontoAtual;
                    }
                }

            // The eyelash anchors are checked without null checks, so the face must always supply
            // both.
            Point cilioDireito = faceExtension.getCilioDireito();
            distParcial = MathUtil.distance(cilioDireito.x, cilioDireito.y, touchPointScala.x, touchPointScala.y);
            if (distParcial < LIMITE_MOVIMENTACAO_INT && distParcial < menorDistancia) {
                menorDistancia = distParcial;
                pontoMovido = cilioDireito;
            }
            Point cilioEsquerdo = faceExtension.getCilioEsquerdo();
            distParcial = MathUtil.distance(cilioEsquerdo.x, cilioEsquerdo.y, touchPointScala.x, touchPointScala.y);
            if (distParcial < LIMITE_MOVIMENTACAO_INT && distParcial < menorDistancia) {
                menorDistancia = distParcial;
                pontoMovido = cilioEsquerdo;
            }

            System.out.println("LandmarkView.onTouchEvent pontoMovido final : " + pontoMovido);

        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {

            // Dragging is allowed only when the gesture reports NONE; ZOOM_EQUAL from a two-finger
            // touch blocks it.
            if (scale.equals(ScaleGesture.SCALE_TYPE.NONE) && pontoMovido != null) {
                // The screen delta is converted to bitmap units and truncated. With fit 2 and zoom
                // 1, a 1px move gives 0, so nothing moves yet.
                int xDiff = (int) ((event.getX() - touchPoint.x) / lastBmpScale / canvasScale.getCurrentScale());
                int yDiff = (int) ((event.getY() - touchPoint.y) / lastBmpScale / canvasScale.getCurrentScale());

                // touchPoint advances only when a whole unit was applied, so small moves add up
                // instead of being lost. In the example above, the second pixel gives 1.
                if (xDiff != 0) {
                    pontoAlterado = true;
                    pontoMovido.x += xDiff;
                    touchPoint.x = (int) event.getX();
                }
                if (yDiff != 0) {
                    pontoAlterado = true;
                    pontoMovido.y += yDiff;
                    touchPoint.y = (int) event.getY();
                }
            }
        }

        // Every event redraws, and returning true keeps this view receiving the rest of the
        // gesture.
        invalidate();


        return true;
    }

    public void setFace(FaceExtension faceExtension) {
        // Does not invalidate, so the new face appears on the next draw.
        this.faceExtension = faceExtension;
    }

    public void zoomLess() {
        // These zoom methods only change the gesture state and do not invalidate; the view shows
        // the change on its next redraw.
        canvasScale.zoomLess();
    }

    public void zoomMore() {
        canvasScale.zoomMore();
    }

    public void zoomOriginal() {
        canvasScale.zoomOriginal();
    }

}
