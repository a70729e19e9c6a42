/*
 * Runs a native skin-smoothing pipeline over an ARGB buffer, and separately fills a signed
 * distance grid around a point relative to a polygon. applyMakeupFilter works on two copies of the
 * image, one for skin detection and one for a plain blur. It then passes both, together with the
 * original, to NativeFilter.skinOverlay. computeDistanceField updates one neighbourhood of a
 * caller-owned grid per call, so repeated calls for different points merge into the same grid.
 */
package unnamed;

import android.graphics.Point;

import br.com.jalsavex.util.filters.NativeFilter;
import br.com.jalsavex.util.filters.OverlayAction;

/**
 * Classe de efeitos para simular maquiagem digital
 */
public class MakeupFilters {

    /**
     * aplica o filtro de maquiagem
     * @param w largura da imagem
     * @param h altura da imagem
     * @param renderBuffer source of colors
     * @param action overlay-action
     */
    public static void applyMakeupFilter(int w , int h , int [] renderBuffer, OverlayAction action ){

        long inicio = System.currentTimeMillis();

        // Both work arrays start as full copies of renderBuffer, so the detection and blur steps
        // run on separate data and renderBuffer is passed only to skinOverlay.
        int [] arrayDoBlur = new int[renderBuffer.length];
        int [] skin = new int [renderBuffer.length];
        System.arraycopy(renderBuffer,0,skin, 0, skin.length);
        System.arraycopy(renderBuffer,0,arrayDoBlur, 0, arrayDoBlur.length);


        System.out.println("PlotMakeup.fillBase copyArray 888 tempo : "+(System.currentTimeMillis() - inicio) );

        System.out.println("PlotMakeup.fillBase blackWhite[0] "+skin[0]);

        long inicioSkinDetect = System.currentTimeMillis();

        // Skin detection runs on the skin copy before that same copy is blurred below.
        NativeFilter.skinDetect(w, h, skin);

        System.out.println("PlotMakeup.fillBase SkinDetector.detect() 2 tempo : "+(System.currentTimeMillis() - inicioSkinDetect) );

        long timeInicio = System.currentTimeMillis();

        NativeFilter.fastBlur(w, h, arrayDoBlur, 15);

        System.out.println("PlotMakeup.fillBase Blur.fastblur native 3 tempo : "+(System.currentTimeMillis() - timeInicio) );

        long timeInicio4 = System.currentTimeMillis();

        NativeFilter.fastBlur(w, h, skin, 15);
        System.out.println("PlotMakeup.fillBase Blur.fastblur native 4 tempo : "+(System.currentTimeMillis() - timeInicio4) );



        long timeInicio2 = System.currentTimeMillis();

        // Called only after both work arrays have been blurred.
        NativeFilter.skinOverlay(w, h, renderBuffer, arrayDoBlur, skin, action);

        System.out.println("PlotMakeup.fillBase OVERLAY 5 tempo : "+(System.currentTimeMillis() - timeInicio2) );



    }




  /**
   * Scans the square of side 2*dist+1 around (Xs, Ys) and updates cells whose MathUtil.distance
   * from it is at most dist. The grid is indexed [x - minX][y - minY], and negative indices are
   * skipped. There is no upper check, so the grid must reach Xs + dist - minX and Ys + dist -
   * minY.
   */
  public static void computeDistanceField(Point[] areaCinza,int minX, int minY, double[][] campoDistancia, int dist, int Xs, int Ys){




        for (int i = -dist; i <= dist; i++){

            for (int j = -dist; j <= dist; j++){



                int xAtual = Xs + i;
                int yAtual = Ys + j;
                double diagonal = MathUtil.distance(Xs,Ys,xAtual,yAtual);

                if (diagonal <= dist){

                    int xNorm = xAtual - minX;
                    int yNorm = yAtual - minY;

                    if (xNorm < 0 || yNorm < 0){
                        continue;
                    }

                    // A stored 0 or -100 counts as unset and is simply overwritten.
                    double value = campoDistancia[xNorm][yNorm];


                    if (ShapeGenerator.isInsidePolygon(new Point(xAtual, yAtual), areaCinza) ){
                        //se está dentro do poligono de pontos;

                        if (value != 0 && value != -100){
                            // Inside the polygon, distances are stored negated. A set value is
                            // replaced only when -diagonal is larger: a stored -2 becomes -1 for a
                            // diagonal of 1, and a positive stored value is kept.
                            if (-(diagonal) > value){
                                campoDistancia[xNorm][yNorm] = -diagonal;
                            }
                        } else {
                            campoDistancia[xNorm][yNorm] = -diagonal;
                        }

                    } else {

                        //está fora

                        if (value != 0 && value != -100){
                            // Outside, a set value is replaced only by a smaller distance, so a
                            // stored negative value is kept.
                            if ( diagonal < value ){
                                campoDistancia[xNorm][yNorm] = diagonal;
                            }
                        } else {
                            campoDistancia[xNorm][yNorm] = diagonal;
                        }

                    }


                }


            }
        }



    }

}
