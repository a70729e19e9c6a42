/*
 * Processes a rectangular eyebrow area of an ARGB pixel array in place, in three stages meant to
 * be called in order. thresholdRegion turns the box into black and white against 95% of its mean
 * gray tone. traceEyebrowEdge finds a black pixel at or near the box centre and seeds a fill with
 * Color.MAGENTA there. extractEyebrowPoints reads the magenta pixels column by column, marks them
 * in blue and red, and writes eight outline points. The pixel array is the only shared state, and
 * each stage relies on the colors the stage before it wrote.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Point;

/**
 *
 * Detecta a(s) sobrancelha(s) do paciente.
 *
 */
public class EyebrowDetector {

    /**
     * Makes two passes over columns x..x0-1 and rows y..y0-1, since both upper bounds are
     * exclusive. The first pass rewrites each pixel as its gray value and accumulates totals. The
     * second pass sets each pixel to Color.BLACK or Color.WHITE. wAtualPixelsPreview is not read.
     */
    public static void thresholdRegion(int x, int x0, int y, int y0, int[] pixels, int hAtualPixelsPreview, int wAtualPixelsPreview) {

        // Number of sub-regions per axis, so the box is split into a 2x2 grid.
        final int qRegions=2;

        //soma dos tons e quantidade de pixels por sub-região (2x2).
        double[][] somaCoresRegiao = new double[qRegions][qRegions];
        int[][] qDePixelsEmRegiao = new int[qRegions][qRegions];

        // The cell size rounds up so every offset maps to cell 0 or 1. With x=10 and x0=15 the
        // width is 5 and dx is ceil(2.5)=3, so columns 10 to 12 land in cell 0 and columns 13 to
        // 14 in cell 1.
        double dx = Math.ceil( (x0 - x) / (double)qRegions);
        double dy = Math.ceil( (y0 - y)  / (double)qRegions);

        double qI = 0, somaTotal = 0;

        //converte a região para tons de cinza.
        for(int i=x; i<x0; i++)
        {
            for(int j=y; j<y0; j++)
            {
                // Only the upper end of idx is checked, so indices past the array's end are
                // skipped. The caller must keep the box at non-negative indices.
                int idx = ArgbUtils.pixelIndex(i, j, hAtualPixelsPreview);

                int x01 = (int)((i - x) / dx);
                int y1 = (int)((j - y) / dy);

                if(idx < pixels.length) {

                    int pCor = pixels[idx];

                    int R = ArgbUtils.getRed(pCor);
                    int G = ArgbUtils.getGreen(pCor);
                    int B = ArgbUtils.getBlue(pCor);

                    // The pixel is overwritten in place, so the second pass reads the gray value
                    // and not the original color. The tone is then taken from the red channel of
                    // the result.
                    pixels[idx] = Grayscale.luminance(R, G, B);
                    int tonsCinza = ArgbUtils.getRed(pixels[idx]);

                    somaCoresRegiao[x01][y1] += tonsCinza;
                    ++qDePixelsEmRegiao[x01][y1];

                    // qI counts only pixels that passed the bounds check, so skipped pixels do not
                    // lower the mean.
                    somaTotal += tonsCinza;
                    ++qI;
                }
            }
        }

        //limiar: 95% da média geral de tons de cinza na região.
        double mediaGeralDeTonsCinzaNaRegiao = (somaTotal / qI) * 0.95;

        // Turns each cell's sum into its mean tone. A cell with no counted pixels divides by zero
        // and becomes NaN.
        for(int i=0; i<somaCoresRegiao.length; i++)
        {
            for(int j=0; j<somaCoresRegiao[0].length; j++)
            {
                somaCoresRegiao[i][j] = somaCoresRegiao[i][j] / (double)qDePixelsEmRegiao[i][j];
            }
        }


        // In this second pass the threshold is global to the box, not per cell.
        for(int i=x; i<x0; i++)
        {
            for(int j=y; j<y0; j++)
            {

                int idx = ArgbUtils.pixelIndex(i, j, hAtualPixelsPreview);

                if(idx < pixels.length)
                {
                    int tonsCinza = ArgbUtils.getRed(pixels[idx]);

                    int x2 = (int)((i - x) / dx);
                    int y2 = (int)((j - y) / dy);

                    double somaIntRegion = somaCoresRegiao[x2][y2];

                    // Pixels strictly below the threshold become black. If the mean tone is 100
                    // the threshold is 95, so a tone of 94 turns black and a tone of 95 turns
                    // white.
                    if(tonsCinza < mediaGeralDeTonsCinzaNaRegiao)
                    {
                        pixels[idx] = Color.BLACK;
                    }
                    //se diferente da cor de sobrancelha.
                    else
                    {
                        pixels[idx] = Color.WHITE;
                    }
                }
            }
        }

    }

