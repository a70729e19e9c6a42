/*
 * Builds two eye boxes, each centred on the left or right eye point of a FaceExtension and sized
 * from the eyes' horizontal distance. The boxes, their centres included, are then scaled into
 * another coordinate space by separate x and y factors.
 */
package unnamed;

import elvevik.facemackup.editor.view.FaceExtension;

public class EyePlacer {

    public static double eyeDistance(FaceExtension pontos)
    {
        // Signed: left x minus right x, so the sizes below take the sign of whichever eye point
        // has the larger x.
        return pontos.getLEFT_EYE().x - pontos.getRIGHT_EYE().x;
    }


    public static EyePair buildEyes(FaceExtension pontos, double xConversionFactor, double yConversionFactor)
    {

        EyePair pair = new EyePair();


        double eyeDistance = eyeDistance(pontos);


        // A distance of 100 gives width 55 and height about 33; the float literals are widened to
        // double.
        double eyeWidth   = eyeDistance * .55f;
        double eyeHeight  = eyeDistance * .33f;



        EyeParams leftParams = new EyeParams();
        leftParams.label = "olho esquerdo";

        leftParams.eyeCenterX = pontos.getLEFT_EYE().x;
        leftParams.eyeCenterY = pontos.getLEFT_EYE().y;

        // The box is centred on the eye point; with the sizes above, an eye at (300, 200) gives a
        // corner at (272.5, about 183.5).
        leftParams.x           = pontos.getLEFT_EYE().x - eyeWidth/2;
        leftParams.y           = pontos.getLEFT_EYE().y - eyeHeight/2;
        leftParams.width       = eyeWidth;
        leftParams.height      = eyeHeight;

        EyeParams rightParams = new EyeParams();
        rightParams.label = "olho direito";

        rightParams.eyeCenterX = pontos.getRIGHT_EYE().x;
        rightParams.eyeCenterY = pontos.getRIGHT_EYE().y;

        rightParams.x          = pontos.getRIGHT_EYE().x - eyeWidth/2;
        rightParams.y          = pontos.getRIGHT_EYE().y - eyeHeight/2;
        rightParams.width      = eyeWidth;
        rightParams.height     = eyeHeight;

        // Centre, corner and size are scaled by the same factors after placement, so the scaled
        // box stays centred on the scaled centre.
        leftParams.eyeCenterX *= xConversionFactor;
        leftParams.eyeCenterY *= yConversionFactor;
        leftParams.x *= xConversionFactor;
        leftParams.y *= yConversionFactor;
        leftParams.width *= xConversionFactor;
        leftParams.height *= yConversionFactor;

        rightParams.eyeCenterX *= xConversionFactor;
        rightParams.eyeCenterY *= yConversionFactor;
        rightParams.x *= xConversionFactor;
        rightParams.y *= yConversionFactor;
        rightParams.width *= xConversionFactor;
        rightParams.height *= yConversionFactor;

        pair.leftEye = leftParams;
        pair.rightEye = rightParams;

        return pair;

    }


    public static class EyeParams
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

        /**
         * The unscaled eye point is kept alongside the box corner; color is never set by buildEyes
         * and stays 0.
         */
        public double eyeCenterX;
        public double eyeCenterY;


    }

    public static class EyePair
    {
        public EyeParams rightEye;
        public EyeParams leftEye;
    }


}
