/*
 * Loads a photo from one of three launch sources, finds its faces with the Play Services face
 * detector, and keeps only the faces whose mouth and eye points are all found. onCreate fills four
 * option maps keyed "op1" to "op4", then adds the photo and menu fragments only once a photo and
 * at least one face exist; otherwise it shows a message and finishes. Each evt handler reads the
 * tapped view's tag, sets a per-face copy of that option on the face at currentFaceIndex, then
 * calls updateFaceMakeup2, which recomputes that face and redraws whichever views are showing. The
 * fragments reach the faces and option maps through the getters, and save hands the written file's
 * path to ShapeActivity.
 */
package elvevik.facemackup.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import br.com.jalsavex.util.filters.OverlayAction;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elvevik.facemackup.editor.view.FaceExtension;
import elvevik.facemackup.editor.view.FaceView;
import elvevik.facemackup.editor.view.LandmarkView;
import unnamed.AdjustableValue;
import unnamed.BaseMenuFragment;
import unnamed.BatomMenuFragment;
import unnamed.BlendModes;
import unnamed.BlushMenuFragment;
import unnamed.CameraUtil;
import unnamed.CiliosMenuFragment;
import unnamed.EyePlacer;
import unnamed.EyebrowDetector;
import unnamed.FoundationMenuFragment;
import unnamed.LandmarkFragment;
import unnamed.MenuInferiorFragment;
import unnamed.MouthCalculator;
import unnamed.MouthDetector;
import unnamed.OptionsMenuFragment;
import unnamed.OverlaySprite.OverlaySpec;
import unnamed.PhotoFragment;
import unnamed.ShadowMenuFragment;
import unnamed.ShapeDetector;

/**
 * Editor screen: opens the photo, finds its faces and their points, and shows the photo with a
 * thumbnail per face. Each face gets its own makeup from the five menus, and save hands the
 * finished photo to ShapeActivity.
 */
public class FaceMakeup_Acitivy extends AppCompatActivity {

    /**
     * ShareImage closes this screen through it when going home.
     */
    public static FaceMakeup_Acitivy instance;

    /**
     * Longest side the photo is loaded at.
     */
    private static final int PHOTO_SIZE = 1000;

    /**
     * An eyelash option tagged "opN" uses element N-1, so only "op1" and "op2" have an entry here.
     */
    private static final int[] EYELASHES = {R.drawable.cilios1, R.drawable.cilios2};