    /**
     * Seeds a single FloodFill.floodFill call with Color.BLACK as the color to replace and
     * Color.MAGENTA as the new one, bounded by x0..x1 and y0..y1. The centre pixel is tried first.
     * Otherwise the search widens one pixel at a time, testing right, left, +y, -y and then the
     * four diagonals at each distance, and fills from the first black pixel it finds. If no pixel
     * tested is black, nothing is filled.
     */
    public static void traceEyebrowEdge(int[] pixels, int x0, int x1, int y0, int y1, int hAtualPixelsPreview, int wAtualPixelsPreview)
    {

        // Integer midpoint of the box: x0=10 and x1=30 give 20.
        int pontoNoMeioX = (x0 + x1) / 2;
        int pontoNoMeioY = (y0 + y1) / 2;

        //preenche parte da região da sobrancelha em magenta.
        if (pixels[ArgbUtils.pixelIndex(pontoNoMeioX, pontoNoMeioY, hAtualPixelsPreview)] == Color.BLACK ) {

            FloodFill.floodFill(pixels, hAtualPixelsPreview, wAtualPixelsPreview, pontoNoMeioX, pontoNoMeioY, Color.BLACK, Color.MAGENTA, x0, x1, y0, y1);
            System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao 000");

        } else {

            // The radius stops before the half-width, so x0=10 and x1=30 give iterations 1 to 9.
            // The same radius is used vertically, so a box taller than it is wide is not searched
            // out to its top and bottom edges.
            for (int iteration = 1; iteration < pontoNoMeioX - x0; ++iteration) {

                //testa a direita e esquerda do ponto
                if (pixels[ArgbUtils.pixelIndex(pontoNoMeioX + iteration, pontoNoMeioY, hAtualPixelsPreview)] == Color.BLACK) {
                    FloodFill.floodFill(pixels, hAtualPixelsPreview, wAtualPixelsPreview, pontoNoMeioX + iteration, pontoNoMeioY, Color.BLACK, Color.MAGENTA, x0, x1, y0, y1);
                    System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (direita) : " + iteration);
                } else if (pixels[ArgbUtils.pixelIndex(pontoNoMeioX - iteration, pontoNoMeioY, hAtualPixelsPreview)] == Color.BLACK) {
                    FloodFill.floodFill(pixels, hAtualPixelsPreview, wAtualPixelsPreview, pontoNoMeioX - iteration, pontoNoMeioY, Color.BLACK, Color.MAGENTA, x0, x1, y0, y1);
                    System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (esquerda): " + iteration);
                }
                //testa acima e abaixo do ponto.
                else if (pixels[ArgbUtils.pixelIndex(pontoNoMeioX, pontoNoMeioY + iteration, hAtualPixelsPreview)] == Color.BLACK) {
                    FloodFill.floodFill(pixels, hAtualPixelsPreview, wAtualPixelsPreview, pontoNoMeioX, pontoNoMeioY + iteration, Color.BLACK, Color.MAGENTA, x0, x1, y0, y1);
                    System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (em cima): " + iteration);
                } else if (pixels[ArgbUtils.pixelIndex(pontoNoMeioX, pontoNoMeioY - iteration, hAtualPixelsPreview)] == Color.BLACK) {
                    FloodFill.floodFill(pixels, hAtualPixelsPreview, wAtualPixelsPreview, pontoNoMeioX, pontoNoMeioY - iteration, Color.BLACK, Color.MAGENTA, x0, x1, y0, y1);
                    System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (em baixo): " + iteration);
                }
                //se nada funcionou , começa a testar diagonal.
                else if (pixels[ArgbUtils.pixelIndex(pontoNoMeioX - iteration, pontoNoMeioY - iteration, hAtualPixelsPreview)] == Color.BLACK) {
                    FloodFill.floodFill(pixels, hAtualPixelsPreview, wAtualPixelsPreview, pontoNoMeioX - iteration, pontoNoMeioY - iteration, Color.BLACK, Color.MAGENTA, x0, x1, y0, y1);
                    System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (diagonal superior esquerda): " + iteration);
                } else if (pixels[ArgbUtils.pixelIndex(pontoNoMeioX + iteration, pontoNoMeioY - iteration, hAtualPixelsPreview)] == Color.BLACK) {
                    FloodFill.floodFill(pixels, hAtualPixelsPreview, wAtualPixelsPreview, pontoNoMeioX + iteration, pontoNoMeioY - iteration, Color.BLACK, Color.MAGENTA, x0, x1, y0, y1);
                    System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (diagonal superior direita): " + iteration);
                } else if (pixels[ArgbUtils.pixelIndex(pontoNoMeioX - iteration, pontoNoMeioY + iteration, hAtualPixelsPreview)] == Color.BLACK) {
                    FloodFill.floodFill(pixels, hAtualPixelsPreview, wAtualPixelsPreview, pontoNoMeioX - iteration, pontoNoMeioY + iteration, Color.BLACK, Color.MAGENTA, x0, x1, y0, y1);
                    System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (diagonal inferior esquerda): " + iteration);
                } else if (pixels[ArgbUtils.pixelIndex(pontoNoMeioX + iteration, pontoNoMeioY + iteration, hAtualPixelsPreview)] == Color.BLACK) {
                    FloodFill.floodFill(pixels, hAtualPixelsPreview, wAtualPixelsPreview, pontoNoMeioX + iteration, pontoNoMeioY + iteration, Color.BLACK, Color.MAGENTA, x0, x1, y0, y1);
                    System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (diagonal inferior direita): " + iteration);
                } else {
                    // No black pixel was found at this distance, so the search moves to the next
                    // distance.
                    continue;
                }

                // Reached only after a fill, so at most one fill is made.
                break;
            }

        }

    }

