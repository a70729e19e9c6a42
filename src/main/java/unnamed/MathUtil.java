/*
 * Provides 2D helpers on integer Points and treats each array as a closed polygon whose last point
 * joins the first. resamplePoints walks the polygon's edges with perimeter, distance and movePoint
 * to place n points one perimeter/n apart. midpoints and centroid reduce a polygon to edge
 * midpoints or to a vertex average.
 */
package unnamed;

import android.graphics.Point;

public class MathUtil {
    static double pointCount;

    public static double toRadians(double d) {
        return (d * Math.PI) / 180;
    }

    /**
     * When min exceeds max, min is returned.
     */
    public static double clamp(double n, double min, double max) {
        return Math.max(Math.min(max, n), min);
    }

    /**
     * Converts atan2's range of -180 to 180 into degrees from 0 up to 360, measured in the
     * coordinate system of the inputs.
     */
    public static double angleBetween(double x1, double y1, double x2, double y2) {
        double rad = Math.atan2(y2 - y1, x2 - x1);
        double angle = rad * (180.0 / Math.PI);
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    public static double distance(int p1X, int p1Y, int p2X, int p2Y) {
        double dx = p1X - p2X;
        double dy = p1Y - p2Y;
        return Math.abs(Math.sqrt(dx * dx + dy * dy));
    }

    /**
     * Sums each consecutive edge plus the closing edge from last back to first. The square
     * (0,0),(10,0),(10,10),(0,10) gives 40, and a single point gives 0.
     */
    public static double perimeter(Point[] lstPoints) {
        double perimetro = 0;

        for (int i = 0; i < lstPoints.length - 1; i++) {
            perimetro += distance(lstPoints[i].x, lstPoints[i].y, lstPoints[i + 1].x, lstPoints[i + 1].y);
        }
        perimetro += distance(lstPoints[0].x, lstPoints[0].y, lstPoints[lstPoints.length - 1].x, lstPoints[lstPoints.length - 1].y);

        return perimetro;
    }

    private static Point midpoint(Point p1, Point p2) {
        return new Point((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    /**
     * Steps from fromPoint toward toPoint by step units, truncating each coordinate toward zero. A
     * step longer than the gap overshoots toPoint.
     */
    public static Point movePoint(Point fromPoint, Point toPoint, double step) {
        double angulo = toRadians(angleBetween(fromPoint.x, fromPoint.y, toPoint.x, toPoint.y));
        return new Point((int) (fromPoint.x + (step * Math.cos(angulo))), (int) (fromPoint.y + (step * Math.sin(angulo))));
    }

    /**
     * Replaces the array entries in place.
     */
    public static void movePoints(Point[] lstPontos, Point toPoint, double step) {
        for (int i = 0; i < lstPontos.length; i++) {
            lstPontos[i] = movePoint(lstPontos[i], toPoint, step);
        }
    }

    /**
     * Example: for the 40-unit square and n 4, step is 10. The first edge reaches exactly 10,
     * which is not greater, so no point is made. Later edges give (10,0), (10,10) and (0,10), each
     * with offset 0 from their edge start. The final gap is filled with (0,0).
     */
    public static Point[] resamplePoints(Point[] lstPoints, int n) {
        Point[] lstNovosPontos = new Point[n];
        int quantNovosPontos = 0;

        double step = perimeter(lstPoints) / n;

        //SUBSTITUI O SINALIZADOR DE INDICE ATUAL DO ARRAY
        //funciona como uma porta. So se preocupa em registrar quando o usuario passar pela porta
        double distanciaPercorridaDesdeUltimoPonto = 0;
        double distanciaPercorridaDesdePrimeiroPonto = 0;
        double proximoPonto = step;

        for (int i = 0; i < lstPoints.length; i++) {
            Point p1, p2;
            if (i == lstPoints.length - 1) {
                p1 = lstPoints[i];
                p2 = lstPoints[0];
            } else {
                p1 = lstPoints[i];
                p2 = lstPoints[i + 1];
            }

            distanciaPercorridaDesdePrimeiroPonto += distance(p1.x, p1.y, p2.x, p2.y);
            System.out.println("MathUtil.obterPontosReduzidos distanciaPercorrida : " + distanciaPercorridaDesdePrimeiroPonto + " ; proximoPonto : " + proximoPonto);

            // A long edge yields one new point for each step that it passes.
            while (distanciaPercorridaDesdePrimeiroPonto > proximoPonto) {
                System.out.println("MathUtil.obterPontosReduzidos criando ponto " + quantNovosPontos);
                // The offset is measured from the start of the current edge p1, whose running
                // total was saved in the previous iteration.
                double deslocamento = proximoPonto - distanciaPercorridaDesdeUltimoPonto;
                proximoPonto += step;
                lstNovosPontos[quantNovosPontos++] = movePoint(p1, p2, deslocamento);
            }
            //SALVA O LOCAL ATUAL EH NOSSO NOVO CHECKPOINT (para comparar com o proximo ponto e saber qual distancia foi)
            distanciaPercorridaDesdeUltimoPonto = distanciaPercorridaDesdePrimeiroPonto;
        }

        // completa com o primeiro ponto se faltar um ponto no final
        if (quantNovosPontos < lstNovosPontos.length) {
            System.out.println("MathUtil.obterPontosReduzidos PRECISAVA DE MAIS UM PONTO. evitando crash");
            lstNovosPontos[quantNovosPontos++] = lstPoints[0];
        }

        System.out.println("MathUtil.obterPontosReduzidos tamanho do array : " + quantNovosPontos);

        return lstNovosPontos;
    }

    /**
     * Averages the vertices, not the polygon area, and truncates toward zero. An empty array gives
     * 0.0/0 as NaN, which casts to 0, so the result is (0,0).
     */
    public static Point centroid(Point[] lstPontos) {
        double x = 0;
        double y = 0;
        for (Point p : lstPontos) {
            x += p.x;
            y += p.y;
        }

        return new Point((int) (x / lstPontos.length), (int) (y / lstPontos.length));
    }

    /**
     * Entry i is the midpoint of edge i to i+1, and the last entry wraps to the first point.
     * Halves truncate toward zero.
     */
    public static Point[] midpoints(Point[] lstPontos) {
        Point[] mPoints = new Point[lstPontos.length];
        for (int i = 0; i < lstPontos.length; i++) {
            Point p1, p2;
            if (i == lstPontos.length - 1) {
                p1 = lstPontos[i];
                p2 = lstPontos[0];
            } else {
                p1 = lstPontos[i];
                p2 = lstPontos[i + 1];
            }

            mPoints[i] = midpoint(p1, p2);
        }
        return mPoints;
    }

}
