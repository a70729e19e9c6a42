/*
 * Builds the lipstick menu: a row of colour thumbnails, one per entry of the activity's lipstick
 * action map plus a trailing reset item, and an intensity bar that rescales the current face's
 * lipstick opacity. In onActivityCreated the mouth state is loaded first, and the thumbnails are
 * added afterwards. Loading the mouth state sets the open and closed mouth buttons, shows or hides
 * the mouth options and binds BatomSeekListener to the bar. The listener reads the current face on
 * every change, so it follows whichever face the activity has selected. The two radio buttons sit
 * in static fields from loadMouthState until onDestroyView.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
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

public class BatomMenuFragment extends BaseMenuFragment {


    /**
     * Static, so they are not tied to one instance; they are assigned in loadMouthState and set
     * back to null in onDestroyView.
     */
    public static AppCompatRadioButton openMouthRadio;
    public static AppCompatRadioButton closeMouthRadio;

    /**
     * Scales startOpacity by the bar position: progress 0 gives half of it, 50 leaves it unchanged
     * and 100 gives one and a half times it. With startOpacity 0.6 and progress 75: m = 150, n =
     * 50, p = 0.5, final_ = 0.3 × 0.5 = 0.15, result 0.75. MathUtil.clamp then bounds it by 0.05
     * and 1, so with startOpacity 0.8 and progress 100 the raw 1.2 becomes 1. Unlike the blush
     * version, lastProgress is not written here.
     */
    public static double calculateBatomOpacity(OverlayAction action, int progress) {


        final double multiplier = 0.5d;

        final double sl = action.startOpacity * multiplier;
        final double m = progress * 2;
        final double n = m - 100;
        final double p = n / 100;
        final double final_ = sl * p;

        double d = action.startOpacity + final_;

        System.out.println("FragmentMenuInferiorBatom.onProgressChanged startOpacity: " + action.startOpacity);

        d = MathUtil.clamp(d, 0.05, 1);
        return d;


    }


    /**
     * Applies intensity bar changes to the lipstick action of whichever face is current at the
     * moment of each change.
     */
    class BatomSeekListener implements SeekBar.OnSeekBarChangeListener {


        private final FaceMakeup_Acitivy activity;

        BatomSeekListener(FaceMakeup_Acitivy activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            // The face is looked up on every change rather than once, so after the activity
            // switches faces the bar acts on the new one.
            FaceExtension fe = activity.getFaceExtensions().get(activity.getCurrentFaceIndex());

            // With no lipstick on the current face there is nothing to scale, so the change is
            // ignored and lastProgress keeps its old value.
            if (fe.getBatomAction() == null) {
                System.out.println("FragmentMenuInferiorBatom.onProgressChanged nao tinha batom");
                return;
            }


            OverlayAction action = fe.getBatomAction();


            double o = BatomMenuFragment.calculateBatomOpacity(action, progress);


            // lastProgress is saved so that loadMouthState can put the bar back at this position
            // when the menu is rebuilt. The opacity is set before updateFaceMakeup2, so that call
            // sees the new value.
            action.lastProgress = progress;
            action.setOpacity(o);


            activity.updateFaceMakeup2();


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    @Override
    public LANDMARK_SHOW getLandmarkShow() {
        return LANDMARK_SHOW.BATOM;
    }


    /**
     * Tints the lipstick colour drawable with the given action and places it over the base
     * drawable in the item's two image views. The colour bitmap is decoded mutable because
     * setPixels throws on an immutable bitmap, and the same options are reused for the base
     * decode. getPixels and setPixels use a stride of w, so the w × h array holds the rows back to
     * back. The action itself is handed to NativeFilter.fullOverlayAction.
     */
    private void fillBatomItem(final View itemView, final OverlayAction action) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;

        final Bitmap corBatom = BitmapFactory.decodeResource(getResources(), R.drawable.batom_cor, options);
        final int w = corBatom.getWidth();
        final int h = corBatom.getHeight();
        int[] batomArray = new int[w * h];


        corBatom.getPixels(batomArray, 0, w, 0, 0, w, h);


        NativeFilter.fullOverlayAction(0, 0, w, h, batomArray, w, action);
        corBatom.setPixels(batomArray, 0, w, 0, 0, w, h);


        final ImageView imgBatom = (ImageView) itemView.findViewById(R.id.batomBase);
        imgBatom.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.batom_base, options));

        final ImageView imgCorBatom = (ImageView) itemView.findViewById(R.id.batomCor);
        imgCorBatom.setImageBitmap(corBatom);


    }


    /**
     * Adds one 70dp-wide item per lipstick action to rootContent, then a reset item. Entries are
     * fetched by the keys op1 to opN, where N is the map size, so a map with three entries must
     * hold op1, op2 and op3. Each key is also stored as the tag of the item's rootBatom view.
     * Items are inflated with no parent, so their size comes only from the LayoutParams set here.
     */
    private void populateBatomItems(FaceMakeup_Acitivy activity) {

        final ViewGroup container = (ViewGroup) activity.findViewById(R.id.rootContent);

        final Map<String, OverlayAction> batomActions = activity.getBatomActions();

        final int rectSize = dpToPx(70);

        for (int i = 1; i <= batomActions.size(); i++) {


            final View itemView = activity.getLayoutInflater().inflate(R.layout.batom_item, null);


            final String key = "op" + i;

            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rectSize, ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(params);

            final View v = itemView.findViewById(R.id.rootBatom);
            v.setTag(key);


            final OverlayAction action = batomActions.get(key);

            fillBatomItem(itemView, action);


            container.addView(itemView);


        }


        // The final item carries no action; it is tagged reset and shows only the reset image.
        final View itemView = activity.getLayoutInflater().inflate(R.layout.batom_item, null);


        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rectSize, ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(params);

        final View v = itemView.findViewById(R.id.rootBatom);
        v.setTag("reset");

        final View imgReset = itemView.findViewById(R.id.imgReset);
        imgReset.setVisibility(View.VISIBLE);


        container.addView(itemView);


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("FragmentMenuInferiorBatom.onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Mouth state is loaded before the thumbnails are added; loadMouthState checks for a
        // missing activity itself, and the thumbnails below are added only when getActivity
        // returns one.
        loadMouthState();

        final TextView mouthMode = (TextView) getActivity().findViewById(R.id.mouthmode);
        final TextView mouthCloseLabel = (TextView) getActivity().findViewById(R.id.closemouth);
        final TextView mouthOpenLabel = (TextView) getActivity().findViewById(R.id.openmouth);


        // Both typefaces load the same asset font; one is applied to the mode label and the other
        // to the two mouth labels.
        Typeface f1 = Typeface.createFromAsset(getActivity().getAssets(), "roboto_regular.ttf");
        Typeface f2 = Typeface.createFromAsset(getActivity().getAssets(), "roboto_regular.ttf");


        mouthCloseLabel.setTypeface(f2);
        mouthMode.setTypeface(f1);
        mouthOpenLabel.setTypeface(f2);


        final FaceMakeup_Acitivy activity = (FaceMakeup_Acitivy) getActivity();
        if (activity != null) {

            populateBatomItems(activity);


        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_inferior_batom, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the static fields do not keep this view's buttons after the view is
        // destroyed.
        openMouthRadio = null;
        closeMouthRadio = null;
    }


    /**
     * Sets the mouth mode buttons from the detected inner mouth points and
     * prepares the mouth options and intensity bar for the current face.
     */
    private void loadMouthState() {


        final FaceMakeup_Acitivy activity = (FaceMakeup_Acitivy) getActivity();


        if (activity != null) {
            FaceExtension fe = activity.getFaceExtensions().get(activity.getCurrentFaceIndex());

            SeekBar seekIntesidade = (SeekBar) activity.findViewById(R.id.seekIntesity);

            openMouthRadio = (AppCompatRadioButton) activity.findViewById(R.id.bocaAberta);
            closeMouthRadio = (AppCompatRadioButton) activity.findViewById(R.id.bocaFechada);
            View linearBoca = activity.findViewById(R.id.linearOpcaoBoca);


            // Inner mouth points on the face select open mouth, otherwise closed mouth. In each
            // branch the button drawables are then picked from the checked state: select_ for the
            // checked button and unselect for the other.
            if (fe.pontosBocaInterno != null) {
                openMouthRadio.setChecked(true);
                closeMouthRadio.setChecked(false);

                if (openMouthRadio.isChecked())
                    openMouthRadio.setButtonDrawable(R.drawable.select_);
                else openMouthRadio.setButtonDrawable(R.drawable.unselect);

                if (closeMouthRadio.isChecked())
                    closeMouthRadio.setButtonDrawable(R.drawable.select_);
                else closeMouthRadio.setButtonDrawable(R.drawable.unselect);


            } else {
                openMouthRadio.setChecked(false);
                closeMouthRadio.setChecked(true);


                if (openMouthRadio.isChecked())
                    openMouthRadio.setButtonDrawable(R.drawable.select_);
                else openMouthRadio.setButtonDrawable(R.drawable.unselect);

                if (closeMouthRadio.isChecked())
                    closeMouthRadio.setButtonDrawable(R.drawable.select_);
                else closeMouthRadio.setButtonDrawable(R.drawable.unselect);


            }

            //Mostra as opcoes de boca se o batom esta selecionado
            if (fe.getBatomAction() != null) {


                linearBoca.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.linearOpcaoBoca).setVisibility(View.VISIBLE);
                // Puts the bar back where this face's lipstick was last adjusted.
                seekIntesidade.setProgress(fe.getBatomAction().lastProgress);

            } else {
                activity.findViewById(R.id.linearOpcaoBoca).setVisibility(View.GONE);
                linearBoca.setVisibility(View.GONE);

            }

            // The listener is attached after setProgress, so restoring the stored position does
            // not run it or rewrite the opacity.
            seekIntesidade.setOnSeekBarChangeListener(new BatomSeekListener(activity));


        }

    }


}
