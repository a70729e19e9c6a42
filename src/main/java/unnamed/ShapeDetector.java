/*
 * Fits point templates of an eyebrow, a mouth and an eye to a colored pixel array. A template is
 * first scaled to the caller's box. fitTemplate then tries a grid of smaller scales and offsets,
 * scoring each placement with countTemplateMatches by how many template points have a pixel of the
 * expected color within one pixel. The points of the best placement are written into out. The
 * detect methods only set the template size, the point set and the color to look for.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Point;

/**
 * Detects the face shape of the patient by searching for pixels of the specified colors
 *
 * Também realiza uma busca (alguns tipo de template) para encontrar melhor forma (sobrancelha , olho , boca )
 */
public class ShapeDetector {

    /**
     * Horizontal search limit for fitTemplate, counted in 2-pixel steps; at 0, only the box's own
     * x is tried.
     */
    static int searchRange;

    /**
     * The points lie on a 71 by 17 design grid, matching the size set in detectEyebrowPoints. They
     * run along the top and back along the bottom.
     */
    public static Point[] eyebrowTemplate = {
            new Point(1,15),//lp
            new Point(12,4),//tp
            new Point(32,1),
            new Point(54,5),
            new Point(71,17),//rp
            new Point(53,17),//br
            new Point(31,12),//bc
            new Point(12,11),//bl
    };

    /**
     * The points lie on a 95 by 32 design grid, matching the size set in detectMouthPoints.
     */
    public static Point[] mouthTemplate = {
            new Point(1,10),//lp
            new Point(25,1),//tp
            new Point(47,4),
            new Point(74,1),//tr
            new Point(95,10),//rp
            new Point(72,25),//br
            new Point(46,32),//bc
            new Point(19,27),//bl
    };

    //olho
    public static Point[] eyeTemplate = {
              new Point(1,11),//lp     0
              new Point(6,6),//         1
              new Point(12,2),//tp     2
              new Point(19,1),//        3
              new Point(28,3),//        4
              new Point(35,7),//        5
              new Point(40,13),//rp    6
              new Point(35,15),//       7
              new Point(27,17),//br     8
              new Point(19,18),//bc     9
              new Point(12,17),//bl     10
              new Point(5,15),//        11
    };

    /**
     * width and height are the template's design size; fitTemplate divides the box size by them to
     * get its scale.
     */
    static class ShapeTemplate {
        int width;
        int height;
        Point[] templatePoints;
    }

    /**
     * Scores one placement by mapping each template point to (xOffset + x*dx, yOffset + y*dy) and
     * returns how many have a matching pixel. When out is given, each mapped point is also stored
     * in template order.
     */
    public static int countTemplateMatches(ShapeTemplate p , int xOffset , int yOffset , double dx , double dy , int[] pixels , int hAtualPixelsPreview , int wAtualPixelsPreview , Point[] out ,
                                      int expectedColor) {
        int qt=0;
        int idx=0;
        Point[] points = p.templatePoints;
        for ( Point p1 : points ){
            int x = (int)( xOffset + p1.x * dx );
            int y = (int)( yOffset + p1.y * dy );
            //procura algum pixel com a cor esperada próximo ao ponto do template.
            Point t = findColorPixel(x, y, 1, pixels, hAtualPixelsPreview, expectedColor);
            //conta o ponto se encontrou um pixel próximo.
            if (t!=null) qt++;
            //cria os pontos para desenhar depois.
            if ( out != null )
            {
                // If x reaches hAtualPixelsPreview, the method returns hAtualPixelsPreview-10 at
                // once, so later out entries stay unset; y is clamped instead.
                if (x >= hAtualPixelsPreview)
                {
                    System.out.println("ShapeDetector.gerarShape() evitando futuro crash");
                    return hAtualPixelsPreview-10;
                }
                if (y >= wAtualPixelsPreview)
                {
                    System.out.println("ShapeDetector.gerarShape() evitando futuro crash");
                    y = wAtualPixelsPreview-10;
                }
                out[idx++] = new Point( x , y );
            }
        }
        return qt;
    }

    //procura por um ponto na imagem com essa cor em sua proximidade.
    public static Point findColorPixel(int x0, int y0, int maxDist, int[] pixels, int hAtualPixelsPreview, int color) {
        // Checks the square of side 2*maxDist+1 around the point, with x as the outer loop and y
        // as the inner one. It returns the first match in that order, which is not always the
        // closest. With maxDist 1 it tries nine pixels, starting at (x0-1, y0-1).
        for (int x = -maxDist; x <= maxDist; x++) {
            for (int y = -maxDist; y <= maxDist; y++) {
                final int qx = x0 + x, qy = y0 + y;
                int index = ArgbUtils.pixelIndex(qx, qy, hAtualPixelsPreview);
                // The range check covers only the computed index, not whether qx and qy fall
                // inside the image.
                if (index >= 0 && index < pixels.length && pixels[index] == color) {
                    return new Point(qx, qy);
                }
            }
        }

        return null;
    }

