/*
 * Blends a foreground ARGB pixel over a background one, using a numbered mode and an opacity.
 * blendPixel first splits both pixels into 0..255 channels. It then runs the chosen per-channel
 * formula; the hue and color modes instead go through HSV via rgbToHsv and hsvToRgb. Each result
 * is then interpolated toward the background channel by the opacity. Only the normal mode blends
 * alpha; every other branch rebuilds an opaque pixel through ArgbUtils.rgb. The mode numbers are
 * plain mutable static ints that blendPixel compares by value.
 */
package unnamed;

public class BlendModes {

    static final boolean ativar = true;
    /**
     * Mode codes passed as BLEND_MODE to blendPixel; a code with no matching branch there makes it
     * throw.
     */
    public static int NORMAL = 1;
    public static int SOFT_LIGHT=2;
    public static int COLOR_DODGE=3;
    public static int OVERLAY=4;
    public static int saturation = 5;
    public static int HUE = 6;
    public static int COLOR = 7;
    public static int LINEAR_LIGHT = 8;
    public static int luminosity = 9;
    public static int MULTIPLY = 10;
    public static int SCREEN = 11;
    public static int COLOR_BURN = 12;
    public static int VIVID_LIGHT = 13;



    static int lastMode;



    /**
     * Converte uma cor HSV (componentes variando em [0,1]) para RGB
     */
    public static int  hsvToRgb(double h, double s, double v){
        // Expects h, s and v in 0..1 and returns an opaque pixel, with channels scaled to 0..255
        // and truncated by the int casts. Example: h=0.5, s=1, v=1 gives varI 3, var1 0 and var2
        // 1, so r=0 and g=b=255 (cyan).
        double r = 0;
        double g = 0;
        double b = 0;

        // Zero saturation is grey: all three channels equal v and the hue is ignored.
        if (s == 0)
        {
            r = v * 255;
            g = v * 255;
            b = v * 255;
        } else {
            double varH = h * 6;
            // An h of 1 lands in sector 6, which is wrapped to 0 so a full turn gives the same
            // colour as h of 0.
            if (varH == 6){
                varH = 0;
            }
            // varI is the 60-degree sector 0..5 and varH-varI the position inside it; var1, var2
            // and var3 are the low, falling and rising channel values for that sector.
            double varI = Math.floor(varH);
            double var1 = v * (1 - s);
            double var2 = v * (1 - s * (varH-varI));
            double var3 = v * (1 - s * (1 - (varH - varI)));

            if (varI == 0) {
                r = v;
                g = var3;
                b = var1;
            }
            else if (varI == 1) {
                r = var2;
                g = v;
                b = var1;
            }
            else if (varI == 2){
                r = var1;
                g = v;
                b = var3;
            }
            else if (varI == 3){
                r = var1;
                g = var2;
                b = v;
            }
            else if (varI == 4){
                r = var3;
                g = var1;
                b = v;
            }
            else {
                // Sector 5 lands here, and so would any varI above 5 coming from an h beyond 1.
                r = v;
                g = var1;
                b = var2;
            }

            // Only the chromatic branch scales here, because the grey branch above already
            // multiplied by 255.
            r *= 255.0;
            g *= 255.0;
            b *= 255.0;
        }

        return ArgbUtils.rgb((int)r,(int)g,(int)b);
    }

    /**
     * Holds the three HSV components, each in 0..1 as rgbToHsv produces them and as hsvToRgb
     * expects them.
     */
    static class HsvColor {
        double hue;
        double saturation;
        double value;


        public HsvColor(double hue, double saturation, double value) {
            this.hue = hue;
            this.saturation = saturation;
            this.value = value;
        }
    }






    /**
     * Soft light for one 0..255 channel, with cor1 as foreground and cor2 as background. The
     * foreground is squeezed to 64..191 by (cor1>>1)+64. A dark background (<128) scales that by
     * 2*cor2/255, and a light one pulls it toward 255 by 2*(255-cor2)/255. Example: cor1=200 gives
     * 164, which becomes 128 over cor2=100 and 215 over cor2=200.
     */
    public static int softLightChannel(int cor1, int cor2){

        // This is the inverted background fraction used by the light branch, not the layer
        // opacity.
        double opacity = ((255.0 - cor2)/255.0);
        if (cor2 < 128){
            return (int)(( (( (cor1>>1)+64)) ) * 2 * (cor2/255.0));

        } else {
            return (int)(255 - (255-( (cor1>>1)+64)) * 2 * opacity);
        }
    }

