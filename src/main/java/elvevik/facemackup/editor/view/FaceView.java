/*
 * Shows a photo scaled to the view's width, draws a per-face overlay bitmap on top of it, and can
 * export the result as a JPEG. onDraw goes to executeDraw, which applies the ScaleGesture zoom and
 * pan to the canvas. It then gets a scale factor from drawBitmap and passes that factor to
 * drawFaceExtensionBitmap for each face. Every overlay is painted with the shared animationPaint,
 * whose alpha TransitionRunnable steps on the main thread to fade the overlays out and back in.
 * saveToFile reuses executeDraw on an offscreen canvas, so it needs setBitmap to have been called
 * first.
 */
package elvevik.facemackup.editor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.PointRotator;

public class FaceView extends View {

    /**
     * Faces whose overlays executeDraw paints; setListaRosto replaces the reference and
     * getFaceList returns it as is, so callers share one list.
     */
    private List<FaceExtension> listaRosto = new ArrayList<>();
    private Bitmap bitmap;
    private boolean showLandMarks = true;
    private float xTouch, yTouch;
    /**
     * Its alpha sets the opacity of every overlay; the base photo is drawn with no paint and stays
     * opaque.
     */
    private Paint animationPaint = new Paint();
    private boolean expandLandMarks = false;
    /**
     * The constructor sets its minimum scale to 1; executeDraw reads its translation and scale on
     * every draw.
     */
    private ScaleGesture scale = new ScaleGesture();

    public void updateRostos() {

    }


    enum ANIMATION_STATE {
        GOING, BACKING, STOPED
    }