    /**
     * Fits the 40 by 18 eye template to 0xff000000 pixels and copies six of its twelve points into
     * out, which needs at least six slots. Entries may be null when the fit stopped early.
     */
    public static void detectEyePoints(int bx, int by, int largura, int altura, int[] pixels, int hAtualPixelsPreview, int wAtualPixelsPreview, Point[] out) {
        System.out.println("ShapeDetector.detectarPontosolhos()");

        final int color = 0xff000000;
        ShapeTemplate template = new ShapeTemplate();
        final int tOlhoWidth=40, tOlhoHeight=18;

        template.width = tOlhoWidth;
        template.height = tOlhoHeight;
        template.templatePoints = eyeTemplate;

        Point[] points = new Point[ template.templatePoints.length ];

        ShapeDetector.fitTemplate(template, bx, by, largura, altura, pixels, hAtualPixelsPreview, wAtualPixelsPreview, points, color);

        //mantém somente os pontos de índice par.
        int g=0;
        for(int q=0; q<points.length; q++){
            if (q==0 || q==2 || q==4 || q==6 || q==8 || q==10){
                Point p = points[q];
                out[g++] = p == null ? null : new Point(p.x, p.y);
            }
        }

    }

    /**
     * Replaces p.templatePoints with a copy scaled to largura by altura, so calling this twice on
     * the same ShapeTemplate scales it twice. The shared static arrays are left as they are.
     */
    public static void fitTemplate(ShapeTemplate p, int bx, int by, int largura, int altura, int[] pixels, int hAtualPixelsPreview, int wAtualPixelsPreview, Point[] out, int color) {

        double dx = largura / (double) p.width;
        double dy = altura / (double) p.height;

        Point[] temp = new Point[ p.templatePoints.length ];

        for(int i = 0; i < temp.length; i++){
            Point p2 = p.templatePoints[i];
            temp[i] = new Point( (int)(p2.x * dx), (int)(p2.y * dy) );
        }

        p.templatePoints = temp;

        // Equals altura up to rounding, since dy is altura divided by p.height.
        double dyAltura = p.height * dy;
        int templateWidth = p.width;

        int maxMatches = -1;
        double maxdxScale=0 , maxdyScale = 0;
        double initdxScale = 0.85, initdyScale = 0.85;

        int newBX = 0, newBY = 0;

        //para cada escala do template.
        for (double dxScale = initdxScale; dxScale >= 0.65; dxScale -= 0.05) {
            // Scales run down from 0.85 in 0.05 steps and apply on top of the box scaling already
            // in templatePoints.
            for (double dyScale = initdyScale; dyScale >= 0.65; dyScale -= 0.05) {
                double dyeAltura = altura * dyScale;

                // Half of the vertical slack left by the smaller scale: altura 40 and dyScale 0.85
                // give 3, so offsets 0, 2, 4 and 6 below by are tried.
                int yRangeMax = (int) ((dyAltura - dyeAltura) / 2);
                for (int y0 = 0; y0 <= yRangeMax; y0++) {
                    for (int x0 = 0; x0 <= searchRange; x0++) {
                        int destX = bx + x0 * 2;
                        int destY = by + y0 * 2;
                        //para encontrar a melhor posição (x e y) do template na imagem para fazer a verificação de pixels.
                        int matches = countTemplateMatches(p, destX, destY, dxScale, dyScale, pixels, hAtualPixelsPreview, wAtualPixelsPreview, null,
                                color);
                        // The strict comparison keeps the first best placement, so on ties larger
                        // scales and smaller offsets win.
                        if (matches > maxMatches) {
                            maxMatches = matches;
                            //posição final do template.
                            newBX = destX;
                            newBY = destY;
                            maxdxScale = dxScale;
                            maxdyScale = dyScale;
                        }
                    }
                }

            }
        }

        //gera os pontos utilizando a posição maximizada.
        countTemplateMatches(p, newBX, newBY, maxdxScale, maxdyScale, pixels, hAtualPixelsPreview, wAtualPixelsPreview, out, color);

    }

    /**
     * Fits the eyebrow template to 0xff000000 pixels and writes all eight of its points to out.
     */
    public static void detectEyebrowPoints(int bx, int by, int largura, int altura, int[] pixels, int hAtualPixelsPreview, int wAtualPixelsPreview, Point[] out) {
        System.out.println("ShapeDetector.detectarPontosSobrancelha()");

        final int color = 0xff000000;
        ShapeTemplate p = new ShapeTemplate();
        final int tSobrancelhaWidth = 71;
        final int tSobrancelhaHeight = 17;

        p.width = tSobrancelhaWidth;
        p.height = tSobrancelhaHeight;
        p.templatePoints = eyebrowTemplate;

        //tratando a dimensao e obtendo a localização da melhor sobrancelha na imagem.
        fitTemplate(p, bx, by, largura, altura, pixels, hAtualPixelsPreview, wAtualPixelsPreview, out, color);
    }

    /**
     * Looks for Color.BLUE pixels, the value MouthDetector fills the mouth with, and writes the
     * eight mouth points to out.
     */
    public static void detectMouthPoints(int bx, int by, int largura, int altura, int[] pixels, int hAtualPixelsPreview, int wAtualPixelsPreview, Point[] out) {
        System.out.println("ShapeDetector.detectarPontosBoca()");

        final int color = Color.BLUE;

        ShapeTemplate obj = new ShapeTemplate();
        final int tBocaWidth = 95;
        final int tBocaHeight = 32;

        obj.width = tBocaWidth;
        obj.height = tBocaHeight;
        obj.templatePoints = mouthTemplate;

        fitTemplate(obj, bx, by, largura, altura, pixels, hAtualPixelsPreview, wAtualPixelsPreview, out, color);
    }
}
