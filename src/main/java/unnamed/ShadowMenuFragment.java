/*
 * Builds the eye-shadow menu and turns its two sliders into changes on the current face's shadow
 * values. On activity creation it sets the font on two labels and shows the options panel only
 * when the face already has a shadow action array. It also adds one colour tile per entry in the
 * activity's overlay-colour map, plus a reset tile. Each slider rescales every AdjustableValue in
 * that array from its original value, then asks the activity to redraw. Element 0 of the array
 * also stores the slider positions (maxLevel, baseLevel), so the sliders can be restored the next
 * time the menu opens.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.jalsavex.util.filters.NativeFilter;
import br.com.jalsavex.util.filters.OverlayAction;

import java.util.Map;

import elvevik.facemackup.editor.FaceMakeup_Acitivy;
import elvevik.facemackup.editor.R;
import elvevik.facemackup.editor.view.FaceExtension;
import elvevik.facemackup.editor.view.LANDMARK_SHOW;

public class ShadowMenuFragment extends BaseMenuFragment{

    public ShadowMenuFragment(){

    }

    @Override
    public LANDMARK_SHOW getLandmarkShow() {
        return LANDMARK_SHOW.SOMBRA;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_inferior_sombra, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("FragmentMenuInferiorSombra.onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        final TextView tvH = (TextView)getActivity().findViewById(R.id.eye_H);
        final TextView tvI = (TextView)getActivity().findViewById(R.id.eye_I);

        // The typeface is loaded from the app assets on every call and applied to both labels.
        Typeface myTypeface = Typeface.createFromAsset(this.getActivity().getAssets(), "roboto_regular.ttf");
        tvH.setTypeface(myTypeface);
        tvI.setTypeface(myTypeface);

        final FaceMakeup_Acitivy activity = (FaceMakeup_Acitivy)getActivity();
        if (activity != null){

            FaceExtension currentFace = activity.getFaceExtensions().get(activity.getCurrentFaceIndex());
            // A null shadow array means no eye shadow is applied yet, so the intensity and size
            // options stay hidden.
            if (currentFace.getSombraAction() != null){
                activity.findViewById(R.id.linearSombraOptions).setVisibility(View.VISIBLE);
            }else{
                activity.findViewById(R.id.linearSombraOptions).setVisibility(View.GONE);
            }

            populateShadowOptions(activity);

            final SeekBar seekPercentage = (SeekBar)activity.findViewById(R.id.seekIntesity);
            if (currentFace.getSombraAction() != null) {
                // The slider position is restored before its listener is attached, so this
                // setProgress does not trigger applyShadowIntensity.
                seekPercentage.setProgress(currentFace.getSombraAction()[0].maxLevel);
            }
            seekPercentage.setOnSeekBarChangeListener(new ShadowIntensityListener(activity));

            final SeekBar seekThinkness = (SeekBar)activity.findViewById(R.id.seekAltura);
            if (currentFace.getSombraAction() != null) {
                seekThinkness.setProgress(currentFace.getSombraAction()[0].baseLevel);
            }
            seekThinkness.setOnSeekBarChangeListener(new ShadowSizeListener(activity));



        }
    }

    /**
     * The multiplier is (2p - 100) / 100: progress 0 gives -1, 50 gives 0 and 100 gives 1. Each
     * value becomes original + original*0.5*multiplier, then is clamped to 0.05..1.0. For example,
     * an original of 0.8 at progress 25 gives multiplier -0.5, so 0.8 - 0.2 = 0.6. At progress 75
     * it gives 1.0.
     */
    public static void applyShadowIntensity(int progress, FaceMakeup_Acitivy activity) {
        FaceExtension currentFace = activity.getFaceExtensions().get(activity.getCurrentFaceIndex());
        // When the face has no shadow array, this only logs and nothing changes.
        if (currentFace.getSombraAction() == null){
            System.out.println("FragmentMenuInferiorSombra.applyIntensity nao tinha sombra");

        }else {
            // Element 0 keeps the slider position, which onActivityCreated reads back to restore
            // the intensity slider.
            currentFace.getSombraAction()[0].maxLevel = progress;

            double multiplier = (((progress*2.0) - 100.0)/100.0);
            AdjustableValue[] applyList = currentFace.getSombraAction();
            // Every entry is derived from originalValue, never from its current value, so repeated
            // slider moves do not compound.
            for (AdjustableValue val : applyList){
                double newValue = val.originalValue * 0.5;
                val.setCurrentValue(MathUtil.clamp((newValue* multiplier) + val.originalValue, 0.05, 1.0));
            }
            System.out.println("FragmentMenuInferiorSombra.onProgressChanged atualizando sombra");

        }
    }
    public static void applyEyeShadowSize(int progress, FaceMakeup_Acitivy activity){
        FaceExtension currentFace = activity.getFaceExtensions().get(activity.getCurrentFaceIndex());
        if (currentFace.getSombraAction() == null){
            System.out.println("FragmentMenuInferiorSombra.applyEyeShadowSize nao tinha sombra");

        }else {
            // Progress 0 gives 0.5, 50 gives 1.0 and 100 gives 1.5 times the original integer.
            double newRadiusRatio = 0.5 + (progress * 0.01);
            AdjustableValue[] applyList = currentFace.getSombraAction();
            currentFace.getSombraAction()[0].baseLevel = progress;
            System.out.println("FragmentMenuInferiorSombra.applyEyeShadowSize novo raio : " + newRadiusRatio);
            for (AdjustableValue val : applyList){
                // The cast truncates: an originalInt of 45 at progress 25 (ratio 0.75) gives
                // 33.75, stored as 33.
                val.currentInt = (int) (val.originalInt * newRadiusRatio);

            }
            System.out.println("FragmentMenuInferiorSombra.onProgressChanged atualizando sombra");

        }
    }

    /**
     * Renders a tile's two tinted previews from colors[0] and colors[1], so the array needs at
     * least two entries. The untinted base image goes into the third slot.
     */
    private void applyShadowColors(View root, Integer[] colors) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bitmaps must be mutable, because setPixels on an immutable bitmap throws
        // IllegalStateException.
        options.inMutable = true;
        OverlayAction action = new OverlayAction("ffffff", BlendModes.NORMAL, 0.4);
        action.setOpacity(0.7);
        action.setRgb(colors[0]);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.eye_shadow_colo01, options);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        // The pixels are copied out into an int array with row stride w. The native filter then
        // edits them in place before they are written back.
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);

        NativeFilter.fullOverlayAction(0, 0, w, h, pixels, w, action);

        bmp.setPixels(pixels, 0, w, 0, 0, w, h);

        ((ImageView)root.findViewById(R.id.primeraCorSombra)).setImageBitmap(bmp);
        // The same overlay action is reused for the second colour: only its opacity and RGB are
        // reset.
        action.setOpacity(0.7);
        action.setRgb(colors[1]);

        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.eye_shadow_colo02, options);
        w = bmp.getWidth();
        h = bmp.getHeight();
        pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);

        NativeFilter.fullOverlayAction(0, 0, w, h, pixels, w, action);
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
        ((ImageView)root.findViewById(R.id.segundaCorSombra)).setImageBitmap(bmp);

        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.eye_shadow_base, options);
        ((ImageView)root.findViewById(R.id.sombra)).setImageBitmap(bmp);
    }

    /**
     * Keys are built as "op1" up to "opN", where N is the map size. If a key in that sequence is
     * missing, get returns null and applyShadowColors fails at colors[0].
     */
    private void populateShadowOptions(FaceMakeup_Acitivy activity) {
        final ViewGroup rootContent = (ViewGroup)activity.findViewById(R.id.rootContent);
        final Map<String, Integer[]> overlayColors = activity.getOverlayColors();
        // Each tile is 80 dp wide and as tall as its parent.
        int rectSize = dpToPx(80);
        for (int index = 1; index <= overlayColors.size(); index++){
            // Inflating with a null parent drops the layout params from the XML root, which is why
            // they are set explicitly on the next line.
            View optionItem = activity.getLayoutInflater().inflate(R.layout.sombra_item, null);
            optionItem.setLayoutParams(new ViewGroup.LayoutParams(rectSize, ViewGroup.LayoutParams.MATCH_PARENT));
            String currentKey = "op" + index;
            // The map key is stored as the tag of the tile's rootSombra child.
            optionItem.findViewById(R.id.rootSombra).setTag(currentKey);
            System.out.println("FragmentMenuInferiorBatom.onActivityCreated |" + currentKey +"|");
            applyShadowColors(optionItem, overlayColors.get(currentKey));
            rootContent.addView(optionItem);

        }

        // The reset tile is added after all colour tiles, tagged "reset", with its reset icon made
        // visible.
        View resetItem = activity.getLayoutInflater().inflate(R.layout.sombra_item, null);
        resetItem.setLayoutParams(new ViewGroup.LayoutParams(rectSize, ViewGroup.LayoutParams.MATCH_PARENT));
        resetItem.findViewById(R.id.rootSombra).setTag("reset");
        resetItem.findViewById(R.id.imgReset).setVisibility(View.VISIBLE);
        rootContent.addView(resetItem);
    }


    /**
     * Reacts to every progress change, including ones set from code, because fromUser is ignored.
     * It applies the new intensity first and only then asks the activity to redraw.
     */
    class ShadowIntensityListener implements SeekBar.OnSeekBarChangeListener{

        private final FaceMakeup_Acitivy activity;

        ShadowIntensityListener(FaceMakeup_Acitivy activity){
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            applyShadowIntensity(progress, activity);
            activity.updateFaceMakeup2();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Like the intensity listener, it reacts to every change, updating the radius values before
     * requesting the redraw.
     */
    class ShadowSizeListener implements SeekBar.OnSeekBarChangeListener{
        private final FaceMakeup_Acitivy activity;

        ShadowSizeListener(FaceMakeup_Acitivy activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            applyEyeShadowSize(progress, activity);
            activity.updateFaceMakeup2();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
