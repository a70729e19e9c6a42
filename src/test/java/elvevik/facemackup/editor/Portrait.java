package elvevik.facemackup.editor;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A 500x625 test portrait: a skin-coloured face where the vision stand-in puts its 300x375 box
 * (at 100,125, so crop pixels are photo pixels less that corner), dark eyes and red lips where its
 * landmarks say.
 */
class Portrait {
    static final int LEFT = 100, TOP = 125;
    static final int SKIN = 0xFFE0AC8A, EYE = 0xFF3A2A20, LIPS = 0xFFC0304A;
    /**
     * Ellipses in crop pixels: centre x, centre y, radius x, radius y.
     */
    static final int[][] EYES = {{94, 150, 27, 13}, {202, 150, 27, 13}};
    static final int[] MOUTH = {150, 291, 48, 19};

    static Bitmap draw() {
        int w = 500, h = 625;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cx = x - LEFT, cy = y - TOP;
                int color = inside(cx, cy, new int[]{150, 187, 150, 187}) ? SKIN : 0xFFB0BEC5;
                if (inside(cx, cy, EYES[0]) || inside(cx, cy, EYES[1])) {
                    color = EYE;
                }
                if (inside(cx, cy, MOUTH)) {
                    color = LIPS;
                }
                pixels[y * w + x] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    static boolean inside(int x, int y, int[] e) {
        double dx = (x - e[0]) / (double) e[2], dy = (y - e[1]) / (double) e[3];
        return dx * dx + dy * dy <= 1;
    }

    /**
     * Within margin crop pixels of the ellipse.
     */
    static boolean near(Point p, int[] e, int margin) {
        return inside(p.x, p.y, new int[]{e[0], e[1], e[2] + margin, e[3] + margin});
    }

    static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
