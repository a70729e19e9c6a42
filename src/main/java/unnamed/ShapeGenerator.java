package unnamed;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class containing methods to generate complex shapes in an ARGB image.
 */
public class ShapeGenerator {

    /**
     * Pintura de linha
     * algoritmo de bresenham. curva de bezier.
     */
    public static void drawCurve(int x0, int y0, int x1, int y1, int x2, int y2,
                                 int[] data, int width, int color) {
        // Plots the quadratic Bézier from (x0,y0) through control (x1,y1) to (x2,y2). The curve is
        // cut where x or y turns back, so each piece handed to drawBresenham runs one way in both
        // axes.
        int dx = x0 - x1;
        int dy = y0 - y1;
        // Second difference in x. In the branch that divides by it, x0-x1 and x2-x1 share a sign,
        // so it is never zero there.
        double curveX = x0 - x1 * 2 + x2;
        int endX;
        int startY;
        int endY;
        int ctrlX;

        // Equal signs on both sides of the control point mean x turns back between the ends. The
        // long cast keeps the product from overflowing int.
        if ((long) dx * (x2 - x1) > 0L) { /* horizontal cut */
            // Compares the two cut parameters, |dx/curveX| against |dy/curveY|, without dividing
            // by the y difference. True means the y turn comes earlier.
            if ((long) dy * (y2 - y1) > 0L
                    && Math.abs((y0 - y1 * 2 + y2) / curveX * dx) > Math.abs(dy)) {
                /* the vertical cut comes first: swap the end points */
                endX = dx + x1;
                endY = dy + y1;
                x0 = x2;
                y0 = y2;
            } else {
                endX = x2;
                endY = y2;
            }
            double distX = x0 - x1;
            // Parameter of the x turn. Example: x0=0, x1=4, x2=2 gives t = -4 / -6 = 0.667 and
            // cutX = 2.667, the largest x the curve reaches.
            double t = distX / curveX;
            double s = 1.0 - t;
            double startYd = y0;
            double endYd = endY;
            /* point of the horizontal cut */
            double cutY = s * (s * startYd + 2.0 * t * y1) + t * t * endYd;
            double cutX = (x0 * endX - x1 * x1) * t / distX;
            ctrlX = (int) Math.floor(0.5 + cutX);
            startY = (int) Math.floor(0.5 + cutY);
            // The first piece runs from the start to the cut. Its control point is where the start
            // tangent meets x = cutX.
            drawBresenham(x0, y0, ctrlX, (int) Math.floor(0.5 + ((y1 - y0) * (cutX - x0) / (x1 - x0) + startYd)),
                    ctrlX, startY, data, width, color);
            // Control y of the remaining piece, taken from its tangent at the end point, so the
            // rest keeps its shape after the split.
            y1 = (int) Math.floor(0.5 + ((y1 - endY) * (cutX - endX) / (x1 - endX) + endYd));
            x0 = ctrlX;
        } else {
            startY = y0;
            ctrlX = x1;
            endX = x2;
            endY = y2;
        }

        int distY = startY - y1;
        int splitX;
        int splitY;

        // Same test for y on the possibly shortened curve. The divisor below is not zero here, for
        // the same reason as curveX.
        if ((long) distY * (endY - y1) > 0L) { /* vertical cut */
            double distYd = distY;
            double t = distYd / (startY - y1 * 2 + endY);
            double s = 1.0 - t;
            double startXd = x0;
            double endXd = endX;
            double cutY = (startY * endY - y1 * y1) * t / distYd;
            splitX = (int) Math.floor(0.5 + (s * (s * startXd + 2.0 * t * ctrlX) + t * t * endXd));
            splitY = (int) Math.floor(0.5 + cutY);
            drawBresenham(x0, startY, (int) Math.floor(0.5 + ((ctrlX - x0) * (cutY - startY) / (y1 - startY) + startXd)),
                    splitY, splitX, splitY, data, width, color);
            ctrlX = (int) Math.floor(0.5 + ((ctrlX - endX) * (cutY - endY) / (y1 - endY) + endXd));
            y1 = splitY;
        } else {
            splitY = startY;
            splitX = x0;
        }

        /* remaining part */
        drawBresenham(splitX, splitY, ctrlX, y1, endX, endY, data, width, color);
    }

    private static void setPixel(int x, int y, int[] data, int width, int color) {
        // Out-of-range indices are dropped silently, so curve pieces may run past the image.
        int index = ArgbUtils.pixelIndex(x, y, width);

        if (index >= 0 && index < data.length)
            data[index] = color;
    }

    public static void fillPoint(Point point, int width, int color, int[] data) {
        // Unlike setPixel this has no range check, so the index must lie within data.
        int index = ArgbUtils.pixelIndex(point.x, point.y, width);

        data[index] = color;
    }

    private static void drawLine(int[] pixels, int stride, Point lineStart, Point lineEnd, int lineColor) {
        // Points whose index falls outside pixels are logged and skipped.
        List<Point> points = LineRasterizer.bresenhamLine(lineStart.x, lineStart.y, lineEnd.x, lineEnd.y);

        for (Point point : points) {


            int index = ArgbUtils.pixelIndex(point.x, point.y, stride);

            if (index >= 0 && index < pixels.length)
                pixels[index] = lineColor;
            else
                System.out.println("GeradorShape.gerarLinha evitando crash " + point.x + " , " + point.y);

        }
    }

