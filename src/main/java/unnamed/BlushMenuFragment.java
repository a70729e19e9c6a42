/*
 * Builds the blush menu: a row of colour thumbnails from the activity's blush action map, followed
 * by a reset item, and an intensity bar that rescales the current face's blush opacity.
 * onActivityCreated adds the thumbnails and then either restores the bar to the blush action's
 * lastProgress or hides the intensity row when the face has no blush. Only after that does it
 * attach BlushSeekListener. Opacity comes from calculateBlushOpacity, which also records the bar
 * position in the action.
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

public class BlushMenuFragment extends BaseMenuFragment {


    /**
     * Maps the bar position around startOpacity: 0 gives half, 50 leaves it unchanged and 100
     * gives one and a half times it, and MathUtil.clamp then bounds the result by 0.05 and 1. With
     * startOpacity 0.4 and progress 25: m = 50, n = -50, p = -0.5, final_ = 0.2 × -0.5 = -0.1,
     * result 0.3.
     */
    public static double calculateBlushOpacity(OverlayAction action, int progress) {

        // Because the progress is stored here, any caller of this method updates the position that
        // onActivityCreated later restores, not only the listener.
        action.lastProgress = progress;

        final double multiplier = 0.5d;

        final double sl = action.startOpacity * multiplier;
        final double m = progress * 2;
        final double n = m - 100;
        final double p = n / 100;
        final double final_ = sl * p;

        double d = action.startOpacity + final_;

        System.out.println("FragmentMenuInferiorBlush.onProgressChanged startOpacity: " + action.startOpacity);

        d = MathUtil.clamp(d, 0.05, 1);
        return d;
    }


    /**
     * Keeps the bar it was built for and reads the progress from that bar, which is the same bar
     * that reports the changes.
     */
    class BlushSeekListener implements SeekBar.OnSeekBarChangeListener {

        final FaceMakeup_Acitivy activity;
        final SeekBar seekBar;

        BlushSeekListener(FaceMakeup_Acitivy activity, SeekBar seekBar) {
            this.activity = activity;
            this.seekBar = seekBar;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            FaceExtension fe = activity.getFaceExtensions().get(activity.getCurrentFaceIndex());

            // Without blush on the current face, the change is ignored.
            if (fe.getBlushAction() == null) {
                System.out.println("FragmentMenuInferiorBlush.onProgressChanged nao tinha batom");

                return;
            } else {
                OverlayAction action = fe.getBlushAction();


                final double o = BlushMenuFragment.calculateBlushOpacity(action, this.seekBar.getProgress());


                // The action's opacity is set before updateFaceMakeup2, so that call sees the new
                // value.
                action.setOpacity(o);


                activity.updateFaceMakeup2();
            }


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
        return LANDMARK_SHOW.BLUSH;
    }


    /**
     * Builds the thumbnail from a fresh OverlayAction with NORMAL blending and opacity 0.5 whose
     * RGB is copied from the given action, so the preview takes the action's colour but not its
     * own blend mode or opacity. The colour bitmap is decoded mutable because setPixels throws on
     * an immutable bitmap. The row stride w packs the pixels into one w × h array.
     */
    private void fillBlushItem(final View itemView, final OverlayAction action) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;

        final Bitmap corBlush = BitmapFactory.decodeResource(getResources(), R.drawable.blush_cor, options);
        final int w = corBlush.getWidth();
        final int h = corBlush.getHeight();
        int[] blushArray = new int[w * h];


        corBlush.getPixels(blushArray, 0, w, 0, 0, w, h);


        OverlayAction blushOverlay = new OverlayAction("f5d9cb", BlendModes.NORMAL, 0.5d);
        blushOverlay.setRgb(action.getRgb());


        NativeFilter.fullOverlayAction(0, 0, w, h, blushArray, w, blushOverlay);
        corBlush.setPixels(blushArray, 0, w, 0, 0, w, h);


        final ImageView imgBlush = (ImageView) itemView.findViewById(R.id.blushBase);
        imgBlush.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blush_base, options));

        final ImageView imgCorBlush = (ImageView) itemView.findViewById(R.id.blushCor);
        imgCorBlush.setImageBitmap(corBlush);


    }


    /**
     * Adds one 80dp-wide item per entry, read by the keys op1 to opN, where N is the map size, so
     * the map must use exactly those keys. Each key is also stored as the tag of the item's
     * rootBlush view.
     */
    private void populateBlushItems(FaceMakeup_Acitivy activity) {

        final ViewGroup container = (ViewGroup) activity.findViewById(R.id.rootContent);

        final Map<String, OverlayAction> blushActions = activity.getBlushActions();

        final int rectSize = dpToPx(80);

        for (int i = 1; i <= blushActions.size(); i++) {


            final View itemView = activity.getLayoutInflater().inflate(R.layout.blush_item, null);


            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rectSize, ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(params);

            params = new ViewGroup.LayoutParams(rectSize, ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(params);

            final String key = "op" + i;
            final View v = itemView.findViewById(R.id.rootBlush);
            v.setTag(key);


            final OverlayAction action = blushActions.get(key);

            fillBlushItem(itemView, action);


            container.addView(itemView);


        }


        // A last item with no action, tagged reset and showing the reset image.
        final View itemView = activity.getLayoutInflater().inflate(R.layout.blush_item, null);


        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rectSize, ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(params);

        final View v = itemView.findViewById(R.id.rootBlush);
        v.setTag("reset");
        final View imgReset = itemView.findViewById(R.id.imgReset);
        imgReset.setVisibility(View.VISIBLE);


        container.addView(itemView);


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("FragmentMenuInferiorBlush.onActivityCreated");
        super.onActivityCreated(savedInstanceState);


        final TextView intesidadeLabel = (TextView) getActivity().findViewById(R.id.blush_i);


        Typeface f1 = Typeface.createFromAsset(getActivity().getAssets(), "roboto_regular.ttf");


        intesidadeLabel.setTypeface(f1);


        final FaceMakeup_Acitivy activity = (FaceMakeup_Acitivy) getActivity();


        if (activity != null) {


            populateBlushItems(activity);


            final SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekIntesity);


            final FaceExtension fe = activity.getFaceExtensions().get(activity.getCurrentFaceIndex());


            // The intensity row is shown only when the current face has blush. The bar is restored
            // before the listener exists, so the restore does not change the opacity.
            if (fe.getBlushAction() != null) {
                seekBar.setProgress(fe.getBlushAction().lastProgress);

                activity.findViewById(R.id.linearIntensidade).setVisibility(View.VISIBLE);

            } else {
                activity.findViewById(R.id.linearIntensidade).setVisibility(View.GONE);
            }


            seekBar.setOnSeekBarChangeListener(new BlushSeekListener(activity, seekBar));


        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_inferior_blush, container, false);
    }
}