    /**
     * Works on the magenta pixels left by traceEyebrowEdge. For each column it records the top and
     * bottom magenta rows and stores them compactly for columns that have any. It then samples
     * eight of them into out, which must hold at least eight entries. It returns false, leaving
     * out untouched, when fewer than 20 columns hold magenta; the blue midpoint marks are written
     * either way.
     */
    public static boolean extractEyebrowPoints(int[] pixels, int x0, int x1, int y0, int y1, int hAtualPixelsPreview, int wAtualPixelsPreview, Point out[] )
    {
        int yEyelids = (y0 + y1) / 2;//considering eyelids (pálpebras) are in the center...
        // One slot per column of the box; only the first qPontos slots get filled.
        int qPontos=0, qPontosBx = x1 - x0;
        int[] smallY = new int[qPontosBx];
        int[] detectedYmax = new int[qPontosBx];
        int[] desenharX = new int[qPontosBx];

        //encontra o menor e o maior 'y' por coluna x.
        for(int i=x0; i<x1; i++)
        {

            int selectedYmax = Integer.MIN_VALUE, selectedYmin = Integer.MAX_VALUE;

            // Rows above the midline may contain gaps of other colors. Below the midline, the scan
            // stops at the first gap after magenta has begun.
            for(int j=y0; j<y1; j++)
            {
                int idx = ArgbUtils.pixelIndex(i, j, hAtualPixelsPreview);

                //abaixo do centro, para na primeira cor diferente da sobrancelha.
                if(pixels[idx] != Color.MAGENTA)
                {
                    // Non-magenta pixels never extend the range. Below the midline yEyelids, the
                    // first one after the range has begun ends the column.
                    if (selectedYmin != Integer.MAX_VALUE && pixels[idx] != Color.MAGENTA && j > yEyelids) {
                        break;
                    }
                    continue;
                }
                //encontra o menor.
                if(j < selectedYmin)
                {
                    // Both arrays are indexed by qPontos, which only advances for columns that
                    // hold magenta. Entries therefore stay packed, with no holes for empty
                    // columns.
                    smallY[qPontos] = j;
                    selectedYmin = j;
                }
                //encontra o maior.
                if(j > selectedYmax)
                {
                    detectedYmax[qPontos] = j;
                    selectedYmax = j;
                }

            }

            // The blue pixel sits halfway between the top and bottom magenta rows and may land on
            // a pixel of another color.
            if(selectedYmin != Integer.MAX_VALUE)
            {
                //marca o ponto médio da coluna.
                pixels[ArgbUtils.pixelIndex(i, (selectedYmin + selectedYmax) / 2, hAtualPixelsPreview)] = Color.BLUE;
            }

            //caso não encontre nenhum ponto na coluna 'x' , pula para a próxima.
            if (selectedYmin == Integer.MAX_VALUE || selectedYmax == Integer.MIN_VALUE) {
                continue;
            }

            desenharX[qPontos] = i;

            ++qPontos;
        }

        // Fewer than 20 usable columns is treated as no eyebrow found.
        if (qPontos < 20) return false;

        //marca os pontos superior e inferior de cada coluna.
        for (int x=0 ; x<qPontos ; ++x )
        {
            // Only indices strictly between 0 and pixels.length are written red.
            int pontoImagemIndex = ArgbUtils.pixelIndex(desenharX[x], smallY[x], hAtualPixelsPreview);
            int pontoImagemIndex2 = ArgbUtils.pixelIndex(desenharX[x], detectedYmax[x], hAtualPixelsPreview);
            //evita futuros crashs.
            if (pontoImagemIndex > 0 && pontoImagemIndex < pixels.length) pixels[pontoImagemIndex] = Color.RED;
            if (pontoImagemIndex2 > 0 && pontoImagemIndex2 < pixels.length) pixels[pontoImagemIndex2] = Color.RED;
        }

        // Splits the columns into thirds for sampling: qPontos=30 gives size 10 and sample indices
        // 0, 10, 20 and 29.
        int size = qPontos / 3;
        int outIndex = 0;

        //salva 4 pontos na borda superior e 4 na borda inferior.
        out[outIndex++] = new Point(desenharX[0], smallY[0]);
        out[outIndex++] = new Point(desenharX[size], smallY[size]);
        out[outIndex++] = new Point(desenharX[2 * size], smallY[2 * size]);
        out[outIndex++] = new Point(desenharX[qPontos - 1], smallY[qPontos - 1]);

        // The bottom edge is written in reverse column order. The eight points therefore run left
        // to right along the top and back along the bottom, forming a closed outline.
        out[outIndex++] = new Point(desenharX[qPontos - 1], detectedYmax[qPontos - 1]);
        out[outIndex++] = new Point(desenharX[2 * size], detectedYmax[2 * size]);
        out[outIndex++] = new Point(desenharX[size], detectedYmax[size]);
        out[outIndex++] = new Point(desenharX[0], detectedYmax[0]);

        return true;

    }

}
