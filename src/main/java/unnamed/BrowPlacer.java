/*
 * Builds two eyebrow boxes from the left and right eye points of a FaceExtension. Each box is
 * sized from the eyes' horizontal distance and placed above its eye. Both are then scaled into
 * another coordinate space by separate x and y factors.
 */
package unnamed;

import elvevik.facemackup.editor.view.FaceExtension;

public class BrowPlacer
{


    public static double eyeDistance(FaceExtension pontos)
    {
        // Signed: left x minus right x, so the box sizes below take the sign of whichever eye
        // point has the larger x.
        return pontos.getLEFT_EYE().x - pontos.getRIGHT_EYE().x;
    }



    public static BrowPair buildBrows(FaceExtension pontos, double xConversionFactor, double yConversionFactor) {

        BrowPair pair = new BrowPair();


        double eyeDistance = eyeDistance(pontos);

        // A distance of 100 gives width 75 and height about 33; the float literals are widened to
        // double.
        double browWidth = eyeDistance * .75f;
        double browHeight = eyeDistance * .33f;


        BrowParams leftParams = new BrowParams();
        leftParams.label = "Sobrancelha esquerda";

        leftParams.x = pontos.getLEFT_EYE().x - browWidth / 2;
        // The top edge sits one and a half heights toward smaller y from the eye centre, e.g. 200
        // - 16.5 - 33 = 150.5 for eye y 200 and height 33.
        leftParams.y = pontos.getLEFT_EYE().y - browHeight / 2 - browHeight;
        leftParams.width = browWidth;
        leftParams.height = browHeight;





        BrowParams rightParams = new BrowParams();
        rightParams.label = "Sobrancelha direita";

        rightParams.x = pontos.getRIGHT_EYE().x - browWidth / 2;
        rightParams.y = pontos.getRIGHT_EYE().y - browHeight / 2 - browHeight;
        rightParams.width = browWidth;
        rightParams.height = browHeight;

        // Scaling happens after placement: x and width use the x factor, y and height the y
        // factor. color is never set and stays 0.
        leftParams.x *= xConversionFactor;
        leftParams.y *= yConversionFactor;
        leftParams.width *= xConversionFactor;
        leftParams.height *= yConversionFactor;

        rightParams.x *= xConversionFactor;
        rightParams.y *= yConversionFactor;
        rightParams.width *= xConversionFactor;
        rightParams.height *= yConversionFactor;



        pair.leftBrow = leftParams;
        pair.rightBrow = rightParams;

        return pair;

    }


    public static class BrowParams
    {

        @Override
        public String toString() {
            return "ParametrosBoca{" +
                    "x=" + x +
                    ", y=" + y +
                    ", largura=" + width +
                    ", altura=" + height +
                    ", color=" + color +
                    '}';
        }

        public double x, y;
        public double width, height;
        public int color;
        public String label;

    }


    public static class BrowPair
    {
        public BrowParams rightBrow;
        public BrowParams leftBrow;
    }

}
