package unnamed;

/**
 * Implementação de conversão de imagem colorida em escala de cinza
 */
public class Grayscale {


    /**
     * Conversão de matizes de cinza de imagem colorida
     * @param r red = nível de vermelho {0..255}
     * @param g green = nível de verde {0..255}
     * @param b blue = nível de azul {0..255}
     * @return a cor cinza (opaca) resultante
     */
    public static int luminance(double r, double g , double b){
        // The weights sum to 1, so inputs in 0..255 stay in range. The result is truncated: pure
        // red 255 gives 53.
        return ArgbUtils.rgb((int)(0.21*r+0.72*g+0.07*b),(int)(0.21*r+0.72*g+0.07*b),(int)(0.21*r+0.72*g+0.07*b));
    }

}
