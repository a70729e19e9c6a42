/*
 * Crops a detected face out of a photo into an upright bitmap of fixed size, maps the face's
 * landmarks into that crop's coordinates, and repaints makeup layers on the crop. executeCrop must
 * run first: it sets cropFace, the cropBackup snapshot and the landmark fields that the other
 * methods read. Callers then store lipstick, base, blush, eye-shadow and eyelash settings.
 * updateFaceMakeup rebuilds the crop from the snapshot with every stored layer. getFinalCropFace
 * returns a copy with the side margins cleared and the eyelashes drawn.
 */
package elvevik.facemackup.editor.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import br.com.jalsavex.util.filters.OverlayAction;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdjustableValue;
import unnamed.ArgbUtils;
import unnamed.FaceProcessor;
import unnamed.MathUtil;
import unnamed.OverlaySprite;
import unnamed.OverlaySprite.OverlaySpec;
import unnamed.PointRotator;
import unnamed.ShapeGenerator;

/**
 * Essa classe trabalha com pontos tudo considerando o ponto de referencia de ponta esquerda acima
 */
public class FaceExtension implements Serializable {
    /**
     * Fixed size of the crop made by executeCrop. The scale factors are this size divided by the
     * face box, so a 200x250 box gives 1.5 on both axes.
     */
    public static final int BITMAP_HEIGHT = 375;
    public static final int BITMAP_WIDTH = 300;
    /**
     * Mouth, eye and eyebrow outlines in crop coordinates. The arrays start with null elements,
     * and createOpenMouth, generateCilios and getFinalCropFace read fixed indices from them, so
     * they must be filled before those calls.
     */
    public Point[] pontosBoca = new Point[8];
    public Point[] pontosOlhoEsquerdo = new Point[6];
    public Point[] pontosOlhoDireito = new Point[6];
    public Point[] sobrancelhaDireita = new Point[6];
    public Point[] sobrancelhaEsquerda = new Point[6];

    /**
     * Set together by createOpenMouth and cleared together by destroyOpenMouth.
     */
    public Point openMouthCentroid = null;
    public Point[] pontosBocaInterno = null;

    private Face face;
    /**
     * Centre of the face box after rotation about the box's top-left corner. executeCrop moves
     * this point to the crop origin.
     */
    private Point pontoOrigemComRotacao;
    private Point pontoOrigemSemRotacao;
    /**
     * Eyelash anchors computed on first request. Once set they are not recomputed if the eye
     * points change.
     */
    private Point cilioEsquerdo = null;
    private Point cilioDireito = null;
    private AdjustableValue[] sombraAction = null;
    private OverlayAction baseAction = null;
    private OverlayAction batomAction = null;
    private OverlayAction blushAction = null;
    private OverlaySprite cilios = null;
    private LANDMARK_SHOW landMarkShow = LANDMARK_SHOW.NONE;
    /**
     * Crop pixels captured right after executeCrop. updateFaceMakeup and resetCropPixels start
     * from this copy, so a new makeup pass does not stack on an earlier one.
     */
    private int[] cropBackup = null;
    /**
     * Landmarks mapped into crop coordinates. executeCrop appends to this list on each call and
     * does not clear it.
     */
    private List<Landmark> adjustedLandMarks = new ArrayList<Landmark>();
    private boolean faceChanged = false;
    /**
     * Ponto Centro na parte de baixo da boca
     */
    private PointF BOTTOM_MOUTH = null;
    /**
     * Ponto centro na maçã esquerda do rosto
     */
    private Point LEFT_CHEEK = null;
    /**
     * Landmark positions in crop coordinates, set by executeCrop. Each stays null when the
     * detected face has no landmark of that type.
     */
    private PointF LEFT_EAR_TIP = null;
    private PointF LEFT_EAR = null;
    private PointF LEFT_EYE = null;
    /**
     * Ponto Esquerda na Boca na parte mais a esquerda dela
     */
    private PointF LEFT_MOUTH = null;
    private PointF NOSE_BASE = null;
    /**
     * Ponto da Bochecha direita centro
     */
    private Point RIGHT_CHEEK = null;
    private PointF RIGHT_EAR_TIP = null;
    private PointF RIGHT_EAR = null;
    private PointF RIGHT_EYE = null;
    /**
     * Ponto da Direita da boca, mais a direita dela
     */
    private PointF RIGHT_MOUTH = null;
    private Bitmap cropFace;