    /*
    *
    * Checa se o ponto está contido dentro do poligono passado por parâmetro.
    *
    * */
    public static boolean isInsidePolygon(Point checkPoint, Point[] polyPoints) {
        // polyPoints must hold at least one point, because the first one seeds the bounding box.
        double minX = polyPoints[0].x;
        double maxX = polyPoints[0].x;
        double minY = polyPoints[0].y;
        double maxY = polyPoints[0].y;

        // calculating the bounding box of the polygon
        for (int i = 1; i < polyPoints.length; i++) {
            Point q = polyPoints[i];
            minX = Math.min(q.x, minX);
            maxX = Math.max(q.x, maxX);
            minY = Math.min(q.y, minY);
            maxY = Math.max(q.y, maxY);
        }

        // check if current point is within bounding box
        if (checkPoint.x < minX || checkPoint.x > maxX || checkPoint.y < minY || checkPoint.y > maxY) {
            return false;
        }

        // calculate if current point is really within the polygon area
        boolean inside = false;
        // Even-odd rule: each edge crossed by a ray going right from checkPoint flips inside. j
        // trails i, so the last-to-first edge closes the polygon.
        for (int i = 0, j = polyPoints.length - 1; i < polyPoints.length; j = i++) {
            // Horizontal edges fail the first test, so the division never gets a zero divisor. The
            // crossing x is computed in double, so it is not truncated.
            if ((polyPoints[i].y > checkPoint.y) != (polyPoints[j].y > checkPoint.y) &&
                    checkPoint.x < (double) (polyPoints[j].x - polyPoints[i].x) * (checkPoint.y - polyPoints[i].y)
                            / (polyPoints[j].y - polyPoints[i].y) + polyPoints[i].x) {
                inside = !inside;
            }
        }

        return inside;
    }

    /**
     * @param pixels
     *      pixels of the image
     * @param minX
     *      first column of the searched area
     * @param maxX
     *      column after the last one of the searched area
     * @param minY
     *      first row of the searched area
     * @param maxY
     *      row after the last one of the searched area
     * @param width
     *      image width
     * @param outPoints
     *      array which the sampled border points are put in; its length sets
     *      how many points are sampled when it is greater than 2.
     * @param targetColor
     *      shape reference color
     * @return
     *      true if the borders have been marked,
     *      false otherwise
     */
    public static boolean markBorders(int[] pixels,
                                      int minX,
                                      int maxX,
                                      int minY,
                                      int maxY,
                                      int width,
                                      Point[] outPoints,
                                      int targetColor) {
        // This method writes into pixels. Path pixels are repainted with marker colours, and the
        // second search depends on them.
        int leftMostX = Integer.MAX_VALUE;
        int rightMostX = Integer.MIN_VALUE;

        Point startPoint = null;
        Point endPoint = null;

        int startBuffX = minX;
        int startBuffY = minY;
        int endBuffX = maxX;
        int endBuffY = maxY;

        int index;

        Point match;

        // Columns are the outer loop, so startPoint is the topmost match in the leftmost matching
        // column and endPoint the topmost match in the rightmost one. With no match both stay null
        // and are passed to setStart.
        for (int i = startBuffX; i < endBuffX; i++) {
            for (int j = startBuffY; j < endBuffY; j++) {

                index = ArgbUtils.pixelIndex(i, j, width);

                // Any out-of-range index aborts the whole call with false before anything is
                // painted.
                if (index < pixels.length && index >= 0) {
                    if (pixels[index] == targetColor) {

                        match = new Point(i, j);

                        if (match.x < leftMostX) {
                            leftMostX = match.x;
                            startPoint = match;
                        }

                        if (match.x > rightMostX) {
                            rightMostX = match.x;
                            endPoint = match;
                        }
                    }
                } else {
                    System.out.println("MarcadorBordas.marcarBordas() evitando crash");
                    return false;
                }
            }
        }

        List<Point> pathPoints = new ArrayList<>();

        // The path moves only inside [minX,maxX) x [minY,maxY), over pixels equal to targetColor.
        PathFinder pathFinder = new PathFinder(pixels, minX, maxX, minY, maxY, width);

        pathFinder.setStart(startPoint);
        pathFinder.setEnd(endPoint);
        pathFinder.setTargetColor(targetColor);

        List<Point> upPoints = pathFinder.findPath(1);

        if (upPoints == null) {
            System.out.println("GeradorShape.gerarPontos() evitando crash. primeiraLista == null");
            return false;
        }

        // Repainting the upper path moves it off the colour the second search walks on, so the
        // lower path cannot reuse it.
        for (Point point : upPoints) {
            ShapeGenerator.fillPoint(point, width, 0xFFFF00FF, pixels);
        }

        // Both ends get the colour the second search targets, so its start and end are walkable.
        ShapeGenerator.fillPoint(upPoints.get(0), width, targetColor, pixels);
        ShapeGenerator.fillPoint(upPoints.get(upPoints.size() - 1), width, targetColor, pixels);

        // Drops the start and end, which are added back explicitly below.
        upPoints.remove(0);
        upPoints.remove(upPoints.size() - 1);

        // The new PathFinder reads pixels in findPath, so it sees the repaint above.
        pathFinder = new PathFinder(pixels, minX, maxX, minY, maxY, width);

        pathFinder.setStart(endPoint);
        pathFinder.setEnd(startPoint);
        pathFinder.setTargetColor(targetColor);

        List<Point> downPoints = pathFinder.findPath(1);

        if (downPoints == null) {
            System.out.println("GeradorShape.gerarPontos() evitando crash. segundalista == null");
            return false;
        }

        for (Point point : downPoints) {
            ShapeGenerator.fillPoint(point, width, 0xFFCCCCCC, pixels);
        }

        // The lower path runs from end to start. Its copies of both ends are dropped too.
        downPoints.remove(0);
        downPoints.remove(downPoints.size() - 1);

        pathPoints.add(startPoint);

        pathPoints.addAll(upPoints);

        pathPoints.add(endPoint);

        pathPoints.addAll(downPoints);

        Point[] outlinePoints = new Point[pathPoints.size()];

        pathPoints.toArray(outlinePoints);

        int n = pathPoints.size();
        // m is the index of endPoint in outlinePoints, whose layout is start, then the upper points,
        // then end.
        int m = upPoints.size() + 1;

        // With two or fewer slots, outPoints stays untouched and the call still returns true.
        if (outPoints.length > 2) {
            outPoints[0] = startPoint;

            int np1 = (outPoints.length - 2) / 2;
            int np2 = (outPoints.length - 2) / 2;

            // An odd length leaves one extra slot. It goes to the lower half when the upper part
            // is under half the outline, and to the upper half otherwise.
            if (outPoints.length % 2 != 0) {
                if (m < n / 2) {
                    np2++;
                } else {
                    np1++;
                }
            }

            // Example: 5 slots, n = 20, m = 8 give np1 = 1 and np2 = 2. The picks are
            // outlinePoints[4], then endPoint, then outlinePoints[12] and outlinePoints[16].
            int m1 = m / (np1 + 1);

            int k = 1;
            for (int i = 1; i <= np1; i++, k++)
                outPoints[k] = outlinePoints[m1 * i];
            outPoints[k] = endPoint;
            k++;

            int d2 = (n - m) / (np2 + 1);
            for (int i = 1; i <= np2; i++, k++)
                outPoints[k] = outlinePoints[m + d2 * i];
        }

        return true;
    }

