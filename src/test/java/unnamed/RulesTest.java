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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the makeup rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Opaque ARGB colours; the low byte is blue, which later checks read to measure how far a
     * pixel moved from white or skin.
     */
    private static final int WHITE = 0xFFFFFFFF, RED = 0xFFFF0000, SKIN = 0xFFE0AC8A, BLUE = 0xFF2040C0;

    @Test
    public void blendFollowsModeAndOpacity() {
        // Arguments are foreground, background, opacity and mode; opacity 0 leaves the background
        // untouched.
        assertEquals(WHITE, BlendModes.blendPixel(RED, WHITE, 0, BlendModes.NORMAL));
        assertEquals(RED, BlendModes.blendPixel(RED, WHITE, 1, BlendModes.NORMAL));
        // Half opacity mixes each channel: green and blue are 255 * 0.5 = 127.5, which truncates
        // to 0x7F rather than rounding to 0x80.
        assertEquals(0xFFFF7F7F, BlendModes.blendPixel(RED, WHITE, 0.5, BlendModes.NORMAL));
        // Multiply is fg * bg / 255 per channel: 0x80 * 0xFF / 255 = 0x80, 0x80 * 0x80 / 255 =
        // 64.25 = 0x40, 0x80 * 0x40 / 255 = 32.1 = 0x20.
        assertEquals(0xFF804020, BlendModes.blendPixel(0xFF808080, 0xFFFF8040, 1, BlendModes.MULTIPLY));
        // Colour keeps the background's brightness in the foreground's hue and saturation; hue
        // keeps the background's saturation too.
        assertEquals(0xFF800000, BlendModes.blendPixel(RED, 0xFF808080, 1, BlendModes.COLOR));
        // Grey has no saturation, so hue mode on a grey background returns the grey unchanged.
        assertEquals(0xFF808080, BlendModes.blendPixel(RED, 0xFF808080, 1, BlendModes.HUE));
        // Linear light is bg + 2 * fg - 255: 100 + 2 * 200 - 255 = 245 = 0xF5 on every channel.
        assertEquals(0xFFF5F5F5, BlendModes.blendPixel(0xFFC8C8C8, 0xFF646464, 1, BlendModes.LINEAR_LIGHT));
        try {
            // A mode the switch does not know must throw rather than fall back to some default
            // blend.
            BlendModes.blendPixel(RED, WHITE, 1, BlendModes.saturation);
            // Reached only when no exception was thrown, which fails the test.
            assertTrue(false);
        } catch (RuntimeException expected) {
            // The exact message is part of the rule being checked.
            assertEquals("blend mode desconhecido", expected.getMessage());
        }
    }

    @Test
    public void swatchTintKeepsEachPixelsAlpha() {
        int[] pixels = {WHITE, 0x00FFFFFF};
        // One row of two pixels, tinted red at half opacity; the second pixel is fully transparent
        // white.
        NativeFilter.fullOverlayAction(0, 0, 2, 1, pixels, 2, new OverlayAction("ff0000", BlendModes.NORMAL, 0.5));
        assertEquals(0xFFFF7F7F, pixels[0]);
        // Only the alpha byte is checked, so the rule is that tinting never gives a transparent
        // pixel opacity.
        assertEquals(0, pixels[1] >>> 24);
    }

    @Test
    public void lipPixelsAreMarkedBlackInsideTheBoxOnly() {
        int[] pixels = {0xFFC0304A, SKIN, 0xFFC0304A, SKIN};
        // A 2 x 2 picture whose box covers row 0 only: in the box, lip-coloured pixels become
        // black and skin becomes white.
        NativeFilter.marcarPixelsBoca(0, 2, 0, 1, pixels, pixels.length, 2);
        assertEquals(0xFF000000, pixels[0]);
        assertEquals(WHITE, pixels[1]);
        // This lip pixel sits in row 1, outside the box, so it keeps its colour.
        assertEquals(0xFFC0304A, pixels[2]);
    }

    @Test
    public void foundationTintsSkinButNotTheBackground() {
        int w = 100, h = 100;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // Left half skin, right half blue, so one row crosses both regions.
            pixels[i] = i % w < 50 ? SKIN : BLUE;
        }
        MakeupFilters.applyMakeupFilter(w, h, pixels, new OverlayAction("ff0000", BlendModes.NORMAL, 0.8));
        // Index 50 * 100 + 5 is x 5 on row 50, a skin pixel that foundation must change.
        assertTrue(pixels[50 * w + 5] != SKIN);
        // x 95 on the same row is background, which must stay exactly blue.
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
        // Eight points on an ellipse centred at (150, 290) with radii 40 and 20, so the point at
        // angle 0 is (190, 290).
        for (int i = 0; i < 8; i++) {
            double a = Math.PI * 2 * i / 8;
            face.pontosBoca[i] = new Point((int) (150 + 40 * Math.cos(a)), (int) (290 + 20 * Math.sin(a)));
        }
        face.createOpenMouth();
        int[] pixels = face.createCropClone();
        FaceProcessor.applyMouthAction(pixels, face, new OverlayAction("ff0000", BlendModes.NORMAL, 1));
        // The ellipse centre lies inside the open mouth and must stay skin.
        assertEquals(SKIN, pixels[290 * 300 + 150]);
        // x 185 is 35 right of centre, inside the lip band, and is fully red at opacity 1.
        assertEquals(RED, pixels[290 * 300 + 185]);
        // x 195 lies past the outermost point at x 190, so it is untouched.
        assertEquals(SKIN, pixels[290 * 300 + 195]);
    }

    @Test
    public void blushFadesToNothingAtItsEdge() {
        FaceExtension face = face();
        int[] pixels = face.createCropClone();
        FaceProcessor.applyBlush(pixels, face, new OverlayAction("ff0000", BlendModes.NORMAL, 1));
        Point cheek = face.getRIGHT_CHEEK();
        // The blush radius is taken as a third of the eye distance, the same figure the painting
        // is expected to use.
        int radius = (int) (face.getEyesDistance() / 3);
        int centre = pixels[cheek.y * 300 + cheek.x], nearEdge = pixels[cheek.y * 300 + cheek.x + radius - 3];
        assertEquals(RED, centre);
        // SKIN's blue is 0x8A and RED's is 0; a blue above 0x60 means red's share three pixels
        // inside the edge is under about 30%, yet the pixel is still tinted.
        assertTrue((nearEdge & 0xFF) > 0x60 && nearEdge != SKIN);
        // One pixel past the radius the blush has faded to nothing.
        assertEquals(SKIN, pixels[cheek.y * 300 + cheek.x + radius + 1]);
    }

    @Test
    public void eyeShadowBandFadesAboveTheLidOnly() {
        int w = 200;
        int[] pixels = new int[w * 200];
        java.util.Arrays.fill(pixels, WHITE);
        // Six lid points spanning x 100 to 140, with the upper lid at y 92 and the lower at 106.
        Point[] eye = {new Point(100, 100), new Point(110, 92), new Point(130, 92), new Point(140, 100),
                new Point(130, 106), new Point(110, 106)};
        FaceProcessor.applyEyeShadow(pixels, w, eye, new AdjustableValue(0xFF000000, 1, 10));
        // On white with a black shadow, a lower blue byte means darker; row 91 is just above the
        // lid, row 86 higher up.
        int nearLid = pixels[91 * w + 120] & 0xFF, higher = pixels[86 * w + 120] & 0xFF;
        // The shadow is darkest next to the lid and fades upward, but row 86 is still tinted.
        assertTrue(nearLid < higher && higher < 0xFF);
        // Row 80 lies above the band, row 100 inside the eye and row 110 below it; all three stay
        // white.
        assertEquals(WHITE, pixels[80 * w + 120]);
        assertEquals(WHITE, pixels[100 * w + 120]);
        assertEquals(WHITE, pixels[110 * w + 120]);
    }

    @Test
    public void eyebrowOutlineFollowsTheTracedArea() {
        int w = 40, h = 20;
        int[] pixels = new int[w * h];
        java.util.Arrays.fill(pixels, WHITE);
        for (int x = 5; x < 35; x++) {
            for (int y = 4; y < 8; y++) {
                // A magenta block over x 5 to 34 and y 4 to 7 stands for the traced brow.
                pixels[y * w + x] = 0xFFFF00FF;
            }
        }
        Point[] out = new Point[8];
        assertTrue(EyebrowDetector.extractEyebrowPoints(pixels, 0, w, 0, h, w, h, out));
        // The first outline point is the block's top-left corner and the fifth its bottom-right.
        assertEquals(new Point(5, 4), out[0]);
        assertEquals(new Point(34, 7), out[4]);
        // A box reaching one row past the picture thresholds the rows inside it.
        int[] small = {BLUE, BLUE, WHITE, WHITE};
        // The box asks for rows 0 to 3 of a 2 x 2 picture; blue turns black and white stays white
        // with no out-of-bounds access.
        EyebrowDetector.thresholdRegion(0, 2, 0, 3, small, 2, 2);
        assertEquals(0xFF000000, small[0]);
        assertEquals(WHITE, small[3]);
    }

    @Test
    public void floodFillStopsAtTheSideOfThePicture() {
        int b = 0xFF000000;
        // A 4 x 2 picture: index 3 is (3, 0) and index 4 is (0, 1), so the two black pixels sit
        // next to each other in the array but not in the picture.
        int[] pixels = {WHITE, WHITE, WHITE, b, b, WHITE, WHITE, WHITE};
        // Filling from (3, 0) must not wrap from the end of row 0 to the start of row 1.
        FloodFill.floodFill(pixels, 4, 2, 3, 0, b, RED, 0, 4, 0, 2);
        assertEquals(RED, pixels[3]);
        assertEquals(b, pixels[4]);
    }

    @Test
    public void outlinePointsAreSpacedEvenlyAroundTheirCentroid() {
        Point[] square = {new Point(0, 0), new Point(100, 0), new Point(100, 100), new Point(0, 100)};
        assertEquals(new Point(50, 50), MathUtil.centroid(square));
        // Eight points 50 apart along the 400-long perimeter, starting at the top midpoint and
        // going clockwise with y pointing down.
        assertEquals(java.util.Arrays.asList(new Point(50, 0), new Point(100, 0), new Point(100, 50), new Point(100, 100),
                new Point(50, 100), new Point(0, 100), new Point(0, 50), new Point(0, 0)),
                java.util.Arrays.asList(MathUtil.resamplePoints(square, 8)));
    }

    @Test
    public void eyeTemplatePastThePictureEdgeLeavesItsPointsUnset() {
        // Zero pixels have alpha 0, so none equals opaque black and no pixel is found.
        assertNull(ShapeDetector.findColorPixel(0, 1, 1, new int[8], 4, 0xFF000000));
        int[] pixels = new int[300 * 375];
        java.util.Arrays.fill(pixels, WHITE);
        Point[] eye = new Point[6];
        // The 60-wide box starting at x 270 runs past the 300-wide picture.
        ShapeDetector.detectEyePoints(270, 100, 60, 30, pixels, 300, 375, eye);
        assertNull(eye[5]);
    }

    @Test
    public void curveFollowsItsBezierAndBordersTraceAnyColour() {
        int w = 50;
        int[] pixels = new int[w * w];
        // A quadratic Bezier from (0, 0) through control (40, 20) to (0, 40): y = 40t and x =
        // 80t(1 - t), so x = 2y(1 - y / 40), the formula checked below.
        ShapeGenerator.drawCurve(0, 0, 40, 20, 0, 40, pixels, w, BLUE);
        int painted = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == BLUE) {
                int x = i % w, y = i / w;
                assertTrue(x + "," + y, Math.abs(x - 2 * y * (1 - y / 40.0)) <= 1.5);
                painted++;
            }
        }
        // At least 40 painted pixels means the curve is unbroken over its 40 rows.
        assertTrue(painted >= 40);

        int[] shape = new int[60 * 40];
        for (int i = 0; i < shape.length; i++) {
            int x = i % 60 - 30, y = i / 60 - 20;
            // An ellipse centred at (30, 20) with half-widths of about 27 and 18.
            shape[i] = x * x * 4 + y * y * 9 < 3000 ? BLUE : WHITE;
        }
        Point[] border = new Point[8];
        assertTrue(ShapeGenerator.markBorders(shape, 0, 60, 0, 40, 60, border, BLUE));
        // The last slot is filled only if all eight border points were found.
        assertNotNull(border[7]);
    }

    @Test
    public void photoIsTurnedAsItsOrientationSays() throws Exception {
        // Absolute, so the file URI carries a full path.
        File file = new File("target/plain.png").getAbsoluteFile();
        Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap loaded = new CameraUtil().loadStream(RuntimeEnvironment.getApplication().getContentResolver(), Uri.fromFile(file), 100, 100);
        // A 40 x 60 picture already fits 100 x 100 and keeps its size and orientation.
        assertEquals(40, loaded.getWidth());
        assertEquals(60, loaded.getHeight());

        // A camera file whose EXIF says upside down is turned, so its blue top half leaves the top.
        photo.eraseColor(BLUE);
        // Overwrites the bottom 30 rows with zero pixels, leaving only the top half blue.
        photo.setPixels(new int[40 * 30], 0, 40, 0, 30, 40, 30);
        File jpeg = new File("target/upside-down.jpg").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        android.media.ExifInterface exif = new android.media.ExifInterface(jpeg.getPath());
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "" + android.media.ExifInterface.ORIENTATION_ROTATE_180);
        // Writes the rotate-180 tag into the JPEG so the loader must act on it.
        exif.saveAttributes();
        loaded = new CameraUtil().loadSample(jpeg.getPath(), 100, 100);
        // After turning, (20, 5) comes from the former bottom half, so its blue is far below
        // BLUE's 0xC0; the hex string is shown on failure.
        assertTrue(Integer.toHexString(loaded.getPixel(20, 5)), (loaded.getPixel(20, 5) & 0xFF) < 0x40);
    }
}
