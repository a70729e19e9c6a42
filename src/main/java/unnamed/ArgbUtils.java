package unnamed;

/**
 * Classe de suporte para compor/decompor números inteiros que representam cores
 * Como uma "bolinha colorida" (pixel) do monitor do usuário.
 */
public class ArgbUtils {



    /**
     * Compõe um número inteiro (de 32 bits) que representa uma cor (do modo alpha-red-green-blue)
     * @param a alpha (transparência)
     * @param r red = vermelho {0..255}
     * @param g green = verde {0..255}
     * @param b blue = azul {0..255}
     * @return o número composto em razão dos argumentos passados
     */
    public static int argb(int a, int r, int g, int b){

        // Each component is masked to 8 bits, so out-of-range values wrap instead of clamping: 256
        // becomes 0 and -1 becomes 255.
        return ((a & 0xFF) << 24) |
                ((r & 0xFF) << 16) |
                ((g & 0xFF) << 8)  |
                ((b & 0xFF) << 0);
    }

    /**
     * Compõe um número que representa uma cor com base nas componentes RGB (red-green-blue) pode ser
     * útil nas operações sobre a imagem.
     * A transparência (componente alpha) é mantida em 255 (totalmente opaco)
     * @param r red = vermelho {0..255}
     * @param g green = verde {0..255}
     * @param b blue = azul {0..255}
     * @return o número que representa a cor resultante
     */
    public static int rgb(int r, int g, int b){

        return (0xFF << 24) |
                ((r & 0xFF) << 16) |
                ((g & 0xFF) << 8)  |
                ((b & 0xFF) << 0);
    }

    public static int getAlpha(int argb)
    {
        // The mask is needed after the shift because >> copies the sign bit. Without it, an alpha
        // above 127 would come back negative.
        return  (argb >> 24) & 0xFF;
    }

    public static int getRed (int argb)
    {
        return (argb & 0x00FF0000) >> 16;
    }

    public static int getGreen (int argb)
    {
        return (argb & 0x0000FF00) >> 8;
    }

    public static int getBlue (int argb)
    {
        return (argb & 0x000000FF);
    }

    public static int pixelIndex(int x, int y, int largura){
        // Row-major index with no bounds check: x equal to largura lands on the first pixel of the
        // next row.
        return (y)*largura+x;
    }

}
