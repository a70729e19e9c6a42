package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;

import br.com.jalsavex.util.filters.NativeFilter;
import br.com.jalsavex.util.filters.OverlayAction;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.FaceDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import elvevik.facemackup.editor.view.FaceExtension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the makeup rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final int WHITE = 0xFFFFFFFF, RED = 0xFFFF0000, SKIN = 0xFFE0AC8A, BLUE = 0xFF2040C0;

    @Test
    public void blendFollowsModeAndOpacity() {
        assertEquals(WHITE, BlendModes.blendPixel(RED, WHITE, 0, BlendModes.NORMAL));
        assertEquals(RED, BlendModes.blendPixel(RED, WHITE, 1, BlendModes.NORMAL));
        assertEquals(0xFFFF7F7F, BlendModes.blendPixel(RED, WHITE, 0.5, BlendModes.NORMAL));
        assertEquals(0xFF804020, BlendModes.blendPixel(0xFF808080, 0xFFFF8040, 1, BlendModes.MULTIPLY));
        try {
            BlendModes.blendPixel(RED, WHITE, 1, BlendModes.saturation);
            assertTrue(false);
        } catch (RuntimeException expected) {
            assertEquals("blend mode desconhecido", expected.getMessage());
        }
    }

    @Test
    public void swatchTintKeepsEachPixelsAlpha() {
        int[] pixels = {WHITE, 0x00FFFFFF};
        NativeFilter.fullOverlayAction(0, 0, 2, 1, pixels, 2, new OverlayAction("ff0000", BlendModes.NORMAL, 0.5));
        assertEquals(0xFFFF7F7F, pixels[0]);
        assertEquals(0, pixels[1] >>> 24);
    }

    @Test
    public void lipPixelsAreMarkedBlackInsideTheBoxOnly() {
        int[] pixels = {0xFFC0304A, SKIN, 0xFFC0304A, SKIN};
        NativeFilter.marcarPixelsBoca(0, 2, 0, 1, pixels, pixels.length, 2);
        assertEquals(0xFF000000, pixels[0]);
        assertEquals(WHITE, pixels[1]);
        assertEquals(0xFFC0304A, pixels[2]);
    }

    @Test
    public void foundationTintsSkinButNotTheBackground() {
        int w = 100, h = 100;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % w < 50 ? SKIN : BLUE;
        }
        MakeupFilters.applyMakeupFilter(w, h, pixels, new OverlayAction("ff0000", BlendModes.NORMAL, 0.8));
        assertTrue(pixels[50 * w + 5] != SKIN);
        assertEquals(BLUE, pixels[50 * w + 95]);
    }

    /**
     * A face crop of a plain skin photo, as the editor makes it.
     */
    private static FaceExtension face() {
        Bitmap photo = Bitmap.createBitmap(500, 625, Bitmap.Config.ARGB_8888);
        photo.eraseColor(SKIN);
        FaceExtension face = new FaceExtension(new FaceDetector.Builder(RuntimeEnvironment.getApplication()).build()
                .detect(new Frame.Builder().setBitmap(photo).build()).valueAt(0));
        face.executeCrop(photo);
        return face;
    }

    @Test
    public void openMouthLeavesItsInsideUnpainted() {
        FaceExtension face = face();
        for (int i = 0; i < 8; i++) {
            double a = Math.PI * 2 * i / 8;
            face.pontosBoca[i] = new Point((int) (150 + 40 * Math.cos(a)), (int) (290 + 20 * Math.sin(a)));
        }
        face.createOpenMouth();
        int[] pixels = face.createCropClone();
        FaceProcessor.applyMouthAction(pixels, face, new OverlayAction("ff0000", BlendModes.NORMAL, 1));
        assertEquals(SKIN, pixels[290 * 300 + 150]);
        assertEquals(RED, pixels[290 * 300 + 185]);
        assertEquals(SKIN, pixels[290 * 300 + 195]);
    }

    @Test
    public void blushFadesToNothingAtItsEdge() {
        FaceExtension face = face();
        int[] pixels = face.createCropClone();
        FaceProcessor.applyBlush(pixels, face, new OverlayAction("ff0000", BlendModes.NORMAL, 1));
        Point cheek = face.getRIGHT_CHEEK();
        int radius = (int) (face.getEyesDistance() / 3);
        int centre = pixels[cheek.y * 300 + cheek.x], nearEdge = pixels[cheek.y * 300 + cheek.x + radius - 3];
        assertEquals(RED, centre);
        assertTrue((nearEdge & 0xFF) > 0x60 && nearEdge != SKIN);
        assertEquals(SKIN, pixels[cheek.y * 300 + cheek.x + radius + 1]);
    }

    @Test
    public void eyeShadowBandFadesAboveTheLidOnly() {
        int w = 200;
        int[] pixels = new int[w * 200];
        java.util.Arrays.fill(pixels, WHITE);
        Point[] eye = {new Point(100, 100), new Point(110, 92), new Point(130, 92), new Point(140, 100),
                new Point(130, 106), new Point(110, 106)};
        FaceProcessor.applyEyeShadow(pixels, w, eye, new AdjustableValue(0xFF000000, 1, 10));
        int nearLid = pixels[91 * w + 120] & 0xFF, higher = pixels[86 * w + 120] & 0xFF;
        assertTrue(nearLid < higher && higher < 0xFF);
        assertEquals(WHITE, pixels[80 * w + 120]);
        assertEquals(WHITE, pixels[100 * w + 120]);
        assertEquals(WHITE, pixels[110 * w + 120]);
    }

    @Test
    public void photoWithoutAnOrientationRowIsNotTurned() throws Exception {
        File file = new File("target/plain.png").getAbsoluteFile();
        Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap loaded = new CameraUtil().loadStream(RuntimeEnvironment.getApplication().getContentResolver(), Uri.fromFile(file), 100, 100);
        assertEquals(40, loaded.getWidth());
        assertEquals(60, loaded.getHeight());
    }
}