    /**
     * opac is the foreground weight in 0..1: 0 returns the background channels and 1 the raw mode
     * result. Both alphas are read, but only the NORMAL branch uses them.
     */
    public static int blendPixel(int fore, int bckgnd, double opac, int BLEND_MODE){

        int a_fore = (fore >> 24) & 0xFF;
        int r_fore = ((fore & 0x00FF0000)) >> 16;
        int g_fore = ((fore & 0x0000FF00)) >> 8;
        int b_fore = ((fore & 0x000000FF)) >> 0;
        int a_bckgnd = (bckgnd >> 24) & 0xFF;
        int r_bckgnd = ((bckgnd & 0x00FF0000)) >> 16;
        int g_bckgnd = ((bckgnd & 0x0000FF00)) >> 8;
        int b_bckgnd = ((bckgnd & 0x000000FF)) >> 0;

        if (BLEND_MODE == NORMAL) {

            // Plain linear interpolation of all four channels; r_fore 200 over r_bckgnd 100 at
            // opac 0.25 gives 50 + 75 = 125.
            int r_final = (int) (r_fore * opac + (1 - opac) * r_bckgnd);
            int g_final = (int) (g_fore * opac + (1 - opac) * g_bckgnd);
            int b_final = (int) (b_fore * opac + (1 - opac) * b_bckgnd);
            int a_final = (int) (a_fore * opac + (1 - opac) * a_bckgnd);

            return (a_final & 0xFF) << 24 |
                    (r_final & 0xFF) << 16 |
                    (g_final & 0xFF) << 8 |
                    (b_final & 0xFF);
        } else if (BLEND_MODE == SOFT_LIGHT) {

            // Same per-channel computation as mixSoftLight.
            int final_r = mixChannel(softLightChannel(r_fore,r_bckgnd),r_bckgnd, opac);
            int final_g = mixChannel(softLightChannel(g_fore,g_bckgnd),g_bckgnd, opac);
            int final_b = mixChannel(softLightChannel(b_fore,b_bckgnd),b_bckgnd, opac);

            return ArgbUtils.rgb(final_r,final_g,final_b);

        } else if (BLEND_MODE == COLOR_DODGE) {

            int newR = mixColorDodge(r_fore, r_bckgnd, opac);
            int newG = mixColorDodge(g_fore, g_bckgnd, opac);
            int newB = mixColorDodge(b_fore, b_bckgnd, opac);

            return ArgbUtils.rgb(newR, newG, newB);

        } else if (BLEND_MODE == OVERLAY) {

            return ArgbUtils.rgb(mixOverlay(r_fore, r_bckgnd, opac), mixOverlay(g_fore, g_bckgnd, opac),mixOverlay(b_fore, b_bckgnd, opac));
        } else if (BLEND_MODE == HUE) {

            // Hue and colour modes work on whole pixels: the HSV composite is built first, then
            // split back into channels for the opacity mix.
            int hueComposite = blendHue(fore, bckgnd);


            int newR = mixChannel(ArgbUtils.getRed(hueComposite), r_bckgnd,opac);
            int newG = mixChannel(ArgbUtils.getGreen(hueComposite), g_bckgnd,opac);
            int newB = mixChannel(ArgbUtils.getBlue(hueComposite), b_bckgnd,opac);

            return ArgbUtils.rgb(newR, newG, newB);

        } else if (BLEND_MODE == COLOR) {

            int hueComposite = blendColor(fore,bckgnd);


            int newR = mixChannel(ArgbUtils.getRed(hueComposite), r_bckgnd,opac);
            int newG = mixChannel(ArgbUtils.getGreen(hueComposite), g_bckgnd,opac);
            int newB = mixChannel(ArgbUtils.getBlue(hueComposite), b_bckgnd,opac);

            return ArgbUtils.rgb(newR, newG, newB);

        } else if (BLEND_MODE == LINEAR_LIGHT) {

            return ArgbUtils.rgb(mixLinearLight(r_fore,r_bckgnd,opac),mixLinearLight(g_fore,g_bckgnd,opac),mixLinearLight(b_fore,b_bckgnd,opac));

        } else if (BLEND_MODE == MULTIPLY){

            // Multiply is computed unmixed first and interpolated afterwards; 200 over 100 gives
            // 78 before the mix.
            int multR = multiplyChannel(r_fore,r_bckgnd);
            int multG = multiplyChannel(g_fore,g_bckgnd);
            int multB = multiplyChannel(b_fore,b_bckgnd);

            int newR = mixChannel(multR, r_bckgnd, opac);
            int newG = mixChannel(multG, g_bckgnd, opac);
            int newB = mixChannel(multB, b_bckgnd, opac);


            return ArgbUtils.rgb(newR, newG, newB);

        } else if (BLEND_MODE == SCREEN){

            int newR = mixScreen(r_fore, r_bckgnd, opac);
            int newG = mixScreen(g_fore, g_bckgnd, opac);
            int newB = mixScreen(b_fore, b_bckgnd, opac);

            return ArgbUtils.rgb(newR, newG, newB);

        } else if (BLEND_MODE == COLOR_BURN){

            int newR = colorBurn(r_fore,r_bckgnd);
            int newG = colorBurn(g_fore,g_bckgnd);
            int newB = colorBurn(b_fore,b_bckgnd);

            newR = mixChannel(newR,r_bckgnd,opac);
            newG = mixChannel(newG,g_bckgnd,opac);
            newB = mixChannel(newB,b_bckgnd,opac);

            return ArgbUtils.rgb(newR,newG,newB);

        } else if (BLEND_MODE == VIVID_LIGHT){
            int newR = vividLightChannel(r_fore,r_bckgnd);
            int newG = vividLightChannel(g_fore,g_bckgnd);
            int newB = vividLightChannel(b_fore,b_bckgnd);

            newR = mixChannel(newR,r_bckgnd,opac);
            newG = mixChannel(newG,g_bckgnd,opac);
            newB = mixChannel(newB,b_bckgnd,opac);

            return ArgbUtils.rgb(newR,newG,newB);
        }

        // Reached by any BLEND_MODE value without a branch above.
        throw new RuntimeException("blend mode desconhecido");
    }

