package unnamed;

import android.graphics.Point;

import br.com.jalsavex.util.filters.OverlayAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elvevik.facemackup.editor.view.FaceExtension;

/**
 * Puts each makeup on the pixels of a face crop (FaceExtension.BITMAP_WIDTH wide), in place.
 */
public class FaceProcessor {

    public static void applyBaseSkin(int[] pixels, FaceExtension face, OverlayAction action) {
        MakeupFilters.applyMakeupFilter((int) face.getCropWidth(), (int) face.getCropHeight(), pixels, action);
    }

    /**
     * A round patch on each cheek, a third of the eye distance in radius, fading from the action's
     * opacity at the centre to nothing at the edge.
     */
    public static void applyBlush(int[] pixels, FaceExtension face, OverlayAction action) {
        int w = (int) face.getCropWidth(), h = (int) face.getCropHeight();
        int radius = (int) (face.getEyesDistance() / 3);
        for (Point cheek : new Point[]{face.getLEFT_CHEEK(), face.getRIGHT_CHEEK()}) {
            if (cheek == null) {
                continue;
            }
            for (int x = Math.max(0, cheek.x - radius); x <= Math.min(w - 1, cheek.x + radius); x++) {
                for (int y = Math.max(0, cheek.y - radius); y <= Math.min(h - 1, cheek.y + radius); y++) {
                    double d = MathUtil.distance(x, y, cheek.x, cheek.y);
                    if (d < radius) {
                        int i = ArgbUtils.pixelIndex(x, y, w);
                        pixels[i] = BlendModes.blendPixel(action.getRgb(), pixels[i], action.getOpacity() * (1 - d / radius),
                                action.getMode());
                    }
                }
            }
        }
    }

    /**
     * The lips: inside the pontosBoca outline and, with an open mouth, outside pontosBocaInterno.
     */
    public static void applyMouthAction(int[] pixels, FaceExtension face, OverlayAction action) {
        int w = (int) face.getCropWidth(), h = (int) face.getCropHeight();
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                Point p = new Point(x, y);
                if (ShapeGenerator.isInsidePolygon(p, face.pontosBoca)
                        && (face.pontosBocaInterno == null || !ShapeGenerator.isInsidePolygon(p, face.pontosBocaInterno))) {
                    int i = ArgbUtils.pixelIndex(x, y, w);
                    pixels[i] = BlendModes.blendPixel(action.getRgb(), pixels[i], action.getOpacity(), action.getMode());
                }
            }
        }
    }

    public static void applyEyeShadow(int[] pixels, FaceExtension face, AdjustableValue sombra) {
        applyEyeShadow(pixels, (int) face.getCropWidth(), face.pontosOlhoDireito, sombra);
        applyEyeShadow(pixels, (int) face.getCropWidth(), face.pontosOlhoEsquerdo, sombra);
    }

    /**
     * A band above the upper lid (eye points 0-1-2-3), currentInt thick, fading from currentValue
     * at the lid to nothing at its far edge. Outside the lid's columns and inside the eye nothing
     * is painted.
     */
    static void applyEyeShadow(int[] pixels, int w, Point[] eye, AdjustableValue sombra) {
        int dist = sombra.currentInt;
        if (dist <= 0) {
            return;
        }
        List<Point> lid = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            lid.addAll(LineRasterizer.lineBetween(eye[i], eye[i + 1]));
        }
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (Point p : lid) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }
        // The lid's top row in each of its columns; the band lies above it.
        int[] lidY = new int[maxX - minX + 1];
        Arrays.fill(lidY, Integer.MAX_VALUE);
        for (Point p : lid) {
            lidY[p.x - minX] = Math.min(lidY[p.x - minX], p.y);
        }
        double[][] field = new double[maxX - minX + 2 * dist + 1][maxY - minY + 2 * dist + 1];
        for (Point p : lid) {
            MakeupFilters.computeDistanceField(eye, minX - dist, minY - dist, field, dist, p.x, p.y);
        }
        for (int x = minX; x <= maxX; x++) {
            for (int y = Math.max(0, minY - dist); y < lidY[x - minX]; y++) {
                double d = field[x - minX + dist][y - minY + dist];
                int i = ArgbUtils.pixelIndex(x, y, w);
                if (d > 0 && d <= dist && x >= 0 && x < w && i < pixels.length) {
                    pixels[i] = BlendModes.blendPixel(sombra.color, pixels[i], sombra.getCurrentValue() * (1 - d / dist),
                            BlendModes.NORMAL);
                }
            }
        }
    }
}