    /**
     * The photo that detection runs on and that each face is cropped from.
     */
    private Bitmap resultBitmap;
    /**
     * Faces that passed findFaces, in the detector's order; currentFaceIndex points into this
     * list.
     */
    private final List<FaceExtension> faceExtensions = new ArrayList<>();
    /**
     * Selects the face that every evt handler changes; it starts at 0, the first kept face.
     */
    private int currentFaceIndex = 0;
    /**
     * Shared option templates keyed by menu tag; optionOf hands each face a copy, so a face's
     * slider never changes the template or another face.
     */
    private final Map<String, OverlayAction> baseActions = new HashMap<>();
    private final Map<String, OverlayAction> blushActions = new HashMap<>();
    private final Map<String, OverlayAction> batomActions = new HashMap<>();
    /**
     * Two eye-shadow colours per option tag, used by evtSombra as a wide band and a narrow band.
     */
    private final Map<String, Integer[]> overlayColors = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_makeup);
        // Set before the failure checks, so instance points at this screen even when it is about
        // to close.
        instance = this;

        // The same index in each array belongs to the same option key.
        String[] base = {"f1c7aa", "e0ac8a", "c68863", "8d5a3b"};
        String[] blush = {"e8717d", "f08c9c", "d45a5a", "c77dab"};
        String[] batom = {"c2185b", "e53935", "8e2443", "f06292"};
        Integer[][] sombra = {{0xff8e24aa, 0xffce93d8}, {0xff3949ab, 0xff90caf9}, {0xff6d4c41, 0xffd7ccc8},
                {0xff2e7d32, 0xffa5d6a7}};
        // Each array has four entries; i = 0 gives key "op1", and i = 3 gives "op4".
        for (int i = 0; i < 4; i++) {
            // Foundation blends NORMAL at 0.35, blush NORMAL at 0.4, and lipstick MULTIPLY at 0.7.
            baseActions.put("op" + (i + 1), new OverlayAction(base[i], BlendModes.NORMAL, 0.35));
            blushActions.put("op" + (i + 1), new OverlayAction(blush[i], BlendModes.NORMAL, 0.4));
            batomActions.put("op" + (i + 1), new OverlayAction(batom[i], BlendModes.MULTIPLY, 0.7));
            overlayColors.put("op" + (i + 1), sombra[i]);
        }

        // A null photo ends onCreate here, so no detection runs and no fragment is added.
        resultBitmap = loadPhoto();
        if (resultBitmap == null) {
            close(R.string.photo_unreadable);
            return;
        }
        findFaces();
        // With no face left after findFaces, the screen closes with no_face_found instead of
        // showing an editor with nothing to edit.
        if (faceExtensions.isEmpty()) {
            close(R.string.no_face_found);
            return;
        }
        // Only reached with a photo and at least one kept face.
        getSupportFragmentManager().beginTransaction().add(R.id.photoContainer, new PhotoFragment())
                .add(R.id.menuContainer, new MenuInferiorFragment()).commit();
    }

    /**
     * Callers return right after this, so nothing else in onCreate runs once finish is called.
     */
    private void close(int message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The camera hands a File under "filePath", the gallery a Uri as data, and another app a Uri
     * under "uri". Gives null when the photo cannot be read.
     */
    private Bitmap loadPhoto() {
        // The sources are tried in order: the "filePath" extra first, then the intent data, then
        // the "uri" extra. Any exception while reading gives null.
        try {
            File file = (File) getIntent().getSerializableExtra("filePath");
            if (file != null) {
                return new CameraUtil().loadSample(file.getPath(), PHOTO_SIZE, PHOTO_SIZE);
            }
            // When both are present, the intent data wins over the "uri" extra.
            Uri uri = getIntent().getData() != null ? getIntent().getData() : (Uri) getIntent().getParcelableExtra("uri");
            return new CameraUtil().loadStream(getContentResolver(), uri, PHOTO_SIZE, PHOTO_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps each valid face whose mouth and eye points are all found in its crop.
     */
    private void findFaces() {
        // ALL_LANDMARKS is needed because FaceExtension and the mouth and eye steps read the
        // landmark positions.
        FaceDetector detector = new FaceDetector.Builder(this).setLandmarkType(FaceDetector.ALL_LANDMARKS).build();
        SparseArray<Face> faces = detector.detect(new Frame.Builder().setBitmap(resultBitmap).build());
        for (int i = 0; i < faces.size(); i++) {
            FaceExtension face = new FaceExtension(faces.valueAt(i));
            // A face that fails isFaceValida is skipped before any crop is made.
            if (face.isFaceValida()) {
                face.executeCrop(resultBitmap);
                if (findPoints(face)) {
                    faceExtensions.add(face);
                }
            }
        }
        // The detector is used for this one frame only, so it is released as soon as the loop
        // ends.
        detector.release();
    }

    /**
     * Static and package-visible so that the test can call it on a hand-built face. The mouth is
     * tried with drawMouth first. If that fails, MouthCalculator gives a box and ShapeDetector
     * fills pontosBoca inside it, and a null box gives false at once. The eyes are then searched
     * on a fresh crop copy, and the result is true only when no point in the three arrays is null.
     */
    static boolean findPoints(FaceExtension face) {
        int w = FaceExtension.BITMAP_WIDTH, h = FaceExtension.BITMAP_HEIGHT;
        int[] pixels = face.createCropClone();
        if (!MouthDetector.drawMouth(face, face.pontosBoca, pixels, w, h)) {
            MouthCalculator.MouthParams b = MouthCalculator.calculateMouth(face);
            if (b == null) {
                return false;
            }
            ShapeDetector.detectMouthPoints((int) b.originX, (int) b.originY, (int) b.width, (int) b.height, pixels, w, h,
                    face.pontosBoca);
        }
        // This is a new copy, so the eye search starts from the crop itself and not from whatever
        // the mouth step left in the array.
        pixels = face.createCropClone();
        EyePlacer.EyePair eyes = EyePlacer.buildEyes(face, 1, 1);
        for (EyePlacer.EyeParams eye : new EyePlacer.EyeParams[]{eyes.rightEye, eyes.leftEye}) {
            // The eye box is truncated to int pixels; thresholdRegion then covers x to x+width and
            // y to y+height of this copy.
            int x = (int) eye.x, y = (int) eye.y, width = (int) eye.width, height = (int) eye.height;
            EyebrowDetector.thresholdRegion(x, x + width, y, y + height, pixels, w, h);
            ShapeDetector.detectEyePoints(x, y, width, height, pixels, w, h,
                    eye == eyes.rightEye ? face.pontosOlhoDireito : face.pontosOlhoEsquerdo);
        }
        // A single unfilled point in the mouth or either eye rejects the whole face.
        for (Object[] points : new Object[][]{face.pontosBoca, face.pontosOlhoDireito, face.pontosOlhoEsquerdo}) {
            for (Object point : points) {
                if (point == null) {
                    return false;
                }
            }
        }
        return true;
    }

    public List<FaceExtension> getFaceExtensions() {
        return faceExtensions;
    }

    public int getCurrentFaceIndex() {
        return currentFaceIndex;
    }

    public void setCurrentFaceIndex(int currentFaceIndex) {
        this.currentFaceIndex = currentFaceIndex;
    }

    /**
     * List.get throws when currentFaceIndex is outside the kept faces.
     */
    private FaceExtension getCurrentFace() {
        return faceExtensions.get(currentFaceIndex);
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public Map<String, OverlayAction> getBaseActions() {
        return baseActions;
    }

    public Map<String, OverlayAction> getBlushActions() {
        return blushActions;
    }

    public Map<String, OverlayAction> getBatomActions() {
        return batomActions;
    }

    public Map<String, Integer[]> getOverlayColors() {
        return overlayColors;
    }

    /**
     * The options menu goes on the back stack, so back returns to the previous menu.
     */
    public void evtShowFaceDetails(View view) {
        getSupportFragmentManager().beginTransaction().replace(R.id.menuContainer, new OptionsMenuFragment())
                .addToBackStack(null).commit();
    }

    /**
     * The five entries t1..t5 are tagged 0..4, in this order.
     */
    public void evtShowMenu(View view) {
        // The tag string is parsed to an index; for example, tag "2" picks BatomMenuFragment. All
        // five menus are built on each call, and only the picked one is used.
        BaseMenuFragment menu = new BaseMenuFragment[]{new FoundationMenuFragment(), new BlushMenuFragment(),
                new BatomMenuFragment(), new ShadowMenuFragment(), new CiliosMenuFragment()}[Integer.parseInt((String) view.getTag())];
        // The landmark group is set on the face before its LandmarkFragment is created for
        // currentFaceIndex.
        getCurrentFace().setLandMarkShow(menu.getLandmarkShow());
        // Both containers are replaced in one back-stack transaction, so one back press restores
        // the photo and the menu together.
        getSupportFragmentManager().beginTransaction().replace(R.id.photoContainer, LandmarkFragment.newInstance(currentFaceIndex))
                .replace(R.id.menuContainer, menu).addToBackStack(null).commit();
    }

    /**
     * A copy of the tagged option, so that each face's slider moves its own action; null for the
     * "reset" item.
     */
    private static OverlayAction optionOf(View view, Map<String, OverlayAction> actions) {
        // The "reset" tag is not a key, so it gives null and clears the face's action.
        OverlayAction option = actions.get(view.getTag());
        if (option == null) {
            return null;
        }
        // The colour passed to the constructor is replaced at once by setRgb; the mode and opacity
        // come from the template.
        OverlayAction copy = new OverlayAction("000000", option.getMode(), option.getOpacity());
        copy.setRgb(option.getRgb());
        return copy;
    }

    /**
     * The slider row is visible only while the face has an action; for example, reset gives null
     * and hides the row. The face is then redrawn.
     */
    private void showRow(int rowId, Object action) {
        findViewById(rowId).setVisibility(action != null ? View.VISIBLE : View.GONE);
        updateFaceMakeup2();
    }

    public void evtBase(View view) {
        getCurrentFace().setBaseAction(optionOf(view, baseActions));
        // Foundation has no slider row to show or hide, so it only redraws.
        updateFaceMakeup2();
    }

    public void evtBlush(View view) {
        getCurrentFace().setBlushAction(optionOf(view, blushActions));
        showRow(R.id.linearIntensidade, getCurrentFace().getBlushAction());
    }

    public void evtBatom(View view) {
        getCurrentFace().setBatomAction(optionOf(view, batomActions));
        showRow(R.id.linearOpcaoBoca, getCurrentFace().getBatomAction());
    }

    /**
     * The option's two colours: the first a wide band, the second a narrow one on the lid.
     */
    public void evtSombra(View view) {
        // A tag with no colours, such as "reset", clears the shadow. Otherwise the wide band is 16
        // crop pixels at 0.5 opacity and the narrow band 8 at 0.6.
        Integer[] colors = overlayColors.get(view.getTag());
        getCurrentFace().setSombraAction(colors == null ? null : new AdjustableValue[]{
                new AdjustableValue(colors[0], 0.5, 16), new AdjustableValue(colors[1], 0.6, 8)});
        showRow(R.id.linearSombraOptions, getCurrentFace().getSombraAction());
    }

    public void evtMouth(View view) {
        // Only the bocaAberta view opens the mouth; any other view closes it.
        boolean open = view.getId() == R.id.bocaAberta;
        if (open) {
            getCurrentFace().createOpenMouth();
        } else {
            getCurrentFace().destroyOpenMouth();
        }
        // The radio buttons are static fields of BatomMenuFragment, so this handler expects the
        // lipstick menu to have set them.
        BatomMenuFragment.openMouthRadio.setButtonDrawable(open ? R.drawable.select_ : R.drawable.unselect);
        BatomMenuFragment.closeMouthRadio.setButtonDrawable(open ? R.drawable.unselect : R.drawable.select_);
        updateFaceMakeup2();
    }

    public void evtCilios(View view) {
        String option = (String) view.getTag();
        // "reset" clears the eyelashes; otherwise "op2" gives substring "2", then index 1, then
        // cilios2.
        getCurrentFace().setCilios(getResources(), "reset".equals(option) ? null
                : new OverlaySpec(EYELASHES[Integer.parseInt(option.substring(2)) - 1]));
        updateFaceMakeup2();
    }

    /**
     * The current face is recomputed first. Then each of the two views is redrawn if present,
     * since which one exists depends on the fragment being shown.
     */
    public void updateFaceMakeup2() {
        getCurrentFace().updateFaceMakeup();
        for (int id : new int[]{R.id.landmarkView, R.id.faceView}) {
            View view = findViewById(id);
            if (view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * zoomMore and zoomLess come from their own buttons; any other view resets to the original
     * zoom.
     */
    public void evtZoom(View view) {
        LandmarkView landmarkView = (LandmarkView) findViewById(R.id.landmarkView);
        if (view.getId() == R.id.zoomMore) {
            landmarkView.zoomMore();
        } else if (view.getId() == R.id.zoomLess) {
            landmarkView.zoomLess();
        } else {
            landmarkView.zoomOriginal();
        }
        landmarkView.invalidate();
    }

    /**
     * The FaceView runs the transition; the test shows the tapped view disabled until it ends.
     */
    public void evtCompare(View view) {
        ((FaceView) findViewById(R.id.faceView)).startCompareTransition(view);
    }

    /**
     * On an IOException the screen shows photo_not_saved and stays put; only a written file opens
     * ShapeActivity, with its path under "path".
     */
    public void evtSave(View view) {
        File file = new CameraUtil().createOutputFile();
        try {
            ((FaceView) findViewById(R.id.faceView)).saveToFile(file.getPath());
        } catch (IOException e) {
            Toast.makeText(this, R.string.photo_not_saved, Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(new Intent(this, ShapeActivity.class).putExtra("path", file.getPath()));
    }
}