    /**
     * Converts the RGB part of a pixel (alpha ignored) to HSV in 0..1. v is the largest channel, s
     * is the spread divided by it, and h comes from how far the other channels sit below the
     * maximum. Example: cyan (0,255,255) gives delta 1, deltaR 0.667 and deltaG=deltaB=0.5, so h =
     * 1/3 + 0.667 - 0.5 = 0.5, matching hsvToRgb.
     */
    public static final HsvColor rgbToHsv(int color){

        double h = 0, s = 0, v = 0;

        int u_rgb = color;

        double r = (double)((u_rgb >> 16) & 0xff)/255;
        double g = (double)((u_rgb >> 8) & 0xff)/255;
        double b = (double)((u_rgb >> 0) & 0xff)/255;

        double min, max, delta;


        min = Math.min(r, Math.min(g, b ));
        max = Math.max(r, Math.max(g, b ));


        delta = max - min;
        v = max;

        // Grey input, black included, gets no hue or saturation. This also keeps delta/max from
        // dividing by a max of 0.
        if( delta == 0 ) {
            h = 0;
            s = 0;
        } else {

            s = delta / max;

            double halfDelta = delta / 2;
            double deltaR = (((max - r) / 6) + halfDelta) / delta;
            double deltaG = (((max - g) / 6) + halfDelta) / delta;
            double deltaB = (((max - b) / 6) + halfDelta) / delta;

            // Ties between channels resolve in the order red, green, blue.
            if( r == max )
                h = deltaB - deltaG;
            else if( g == max )
                h = (1.0 / 3) + deltaR - deltaB;
            else if( b == max )
                h = (2.0 / 3) + deltaG - deltaR;
            else{
                System.out.println("Overlay.convertRGBtoHSV() uh oh");
                h = 0;
            }



            // Under a red maximum, h = deltaB - deltaG turns negative when blue exceeds green;
            // this wrap brings it back into 0..1.
            if (h < 0){
                h += 1;
            }
            if (h > 1){
                h -= 1;
            }
        }




        return new HsvColor(h,s,v);

    }


    /**
     * Keeps the foreground hue with the background saturation and value.
     */
    private static int blendHue(int fore, int bckgnd ){
        // Both pixels are converted in full, then the foreground's saturation and value and the
        // background's hue are discarded.
        HsvColor hsv_fore = rgbToHsv(fore);
        HsvColor hsv_bckgnd = rgbToHsv(bckgnd);

        return hsvToRgb(hsv_fore.hue, hsv_bckgnd.saturation, hsv_bckgnd.value);
    }

