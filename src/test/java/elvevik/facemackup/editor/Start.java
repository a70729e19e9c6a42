// The app's start under Robolectric: MyApplication, then MainActivity from its launcher intent, or
// from a SEND of an image/* file when a photo is given, following each activity that is started.
// Each further argument is a tap (a view's id name, tag or word, NAME/N/.. for its N-th child), a
// slider move (NAME=PROGRESS) or back. Prints each screen's words and writes the editor's picture as a PNG.
package elvevik.facemackup.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * It runs as a JUnit test so that Robolectric can supply the Android runtime. main passes its
 * arguments through a system property because the runner creates the instance itself.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The screen that taps and slider moves act on, swapped by settle for each activity that is
     * started.
     */
    private Activity current;

    public static void main(String[] args) {
        System.setProperty("start.args", String.join("\n", args));
        JUnitCore.main(Start.class.getName());
    }

    @Test
    public void run() throws Exception {
        // An unset or empty property means no arguments. Otherwise the first argument is the photo
        // path and the steps start at index 1.
        String[] args = System.getProperty("start.args", "").isEmpty() ? new String[0] : System.getProperty("start.args").split("\n");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (args.length > 0) {
            intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(args[0]).getAbsoluteFile()));
        }
        current = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        for (int i = 1; i < args.length; i++) {
            System.out.println("> " + args[i]);
            // back is checked before the split result. A NAME=PROGRESS step splits into two parts
            // and moves a slider, and anything else is clicked.
            String[] step = args[i].split("=");
            if (args[i].equals("back")) {
                current.onBackPressed();
            } else if (step.length > 1) {
                ((SeekBar) find(step[0])).setProgress(Integer.parseInt(step[1]));
            } else {
                find(step[0]).performClick();
            }
            settle();
        }
    }

    private View find(String name) {
        String[] parts = name.split("/");
        View root = current.getWindow().getDecorView();
        // getIdentifier returns 0 for an unknown name, so the lookup falls from id to tag to shown
        // text; with no text match, found.get(0) throws IndexOutOfBoundsException.
        int id = current.getResources().getIdentifier(parts[0], "id", current.getPackageName());
        View view = id != 0 ? current.findViewById(id) : null;
        view = view != null ? view : root.findViewWithTag(parts[0]);
        if (view == null) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, parts[0], View.FIND_VIEWS_WITH_TEXT);
            view = found.get(0);
        }
        // Each further path part picks a child by index, so list/2/0 means the first child of
        // list's third child.
        for (int i = 1; i < parts.length; i++) {
            view = ((ViewGroup) view).getChildAt(Integer.parseInt(parts[i]));
        }
        return view;
    }

    /**
     * Runs what was posted, opens the activity that was started, and shows the screen.
     */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Asking the application covers starts from any activity. An intent with no component,
        // such as an implicit share, is printed but not opened.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            System.out.println("started: " + next + " " + next.getExtras());
        }
        if (next != null && next.getComponent() != null) {
            current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                    next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + current.getClass().getSimpleName() + (current.isFinishing() ? " (finished)" : ""));
        // The latest toast is printed once and then cleared so that it is not reported again after
        // the next step.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        StringBuilder words = new StringBuilder();
        describe(current.getWindow().getDecorView(), words);
        System.out.println(words);
        // Only these two views are saved, each to a fixed file under target/start that the next
        // settle overwrites.
        for (String name : new String[]{"faceView", "landmarkView"}) {
            View view = current.findViewById(current.getResources().getIdentifier(name, "id", current.getPackageName()));
            if (view != null && view.isShown()) {
                Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new android.graphics.Canvas(picture));
                File file = new File("target/start/" + name + ".png").getAbsoluteFile();
                file.getParentFile().mkdirs();
                picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
                System.out.println(name + ": " + file);
            }
        }
    }

    /**
     * Walks the tree depth first and prints non-empty text in brackets, or else a String tag in
     * angle brackets. A view that is not shown is skipped together with its children.
     */
    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        } else if (view.getTag() instanceof String) {
            out.append('<').append(view.getTag()).append("> ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