    /**
     * Null until startCompareTransition; with null, TransitionRunnable returns at once and does
     * not repost.
     */
    private ANIMATION_STATE stage;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scale.setMinScale(1f);
    }

    private static double calcDistance(PointF start, PointF end) {
        return Math.hypot(end.x - start.x, end.y - start.y);
    }

    private double calcularDistancia() {
        return 0;
    }


    /**
     * Scales the bitmap so its width fills the canvas and returns that factor, so overlays given
     * in bitmap pixels line up; e.g. canvas 1080 over bitmap 2160 gives 0.5. Returns 1 without
     * drawing when there is no bitmap. The bitmap is drawn also while listaRosto is empty.
     */
    private double drawBitmap(Canvas canvas, Bitmap scaledBitmap) {
        if (scaledBitmap == null) {
            return 1;
        }

        double canvasWidth = canvas.getWidth();
        double canvasHeight = canvas.getHeight();

        double bmWidth = scaledBitmap.getWidth();
        double bmHeight = scaledBitmap.getHeight();

        double proportionWidth = canvasWidth / bmWidth;


        if (!listaRosto.isEmpty()) {
            FaceExtension faceExtension = listaRosto.get(0);

            Face face = faceExtension.getFace();
            float left = face.getPosition().x;
            float top = face.getPosition().y;
            float right = left + face.getWidth();
            float bottom = top + face.getHeight();

            float relativeLMLeft = left;
            float relativeLMTop = top;

            float relativeLMRight = right;
            float relativeLMBottom = bottom;


            Point centro = new Point((int) (left + ((relativeLMRight - relativeLMLeft) / 2)), (int) (top + ((relativeLMBottom - relativeLMTop) / 2)));
            Point _start = new Point((int) left, (int) top);
            PointRotator.rotatePoint(centro, _start, Math.toRadians(face.getEulerZ()));
        }


        Matrix m = new Matrix();
        m.postScale((float) proportionWidth, (float) proportionWidth);

        canvas.drawBitmap(scaledBitmap, m, null);


        return proportionWidth;
    }

    /**
     * Builds the overlay matrix in order: shrink the overlay to the face width, move it to the
     * rotated origin, rotate by minus eulerZ about that origin, then apply the view factor. For
     * example, a face 200 wide over an overlay width of 400 gives 0.5. Nothing is drawn until the
     * rotated origin and the cropped bitmap both exist.
     */
    private void drawFaceExtensionBitmap(Canvas canvas, FaceExtension faceExtension, float proportionWidth) {

        Bitmap bitmap_atualizado = faceExtension.getFinalCropFace();
        if (faceExtension.getPontoOrigemComRotacao() != null) {


            Matrix m = new Matrix();


            float scale = Math.min(faceExtension.getFace().getWidth() / FaceExtension.BITMAP_WIDTH, faceExtension.getFace().getWidth() / FaceExtension.BITMAP_WIDTH);
            m.postScale(scale, scale);


            m.postTranslate(faceExtension.getPontoOrigemComRotacao().x, faceExtension.getPontoOrigemComRotacao().y);
            m.postRotate(-faceExtension.getFace().getEulerZ(), faceExtension.getPontoOrigemComRotacao().x, faceExtension.getPontoOrigemComRotacao().y);
            // The view factor comes last, so the origin and rotation above stay in bitmap pixels,
            // the same units as the Face data.
            m.postScale(proportionWidth, proportionWidth);


            if (bitmap_atualizado != null) {


                canvas.drawBitmap(bitmap_atualizado, m, animationPaint);

            } else {

                System.out.println("FaceView.drawFaceExtensionBitmap EVITANDO CRASH");

            }


        } else {
            System.out.println("FaceView.drawFaceExtensionBitmap sem rosto ainda");
        }
    }


    /**
     * Fills a 4-by-4 square centred on the scaled point; for example, (100, 50) at factor 0.5
     * gives the rectangle (48, 23) to (52, 27).
     */
    private void drawPoint(Canvas canvas, double x, double y, int color, double proportionWidth) {
        int pinPonto = 2;
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);


        p.setColor(color);
        p.setStrokeWidth(5);
        x *= proportionWidth;
        y *= proportionWidth;
        int _startX = (int) x - pinPonto;
        int _endX = (int) x + pinPonto;
        int _startY = (int) y - pinPonto;
        int _endY = (int) y + pinPonto;


        canvas.drawRect(_startX, _startY, _endX, _endY, p);
    }


    /**
     * True if the landmark's type equals any given value; false when no values are passed.
     */
    private boolean isLandmarkType(Landmark landmark, int... values) {
        for (int type : values) {
            if (type == landmark.getType()) {
                return true;
            }
        }
        return false;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    /**
     * Counts ticks spent fully transparent before the fade back in starts.
     */
    int contador;

    /**
     * Each run triggers a redraw and reposts itself every 30 ms. GOING lowers alpha by 15, so it
     * takes 17 ticks from 255 to 0. STOPED then waits 10 ticks. BACKING raises alpha by 15 for 17
     * ticks back to 255, then re-enables the trigger view and stops posting.
     */
    class TransitionRunnable implements Runnable {

        private final Handler handler;
        private final View view;

        TransitionRunnable(Handler handler, View view) {
            this.handler = handler;
            this.view = view;
        }

        @Override
        public void run() {
            invalidate();

            if (stage == ANIMATION_STATE.GOING) {
                int nextPaint = animationPaint.getAlpha() - 15;
                // Clamping at 0 keeps alpha in range and makes the switch to STOPED below
                // reliable.
                nextPaint = Math.max(nextPaint, 0);
                animationPaint.setAlpha(nextPaint);
                if (nextPaint <= 0) {
                    stage = ANIMATION_STATE.STOPED;
                }

            } else if (stage == ANIMATION_STATE.STOPED) {
                contador++;
                if (contador >= 10) {
                    stage = ANIMATION_STATE.BACKING;
                }
            } else if (stage == ANIMATION_STATE.BACKING) {
                int nextPaint = animationPaint.getAlpha() + 15;
                nextPaint = Math.min(nextPaint, 255);
                animationPaint.setAlpha(nextPaint);
                if (nextPaint >= 255) {
                    view.setEnabled(true);
                    return;
                }
            } else {
                return;
            }
            handler.postDelayed(this, 30);
        }
    }

    /**
     * Disables the trigger view so it cannot restart the animation mid-run; TransitionRunnable
     * enables it again when the fade-in ends. Resetting alpha and contador lets a fresh run start
     * from opaque.
     */
    public void startCompareTransition(View view) {
        view.setEnabled(false);
        stage = ANIMATION_STATE.GOING;
        contador = 0;
        animationPaint.setAlpha(255);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new TransitionRunnable(handler, view));
    }

    public List<FaceExtension> getFaceList() {
        return listaRosto;
    }


    public void setListaRosto(List<FaceExtension> faceExtension) {
        listaRosto = faceExtension;
    }

    public void showLandMarks(boolean show) {
        showLandMarks = show;
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animationPaint == null) {
            animationPaint = new Paint();
            animationPaint.setAlpha(255);
        }
        executeDraw(canvas);
    }


    /**
     * The zoom transform is applied before any drawing, so the base photo and all overlays move
     * together. Because saveToFile also calls this method, an export includes the current zoom,
     * pan and overlay alpha.
     */
    private void executeDraw(Canvas canvas) {
        Bitmap scaledBitmap = bitmap;


        if (scale != null) {
            PointF translate = scale.getTranslatePoint();
            canvas.translate(translate.x, translate.y);
            canvas.scale(scale.getCurrentScale(), scale.getCurrentScale());
            // Gives the gesture the view's centre, refreshed on each draw so it follows size
            // changes.
            scale.setMiddlePoint(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        }


        // Overlay positions are in bitmap pixels; this factor maps them to the canvas width.
        double proportionWidth = drawBitmap(canvas, scaledBitmap);//DESENHA BitMap ORIGINAL tratado;


        //**************** DESENHAR EM CIMA DA IMAGEM
        if (listaRosto != null) {

            for (FaceExtension e : listaRosto) {
                Point pontoOrigemComRotacao = e.getPontoOrigemComRotacao();
                Point pontoOrigemSemRotacao = e.getPontoOrigemSemRotacao();


                drawFaceExtensionBitmap(canvas, e, (float) proportionWidth);


            }

        }

    }

    /**
     * Draws a stroked circle of radius 10 at each landmark, with the position scaled by the same
     * factor as the photo.
     */
    private void drawLandMark(Canvas canvas, FaceExtension faceExtensionTemp, double proportionWidth) {
        Paint landMarkColor = new Paint();
        landMarkColor.setColor(16711936);
        landMarkColor.setStyle(Paint.Style.STROKE);
        landMarkColor.setStrokeWidth(5);

        for (Landmark landmark : faceExtensionTemp.getFace().getLandmarks()) {
            Face face = faceExtensionTemp.getFace();
            float landMarkX = landmark.getPosition().x;
            float landMarkY = landmark.getPosition().y;

            float left = face.getPosition().x;
            float top = face.getPosition().y;
            float right = left + face.getWidth();
            float bottom = top + face.getHeight();

            canvas.drawCircle((int) (landMarkX * proportionWidth), (int) (landMarkY * proportionWidth), 10f, landMarkColor);
        }

    }

    /**
     * Every event goes to the gesture handler first. The last touch point is recorded on down, and
     * on move only when the gesture reports NONE; zoom steps leave it unchanged. Returning true
     * keeps the rest of the gesture's events coming to this view.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ScaleGesture.SCALE_TYPE action = scale.onTouchEvent(event);
        if (action != ScaleGesture.SCALE_TYPE.ZOOM_LESS && action != ScaleGesture.SCALE_TYPE.ZOOM_MORE) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                xTouch = event.getX();
                yTouch = event.getY();

            }
            if (MotionEvent.ACTION_MOVE == event.getAction()) {
                if (action.equals(ScaleGesture.SCALE_TYPE.NONE)) {
                    xTouch = event.getX();
                    yTouch = event.getY();
                }
            }
        }

        invalidate();

        return true;
    }

    public void saveToFile(String string) throws IOException {
        // The canvas is exactly as wide as the source bitmap, so drawBitmap's factor is 1 and
        // overlays land at their bitmap-pixel positions. This line needs a non-null bitmap.
        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        executeDraw(c);

        // Try-with-resources closes the stream even if compress fails; quality 100 is the highest
        // JPEG setting.
        try (FileOutputStream out = new FileOutputStream(new File(string))) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
