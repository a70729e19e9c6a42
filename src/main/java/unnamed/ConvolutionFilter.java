package unnamed;

import static unnamed.ArgbUtils.getBlue;
import static unnamed.ArgbUtils.getGreen;
import static unnamed.ArgbUtils.getRed;
import static unnamed.ArgbUtils.pixelIndex;
import static unnamed.ArgbUtils.rgb;

/**
 * Implementação de filtros do tipo convolução
 */
public class ConvolutionFilter {


    /**
     * Matriz de convolução que suaviza a imagem, substituindo cada pixel
     * pela média ponderada dos seus vizinhos (o próprio pixel tem peso zero)
     */
    public static double[][] KernelSuavizador = {
            {0.073235,0.176765,0.073235},
            {0.176765,0   ,0.176765},
            {0.073235,0.176765,0.073235}
    };

    /**
     * Matriz de convolução que multiplica as componentes de cor do pixel por 1.7,
     * clareando a imagem
     */
    public static double[][] KernelRealcador = {
            {0.00 ,0.00,0.00},
            {0.00 ,1.70,0.00},
            {0.00 ,0.00,0.00}
    };



    /**
     * Matriz de convolução que combina pixels vizinhos na direção x (horizontal)
     * das linhas acima do pixel
     */
    public static double[][] KernelTransicaoX = {
            {0.10,0.10,0.50,0.10,0.10},
            {0.00,0.00,0.10,0.00,0.00},
            {0.00,0.00,0.00,0.00,0.00},
            {0.00,0.00,0.00,0.00,0.00},
            {0.00,0.00,0.00,0.00,0.00}
    };



    /**
     * Calcula a aplicação (ou convolução) de uma matriz ou filtro
     * sobre um pixel especificado (pela posição x e posição y na imagem)
     * @param renderBuffer o mapa de bit para do qual cores serão lidas para se calcular uma nova cor desse pixel
     * @param largura   a largura da imagem
     * @param x         a posição x do pixel da imagem
     * @param y         a posição y do pixel da imagem
     * @param matriz    a matriz de convolução a ser aplicada
     * @return a nova cor resultante da aplicação do filtro neste píxel especificado
     */
    public static int convolvePixel(int[] renderBuffer, int largura, int x, int y, double[][] matriz){

        // The kernel is taken as square with odd size. tam/2 is its radius: 1 for 3x3 and 2 for
        // 5x5.
        int tam = matriz[0].length;


        double novoR = 0;
        double novoG = 0;
        double novoB = 0;

        // The KernelSuavizador weights sum to 1 (4 x 0.073235 + 4 x 0.176765), so flat areas keep
        // their brightness. KernelTransicaoX also sums to 1.
        for (int i=0; i< tam; i++){
            for (int j=0; j< tam; j++){

                // Row j of the matrix is the y offset and column i the x offset. The pixel must
                // lie at least tam/2 from every edge: an x beyond that wraps into the adjacent
                // row, and a y beyond it can throw ArrayIndexOutOfBoundsException.
                novoR += (double)getRed(renderBuffer[pixelIndex(x+i-tam/2,y+j-tam/2,largura)])*matriz[j][i];
                novoG += (double)getGreen(renderBuffer[pixelIndex(x+i-tam/2,y+j-tam/2,largura)])*matriz[j][i];
                novoB += (double)getBlue(renderBuffer[pixelIndex(x+i-tam/2,y+j-tam/2,largura)])*matriz[j][i];
            }
        }

        // Sums are clamped before truncation, and the alpha is always 255. With KernelRealcador a
        // channel of 200 becomes 340, stored as 255.
        return rgb(
                (int)MathUtil.clamp(novoR,0,255),
                (int)MathUtil.clamp(novoG,0,255),
                (int)MathUtil.clamp(novoB,0,255)
                );
    }

    /**
     * Aplicação (ou convolução) do filtro matricial a ser aplicado em determinada região retangular da imagem
     * @param renderBuffer mapa de bit de onde lemos as cores
     * @param buffer2 mapa onde escrevemos as novas cores calculadas para os píxeis
     * @param x1 a posição inicial da região na direção x
     * @param x2 a posição final (exclusiva) da região na direção x
     * @param y1 a posição inicial da região na direção y
     * @param y2 a posição final (exclusiva) da região na direção y
     * @param largura a largura da imagem
     * @param matriz a matriz de convolução (filtro) a ser aplicado
     */
    public static void  convolveRegion(int[] renderBuffer, int[] buffer2, int x1, int x2, int y1, int y2, int largura, double[][] matriz){

        // This reads only renderBuffer and writes only buffer2. Passing the same array for both
        // would make later pixels read already filtered neighbours.
        for (int i=x1; i< x2; i++){
            for (int j=y1; j< y2; j++){

                int novaCor = convolvePixel(renderBuffer, largura, i, j, matriz);

                buffer2[pixelIndex(i,j,largura)] = novaCor;

            }
        }

    }

}
