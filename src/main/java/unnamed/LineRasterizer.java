package unnamed;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Algoritmo de rasterização de partes retilíneas (línhas) em imagem
 */
public class LineRasterizer {


    /**
     * Valor absoluto
     * @return o valor absoluto de a
     */
    static int abs(int a){
        return a<0?-a:a;
    }

    /**
     * Implementação do algoritmo de Bresenham para traçar (plotar) uma reta
     * com base nas coordenadas dos extremos da reta, evitando buracos
     * na linha plotada
     * @return os pontos da reta, incluindo os dois extremos
     */
    public static List<Point> bresenhamLine (int ponto1X, int ponto1Y, int ponto2X, int ponto2Y){

        List<Point> serie = new ArrayList<Point>();

        // Steep lines swap x and y so the loop always walks the longer axis. That gives one point
        // per step and leaves no gaps.
        boolean steep = abs(ponto2Y - ponto1Y) > abs(ponto2X - ponto1X);

        if (steep) {
            int oldX  = ponto1X;
            int oldY  = ponto1Y;

            ponto1X = oldY;
            ponto1Y = oldX;

            oldX    = ponto2X;
            oldY    = ponto2Y;

            ponto2X = oldY;
            ponto2Y = oldX;
        }

        // After this swap x only increases. The returned points may then run from the second
        // endpoint to the first.
        if (ponto2X - ponto1X < 0) {  // (swap if in wrong order)
            int oldX = ponto1X;
            int oldY = ponto1Y;

            ponto1X = ponto2X;
            ponto1Y = ponto2Y;

            ponto2X = oldX;
            ponto2Y = oldY;
        }

        int deltaX   = ponto2X - ponto1X;
        int deltaY   = ponto2Y - ponto1Y;

        // error gains deltaY each step. Once it passes half of deltaX, y moves one step and deltaX
        // is taken back out.
        int error    = 0;
        int y        = ponto1Y;

        int x;
        // The loop stops before ponto2X and the last point is added after it, so identical
        // endpoints yield exactly one point.
        for (x = ponto1X; x<ponto2X; x++) {
            if (steep)
                serie.add(new Point(y,x));    // (switch coordinates back to plot pixels from the point)
            else
                serie.add(new Point(x,y));

            error += deltaY;
            if (deltaY < 0)
            {
                if (error < -deltaX / 2)
                {
                    error += deltaX;
                    y-=1;
                }
            } else {if (error > deltaX / 2)
            {
                error -= deltaX;
                y+=1;
            }}}

        if (steep)
            serie.add(new Point(y,x));    // (switch coordinates back to plot pixels from the point)
        else
            serie.add(new Point(x,y));

        return serie;
    }

    public static List<Point> lineBetween(Point p1, Point p2){
        return bresenhamLine(p1.x, p1.y, p2.x, p2.y);
    }
}
