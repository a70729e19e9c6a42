/*
 * Estimates a rectangular mouth box from FaceExtension landmarks, using three estimators tried in
 * a fixed order, and then scales the chosen box. Each estimator returns a new MouthParams, or null
 * when its required points are missing. The color each estimator sets records which one produced
 * the box.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PointF;

import elvevik.facemackup.editor.view.FaceExtension;

public class MouthCalculator {

    public static MouthParams calculateMouth(FaceExtension p) {
        // Returns the box unscaled, in the landmarks' own coordinates.
        return calculateMouth(p, 1.0, 1.0);
    }

    /**
     * Estimators are tried in order: three mouth points, then both corners with the nose base,
     * then the bottom point with one corner. dx and dy scale only the chosen box. Gives null when
     * none of them has its points.
     */
    public static MouthParams calculateMouth(FaceExtension p, double dx, double dy) {
        MouthParams b = mouthFromThreePoints(p);
        if (b == null) b = mouthFromCornersAndNose(p);
        if (b == null) b = mouthFromBottomPoint(p);
        if (b == null) {
            System.out.println("Boca.calcular saiu sem boca " + p);
            return null;
        }
        // Origin and size are scaled together, so the box keeps its place relative to the scaled
        // landmarks.
        b.originX *= dx;
        b.width *= dx;
        b.height *= dy;
        b.originY *= dy;
        return b;
    }

    /**
     * Assumes the left corner has the larger x; otherwise the width comes out negative. With
     * right.x=100 and left.x=140 the span is 40, the width is 60 and originX is 90. The box then
     * runs from 90 to 150, reaching 10 past each corner.
     */
    private static MouthParams mouthFromThreePoints(FaceExtension faceProcessado) {
        if (faceProcessado.getRIGHT_MOUTH() != null && faceProcessado.getLEFT_MOUTH() != null &&
                faceProcessado.getBOTTOM_MOUTH() != null) {

            double width = (faceProcessado.getLEFT_MOUTH().x - faceProcessado.getRIGHT_MOUTH().x) * 1.5f;
            double x = (faceProcessado.getLEFT_MOUTH().x - faceProcessado.getRIGHT_MOUTH().x) * 0.25f;
            float y = faceProcessado.getLEFT_MOUTH().y;
            // Height is 2.33 times the larger drop from a corner to the bottom point. The box
            // starts 30% of that height above the corner with the larger y.
            double height = Math.max(
                    (faceProcessado.getBOTTOM_MOUTH().y - y),
                    (faceProcessado.getBOTTOM_MOUTH().y - faceProcessado.getRIGHT_MOUTH().y)) * (double) 2.33f;
            double b = Math.max(faceProcessado.getRIGHT_MOUTH().y, faceProcessado.getLEFT_MOUTH().y);

            MouthParams c = new MouthParams();
            c.originX = faceProcessado.getRIGHT_MOUTH().x - x;
            c.originY = (b - height * 0.3f);
            c.width = width;
            c.height = height;

            c.color = 0xff92ff92;

            if (faceProcessado.getNOSE_BASE() == null) return c;

            // Takes the midpoint between the nose base and whichever corner has the smaller y.
            double min = Math.min(faceProcessado.getRIGHT_MOUTH().y, faceProcessado.getLEFT_MOUTH().y);
            double newOffsetY = (min + faceProcessado.getNOSE_BASE().y) / 2.0;

            //sobe o retângulo até a metade entre a boca e a base do nariz, se estiver acima.
            if (newOffsetY < c.originY) {
                // Only originY moves, so the whole box shifts up with its height unchanged, and
                // the color changes to show the shift.
                double originalOffsetY = c.originY;
                c.originY = (newOffsetY);
                c.color = 0xff00a200;
            }

            return c;

        } else return null;
    }

    /**
     * Height is twice the gap from the nose base to the corner with the larger y. With the nose
     * base at y=200 and that corner at y=230, the height is 60, originY is 212 and the box ends at
     * 272. The 1.1 width factor and the shifted origin give a 5% margin on each side.
     */
    private static MouthParams mouthFromCornersAndNose(FaceExtension faceProcessado) {
        if (faceProcessado.getLEFT_MOUTH() != null && faceProcessado.getRIGHT_MOUTH() != null && faceProcessado.getNOSE_BASE() != null) {

            PointF leftCorner = faceProcessado.getLEFT_MOUTH();
            PointF rightCorner = faceProcessado.getRIGHT_MOUTH();

            float y = leftCorner.y > rightCorner.y ? faceProcessado.getLEFT_MOUTH().y : faceProcessado.getRIGHT_MOUTH().y;
            double height = (Math.abs(y - faceProcessado.getNOSE_BASE().y)) * 2.0f;
            double width = Math.abs(leftCorner.x - rightCorner.x);

            MouthParams c = new MouthParams();
            c.originX = Math.min(leftCorner.x, rightCorner.x) - 0.05f * width;
            c.originY = faceProcessado.getNOSE_BASE().y + 0.2f * height;
            c.width = width*1.1f;
            c.height = height;

            c.color = Color.YELLOW;
            return c;
        } else return null;
    }

    /**
     * Requires the bottom point and at least one corner.
     */
    private static MouthParams mouthFromBottomPoint(FaceExtension faceProcessado) {
        if (faceProcessado.getBOTTOM_MOUTH() != null &&
                (faceProcessado.getLEFT_MOUTH() != null || faceProcessado.getRIGHT_MOUTH() != null)) {

            double y = 0, sx = 0, height = 0, width = 0, x = 0;
            // The left corner is used when both corners are present. The box is centred on the
            // bottom point and reaches the corner on one side.
            if (faceProcessado.getLEFT_MOUTH() != null) {
                sx = faceProcessado.getLEFT_MOUTH().y;
                y = faceProcessado.getLEFT_MOUTH().y;
                height = Math.abs(faceProcessado.getLEFT_MOUTH().y - faceProcessado.getBOTTOM_MOUTH().y) * 2;
                width = Math.abs(faceProcessado.getBOTTOM_MOUTH().x - faceProcessado.getLEFT_MOUTH().x) * 2;
                x = faceProcessado.getBOTTOM_MOUTH().x - width / 2;
            } else if (faceProcessado.getRIGHT_MOUTH() != null) {
                sx = faceProcessado.getRIGHT_MOUTH().y;
                y = faceProcessado.getRIGHT_MOUTH().y;
                height = Math.abs(faceProcessado.getRIGHT_MOUTH().y - faceProcessado.getBOTTOM_MOUTH().y) * 2;
                width = Math.abs(faceProcessado.getBOTTOM_MOUTH().x - faceProcessado.getRIGHT_MOUTH().x) * 2;
                x = faceProcessado.getBOTTOM_MOUTH().x - width / 2;
            }

            // Fallback for when the corner and the bottom point share a y: a crop height of 400
            // gives a height of 28.
            if (height <= 0) height = faceProcessado.getCropHeight() * 0.07;//7% da altura do recorte

            MouthParams c = new MouthParams();
            c.originX = x;
            // The box is centred vertically on the corner's y.
            c.originY = (y - height / 2);
            c.width = width;
            c.height = height;

            //estende a altura até o ponto inferior da boca.
            if (c.originY + c.height < faceProcessado.getBOTTOM_MOUTH().y) {
                // sx holds the corner's y, so the new height is measured from the corner, not from
                // originY.
                c.height = Math.abs(faceProcessado.getBOTTOM_MOUTH().y - sx);
            }

            c.color = Color.RED;
            return c;
        } else return null;
    }

    /**
     * Mutable box in the same coordinates as the landmarks after any scaling; color is an ARGB
     * int.
     */
    public static class MouthParams {
        public double originX, originY, width, height;
        public int color;

        public double getRight() {
            return originX + width;
        }

        public double getBottom() {
            return originY + height;
        }

        @Override
        public String toString() {
            return "ParametrosBoca{x=" + originX + ", y=" + originY +
                    ", largura=" + width + ", altura=" + height +
                    ", color=" + color + "}";
        }
    }

}
