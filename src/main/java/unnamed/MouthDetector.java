/*
 * Marks the mouth region of a preview-sized ARGB array and turns it into outline points. It scales
 * the FaceExtension crop coordinates to the preview and gets a box from MouthCalculator.
 * NativeFilter.marcarPixelsBoca then processes that box, and black lines are drawn from each
 * available corner to the bottom point. Flood fills from the landmarks apply PIXEL_PEG_BOCA, and
 * the box is then passed to BorderMarker.marcarBordas and ShapeGenerator.markBorders. Each step
 * works on the pixels left by the step before, so the order matters.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;

import br.com.jalsavex.util.filters.NativeFilter;

import elvevik.facemackup.editor.view.FaceExtension;

/**
 * Detecta a boca do paciente, com base nos pontos da boca da face (FaceExtension.get---_MOUTH)
 *
 */
public class MouthDetector {

    /**
     * Passed to BorderMarker.marcarBordas as its background-color argument.
     */
    private static final int BG_COLOR_IN_BORDER = 0xFFFFFFFF;
    /**
     * Color written by the flood fills and passed to BorderMarker.marcarBordas; it is the same
     * ARGB value as Color.BLUE.
     */
    private static final int PIXEL_PEG_BOCA = 0xFF0000FF;

    /**
     * Marks the mouth in pixels, which uses previewWidth as row stride, and fills generatedPoints
     * from the marked borders. Returns whether ShapeGenerator.markBorders produced the points. Face
     * points are in crop coordinates and are multiplied by sx and sy to get preview pixels.
     */
    public static boolean drawMouth(FaceExtension faceProcessing, Point[] generatedPoints, int[] pixels, int previewWidth, int previewHeight) {

        // A 480-pixel-wide preview over a 240-wide crop gives an sx of 2.
        double sx = previewWidth / faceProcessing.getCropWidth();
        double sy = previewHeight / faceProcessing.getCropHeight();
        System.out.println("MouthDetector.desenharBocaMetodo3() sx " + sx + " , sy " + sy);

        // The box comes back already in preview pixels.
        MouthCalculator.MouthParams b = MouthCalculator.calculateMouth(faceProcessing, sx, sy);
        if (b == null) return false;
        int xStart = (int) b.originX;
        int xEnd = (int) b.getRight();
        int yStart = (int) b.originY;
        int yEnd = (int) b.getBottom();

        System.out.println("MouthDetector.desenharBocaMetodo3 boca : " + b.originX + " , " + b.originY);

        NativeFilter.marcarPixelsBoca(xStart, xEnd, yStart, yEnd, pixels, pixels.length, previewWidth);

        if (faceProcessing.getLEFT_MOUTH() != null && faceProcessing.getBOTTOM_MOUTH() != null) {
            PointF o = faceProcessing.getLEFT_MOUTH();
            PointF d = faceProcessing.getBOTTOM_MOUTH();
            // Landmarks are scaled with the same sx and sy as the box, so the lines line up with
            // it.
            int xStart2 = (int) (o.x * sx), yStart2 = (int) (o.y * sy);
            int xEnd2 = (int) (d.x * sx), yEnd2 = (int) (d.y * sy);

            for (Point i : LineRasterizer.bresenhamLine(xStart2, yStart2, xEnd2, yEnd2)) {
                pixels[ArgbUtils.pixelIndex(i.x, i.y, previewWidth)] = 0xFF000000;
                // A second pixel at x-1 makes the left line two pixels wide; the right line below
                // uses x+1 instead.
                pixels[ArgbUtils.pixelIndex(i.x - 1, i.y, previewWidth)] = 0xFF000000;
            }
        }

        if (faceProcessing.getRIGHT_MOUTH() != null && faceProcessing.getBOTTOM_MOUTH() != null) {

            PointF o = faceProcessing.getRIGHT_MOUTH();
            PointF d = faceProcessing.getBOTTOM_MOUTH();
            int xStart2 = (int) (o.x * sx), yStart2 = (int) (o.y * sy);
            int xEnd2 = (int) (d.x * sx), yEnd2 = (int) (d.y * sy);

            for (Point i : LineRasterizer.bresenhamLine(xStart2, yStart2, xEnd2, yEnd2)) {
                pixels[ArgbUtils.pixelIndex(i.x, i.y, previewWidth)] = 0xFF000000;
                pixels[ArgbUtils.pixelIndex(i.x + 1, i.y, previewWidth)] = 0xFF000000;
            }
        }

        int padrao = PIXEL_PEG_BOCA;

        //preenche a região da boca a partir dos pontos da boca.
        if (faceProcessing.getLEFT_MOUTH() != null && faceProcessing.getRIGHT_MOUTH() != null &&
                faceProcessing.getBOTTOM_MOUTH() != null) {
            // Seeds at the scaled left corner and replaces 0xff000000 with padrao. The fill is
            // bounded by the box inset one pixel on each side. This fill needs all three mouth
            // points, while the right-corner and bottom fills below each need only their own
            // point.
            FloodFill.floodFillOrdered(pixels, previewWidth, previewHeight,
                    (int) (faceProcessing.getLEFT_MOUTH().x * sx), (int) (faceProcessing.getLEFT_MOUTH().y * sy),
                    0xff000000, padrao, (int) b.originX + 1, (int) b.getRight() - 1, (int) b.originY + 1, (int) b.getBottom() - 1);
        }

        if (faceProcessing.getRIGHT_MOUTH() != null) {
            FloodFill.floodFillOrdered(pixels, previewWidth, previewHeight,
                    (int) (faceProcessing.getRIGHT_MOUTH().x * sx), (int) (faceProcessing.getRIGHT_MOUTH().y * sy),
                    0xff000000, padrao, (int) b.originX + 1, (int) b.getRight() - 1, (int) b.originY + 1, (int) b.getBottom() - 1);
        }

        if (faceProcessing.getBOTTOM_MOUTH() != null) {
            FloodFill.floodFillOrdered(pixels, previewWidth, previewHeight,
                    (int) (faceProcessing.getBOTTOM_MOUTH().x * sx), (int) (faceProcessing.getBOTTOM_MOUTH().y * sy),
                    0xff000000, padrao, (int) b.originX + 1, (int) b.getRight() - 1, (int) b.originY + 1, (int) b.getBottom() - 1);
        }

        int xStarta = (int) b.originX, yStarta = (int) b.originY;
        int xEnda = (int) b.getRight(), yEnda = (int) b.getBottom();
        BorderMarker.marcarBordas(pixels, xStarta, xEnda, yStarta, yEnda, previewWidth, PIXEL_PEG_BOCA, BG_COLOR_IN_BORDER, Color.YELLOW);
        System.out.println("MouthDetector.desenharBocaMetodo3 xStart " + xStarta + " , xEnd " + xEnda + " ; yStart " + yStarta + " ; yEnd " + yEnda);
        // yEnd holds the same value as yEnda.
        boolean pontosGerados = ShapeGenerator.markBorders(pixels, xStarta, xEnda, yStarta, yEnd, previewWidth, generatedPoints, Color.YELLOW);
        System.out.println("MouthDetector.desenharBocaMetodo3() pontosGerados ? " + pontosGerados);

        return pontosGerados;

    }

}
