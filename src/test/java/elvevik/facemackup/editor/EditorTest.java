/*
 * Robolectric tests that open the editor the way each source does, with a portrait from Portrait
 * written to a file. They check that exactly one face is kept, with every mouth and eye point
 * within 3 pixels of the drawn features. They also cover the thumbnail menu and back steps, the
 * compare transition, saving with a blush applied, the mouth box built from landmarks, and a file
 * that is not a picture.
 */
package elvevik.facemackup.editor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import br.com.jalsavex.util.filters.OverlayAction;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;

import elvevik.facemackup.editor.view.FaceExtension;
import elvevik.facemackup.editor.view.FaceView;
import unnamed.BlendModes;
import unnamed.MouthCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * setup drives the activity to its resumed state; idling the main looper then runs the pending
     * fragment transactions, so their views exist.
     */
    static FaceMakeup_Acitivy open(Intent intent) {
        FaceMakeup_Acitivy editor = Robolectric.buildActivity(FaceMakeup_Acitivy.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * The portrait is written under target and passed as a file URI.
     */
    static Uri portrait() throws Exception {
        return Uri.fromFile(Portrait.write(new File("target/portrait.png").getAbsoluteFile()));
    }

    /**
     * The editor as a photo shared to the app opens it.
     */
    static FaceMakeup_Acitivy openShared() throws Exception {
        // The "uri" extra is the source loadPhoto tries last.
        return open(new Intent(RuntimeEnvironment.getApplication(), FaceMakeup_Acitivy.class).putExtra("uri", portrait()));
    }

    /**
     * Each point of the mouth and of both eyes must lie within 3 pixels of the matching drawn
     * feature.
     */
    private static void assertPointsOnTheDrawnFace(FaceMakeup_Acitivy editor) {
        assertEquals(1, editor.getFaceExtensions().size());
        FaceExtension face = editor.getFaceExtensions().get(0);
        for (Point p : face.pontosBoca) {
            assertTrue(p.toString(), Portrait.near(p, Portrait.MOUTH, 3));
        }
        for (Point p : face.pontosOlhoDireito) {
            assertTrue(p.toString(), Portrait.near(p, Portrait.EYES[0], 3));
        }
        for (Point p : face.pontosOlhoEsquerdo) {
            assertTrue(p.toString(), Portrait.near(p, Portrait.EYES[1], 3));
        }
    }

    @Test
    public void galleryPickFindsTheFaceAndItsPoints() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared so that the next started activity is the gallery pick.
        shadowOf(main).clearNextStartedActivities();
        main.evtOpenGallery(null);
        // Handing back the pick with the portrait as data makes MainActivity start the editor,
        // which the next getNextStartedActivity returns.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(portrait()));
        assertPointsOnTheDrawnFace(open(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void sharedPhotoFindsTheFaceAndItsPoints() throws Exception {
        assertPointsOnTheDrawnFace(openShared());
    }

    @Test
    public void cameraResultOpensTheEditorOnItsFile() throws Exception {
        // A fake camera activity with an IMAGE_CAPTURE filter lets the capture intent resolve.
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.evtOpenCamera(null);
        Intent capture = shadowOf(main).getNextStartedActivity();
        // The portrait is written where the capture intent asked for output, and the result
        // carries no data, as a camera's does.
        Portrait.write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertNotNull(editor.getSerializableExtra("filePath"));
        assertPointsOnTheDrawnFace(open(editor));
    }

    @Test
    public void thumbnailShowsTheOptionsAndBackStepsOut() throws Exception {
        FaceMakeup_Acitivy editor = openShared();
        ((ViewGroup) editor.findViewById(R.id.rostos)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Foundation", ((android.widget.TextView) editor.findViewById(R.id.t1)).getText().toString());
        // The first back pops the options menu, leaving the thumbnails. The second, with an empty
        // back stack, finishes the screen.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.findViewById(R.id.t1));
        assertNotNull(editor.findViewById(R.id.rostos));
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void compareFadesTheMakeupOutAndBack() throws Exception {
        FaceMakeup_Acitivy editor = openShared();
        // The compare button is found by position: the first child of the second child of
        // faceView's parent.
        View compare = ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.faceView).getParent()).getChildAt(1)).getChildAt(0);
        compare.performClick();
        assertTrue(!compare.isEnabled());
        // The button stays disabled during the transition and is enabled again within 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(compare.isEnabled());
    }

    @Test
    public void saveWritesThePhotoAndOpensTheShapeScreen() throws Exception {
        FaceMakeup_Acitivy editor = openShared();
        // A blue blush at full opacity is applied and recomputed before saving, so the cheek pixel
        // must come out strongly blue with almost no red.
        editor.getFaceExtensions().get(0).setBlushAction(new OverlayAction("0000ff", BlendModes.NORMAL, 1));
        editor.getFaceExtensions().get(0).updateFaceMakeup();
        editor.evtSave(null);
        Intent shape = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShapeActivity.class.getName(), shape.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(shape.getStringExtra("path"));
        assertEquals(500, saved.getWidth());
        // The face area holds the photo's skin, not a blank, and the face's finished crop.
        int skin = saved.getPixel(Portrait.LEFT + 150, Portrait.TOP + 60);
        // Red and blue must each lie within 12 of 0xE0 and 0x8A.
        assertTrue(Integer.toHexString(skin), Math.abs(((skin >> 16) & 0xFF) - 0xE0) < 12 && Math.abs((skin & 0xFF) - 0x8A) < 12);
        int cheek = saved.getPixel(Portrait.LEFT + 75, Portrait.TOP + 232);
        assertTrue(Integer.toHexString(cheek), (cheek & 0xFF) > 0xE0 && ((cheek >> 16) & 0xFF) < 0x20);

        // A view that holds a photo but no face yet draws and saves the photo alone.
        FaceView bare = new FaceView(editor, null);
        bare.setBitmap(saved);
        bare.saveToFile("target/bare.jpg");
        assertEquals(500, BitmapFactory.decodeFile("target/bare.jpg").getWidth());
    }

    /**
     * Builds a 300 by 375 face at the portrait's origin with only the given landmarks, cropped
     * from a blank 500 by 625 bitmap.
     */
    private static FaceExtension cropped(Landmark... landmarks) {
        FaceExtension face = new FaceExtension(new Face(new PointF(Portrait.LEFT, Portrait.TOP), 300, 375, 0, Arrays.asList(landmarks)));
        face.executeCrop(Bitmap.createBitmap(500, 625, Bitmap.Config.ARGB_8888));
        return face;
    }

    @Test
    public void mouthBoxNeedsACornerAndIsCentredOnTheBottomPoint() {
        Landmark bottom = new Landmark(new PointF(Portrait.LEFT + 150, Portrait.TOP + 295), Landmark.BOTTOM_MOUTH);
        // With only the bottom point, no mouth corner is present, so findPoints gives false.
        assertFalse(FaceMakeup_Acitivy.findPoints(cropped(bottom)));
        MouthCalculator.MouthParams box = MouthCalculator.calculateMouth(cropped(bottom,
                new Landmark(new PointF(Portrait.LEFT + 190, Portrait.TOP + 275), Landmark.LEFT_MOUTH)));
        // The corner lies at offset 190 and the bottom at 150, a half-width of 40. The box
        // therefore runs from 150 - 40 = 110 to 150 + 40 = 190, centred on the bottom point.
        assertEquals(110, box.originX, 0);
        assertEquals(190, box.getRight(), 0);
    }

    @Test
    public void fileThatIsNoPictureIsRefused() throws Exception {
        // BitmapFactory is made to reject data that is not an image, so loading fails, the
        // unreadable-photo toast appears, and the screen finishes.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File("target/notes.txt").getAbsoluteFile();
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not a picture");
        }
        FaceMakeup_Acitivy editor = open(new Intent(RuntimeEnvironment.getApplication(), FaceMakeup_Acitivy.class)
                .setData(Uri.fromFile(text)));
        assertEquals("This photo could not be read", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