    /**
     * Only stores the face; no crop or landmark field exists until executeCrop runs.
     */
    public FaceExtension(Face face) {
        super();
        this.face = face;
    }

    /**
     * Integer mean of the points: sums x and y, then divides with truncation, so (0,0) and (3,1)
     * give (1,0). An empty array divides by zero and throws ArithmeticException.
     */
    public static Point centroid(Point[] pontos) {
        Point centroid = new Point();
        for (int i = 0; i < pontos.length; i++) {
            centroid.x += pontos[i].x;
            centroid.y += pontos[i].y;
        }
        centroid.x /= pontos.length;
        centroid.y /= pontos.length;
        return centroid;
    }

    /**
     * Truncated midpoint of eye points 1 and 2: (10,20) and (14,22) give (12,21).
     */
    private Point generateCilios(Point[] pontosOlho) {
        return new Point((pontosOlho[1].x + pontosOlho[2].x) / 2, (pontosOlho[1].y + pontosOlho[2].y) / 2);
    }

    /**
     * Blanks the left and right margins of a row-major pixel buffer. It draws two marker curves,
     * then clears each row from its edge inward until it meets the marker value.
     */
    private void vigneteRemoval(final int imageWidth, final int imageHeight, int[] pixels) {
        //inicio removedor de Vignete nas laterais
        int ponto1X = (int) (imageWidth * 0.65);
        int ponto2X = (int) (imageWidth * 1.25);
        // With a width of 300 the first curve starts and ends at x=195 with 375 as its middle x
        // argument. The second starts and ends at x=105 with -75, mirroring the first about the
        // centre.
        ShapeGenerator.drawCurve(ponto1X, 0, ponto2X, imageHeight / 2, ponto1X, imageHeight, pixels, imageWidth,
                android.R.attr.cacheColorHint);
        ponto1X = (int) (imageWidth * 0.35);
        ponto2X = imageWidth - ponto2X;
        ShapeGenerator.drawCurve(ponto1X, 0, ponto2X, imageHeight / 2, ponto1X, imageHeight, pixels, imageWidth,
                android.R.attr.cacheColorHint);
        // zera os pixels de cada borda ate encontrar a curva marcada
        for (int height = 0; height < imageHeight; height++) {
            for (int width = 0; width < imageWidth; width++) {
                int pixelIndex = ArgbUtils.pixelIndex(width, height, imageWidth);
                // A row with no marker pixel is cleared across its full width. An image pixel that
                // already equals the marker value also stops the scan.
                if (pixels[pixelIndex] == android.R.attr.cacheColorHint) {
                    break;
                }
                pixels[pixelIndex] = 0;
            }
        }
        for (int height = 0; height < imageHeight; height++) {
            // Stops before column 0, which the left-to-right pass already covers.
            for (int width = imageWidth - 1; width > 0; width--) {
                int pixelIndex = ArgbUtils.pixelIndex(width, height, imageWidth);
                if (pixels[pixelIndex] == android.R.attr.cacheColorHint) {
                    break;
                }
                pixels[pixelIndex] = 0;
            }
        }
        //fim removedor de Vignete nas laterais
    }

    /**
     * Returns a separate copy of the snapshot, so edits to it leave cropBackup intact. Throws
     * NullPointerException if executeCrop has not run.
     */
    public int[] createCropClone() {
        int[] pixels = new int[cropBackup.length];
        System.arraycopy(cropBackup, 0, pixels, 0, pixels.length);
        return pixels;
    }

    public void createOpenMouth() {
        // Needs all eight mouth points set. The inner outline is MathUtil.midpoints of the mouth
        // points resampled to 6 and moved by 10.0 relative to the integer centroid.
        openMouthCentroid = FaceExtension.centroid(pontosBoca);
        pontosBocaInterno = MathUtil.resamplePoints(MathUtil.midpoints(pontosBoca), 6);
        MathUtil.movePoints(pontosBocaInterno, openMouthCentroid, 10.0);
    }