    /**
     * Plots one Bézier piece that does not turn back in x or y. Once the error terms change sign,
     * the rest is drawn as a straight line.
     */
    private static void drawBresenham(int x0, int y0, int x1, int y1, int x2,
                                      int y2, int[] data, int width, int color) {
        int sx = x2 - x1;
        int sy = y2 - y1;
        long xx = x0 - x1;
        long yy = y0 - y1;
        // Cross product of the two control arms. Zero means the three points are collinear, and
        // only the final line is drawn.
        double cur = sy * xx - sx * yy; /* curvature */

        if (sx * (long) sx + sy * (long) sy > xx * xx + yy * yy) { /* begin with the longer part */
            x2 = x0;
            x0 = sx + x1;
            y2 = y0;
            y0 = sy + y1;
            cur = -cur;
        }

        /* curved, not a straight line? */
        if (cur != 0) {
            xx += sx;
            xx *= sx = x0 < x2 ? 1 : -1; /* x step direction */
            yy += sy;
            yy *= sy = y0 < y2 ? 1 : -1; /* y step direction */
            long xy = 2 * xx * yy;
            xx *= xx;
            yy *= yy;

            if (sx * cur * sy < 0) { /* negated curvature? */
                xx = -xx;
                yy = -yy;
                xy = -xy;
                cur = -cur;
            }

            double dx = 4.0 * sy * cur * (x1 - x0) + xx - xy;
            double dy = 4.0 * sx * cur * (y0 - y1) + yy - xy;
            xx += xx;
            yy += yy;
            double err = dx + dy + xy;

            do {
                setPixel(x0, y0, data, width, color); /* plot curve */

                if (x0 == x2 && y0 == y2)
                    return; /* last pixel -> curve finished */

                // Evaluated before the x step changes err, so both step tests use the same error
                // value.
                boolean innerCondition = 2 * err < dx;

                if (2 * err > dy) {
                    x0 += sx;
                    dx -= xy;
                    dy += yy;
                    err += dy;
                }

                if (innerCondition) {
                    y0 += sy;
                    dy -= xy;
                    dx += xx;
                    err += dx;
                }
            } while (!(dy >= 0) && dx > 0); /* gradient negates -> algorithm fails */
        }

        Point p1 = new Point(x0, y0);
        Point p2 = new Point(x2, y2);
        // Reached when cur is zero and for the tail after the loop stops. The line ends at
        // (x2,y2).
        drawLine(data, width, p1, p2, color); /* plot remaining part to end */

    }
}
