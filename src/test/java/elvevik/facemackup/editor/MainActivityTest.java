/*
 * Robolectric tests of the launch screen's two ways in. A launcher start must show the Camera and
 * Gallery buttons, request the storage, camera and phone-state permissions, and stay open. A
 * shared image must hand its content Uri to the editor activity, and the launch screen then
 * finishes.
 */
package elvevik.facemackup.editor;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsCameraAndGalleryAndAsksForPermissions() {
        // setup() drives the activity through create, start and resume, so anything it requested
        // on the way in is already recorded on the shadow below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The buttons are reached through the ad view's parent, so this test rests on Camera and
        // Gallery being the first two children of the layout that holds adView.
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.adView).getParent();
        assertEquals("Camera", ((Button) screen.getChildAt(0)).getText().toString());
        assertEquals("Gallery", ((Button) screen.getChildAt(1)).getText().toString());
        // Only the last permission request is checked, and containsAll lets it carry further
        // permissions or any order.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void sharedImageOpensTheEditorWithItsUri() {
        Uri photo = Uri.parse("content://media/external/images/media/7");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo)).setup().get();
        // getNextStartedActivity takes the first intent the activity started, so that intent must
        // be the editor and not some other screen.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceMakeup_Acitivy.class.getName(), editor.getComponent().getClassName());
        // The Uri is read back under the extra key "uri" and compared by value with the shared
        // one.
        assertEquals(photo, editor.getParcelableExtra("uri"));
        assertTrue(activity.isFinishing());
    }
}