    public void destroyOpenMouth() {
        pontosBocaInterno = null;
        openMouthCentroid = null;
    }

    /**
     * Draws the rotated, scaled crop and builds the landmark positions in the same coordinates,
     * then snapshots the pixels. Any method that reads cropFace, cropBackup or the landmark fields
     * needs this to have run.
     */
    public void executeCrop(Bitmap bitmapOriginal) {
        float actualLeft = face.getPosition().x;
        float actualTop = face.getPosition().y;
        // Centre of the face box: left 100 and width 200 give meioX = 100 + 200/2 = 200.
        int meioX = (int) (actualLeft + (face.getPosition().x + face.getWidth() - actualLeft) / 2);
        int meioY = (int) (actualTop + (face.getPosition().y + face.getHeight() - actualTop) / 2);
        Point actualMeio = new Point(meioX, meioY);
        float angle = face.getEulerZ();
        float actualWidth = face.getWidth();
        float actualHeight = face.getHeight();
        Point pivotPoint = new Point((int) actualLeft, (int) actualTop);
        // The centre rotated by eulerZ about the top-left corner becomes the origin of crop
        // coordinates.
        Point rotatedPoint = PointRotator.rotatePoint(actualMeio, pivotPoint, Math.toRadians(angle));
        pontoOrigemComRotacao = rotatedPoint;
        pontoOrigemSemRotacao = new Point((int) actualLeft, (int) actualTop);
        // Each axis has its own factor, so the crop stretches the face when the box ratio differs
        // from 300:375. A zero-size box would give an infinite factor.
        final float scaleWidth = BITMAP_WIDTH / actualWidth;
        final float scaleHeight = BITMAP_HEIGHT / actualHeight;
        Bitmap output = Bitmap.createBitmap(FaceExtension.BITMAP_WIDTH, FaceExtension.BITMAP_HEIGHT,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        System.out.println("FaceExtension.executeCrop meio anterior : " + actualMeio.x + " , " + actualMeio.y +
                " rotated point : " + rotatedPoint.x + " , " + rotatedPoint.y + " left, top " + actualLeft + " , " +
                "" + actualTop);
        Matrix matrix = new Matrix();
        // Order matters because each post call applies after the previous ones. The image is
        // shifted to put the origin at (0,0), then rotated by eulerZ around it, then scaled.
        // Pixels mapped outside the 300x375 bitmap are dropped.
        matrix.postTranslate(-rotatedPoint.x, -rotatedPoint.y);
        matrix.postRotate(face.getEulerZ(), 0, 0);
        matrix.postScale(scaleWidth, scaleHeight);
        canvas.drawBitmap(bitmapOriginal, matrix, null);
        System.out.println("FaceView.executeCrop face : " + face.getWidth() + " x " + face.getHeight());
        for (Landmark landmark : face.getLandmarks()) {
            // Each landmark is taken relative to the same rotated origin and passed to
            // PointRotator with the opposite angle. The result is truncated to integers, then
            // multiplied by the two scale factors.
            float l1X = landmark.getPosition().x;
            float l1Y = landmark.getPosition().y;
            // Converte o meio para o ponto rotacionado, declarando a nossa origem de coordenada
            Point origem = PointRotator.rotatePoint(new Point(meioX, meioY), new Point((int) actualLeft, (int) actualTop),
                    Math.toRadians(face.getEulerZ()));
            //Obtendo a posicao do Landmark baseado na ponta esquerda acima original
            Point fakeRot = new Point((int) (l1X - origem.x), (int) (l1Y - origem.y));
            // Rotaciona baseado no centro o ponto landmark
            Point localRotated = PointRotator.rotatePoint(new Point(0, 0), fakeRot, Math.toRadians(-face.getEulerZ()));
            //Scala para o tamanho pretendido
            Landmark landmarkItem = new Landmark(new PointF(localRotated.x * scaleWidth, localRotated.y * scaleHeight),
                    landmark.getType());
            adjustedLandMarks.add(landmarkItem);
            // If a type occurs twice, the field keeps the last one. Cheeks are stored as truncated
            // Points, the other types as PointF.
            switch (landmark.getType()) {
                case Landmark.BOTTOM_MOUTH:
                    BOTTOM_MOUTH = landmarkItem.getPosition();
                    break;
                case Landmark.LEFT_CHEEK:
                    LEFT_CHEEK = new Point((int) landmarkItem.getPosition().x, (int) landmarkItem.getPosition().y);
                    break;
                case Landmark.LEFT_EAR_TIP:
                    LEFT_EAR_TIP = landmarkItem.getPosition();
                    break;
                case Landmark.LEFT_EAR:
                    LEFT_EAR = landmarkItem.getPosition();
                    break;
                case Landmark.LEFT_EYE:
                    LEFT_EYE = landmarkItem.getPosition();
                    break;
                case Landmark.LEFT_MOUTH:
                    LEFT_MOUTH = landmarkItem.getPosition();
                    System.out.println("FaceExtension.executeCrop LEFT_MOUTH : " + LEFT_MOUTH);
                    break;
                case Landmark.NOSE_BASE:
                    NOSE_BASE = landmarkItem.getPosition();
                    break;
                case Landmark.RIGHT_CHEEK:
                    RIGHT_CHEEK = new Point((int) landmarkItem.getPosition().x, (int) landmarkItem.getPosition().y);
                    break;
                case Landmark.RIGHT_EAR_TIP:
                    RIGHT_EAR_TIP = landmarkItem.getPosition();
                    break;
                case Landmark.RIGHT_EAR:
                    RIGHT_EAR = landmarkItem.getPosition();
                    break;
                case Landmark.RIGHT_EYE:
                    RIGHT_EYE = landmarkItem.getPosition();
                    break;
                case Landmark.RIGHT_MOUTH:
                    RIGHT_MOUTH = landmarkItem.getPosition();
                    break;
            }
        }
        cropFace = output;
        int imageWidth = cropFace.getWidth();
        int imageHeight = cropFace.getHeight();
        // Snapshot of the freshly drawn crop. updateFaceMakeup clones it for each pass.
        cropBackup = new int[imageWidth * imageHeight];
        cropFace.getPixels(cropBackup, 0, imageWidth, 0, 0, imageWidth, imageHeight);
    }

    public List<Landmark> getAdjustedLandMarks() {
        return adjustedLandMarks;
    }

    public PointF getBOTTOM_MOUTH() {
        return BOTTOM_MOUTH;
    }

    public OverlayAction getBaseAction() {
        return baseAction;
    }

    public OverlayAction getBatomAction() {
        return batomAction;
    }

    public OverlayAction getBlushAction() {
        return blushAction;
    }

    public Point getCilioDireito() {
        if (cilioDireito == null) {
            // Computed from pontosOlhoDireito on the first call and cached afterwards.
            cilioDireito = generateCilios(pontosOlhoDireito);
        }
        return cilioDireito;
    }

    public Point getCilioEsquerdo() {
        if (cilioEsquerdo == null) {
            cilioEsquerdo = generateCilios(pontosOlhoEsquerdo);
        }
        return cilioEsquerdo;
    }

    public OverlaySprite getCilios() {
        return cilios;
    }

    public Bitmap getCrop() {
        return cropFace;
    }

    public double getCropHeight() {
        return cropFace.getHeight();
    }

    public double getCropWidth() {
        return cropFace.getWidth();
    }

    /**
     * Distancia entre os Dois Olhos
     */
    public double getEyesDistance() {
        // Euclidean distance between the eye landmarks in crop coordinates: (100,120) and
        // (200,120) give 100. Throws NullPointerException if executeCrop did not set both eyes.
        double guide1X = RIGHT_EYE.x;
        double guide1Y = RIGHT_EYE.y;
        double guide2X = LEFT_EYE.x;
        double guide2Y = LEFT_EYE.y;
        double deltaX = guide2X - guide1X;
        double deltaY = guide2Y - guide1Y;
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    public Face getFace() {
        return face;
    }

    /**
     * Copia do recorte com as laterais limpas e os cilios desenhados
     */
    public Bitmap getFinalCropFace() {
        int imageWidth = cropFace.getWidth();
        int imageHeight = cropFace.getHeight();
        // Works on a mutable copy, so cropFace keeps its current pixels.
        Bitmap editorBitmap = cropFace.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[imageWidth * imageHeight];
        editorBitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        vigneteRemoval(imageWidth, imageHeight, pixels);
        editorBitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        if (getCilios() != null) {
            Canvas canvas = new Canvas(editorBitmap);
            // The eyelash width is the horizontal span from eye point 0 to point 3, drawn at scale
            // 1.0. The boolean argument is false for the right eye and true for the left.
            int largura = pontosOlhoDireito[3].x - pontosOlhoDireito[0].x;
            getCilios().drawEyelash(canvas, 1.0f, getCilioDireito().x, getCilioDireito().y, largura, false, getCilios().rightEyelash);
            largura = pontosOlhoEsquerdo[3].x - pontosOlhoEsquerdo[0].x;
            getCilios().drawEyelash(canvas, 1.0f, getCilioEsquerdo().x, getCilioEsquerdo().y, largura, true, getCilios()
                    .leftEyelash);
        }
        return editorBitmap;
    }

    public Point getLEFT_CHEEK() {
        return LEFT_CHEEK;
    }

    public Point getLEFT_CHEEKInt() {
        return LEFT_CHEEK;
    }

    public PointF getLEFT_EAR() {
        return LEFT_EAR;
    }

    public PointF getLEFT_EAR_TIP() {
        return LEFT_EAR_TIP;
    }

    public PointF getLEFT_EYE() {
        return LEFT_EYE;
    }

    public PointF getLEFT_MOUTH() {
        return LEFT_MOUTH;
    }

    public LANDMARK_SHOW getLandMarkShow() {
        return landMarkShow;
    }

    public PointF getNOSE_BASE() {
        return NOSE_BASE;
    }

    public Point getPontoOrigemComRotacao() {
        return pontoOrigemComRotacao;
    }

    public Point getPontoOrigemSemRotacao() {
        return pontoOrigemSemRotacao;
    }

    public Point getRIGHT_CHEEK() {
        return RIGHT_CHEEK;
    }

    public Point getRIGHT_CHEEKInt() {
        return RIGHT_CHEEK;
    }

    public PointF getRIGHT_EAR() {
        return RIGHT_EAR;
    }

    public PointF getRIGHT_EAR_TIP() {
        return RIGHT_EAR_TIP;
    }

    public PointF getRIGHT_EYE() {
        return RIGHT_EYE;
    }

    public PointF getRIGHT_MOUTH() {
        return RIGHT_MOUTH;
    }

    public AdjustableValue[] getSombraAction() {
        return sombraAction;
    }

    public boolean isFaceChanged() {
        return faceChanged;
    }

    public boolean isFaceValida() {
        // Reads the raw detected landmarks rather than the adjusted ones, so it works before
        // executeCrop. A valid face needs both eyes and at least one of the three mouth landmarks.
        List<Landmark> landmarks = face.getLandmarks();
        boolean olhoEsquerdoOk = false, olhoDireitoOk = false, umaBocaOk = false;
        for (Landmark landmark : landmarks) {
            if (landmark.getType() == Landmark.LEFT_EYE) {
                olhoEsquerdoOk = true;
            }
            if (landmark.getType() == Landmark.RIGHT_EYE) {
                olhoDireitoOk = true;
            }
            if (landmark.getType() == Landmark.LEFT_MOUTH || landmark.getType() == Landmark.RIGHT_MOUTH || landmark.getType() ==
                    Landmark.BOTTOM_MOUTH) {
                umaBocaOk = true;
            }
        }
        if ((!olhoEsquerdoOk) || (!olhoDireitoOk)) {
            System.out.println("FaceExtension.isFaceValida NAO TINHA OLHOS");
            return false;
        } else if (!umaBocaOk) {
            System.out.println("FaceExtension.isFaceValida NAO TINHA BOCA");
            return false;
        }
        return true;
    }

    public void resetCropPixels() {
        // Puts back the pixels captured by executeCrop, dropping all applied makeup.
        setCropPixels(cropBackup);
    }

    public void setBaseAction(OverlayAction baseAction) {
        this.baseAction = baseAction;
    }

    public void setBatomAction(OverlayAction batomAction) {
        this.batomAction = batomAction;
    }

    public void setBlushAction(OverlayAction blushAction) {
        this.blushAction = blushAction;
    }

    public void setCilios(Resources res, OverlaySpec cilios) {
        // A null spec clears the sprite, and getFinalCropFace then skips eyelash drawing.
        if (cilios == null) {
            this.cilios = null;
        } else {
            this.cilios = OverlaySprite.create(res, cilios);
        }
    }

    public void setCilios(OverlaySprite cilios) {
        this.cilios = cilios;
    }

    public void setCropPixels(int[] pixels) {
        int imageWidth = cropFace.getWidth();
        int imageHeight = cropFace.getHeight();
        // setPixels reads width*height values from offset 0, so the array must hold at least that
        // many, otherwise Android throws.
        cropFace.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
    }

    public void setLandMarkShow(LANDMARK_SHOW landMarkShow) {
        this.landMarkShow = landMarkShow;
    }

    public void setSombraAction(AdjustableValue[] sombraAction) {
        System.out.println("FaceExtension.setSombraAction " + sombraAction);
        this.sombraAction = sombraAction;
    }

    @Override
    public String toString() {
        return "FaceExtension{" +
                "BOTTOM_MOUTH=" + BOTTOM_MOUTH +
                ", LEFT_CHEEK=" + LEFT_CHEEK +
                ", LEFT_EAR_TIP=" + LEFT_EAR_TIP +
                ", LEFT_EAR=" + LEFT_EAR +
                ", LEFT_EYE=" + LEFT_EYE +
                ", LEFT_MOUTH=" + LEFT_MOUTH +
                ", NOSE_BASE=" + NOSE_BASE +
                ", RIGHT_CHEEK=" + RIGHT_CHEEK +
                ", RIGHT_EAR_TIP=" + RIGHT_EAR_TIP +
                ", RIGHT_EAR=" + RIGHT_EAR +
                ", RIGHT_EYE=" + RIGHT_EYE +
                ", RIGHT_MOUTH=" + RIGHT_MOUTH +
                '}';
    }

    /**
     * Rebuilds the makeup from the clean snapshot in a fixed order: base, blush, lipstick, then
     * each eye-shadow value in array order. Every step writes into the same pixel array, which
     * replaces the crop's pixels once at the end. Layers that are null are skipped.
     */
    public void updateFaceMakeup() {
        long init = System.currentTimeMillis();
        int pixelsCrop[] = createCropClone();
        if (baseAction != null) {
            FaceProcessor.applyBaseSkin(pixelsCrop, this, baseAction);
        }
        if (blushAction != null) {
            FaceProcessor.applyBlush(pixelsCrop, this, blushAction);
        }
        if (batomAction != null) {
            System.out.println("FaceExtension.updateFaceMakeup NOVO");
            FaceProcessor.applyMouthAction(pixelsCrop, this, batomAction);
        }
        if (sombraAction != null) {
            System.out.println("FaceExtension.updateFaceMakeup aplicando sombraAction");
            long init2 = System.currentTimeMillis();
            for (AdjustableValue sombra : sombraAction) {
                FaceProcessor.applyEyeShadow(pixelsCrop, this, sombra);
            }
            System.out.println("FaceProcessor.delinearOlhos sombraAction tempo : " + (System.currentTimeMillis() - init2));
        }
        setCropPixels(pixelsCrop);
        // Set to true after a pass. The methods here never reset it to false.
        faceChanged = true;
        System.out.println("FaceExtension.updateFaceMakeup tempo : " + (System.currentTimeMillis() - init));
    }
}
