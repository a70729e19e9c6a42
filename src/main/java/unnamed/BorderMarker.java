package unnamed;

import static unnamed.ArgbUtils.pixelIndex;

/**
 * Classe de suporte para marcar bordas no mapa de pixels
 */
public class BorderMarker {

    /**
     * Verifica os 4 pixels vizinhos de um pixel recebido (x,y) {para cima, para baixo, à
     * esquerda e à direita}. Cada vizinho cuja cor não é a de background
     * recebe a cor da borda
     * @param renderBuffer buffer de pixels da imagem
     * @param x posição x do pixel
     * @param y posição y do pixel
     * @param map_bckgnd o código da cor de background
     * @param map_fore não utilizado
     * @param corDaBorda a cor da borda a ser inserida nos vizinhos
     * @param largura a largura da imagem
     */
    private static void marcarBorda(int[] renderBuffer,int x, int y, int map_bckgnd, int map_fore, int corDaBorda, int largura){


        // Neighbours are not bounds-checked, so the region needs a one-pixel margin. x+1 and x-1
        // wrap into adjacent rows, and y-1 or y+1 past the image can throw
        // ArrayIndexOutOfBoundsException.
        if (renderBuffer[pixelIndex(x+1 ,y,largura)] != map_bckgnd){
            renderBuffer[pixelIndex(x+1 ,y,largura)]=corDaBorda;
        }

        if (renderBuffer[pixelIndex(x ,y-1,largura)] != map_bckgnd){
            renderBuffer[pixelIndex(x ,y-1,largura)]=corDaBorda;
        }

        if (renderBuffer[pixelIndex(x ,y+1,largura)] != map_bckgnd){
            renderBuffer[pixelIndex(x ,y+1,largura)]=corDaBorda;
        }
        if (renderBuffer[pixelIndex(x-1 ,y,largura)] != map_bckgnd){
            renderBuffer[pixelIndex(x-1 ,y,largura)]=corDaBorda;
        }

    }


    /**
     * Calcula e insere a borda de separação entre a figura colorida e o background (fundo)
     * da imagem
     * @param renderBuffer buffer de pixels da imagem
     * @param x1 onde inicia-se o processo (x)
     * @param x2 onde encerra-se o processo (x)
     * @param y1 onde inicia-se o processo (y)
     * @param y2 onde encerra-se o processo (y)
     * @param largura a largura da imagem
     * @param map_bckgnd o código da cor de background
     * @param map_fore não utilizado
     * @param cor a cor da borda a ser inserida na separação entre fundo e primeiro plano
     */
    public static void marcarBordas(int[] renderBuffer,
                                    int x1, int x2, int y1, int y2, int largura, int map_bckgnd, int map_fore, int cor)
    {
        int index = 0;

        for (int i=x1; i< x2; i++){
            for (int j=y1; j< y2; j++){
                index = pixelIndex(i, j, largura);

                // The first out-of-range index ends the whole scan, leaving the remaining columns
                // of the region unmarked.
                if (index >= renderBuffer.length || index < 0){
                    System.out.println("MarcadorBordas.marcarBordas() evitando crash");
                    return;
                }

                // The border lands on the foreground side: each background pixel recolours its
                // non-background 4-neighbours. Marking happens during the scan, so later checks
                // see recoloured pixels as non-background.
                if (renderBuffer[index] == map_bckgnd){
                    marcarBorda(renderBuffer, i,j,map_bckgnd,map_fore,cor,largura);
                }
            }

        }
    }

}
