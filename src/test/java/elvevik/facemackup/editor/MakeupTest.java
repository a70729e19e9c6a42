/*
 * Robolectric tests of the editor's five makeup menus, run on the first detected face. Each test
 * opens one menu, taps a colour option by its tag, and compares crop pixels with the untouched
 * crop copy to check where colour landed and how the sliders change it. openMenu opens the editor
 * through EditorTest.openShared once per test instance, then clicks the current face's thumbnail
 * and the menu button. The main looper is idled after each click so that posted work runs before
 * any pixel is read. The later tests cover landmark dragging, the zoom buttons and a second face
 * that keeps its own makeup.
 */
package elvevik.facemackup.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import elvevik.facemackup.editor.view.FaceExtension;
import elvevik.facemackup.editor.view.LandmarkView;
import unnamed.BatomMenuFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MakeupTest {
    /**
     * openMenu's entry indexes this array, so entry 0 clicks t1 and entry 4 clicks t5; an entry
     * past 4 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] MENUS = {R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5};
    /**
     * Null until the first openMenu call; JUnit makes a fresh instance for each test, so each test
     * opens its own editor.
     */
    private FaceMakeup_Acitivy editor;
    private FaceExtension face;

    private void openMenu(int entry) throws Exception {
        // Only the first call opens the editor and fixes face to its first FaceExtension, and
        // later calls reuse both.
        if (editor == null) {
            editor = EditorTest.openShared();
            face = editor.getFaceExtensions().get(0);
        }
        ((ViewGroup) editor.findViewById(R.id.rostos)).getChildAt(editor.getCurrentFaceIndex()).performClick();
        // Runs what the thumbnail click posted before the menu button is looked up and clicked.
        idle();
        editor.findViewById(MENUS[entry]).performClick();
        idle();
    }

    /**
     * Drains the main looper's queue so that posted UI and drawing work is done before the next
     * step reads views or pixels.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(String tag) {
        // Searches the whole window by tag, so options such as op1 or reset are found wherever the
        // open menu puts them; a missing tag throws NullPointerException.
        editor.getWindow().getDecorView().findViewWithTag(tag).performClick();
        idle();
    }

    private void slide(int seekBar, int progress) {
        ((SeekBar) editor.findViewById(seekBar)).setProgress(progress);
        idle();
    }

    /**
     * How far the crop pixel at (x, y) lies from the untouched one, summed over the channels.
     */
    private static int change(FaceExtension face, int x, int y) {
        // The reference is the full pixel array from createCropClone, laid out row by row with
        // BITMAP_WIDTH as stride, so (3, 3) reads index 3 * BITMAP_WIDTH + 3.
        int now = face.getCrop().getPixel(x, y), was = face.createCropClone()[y * FaceExtension.BITMAP_WIDTH + x];
        int sum = 0;
        // Shifts 0, 8 and 16 cover blue, green and red, and alpha is left out. For example
        // 0xFF102030 against 0xFF112233 gives 1 + 2 + 3 = 6.
        for (int shift = 0; shift < 24; shift += 8) {
            sum += Math.abs(((now >> shift) & 0xFF) - ((was >> shift) & 0xFF));
        }
        return sum;
    }

    private int[] cropPixels() {
        int[] pixels = new int[FaceExtension.BITMAP_WIDTH * FaceExtension.BITMAP_HEIGHT];
        // Fills one array with the same layout as createCropClone, so the two can be compared
        // whole.
        face.getCrop().getPixels(pixels, 0, FaceExtension.BITMAP_WIDTH, 0, 0, FaceExtension.BITMAP_WIDTH, FaceExtension.BITMAP_HEIGHT);
        return pixels;
    }

    @Test
    public void foundationTintsTheSkinOnly() throws Exception {
        openMenu(0);
        tap("op1");
        // In crop pixels, (150, 60) lies inside the portrait's skin ellipse above the eyes at y
        // 150. (3, 3) lies outside that ellipse, in the corner.
        int forehead = change(face, 150, 60);
        assertTrue(forehead > 0);
        assertEquals(0, change(face, 3, 3));
        // The lips are not skin: they keep their colour.
        int lips = change(face, Portrait.MOUTH[0], Portrait.MOUTH[1]);
        // The lips may change a little, but by less than a quarter of the forehead change; the
        // message prints both sums when the check fails.
        assertTrue(lips + " against " + forehead, lips * 4 < forehead);
    }

    @Test
    public void blushColoursBothCheeksAndItsSliderStrengthensIt() throws Exception {
        openMenu(1);
        tap("op1");
        // (75, 232) and (225, 232) lie symmetric about x = 150, below the eyes at y 150 and above
        // the mouth centred at y 291, one on each cheek.
        int cheek = change(face, 75, 232);
        assertTrue(cheek > 0 && change(face, 225, 232) > 0);
        assertEquals(0, change(face, 150, 60));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.linearIntensidade).getVisibility());
        // Raising the intensity slider to 100 must deepen the same cheek pixel beyond its first
        // change.
        slide(R.id.seekIntesity, 100);
        assertTrue(change(face, 75, 232) > cheek);
    }

    @Test
    public void lipstickColoursTheLipsLeavesAnOpenMouthAndResets() throws Exception {
        openMenu(2);
        tap("op1");
        // (150, 280) lies inside the mouth ellipse centred at (150, 291) with vertical radius 19.
        int lips = change(face, 150, 280);
        assertTrue(lips > 0);
        assertEquals(0, change(face, 150, 60));
        // At progress 0 the lips only need to differ less than before, not to return to the
        // original.
        slide(R.id.seekIntesity, 0);
        assertTrue(change(face, 150, 280) < lips);

        editor.findViewById(R.id.bocaAberta).performClick();
        assertNotNull(face.pontosBocaInterno);
        // Choosing the open mouth must produce inner lip points. The centroid of the outer lip
        // points then stays unpainted, and closing the mouth paints it again.
        Point inside = FaceExtension.centroid(face.pontosBoca);
        assertEquals(0, change(face, inside.x, inside.y));
        editor.findViewById(R.id.bocaFechada).performClick();
        assertTrue(change(face, inside.x, inside.y) > 0);

        // Reset must bring every crop pixel back to the clone, alpha included, since whole ints
        // are compared.
        tap("reset");
        assertArrayEquals(face.createCropClone(), cropPixels());

        // Leaving the menu lets go of its mouth buttons.
        editor.onBackPressed();
        // After back and an idle, the static openMouthRadio in BatomMenuFragment must be null, so
        // no radio button outlives the menu through it.
        idle();
        assertNull(BatomMenuFragment.openMouthRadio);
    }

    @Test
    public void eyeShadowPaintsAboveTheLidsWithItsSliders() throws Exception {
        openMenu(3);
        tap("op1");
        // The checks read 3 and 12 crop pixels above point 1 of the right eye and point 2 of the
        // left eye, since a lower y is higher in the picture.
        Point lid = face.pontosOlhoDireito[1], otherLid = face.pontosOlhoEsquerdo[2];
        int near = change(face, lid.x, lid.y - 3);
        assertTrue(near > 0 && change(face, otherLid.x, otherLid.y - 3) > 0);
        assertTrue(change(face, lid.x, lid.y - 12) > 0);
        // (150, 340) lies below the mouth, whose ellipse ends at y 310, so no eye shadow may land
        // there.
        assertEquals(0, change(face, 150, 340));
        slide(R.id.seekIntesity, 100);
        assertTrue(change(face, lid.x, lid.y - 3) > near);
        slide(R.id.seekAltura, 0);
        // With the height slider at 0, the shadow must no longer reach 12 pixels above the lid.
        assertEquals(0, change(face, lid.x, lid.y - 12));
    }

    @Test
    public void eyelashesAreDrawnOverTheEyes() throws Exception {
        openMenu(4);
        tap("op1");
        Point eye = face.getCilioDireito();
        assertNotNull(face.getCilios());
        // The eyelashes are checked in the final composed face rather than in the crop, so the two
        // must differ at the right eyelash point.
        assertTrue(face.getFinalCropFace().getPixel(eye.x, eye.y) != face.getCrop().getPixel(eye.x, eye.y));
        tap("reset");
        // reset must drop the eyelash layer to null.
        assertEquals(null, face.getCilios());
    }

    @Test
    public void draggedLipPointMovesTheLipstickEdge() throws Exception {
        openMenu(2);
        tap("op1");
        LandmarkView view = (LandmarkView) editor.findViewById(R.id.landmarkView);
        // One draw pass runs before the touches are sent. The touch positions below assume the
        // 300x375 crop is fitted into the view.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // The fit factor of the crop into the view: a 600x900 view gives min(2.0, 2.4) = 2.0, so
        // crop point (150, 272) is touched at (300, 544).
        double scale = Math.min(view.getWidth() / 300.0, view.getHeight() / 375.0);
        Point top = face.pontosBoca[0];
        for (Point p : face.pontosBoca) {
            // Keeps the lip point with the smallest y, which is the top of the lips; on a tie the
            // earlier point stays.
            top = p.y < top.y ? p : top;
        }
        int x = top.x, y = top.y;
        // Before the drag, the pixel 8 pixels above the top lip point is still bare skin.
        assertEquals(0, change(face, x, y - 8));
        long time = SystemClock.uptimeMillis();
        float sx = (float) (x * scale), sy = (float) (y * scale);
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, sx, sy, 0));
        // The move and the up both go 15 crop pixels higher, scaled to view pixels the same way as
        // the down.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, sx, sy - (float) (15 * scale), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, sx, sy - (float) (15 * scale), 0));
        // top is the same Point object held in pontosBoca, so the drag must move it in place to
        // more than 8 pixels higher.
        assertTrue(top.y < y - 8);
        assertTrue(change(face, x, y - 8) > 0);
    }

    @Test
    public void zoomButtonsZoomTheLandmarkView() throws Exception {
        openMenu(2);
        // canvasScale is private, so reflection fetches the landmark view's ScaleGesture to read
        // its scale.
        java.lang.reflect.Field field = LandmarkView.class.getDeclaredField("canvasScale");
        field.setAccessible(true);
        elvevik.facemackup.editor.view.ScaleGesture zoom = (elvevik.facemackup.editor.view.ScaleGesture)
                field.get(editor.findViewById(R.id.landmarkView));
        editor.findViewById(R.id.zoomMore).performClick();
        // Each zoom click is expected to move the scale one step, from 1 to 1.15 and back to 1,
        // within 0.001.
        assertEquals(1.15f, zoom.getCurrentScale(), 0.001f);
        editor.findViewById(R.id.zoomLess).performClick();
        assertEquals(1f, zoom.getCurrentScale(), 0.001f);
        editor.findViewById(R.id.zoomMore).performClick();
        ((ViewGroup) editor.findViewById(R.id.zoomMore).getParent()).getChildAt(2).performClick();
        assertEquals(1f, zoom.getCurrentScale(), 0.001f);
    }

    @Test
    public void eachFaceKeepsItsOwnMakeup() throws Exception {
        openMenu(1);
        tap("op1");
        double firstOpacity = face.getBlushAction().getOpacity();
        int[] first = cropPixels();
        // The second face is built from the first face's detection and cropped from the editor's
        // result bitmap, so its landmarks come from the same portrait.
        FaceExtension second = new FaceExtension(face.getFace());
        second.executeCrop(editor.getResultBitmap());
        // findPoints must succeed on the new crop before the face is added to the editor's list.
        assertTrue(FaceMakeup_Acitivy.findPoints(second));
        editor.getFaceExtensions().add(second);
        // Two back presses leave the open menu before the current face index is switched to the
        // second face.
        editor.onBackPressed();
        editor.onBackPressed();
        idle();
        editor.setCurrentFaceIndex(1);
        openMenu(1);
        tap("op2");
        slide(R.id.seekIntesity, 100);
        assertTrue(change(second, 75, 232) > 0);
        // The second face gets another option at full intensity. The first face's blush opacity
        // and every pixel of its crop must stay as recorded.
        assertEquals(firstOpacity, face.getBlushAction().getOpacity(), 0);
        assertTrue(Arrays.equals(first, cropPixels()));
    }
}