    /**
     * Soft light for one channel followed by the opacity mix, matching one channel of the
     * SOFT_LIGHT branch of blendPixel.
     */
    public static int mixSoftLight(int cor1, int cor2, double opacity) {

        return mixChannel(softLightChannel(cor1,cor2),cor2,opacity);

    }

    /**
     * Takes hue and saturation from the foreground and value from the background.
     */
    private static int blendColor(int fore, int bckgnd){

        // Only the background's value survives, so the result has the foreground's hue and
        // saturation at the background's brightness.
        HsvColor hsv_fore = rgbToHsv(fore);
        HsvColor hsv_bckgnd = rgbToHsv(bckgnd);

        return hsvToRgb(hsv_fore.hue, hsv_fore.saturation, hsv_bckgnd.value);

    }


    private static int mixColorDodge(int cor1, int cor2, double opacity){

        // colorDodge already caps its result at 255 before the opacity mix.
        int dodge = colorDodge(cor1,cor2);

        return mixChannel(dodge,cor2,opacity);
    }

    /**
     * Integer product scaled back to 0..255 and truncated, so 255 with 255 stays 255 and a 0 in
     * either argument gives 0.
     */
    private static int multiplyChannel(int a, int b) {
        return (a * b) / 255;
    }



    private static int mixLinearLight(int cor1, int cor2, double opac) {

        int novaCor = 0;

        // Background plus twice the foreground less full scale, then clamped: 200 over 100 gives 245.
        novaCor = cor2 + 2 * cor1 - 255;

        if (novaCor < 0){
            novaCor = 0;
        }else if (novaCor > 255){
            novaCor = 255;
        }

        // The clamped linear-light value is then interpolated toward the background.
        return mixChannel(novaCor,cor2,opac);
    }


    /**
     * Mistura duas cores de acordo com a opacidade
     * @param cor1 fore color
     * @param cor2 bckgnd color
     * @param opac opacidade da cor do primeiro plano {0..1}
     */
    public static int mixChannel(int cor1, int cor2, double opac){

        // Linear interpolation truncated by the cast; with opac in 0..1 the result lies between
        // the inputs, e.g. 50 and 250 at 0.5 give 150.
        return (int)(cor1*opac + (1-opac)*cor2);
    }

    /**
     * Overlay branches on the background: below 128 it doubles a multiply, otherwise it doubles a
     * screen. Example: a foreground of 200 gives 156 over 100 and 232 over 200.
     */
    private static int overlayChannel(int cor1, int cor2){

        int resultColor = 0;
        if (cor2 < 128){
            resultColor = (cor1 * 2 * cor2) / 255;
        }
        else {
            resultColor = 255 - ((255 - cor1) * 2 * (255 - cor2))/255;
        }

        return resultColor;
    }


    private static int mixOverlay(int cor1, int cor2, double opacity) {
        int mix = overlayChannel(cor1,cor2);

        return mixChannel(mix,cor2,opacity);
    }


    /**
     * Dodge divides the foreground, scaled by 256, by the inverted background and caps the result
     * at 255. A background of 255 returns 255 before dividing by zero. Example: 50 over 55 gives
     * 12800/200 = 64.
     */
    private static int colorDodge(int cor1, int cor2) {

        if (cor2 == 255){
            return cor2;
        }

        return Math.min(255, (cor1 << 8) / (255 - cor2));
    }

    private static int mixScreen(int cor1, int cor2, double opacity) {

        // Screen divides the inverted product by 256 through >> 8; 200 over 100 gives 255 -
        // (55*155 >> 8) = 255 - 33 = 222.
        int novaCor = 255 - (((255 - cor1) * (255 - cor2)) >> 8);

        return mixChannel(novaCor,cor2 ,opacity);
    }


    private static int colorBurn(int a, int b) {
        // Burn inverts the foreground, scales it by 256, divides by the background and subtracts
        // from 255, floored at 0. A background of 0 returns 0 and skips the division. Example: 200
        // over 100 gives 255 - 14080/100 = 115.
        return b == 0 ? b : Math.max(0, (255 - ((255 - a) << 8) / b));
    }


    /**
     * @param a cor do primeiro plano
     * @param b cor do background
     */
    private static int vividLightChannel(int a, int b) {
        // Vivid light maps each half of the background onto 0..254: dark backgrounds burn with 2*b
        // and light ones dodge with 2*(b-128). Example: a foreground of 100 burns to 0 over 64 and
        // dodges to 25600/127 = 201 over 192.
        return  b <  128 ? colorBurn ( a, 2 * b) : colorDodge (a, 2 * (b - 128)) ;
    }
}
