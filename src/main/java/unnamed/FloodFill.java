package unnamed;

import android.graphics.Point;

import java.util.Stack;

import static unnamed.ArgbUtils.pixelIndex;

/**
 * Implementação do algoritmo de preenchimento de áreas contíguas no mapa de bit
 * (preenchimento com balde: a cor se espalha apenas pela área contígua de mesma cor)
 */
public class FloodFill {


    /**
     * Flag indicando que o pixel buscado está fora dos limites da imagem
     */
    private static int outOfBounds = Integer.MIN_VALUE;

    /**
     * Pega a cor do pixel indicado pelos parâmetros x,y informados
     * @param mapaBitsOrigem o array da imagem de que se deseja pegar a cor
     * @param largura a largura da imagem
     * @param altura a altura da imagem
     * @return a cor do pixel em x,y informados, ou outOfBounds se estiver fora da imagem
     */
    private static int pixelAt(int[] mapaBitsOrigem, int x , int y, int largura, int altura){

        int indiceDeste = pixelIndex(x,y,largura);

        // An x outside 0..largura-1 counts as outside, so the fill does not wrap into the adjacent
        // row. A pixel whose colour equals outOfBounds is treated as outside.
        if(x >= 0 && x < largura && !(indiceDeste >= largura*altura) && indiceDeste >= 0) {
            return mapaBitsOrigem[indiceDeste];
        } else {
            return outOfBounds;
        }

    }

    /**
     * Preenche, a partir do pixel (x1, y1), a área contígua (incluindo diagonais)
     * cuja cor é targetColor com a cor newColor
     * @param mapaBitsOrigem mapa de bits a ser preenchido
     * @param largura largura da imagem
     * @param altura altura da imagem
     * @param x1 posição horizontal inicial
     * @param y1 posição vertical inicial
     * @param targetColor cor a ser substituída
     * @param newColor nova cor
     */
    public static void floodFill(int [] mapaBitsOrigem, int largura, int altura, int x1, int y1, int targetColor, int newColor, int cor, int corAtual,int xOffset, int yOffset){

        // targetColor and newColor must differ, because push repaints a matching pixel with
        // newColor and only that change stops it from matching again.
        int index = pixelIndex(x1, y1, largura);



        int oldColor = pixelAt(mapaBitsOrigem, x1,y1, largura , altura);



        Stack<Point> pontos = new Stack<Point>();

        // Stops when the start is already the new colour or lies outside. Otherwise the start
        // pixel is painted even if its colour is not targetColor; only neighbours are tested
        // against it.
        if ( (oldColor == newColor) || (oldColor == outOfBounds)){
            return;
        }

        pontos.push(new Point(x1,y1));
        // Pixels are painted when pushed rather than when popped, so each pixel enters the stack
        // at most once.
        mapaBitsOrigem[index] = newColor;

        while(pontos.size() > 0){

            Point p = pontos.pop();
            int cX = p.x;
            int cY = p.y;

            Point p1 = new Point(cX + 1, cY);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos, p1);

            Point p2 = new Point(cX - 1, cY);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p2);

            Point p3 = new Point(cX ,cY + 1);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p3);


            Point p4 = new Point(cX, cY - 1);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p4);


            // The diagonal neighbours make the fill 8-connected, so it crosses one-pixel diagonal
            // gaps.
            Point p5 = new Point(cX + 1, cY + 1);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p5);


            Point p6 = new Point(cX - 1, cY - 1);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p6);


            Point p7 = new Point(cX - 1, cY + 1);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p7);


            Point p8 = new Point(cX + 1, cY - 1);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p8);

        }
    }

    /**
     * Verifica se a cor do pixel p corresponde à cor targetColor a ser substituída; se sim,
     * empilha p e pinta o pixel com newColor
     * @param mapaBitsOrigem mapa de bits original
     * @param largura largura da imagem
     * @param altura altura da imagem
     * @param targetColor cor a ser substituída
     * @param newColor nova cor
     * @param pontos pilha de pontos a visitar
     * @param p pixel a verificar
     */
    private static void push( int [] mapaBitsOrigem, int largura, int altura, int targetColor, int newColor, Stack<Point> pontos  , Point p) {
        // Only an exact match of the whole ARGB value counts, alpha included.
        int i = pixelAt(mapaBitsOrigem, p.x, p.y,largura, altura);

        if (i == targetColor) {
            pontos.push(p);
            int ind = pixelIndex(p.x, p.y,largura);

            mapaBitsOrigem[ind] = newColor;
        }
    }

    /**
     * Igual a floodFill, mas visita os vizinhos diagonais em outra ordem
     */
    public static void floodFillOrdered(int [] mapaBitsOrigem, int largura, int altura, int x1, int y1, int targetColor, int newColor, int cor, int corAtual,int xOffset, int yOffset){

        // Same rules as floodFill. The filled set depends only on connectivity, so the different
        // neighbour order changes the visiting order, not the result.
        int mapaBitsIndex = pixelIndex(x1, y1, largura);



        int oldColor = pixelAt(mapaBitsOrigem, x1,y1, largura , altura);



        Stack<Point> pontos = new Stack<Point>();

        if ( (oldColor == newColor) || (oldColor == outOfBounds)){
            return;
        }

        pontos.push(new Point(x1,y1));
        mapaBitsOrigem[mapaBitsIndex] = newColor;

        while(pontos.size() > 0){



            Point p = pontos.pop();
            int cX = p.x;
            int cY = p.y;

            Point p1 = new Point(cX + 1, cY);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos, p1);

            Point p2 = new Point(cX - 1, cY);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p2);

            Point p3 = new Point(cX ,cY + 1);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p3);


            Point p4 = new Point(cX, cY - 1);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p4);

            Point p5 = new Point(cX - 1, cY - 1);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p5);

            Point p6 = new Point(cX + 1, cY - 1);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p6);

            Point p7 = new Point(cX + 1, cY + 1);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p7);

            Point p8 = new Point(cX - 1, cY + 1);
            push(mapaBitsOrigem, largura, altura, targetColor , newColor, pontos,p8);




        }
    }


}
