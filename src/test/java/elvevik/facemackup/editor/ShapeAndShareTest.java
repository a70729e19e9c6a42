/*
 * Robolectric tests of the shape screen and of the share screen that follows a save. startShape
 * writes a 40x40 JPEG to the cache and opens the editor on it. It then calls evtSave and builds
 * ShapeActivity from the intent the editor started, so each test begins from the editor's own
 * hand-off. The tests tap items in the shape and filter panels, save into the external-storage
 * folder, and drive the share screen's buttons. They check the started intents, the toasts and the
 * files written.
 */
package elvevik.facemackup.editor;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShapeAndShareTest {

    private ShapeActivity startShape() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // Any small image that decodes will do, since its content is never checked.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The File is passed as a serializable extra under filePath, and the editor must stay open
        // on it.
        FaceMakeup_Acitivy editor = Robolectric.buildActivity(FaceMakeup_Acitivy.class, new Intent().putExtra("filePath", photo)).setup().get();
        assertFalse(editor.isFinishing());
        // A null View is passed, so this rests on evtSave not reading its argument.
        editor.evtSave(null);
        return Robolectric.buildActivity(ShapeActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
    }

    private ViewGroup panelList(ShapeActivity activity, int button, int frame) {
        activity.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        // Returns the first child of the panel's frame once the button click and the posted work
        // have run, and that child must be showing.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(frame)).getChildAt(0);
        assertTrue(list.isShown());
        return list;
    }

    @Test
    public void tappedShapeMasksThePicture() throws Exception {
        ShapeActivity activity = startShape();
        ViewGroup shapes = panelList(activity, R.id.shape, R.id.frame_mask);
        shapes.getChildAt(1).performClick();
        // The mask is read from the static ShapeActivity.animatedMask, and child 1 must have built
        // it from drawable shape2.
        assertEquals(R.drawable.shape2, shadowOf(ShapeActivity.animatedMask.mask).getCreatedFromResId());
    }

    @Test
    public void tappedFilterCoversThePicture() throws Exception {
        ShapeActivity activity = startShape();
        // The filter items sit one level deeper, inside the first child of the panel's list.
        ViewGroup filters = (ViewGroup) panelList(activity, R.id.edit, R.id.frame_filter).getChildAt(0);
        filters.getChildAt(2).performClick();
        ImageView overlay = (ImageView) activity.findViewById(R.id.img_filter);
        // The overlay drawable arrives asynchronously. The loop sleeps 10 ms and idles up to 200
        // times, about 2 seconds; if nothing arrives, the line below throws NullPointerException.
        for (int i = 0; i < 200 && overlay.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        Bitmap bitmap = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
        // The centre pixel must be the expected opaque colour, the corner pixel fully transparent,
        // and the overlay drawn at 0.2 alpha.
        assertEquals(0xff00c853, bitmap.getPixel(128, 128));
        assertEquals(0, bitmap.getPixel(0, 0));
        assertEquals(0.2f, overlay.getAlpha(), 0);
    }

    @Test
    public void saveWritesJpegAndOpensShare() throws Exception {
        ShapeActivity activity = startShape();
        activity.findViewById(R.id.save).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("imagepath"));
        // The JPEG must land in the app's folder under external storage, and its width must equal
        // that of the rlMain layout it was drawn from.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Face Mackup Editor").getAbsolutePath(), saved.getParent());
        assertEquals(activity.findViewById(R.id.rlMain).getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void failedSaveStaysAndNoSaveReplacesAnEarlierImage() throws Exception {
        ShapeActivity activity = startShape();
        File folder = new File(Environment.getExternalStorageDirectory(), "Face Mackup Editor");
        // A plain file carrying the folder's name blocks the directory, so the save must fail with
        // a toast and start nothing.
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.save).performClick();
        assertEquals("The photo could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(folder.delete() && folder.mkdirs());
        // Image-1 to Image-9999 already exist as empty files, so the save must fall back to
        // Image-0 and leave Image-1 at length 0.
        for (int i = 1; i < 10000; i++) {
            assertTrue(new File(folder, "Image-" + i + ".jpg").createNewFile());
        }
        activity.findViewById(R.id.save).performClick();
        assertEquals(new File(folder, "Image-0.jpg").getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("imagepath"));
        assertEquals(0, new File(folder, "Image-1.jpg").length());
    }

    @Test
    public void shareScreenSharesRatesAndGoesHome() throws Exception {
        ShapeActivity activity = startShape();
        activity.findViewById(R.id.save).performClick();
        ShareImage share = Robolectric.buildActivity(ShareImage.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        ShadowPackageManager packageManager = shadowOf(share.getPackageManager());
        // The package manager is told that this component handles ACTION_SEND of image/jpeg, so
        // the share button can resolve it. Nothing is registered for the second service, whose
        // button must show the not-installed toast.
        packageManager.addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/jpeg");
        packageManager.addIntentFilterForActivity(whatsapp, filter);

        share.findViewById(R.id.whatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(whatsapp, sent.getComponent());
        // The shared stream must be a media-store content Uri and not the file path.
        assertEquals("media", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        share.findViewById(R.id.twitter).performClick();
        assertEquals("Twitter App is not installed", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.rate).performClick();
        // The rate button must open the store page for this package, checked by its data string.
        assertEquals("http://play.google.com/store/apps/details?id=elvevik.facemackup.editor", shadowOf(share).getNextStartedActivity().getDataString());

        share.findViewById(R.id.home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        // Home starts MainActivity, and the share screen, the shape screen and the editor held in
        // FaceMakeup_Acitivy.instance must all be finishing.
        assertTrue(share.isFinishing() && activity.isFinishing() && FaceMakeup_Acitivy.instance.isFinishing());
    }
}
